/*
 * Supplies two resume pages for a pager. Position 0 is a resume fragment with what set to 1 and
 * position 1 one with what set to 2, and both carry the graduate flag given at construction. Each
 * page is created on its first request and cached, so the same instance is returned afterwards.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.ResumeFragment;

public class PlatformResumeFragmentAdapter extends BaseFragmentPagerAdapter {
    final private boolean isGraduate;
    /**
     * The index matches the pager position, and a slot stays null until that page is first
     * requested.
     */
    private ResumeFragment[] fragment  = new ResumeFragment[2];
    private String[] title;

    public PlatformResumeFragmentAdapter(FragmentManager fm, String[] title, boolean isGraduate) {
        super(fm, title);
        this.title = title;
        this.isGraduate = isGraduate;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
                if (fragment[0] == null) {
                    ResumeFragment paneFragment = new ResumeFragment();
                    paneFragment.setWhat(1);
                    paneFragment.setIsGraduate(isGraduate);
                    fragment[0] = paneFragment;
                }
                result = fragment[0];
                break;
            case 1:
                if (fragment[1] == null) {
                    ResumeFragment paneFragment = new ResumeFragment();
                    paneFragment.setWhat(2);
                    paneFragment.setIsGraduate(isGraduate);
                    fragment[1] = paneFragment;
                }
                result = fragment[1];
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        // The page count follows the title array, so positions past 1 get null from getItem.
        return title.length;
    }
}
