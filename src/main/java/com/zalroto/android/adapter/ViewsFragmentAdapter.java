/*
 * Supplies two history pages to a fragment pager, creating each fragment on first request and
 * returning the same instance afterwards. The first page's class depends on the current user type:
 * the value "1" gives the resume history, and any other value gives the view history. The second
 * page is a sign history fragment configured with URL state 2. The page count comes from the title
 * array.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.config.Constants;
import com.zalroto.android.fragment.ResumeHistoryFragment;
import com.zalroto.android.fragment.SignHistoryFragment;
import com.zalroto.android.fragment.ViewHistoryFragment;

public class ViewsFragmentAdapter extends BaseFragmentPagerAdapter {

    private String[] title;
    /**
     * Cache of created pages with one slot per position; only slots 0 and 1 are ever filled.
     */
    private Fragment[] fragment = new Fragment[2];

    public ViewsFragmentAdapter(FragmentManager fm, String[] title) {
        super(fm, title);
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
                if (null == fragment[0]) {
                    BaseLazyFragment baseLazyFragment;
                    // Checked only while slot 0 is empty, so a later change of user type does not
                    // swap a page that already exists.
                    if (Constants.USER_TYPE_CURRENT.equals("1")) {
                        baseLazyFragment = new ResumeHistoryFragment();
                    } else {
                        baseLazyFragment = new ViewHistoryFragment();
                    }
                    fragment[0] = baseLazyFragment;
                }
                result = fragment[position];
                break;
            case 1:
                if (null == fragment[1]) {
                    SignHistoryFragment signHistoryFragment = new SignHistoryFragment();
                    // Set before the fragment is cached and returned, so the pager never receives
                    // it unconfigured.
                    signHistoryFragment.setURL_STATE(2);
                    fragment[1] = signHistoryFragment;
                }
                result = fragment[position];
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        // The count follows the titles, not the cache size.
        return title.length;
    }

}
