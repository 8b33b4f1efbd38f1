/*
 * Supplies wallet pages to a fragment pager, one per currency type. Each fragment is created on
 * its first request, and the cached instance is returned afterwards. Each page is given its
 * currency type before it is stored, so the pager only receives configured fragments. The page
 * count comes from the title array.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.WalletFragment;

public class WalletFragmentAdapter extends BaseFragmentPagerAdapter {

    /**
     * One cached page per position; the three switch cases fill slots 0, 1 and 2.
     */
    private WalletFragment[] fragment = new WalletFragment[3];
    private String[] title;
    /**
     * Currency type for each position: position 0 gets 2, position 1 gets 1 and position 2 gets 3,
     * so the tab order does not follow the numeric order.
     */
    private int[] currencyTypes = new int[]{2, 1, 3};

    public WalletFragmentAdapter(FragmentManager fragmentManager, String[] title) {
        super(fragmentManager, title);
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragmentFollow = null;
        switch (position) {
            case 0:
                if (fragment[0] == null) {
                    WalletFragment walletFragment = new WalletFragment();
                    // The type is looked up by position, so reordering currencyTypes changes which
                    // wallet each tab shows without touching the switch.
                    walletFragment.setCurrencyType(currencyTypes[position]);
                    fragment[0] = walletFragment;
                }
                fragmentFollow = fragment[0];
                break;
            case 1:
                if (fragment[1] == null) {
                    WalletFragment walletFragment = new WalletFragment();
                    walletFragment.setCurrencyType(currencyTypes[position]);
                    fragment[1] = walletFragment;
                }
                fragmentFollow = fragment[1];
                break;
            case 2:
                if (fragment[2] == null) {
                    WalletFragment walletFragment = new WalletFragment();
                    walletFragment.setCurrencyType(currencyTypes[position]);
                    fragment[2] = walletFragment;
                }
                fragmentFollow = fragment[2];
                break;
        }
        return fragmentFollow;
    }

    @Override
    public int getCount() {
        return title.length;
    }
}
