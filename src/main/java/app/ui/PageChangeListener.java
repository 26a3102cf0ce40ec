package app.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager listener interface.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}
