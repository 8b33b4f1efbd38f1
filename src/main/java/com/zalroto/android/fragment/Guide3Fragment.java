/*
 * Guide step that asks for a work status. Tapping the work or free button or image sets
 * select_work to 1 or 2 and flips the two buttons' selected state. Next stores the value under
 * "state" in GuideActivity's shared map and moves the pager to item 3. Guide4Fragment reads that
 * key to decide how many posts are required.
 */
package com.zalroto.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalroto.android.R;
import com.zalroto.android.activity.GuideActivity;
import com.zalroto.android.base.BaseLazyFragment;

/**
 * 引导页
 */
public class Guide3Fragment extends BaseLazyFragment {


    private Button btn_next, btn_status_free, btn_status_work;
    /**
     * 1 is the work option and 2 the free option; the default 1 matches the work button being
     * preselected in initView.
     */
    private int select_work = 1;

    @Override
    public void onNetworkLazyLoad() {

    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_guide3, container, false);
            initView();
        }
        return main_layout;
    }

    private void initView() {

        btn_status_free = (Button) fv(R.id.btn_status_free);
        btn_status_work = (Button) fv(R.id.btn_status_work);
        btn_next = (Button) fv(R.id.btn_next);

        setOnClickListener(fv(R.id.iv_status_free));
        setOnClickListener(fv(R.id.btn_status_free));
        setOnClickListener(fv(R.id.iv_status_work));
        setOnClickListener(fv(R.id.btn_status_work));
        // The next button is selected from the start because a status is chosen by default.
        setOnClickListener(btn_next);

        btn_next.setSelected(true);
        btn_status_work.setSelected(true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                if (select_work > -1) {
                    goto_next();
                } else {
                    toast("请选择工作状态");
                }
                break;
            case R.id.iv_status_work:
            case R.id.btn_status_work:
                select_work = 1;
                btn_status_work.setSelected(true);
                btn_status_free.setSelected(false);
                break;
            case R.id.iv_status_free:
            case R.id.btn_status_free:
                btn_status_free.setSelected(true);
                btn_status_work.setSelected(false);
                select_work = 2;
                break;
        }
    }

    /**
     * Stored as a string; Guide4Fragment's checkSelect compares it with "1" and requires one post
     * for it, and three posts otherwise.
     */
    private void goto_next() {
        ((GuideActivity) context).map.put("state", "" + select_work);
        ((GuideActivity) context).setCurrentItem(3);
    }


}
