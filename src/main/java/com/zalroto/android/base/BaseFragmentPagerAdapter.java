/*
 * A fragment pager whose page count and tab titles both come from one title array. A null array
 * gives zero pages, and a title request out of range returns null.
 */
package com.zalroto.android.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 描述：ViewPager 的 Fragment 适配器基类，页标题取自 title，页数缺省为标题个数。
 * 子类实现 getItem。
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] title;

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] title) {
        super(fm);
        this.title = title;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title != null && position >= 0 && position < title.length ? title[position] : null;
    }

    @Override
    public int getCount() {
        return title == null ? 0 : title.length;
    }
}
