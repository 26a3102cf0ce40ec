/*
 * Mutable base for chart entries: a float value that starts at 0 unless passed to the constructor,
 * plus an optional tag and icon reached through plain accessors.
 */
package app.ui;

import android.graphics.drawable.Drawable;

/**
 * Base for chart entries: a float value that defaults to 0, and a tag this class stores but never
 * reads.
 */
public abstract class BaseEntry
{
    
    private float value = 0f;

    
    private Object tag = null;

    
    private Drawable icon = null;

    public BaseEntry()
    {
    }

   
    public BaseEntry(float value)
    {
        this.value = value;
    }

    
    public float getValue()
    {
        return value;
    }

    
    public Drawable getIcon() {
        return icon;
    }

    
    public void setValue(float value) {
        this.value = value;
    }

    
    public Object getTag() {
        return tag;
    }

    
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
