/*
 * Supplies the pages of a three-tab pager. Positions 0 and 2 hold message-list fragments, each
 * given a URL state from states, and position 1 holds the talk fragment. Each page is created on
 * its first request and cached in the fragment array, so later getItem calls return the same
 * instance. Because of this, setStates only affects pages that have not been created yet.
 * getMsgIds reads from that cache by slot, not by pager position.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.fragment.MessageItemFragment;
import com.zalroto.android.fragment.MessageTalkFragment;

public class MessageFragmentAdapter extends BaseFragmentPagerAdapter {
    /**
     * URL state per pager position; entry 1 is never read because position 1 is the talk page.
     */
    private int[] states = {2, 3, 1};
    /**
     * Cache slots do not follow position order: position 0 is stored in slot 1, position 1 in slot
     * 2 and position 2 in slot 0, while slot 3 stays empty.
     */
    private BaseLazyFragment[] fragment = new BaseLazyFragment[4];
    private String[] title;

    public void setStates(int[] states) {
        this.states = states;
    }

    public MessageFragmentAdapter(FragmentManager fm, String[] title) {
        super(fm, title);
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (position) {
            case 0:
                if (fragment[1] == null) {
                    BaseLazyFragment paneFragment = new MessageItemFragment();
                    ((MessageItemFragment)paneFragment).setURL_STATE(states[position]);
                    fragment[1] = paneFragment;
                }
                result = fragment[1];
                break;
            case 1:
                if (fragment[2] == null) {
                    BaseLazyFragment paneFragment = new MessageTalkFragment();
                    fragment[2] = paneFragment;
                }
                result = fragment[2];
                break;
            case 2:
                if (fragment[0] == null) {
                    BaseLazyFragment paneFragment = new MessageItemFragment();
                    ((MessageItemFragment)paneFragment).setURL_STATE(states[position]);
                    fragment[0] = paneFragment;
                }
                result = fragment[0];
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    /**
     * index is a cache slot, so 1 returns the ids of position 0 and 0 returns those of position 2.
     * An out-of-range, empty or non-message slot returns an empty string.
     */
    public String getMsgIds(int index){
        String msgIds = "";
        if (fragment!=null&&index<fragment.length&&fragment[index]!=null&&fragment[index] instanceof MessageItemFragment){
            msgIds = ((MessageItemFragment)fragment[index]).getMsgIds();
        }
        return msgIds;
    }
}
