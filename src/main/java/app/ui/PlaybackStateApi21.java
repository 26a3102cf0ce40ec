package app.ui;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

/**
 * Static accessors take an untyped Object so callers need not reference PlaybackState, an API 21
 * class. Each one casts and throws ClassCastException for any other type.
 */
public class PlaybackStateApi21
{
    public static int getState2(final Object o) {
        return ((PlaybackState)o).getState();
    }
    
    public static long getPosition2(final Object o) {
        return ((PlaybackState)o).getPosition();
    }
    
    public static long getBufferedPosition2(final Object o) {
        return ((PlaybackState)o).getBufferedPosition();
    }
    
    public static float getPlaybackSpeed2(final Object o) {
        return ((PlaybackState)o).getPlaybackSpeed();
    }
    
    public static long getActions2(final Object o) {
        return ((PlaybackState)o).getActions();
    }
    
    public static CharSequence getErrorMessage2(final Object o) {
        return ((PlaybackState)o).getErrorMessage();
    }
    
    public static long getLastPositionUpdateTime2(final Object o) {
        return ((PlaybackState)o).getLastPositionUpdateTime();
    }
    
    /**
     * The unchecked cast exposes the CustomAction list as List<Object>, matching these untyped
     * accessors.
     */
    public static List<Object> getCustomActions2(final Object o) {
        return (List<Object>)(List)((PlaybackState)o).getCustomActions();
    }
    
    public static long getActiveQueueItemId2(final Object o) {
        return ((PlaybackState)o).getActiveQueueItemId();
    }
    
    /**
     * Same untyped pattern for PlaybackState.CustomAction objects.
     */
    public static final class CustomActionApi21
    {
        public static String getAction2(final Object o) {
            return ((PlaybackState.CustomAction)o).getAction();
        }
        
        public static CharSequence getName3(final Object o) {
            return ((PlaybackState.CustomAction)o).getName();
        }
        
        public static int getIcon2(final Object o) {
            return ((PlaybackState.CustomAction)o).getIcon();
        }
        
        public static Bundle getExtras3(final Object o) {
            return ((PlaybackState.CustomAction)o).getExtras();
        }
    }
}
