/*
 * Supplies the pages of a tabbed pager that lists agency posts. Positions 0 and 1 each get an
 * AgencyPostItemFragment, configured with that position and the matching state value. The fragment
 * is built on first request and cached for reuse.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.AgencyPostItemFragment;

/**
 * <p>
 * 代理招聘标题栏适配器
 */
public class AgencyPostFragmentAdapter extends BaseFragmentPagerAdapter {

    private String[] title;

    /**
     * States are indexed by page position: page 0 uses 1 and page 1 uses 2.
     */
    private int[] states = {1, 2};

    /**
     * The cache holds one slot per state, so only two fragments are ever stored.
     */
    private Fragment[] fragment = new Fragment[states.length];

    public AgencyPostFragmentAdapter(FragmentManager fm, String[] title) {
        super(fm, title);
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
            case 1:
                // The fragment is built only on the first request for a position. Later calls
                // return the cached instance.
                if (fragment[position] == null) {
                    AgencyPostItemFragment item = new AgencyPostItemFragment();
                    item.setURL_STATE(states[position]);
                    item.setWhat(position);
                    fragment[position] = item;
                }
                result = fragment[position];
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array, not from the number of states.
        return title.length;
    }
}
