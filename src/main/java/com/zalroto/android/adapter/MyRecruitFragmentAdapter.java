/*
 * Builds the pages of a recruit pager. Each of positions 0 to 2 is a recruit-list fragment given
 * the shop id and a URL state looked up from type. Pages are created on the first getItem call and
 * cached in the slot matching their position, so repeated calls return the same instance. getCount
 * follows the title array, so any position past 2 gets null from getItem.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragment;
import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.MyRecruitFragment;

public class MyRecruitFragmentAdapter extends BaseFragmentPagerAdapter {
    /**
     * Fixed at construction and passed to every page created.
     */
    final private int shopId;
    /**
     * Maps position to URL state, so positions 0, 1 and 2 get states 0, 1 and 2.
     */
    private int[] type  = {0,1,2};
    private BaseFragment[] fragment = new BaseFragment[3];
    private String[] title;

    public MyRecruitFragmentAdapter(FragmentManager fm, String[] title, int shopId) {
        super(fm, title);
        this.title = title;
        this.shopId = shopId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
                if (fragment[0] == null) {
                    MyRecruitFragment paneFragment = new MyRecruitFragment();
                    paneFragment.setShopId(shopId);
                    paneFragment.setURL_STATE(type[position]);
                    fragment[0] = paneFragment;
                }
                result = fragment[0];
                break;
            case 1:
                if (fragment[1] == null) {
                    MyRecruitFragment paneFragment = new MyRecruitFragment();
                    paneFragment.setShopId(shopId);
                    paneFragment.setURL_STATE(type[position]);
                    fragment[1] = paneFragment;
                }
                result = fragment[1];
                break;
            case 2:
                if (fragment[2] == null) {
                    MyRecruitFragment paneFragment = new MyRecruitFragment();
                    paneFragment.setShopId(shopId);
                    paneFragment.setURL_STATE(type[position]);
                    fragment[2] = paneFragment;
                }
                result = fragment[2];
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return title.length;
    }
}
