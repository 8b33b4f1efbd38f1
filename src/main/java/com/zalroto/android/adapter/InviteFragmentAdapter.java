/*
 * Supplies the two pages of an invite pager, each one a Code1Fragment given its page index. Each
 * fragment is created lazily on first request and cached, so later getItem calls reuse the same
 * instance. The page count comes from the title array passed in, while only positions 0 and 1
 * produce a fragment.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.Code1Fragment;

public class InviteFragmentAdapter extends  BaseFragmentPagerAdapter {

    /**
     * One cache slot per page; a null slot means that page has not been requested yet.
     */
    private Fragment[] fragment = new Fragment[2];
    private  String[] title;

    public InviteFragmentAdapter(FragmentManager fm, String[] title) {
        super(fm, title);
        this.title = title;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment result = null;

        switch (position) {
            case 0:
                if (fragment[0] == null) {
                    Code1Fragment code1Fragment = new Code1Fragment();
                    // The index is set before caching, so the fragment knows which invite page it
                    // represents when it is first shown.
                    code1Fragment.setIndex(0);

                    fragment[0] = code1Fragment;
                }
                result = fragment[0];
                break;
            case 1:
                if (fragment[1] == null) {
                    Code1Fragment code1Fragment = new Code1Fragment();
                    code1Fragment.setIndex(1);

                    fragment[1] = code1Fragment;
                }
                result = fragment[1];
                break;

        }
        return result;
    }

    @Override
    public int getCount() {
        return title.length;
    }

}
