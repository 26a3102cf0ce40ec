/*
 * Reads display and theme values from a Context to work out a screen size bucket, the navigation
 * style, action bar heights and a few layout flags. Instances come only from create, and each
 * query reads fresh values from the context's resources.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ViewConfiguration;

public class ScreenInfo {

    private Context context;

    public static ScreenInfo create(Context context){
        return new ScreenInfo(context);
    }

    private ScreenInfo(Context context){
        this.context = context;
    }

    /**
     * Buckets the current size in dp. A width or smallest width over 600 gives 5, a width of 500
     * or more gives 4, 360 or more gives 3, and anything smaller gives 2. For example, 411x731
     * portrait gives 3, and the same screen rotated to 731 wide gives 5.
     */
    public int getScreenSizeBucket(){
        Configuration config = context.getResources().getConfiguration();

        int curSize;
        int referenceWidth = config.screenWidthDp;
        int referenceHeight = config.screenHeightDp;
        boolean isTablet = config.smallestScreenWidthDp > 600;

        if (isTablet || referenceWidth > 600
                || (referenceWidth > 960 && referenceHeight > 720)
                || (referenceWidth > 720 && referenceHeight > 960)){
            curSize = 5;
        } else if ((referenceWidth >= 500)
                || (referenceWidth > 640 && referenceHeight > 480)
                || (referenceWidth > 480 && referenceHeight > 640)){
            curSize = 4;
        } else if (referenceWidth >= 360){
            curSize = 3;
        } else {
            curSize = 2;
        }
        return curSize;
    }

    public boolean usesSoftNavigation(){
        // From API 19 this always reports soft navigation; on older devices it does so only when
        // there is no permanent menu key.
        if (Build.VERSION.SDK_INT >= 19) return true;

        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public int getHalfScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public boolean isTabletLayout() {
        return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    public int getContentHeight() {
        // The height comes from the theme's actionBarStyle, with 0 when it is unset. On layouts
        // that are not tablet layouts it is capped at the stacked max height, and the typed array
        // is recycled after reading.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        int contentHeight = a.getLayoutDimension(R.styleable.ActionBar_height,0);
        Resources r = context.getResources();

        if (!isTabletLayout()) {
            contentHeight = Math.min(contentHeight, r.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
        }

        a.recycle();
        return contentHeight;
    }

    public boolean isLegacyTarget(){
        return (context.getApplicationInfo().targetSdkVersion < 14);
    }

    public int getPreferredHeight(){
        return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }
}
