/*
 * Shows one fragment at a time in a single transaction: the fragment last passed here is hidden,
 * the new one is added to layout only when isAdd is true, then shown and remembered in a static
 * field shared by every caller.
 */
package com.zalroto.android.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentManagerUtil {
    private static Fragment currentFragment;

    public static void setForegroundFragment(FragmentManager fm, Fragment fragment, int layout, boolean isAdd) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (isAdd) {
            transaction.add(layout, fragment);
        }
        transaction.show(fragment);
        transaction.commit();
        currentFragment = fragment;
    }

}
