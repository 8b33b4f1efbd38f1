/*
 * Supplies a statistics pager whose pages are all ShopCountFragment, told which page they are
 * through setWhat(position). The first request for a page creates and caches its fragment. Each
 * later request for that page calls checkFreshData on the cached one instead.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.ShopCountFragment;

/**
 * 统计  ShopCountFragment
 */

public class ShopCountFragmentAdapter extends BaseFragmentPagerAdapter {
    private String[] title;
    /**
     * The cache is fixed at five slots, matching cases 0–4. Any other position yields null, so at
     * most five titles can be served.
     */
    private ShopCountFragment[] fragment = new ShopCountFragment[5];

    public ShopCountFragmentAdapter(FragmentManager fm, String[] title) {
        super(fm, title);
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (fragment[position] == null) {
                    ShopCountFragment mFragment = new ShopCountFragment();
                    mFragment.setWhat(position);
                    fragment[position] = mFragment;
                } else {
                    // Runs on every repeated request, so the pager asking again for a page is what
                    // triggers its refresh check.
                    fragment[position].checkFreshData();
                }
                result = fragment[position];
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return title.length;
    }

}
