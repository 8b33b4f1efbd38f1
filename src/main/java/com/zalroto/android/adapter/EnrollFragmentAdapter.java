/*
 * Builds the pages of a fragment pager for enrollment lists. Each page is an EnrollItemFragment
 * that is created on first request, given a state code looked up by position in a fixed table, and
 * cached for reuse. The page count comes from the title array.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.EnrollItemFragment;

public class EnrollFragmentAdapter extends BaseFragmentPagerAdapter {
    private Fragment[] fragment;
    private String[] title;
    /**
     * State code per page position. The last two are swapped, so page 6 loads state 7 and page 7
     * loads state 6.
     */
    private int []states={0,1,2,3,4,5,7,6};
    public EnrollFragmentAdapter(FragmentManager fm, String[] title) {
        super(fm, title);
        fragment=new Fragment[states.length];
        this.title = title;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment f=null;
        switch (position){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if(fragment[position]==null){
                    EnrollItemFragment o = new EnrollItemFragment();
                    o.setURL_STATE(states[position]);
                    fragment[position]=o;
                }
                f=fragment[position];
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return title.length;
    }
}
