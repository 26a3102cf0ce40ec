/*
 * Adds no members of its own and only extends ViewPager.u399 under another name.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeListener2 extends ViewPager.u399 {
}
