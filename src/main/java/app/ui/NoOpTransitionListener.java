/*
 * Implements every Transition.TransitionListener callback with an empty body, so a subclass
 * overrides only the events it needs, or an instance fills a required listener slot.
 */
package app.ui;

import androidx.transition.Transition;

/**
 * Transition listener whose callbacks do nothing.
 */
public class NoOpTransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {

    }

    @Override
    public void onTransitionCancel(Transition transition) {

    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }
}
