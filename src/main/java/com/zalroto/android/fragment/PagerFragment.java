/*
 * Base fragment with empty onPageIn and onPageOut hooks for subclasses to override.
 */
package com.zalroto.android.fragment;

import android.support.v4.app.Fragment;

public class PagerFragment extends Fragment {

    /**
     * 当界面可见的时候(空实现，由子类实现)
     */
    public void onPageIn() {
    }

    /**
     * 当界面不可见的时候(空实现，由子类实现)
     */
    public void onPageOut() {
    }
}
