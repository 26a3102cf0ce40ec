/*
 * Carries a tint color list and a blend mode, each with a flag saying whether it was set; clear
 * resets all four fields.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

class TintInfo
{
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
    public boolean hasTintList;

    void clear()
    {
        tintList = null;
        hasTintMode = false;
        tintMode = null;
        hasTintList = false;
    }
}
