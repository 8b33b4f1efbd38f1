/*
 * Supplies the résumé-management pager with one fragment per title, created on first request and
 * kept in an array indexed by page. The type array maps each page to the "what" value its fragment
 * is given. The HR version shifts that mapping to start at 0 and uses ResumeManageHRFragment for
 * page 0. Every requested page index must be below both title.length and type.length, or the array
 * lookups fail.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragment;
import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.ResumeManageFragment;
import com.zalroto.android.fragment.ResumeManageHRFragment;

/**
 * 简历管理  ResumeManageFragment
 */

public class ResumeManageFragmentAdapter extends BaseFragmentPagerAdapter {
    private String[] title;

    /**
     * Default mapping: page 0 → 1, page 1 → 2, page 2 → 3.
     */
    private int[] type = {1, 2, 3};

    private BaseFragment[] fragment;

    private final int shopId;

    private boolean isHRVersion;//是否是hr版本

    public ResumeManageFragmentAdapter(FragmentManager fm, String[] title, int shopId, boolean isHRVersion) {
        super(fm, title);
        this.title = title;
        this.isHRVersion = isHRVersion;
        this.shopId = shopId;
        // In the HR version page 0 gets what 0, and the later pages shift by one: page 1 → 1, page
        // 3 → 3.
        if (isHRVersion)
            type = new int[]{0, 1, 2, 3};
        // The fragment cache is sized by the title count, so each title owns one cached slot.
        fragment = new BaseFragment[title.length];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
                // When this is not the HR version, case 0 falls through and builds a
                // ResumeManageFragment with what 1.
                if (isHRVersion) {
                    if (fragment[position] == null) {
                        ResumeManageHRFragment mFragment = new ResumeManageHRFragment();
                        mFragment.setShopId(shopId);
                        mFragment.setWhat(type[position]);
                        fragment[position] = mFragment;
                    }
                    result = fragment[position];
                    break;
                }
                // 非hr版本时第0页与其余页相同
            case 1:
            case 2:
            case 3:
                if (fragment[position] == null) {
                    ResumeManageFragment mFragment = new ResumeManageFragment();
                    mFragment.setShopId(shopId);
                    mFragment.setWhat(type[position]);
                    fragment[position] = mFragment;
                }
                result = fragment[position];
                break;
        }
        // Positions outside 0–3 return null.
        return result;
    }

    @Override
    public int getCount() {
        return title.length;
    }

}
