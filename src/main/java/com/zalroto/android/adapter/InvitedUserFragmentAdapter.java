/*
 * Builds the invited-user pager pages, one InvitedUserFragment for each position from 0 to 3. Each
 * fragment gets that position's state value and the adapter-wide type, and is cached for reuse on
 * later requests. The page count follows the title array.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.InvitedUserFragment;

public class InvitedUserFragmentAdapter extends BaseFragmentPagerAdapter {

    /**
     * Maps each page position to the state passed to setURL_STATE. The cache array is sized from
     * this array, so both stay four entries long.
     */
    private  int[] states = new int[]{0,1,2,3};
    private Fragment[] fragment = new Fragment[states.length];
    private  String[] title;

    /**
     * The default of 3 is replaced by the constructor argument.
     */
    private int type=3;

    public InvitedUserFragmentAdapter(FragmentManager fm, String[] title, int type) {
        super(fm, title);
        this.title = title;
        this.type = type;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment result = null;

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                // A fragment is created only on the first request for a position, so its state and
                // type are fixed from then on.
                if (fragment[position] == null) {

                    InvitedUserFragment invitedUserFragment= new InvitedUserFragment();
                    invitedUserFragment.setURL_STATE(states[position]);
                    invitedUserFragment.setType(type);
                    fragment[position] = invitedUserFragment;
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
