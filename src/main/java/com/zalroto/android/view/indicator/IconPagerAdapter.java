/*
 * Supplies, for each page index, an icon resource id, along with the page count.
 */
package com.zalroto.android.view.indicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
