package app.ui;

import androidx.transition.Transition;

/**
 * Transition listener whose callbacks do nothing.
 */
public class NoOpTransitionListener implements Transition.TransitionListener {
    /**
     * Every callback is empty, so a subclass overrides only the events it needs.
     */
    @Override
    public void ˊ(Transition transition) {

    }

    @Override
    public void ॱ(Transition transition) {

    }

    @Override
    public void ˎ(Transition transition) {

    }

    @Override
    public void ˋ(Transition transition) {

    }

    @Override
    public void ˏ(Transition transition) {

    }
}
