/*
 * Reads a platform PlaybackState, or one of its custom actions, through static methods that take a
 * plain Object, cast it and return one property. Passing any other type throws ClassCastException.
 * With Object parameters, callers need no compile-time reference to these platform classes, which
 * exist from API 21.
 */
package app.ui;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

public class PlaybackStateApi21
{
    public static int getState(final Object o) {
        return ((PlaybackState)o).getState();
    }
    
    public static long getPosition(final Object o) {
        return ((PlaybackState)o).getPosition();
    }
    
    public static long getBufferedPosition(final Object o) {
        return ((PlaybackState)o).getBufferedPosition();
    }
    
    public static float getPlaybackSpeed(final Object o) {
        return ((PlaybackState)o).getPlaybackSpeed();
    }
    
    public static long getActions(final Object o) {
        return ((PlaybackState)o).getActions();
    }
    
    public static CharSequence getErrorMessage(final Object o) {
        return ((PlaybackState)o).getErrorMessage();
    }
    
    public static long getLastPositionUpdateTime(final Object o) {
        return ((PlaybackState)o).getLastPositionUpdateTime();
    }
    
    public static List<Object> getCustomActions(final Object o) {
        // The double cast goes through the raw List type. It changes only the static type and
        // returns the same list.
        return (List<Object>)(List)((PlaybackState)o).getCustomActions();
    }
    
    public static long getActiveQueueItemId(final Object o) {
        return ((PlaybackState)o).getActiveQueueItemId();
    }
    
    /**
     * Same pattern for PlaybackState.CustomAction objects, such as the elements of
     * getCustomActions.
     */
    public static final class CustomActionApi21
    {
        public static String getAction(final Object o) {
            return ((PlaybackState.CustomAction)o).getAction();
        }
        
        public static CharSequence getName(final Object o) {
            return ((PlaybackState.CustomAction)o).getName();
        }
        
        public static int getIcon(final Object o) {
            return ((PlaybackState.CustomAction)o).getIcon();
        }
        
        public static Bundle getExtras(final Object o) {
            return ((PlaybackState.CustomAction)o).getExtras();
        }
    }
}
