/*
 * Supplies the pages of a follow-list pager. Position 0 is a FollowItemStoreFragment and position
 * 1 a FollowItemCompanyFragment. Each is created on first request and returned from a cache
 * afterwards. The page count is the length of the title array passed in.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.EnrollItemFragment;
import com.zalroto.android.fragment.FollowItemCompanyFragment;
import com.zalroto.android.fragment.FollowItemStoreFragment;

public class FollowFragmentAdapter extends BaseFragmentPagerAdapter {
    /**
     * Cache with one slot per tab. A slot stays null until getItem is first called for that
     * position.
     */
    private Fragment[] fragment=new Fragment[2];
    private String[] title;
    public FollowFragmentAdapter(FragmentManager fm, String[] title) {
        super(fm, title);
        this.title = title;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment f=null;
        switch (position){
            case 0:
                // Creating once and then reusing returns the same fragment instance for this page
                // on every later getItem call.
                if(fragment[0]==null){
                    FollowItemStoreFragment o = new FollowItemStoreFragment();
                    fragment[0]=o;
                }
                f=fragment[0];
                break;
            case 1:
                if(fragment[1]==null){
                    FollowItemCompanyFragment o = new FollowItemCompanyFragment();
                    fragment[1]=o;
                }
                f=fragment[1];
                break;
            case 2:
                if(fragment[2]==null){
                    EnrollItemFragment o = new EnrollItemFragment();
                    fragment[2]=o;
                }
                f=fragment[2];
                break;
            case 3:
                if(fragment[3]==null){
                    EnrollItemFragment o = new EnrollItemFragment();
                    fragment[3]=o;
                }
                f=fragment[3];
                break;
            case 4:
                if(fragment[position]==null){
                    EnrollItemFragment o = new EnrollItemFragment();
                    fragment[position]=o;
                }
                f=fragment[position];
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        // The title array decides how many pages the pager asks for.
        return title.length;
    }
}
