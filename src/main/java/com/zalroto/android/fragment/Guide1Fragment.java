/*
 * First guide step: the user picks one of two options by tapping either button or its images. The
 * choice is kept in select_sex as one of two fixed strings and mirrored by the selected state of
 * the two buttons. The next button stores the choice in GuideActivity's shared map under "sex" and
 * moves its pager to item 1. The host context must be a GuideActivity.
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
public class Guide1Fragment extends BaseLazyFragment {


    private Button btn_next;
    private Button btn_sex_boy;
    private Button btn_sex_girl;
    /**
     * The default matches the boy button being preselected in initView.
     */
    private String select_sex = "3d7783b159f82a413aa651f8dd1ef36d";

    @Override
    public void onNetworkLazyLoad() {

    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_guide1, container, false);
            initView();
        }
        return main_layout;
    }

    private void initView() {

        btn_sex_boy = (Button) fv(R.id.btn_sex_boy);
        btn_sex_girl = (Button) fv(R.id.btn_sex_girl);
        btn_next = (Button) fv(R.id.btn_next);

        // Images and buttons for the same option share one onClick branch, so tapping either has
        // the same effect.
        setOnClickListener(fv(R.id.iv_head_boy));
        setOnClickListener(fv(R.id.iv_sex_boy));
        setOnClickListener(fv(R.id.btn_sex_boy));
        setOnClickListener(fv(R.id.iv_head_girl));
        setOnClickListener(fv(R.id.btn_sex_girl));
        setOnClickListener(fv(R.id.iv_sex_girl));
        setOnClickListener(fv(R.id.btn_next));

        // The initial selected states agree with the default value of select_sex.
        btn_sex_boy.setSelected(true);
        btn_next.setSelected(true);
        btn_sex_girl.setSelected(false);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_sex_boy:
            case R.id.iv_sex_boy:
            case R.id.iv_head_boy:
            case R.id.btn_sex_boy:
                // Both branches update the string and flip the two buttons together, so exactly
                // one button shows as selected.
                select_sex = "3d7783b159f82a413aa651f8dd1ef36d";
                btn_sex_boy.setSelected(true);
                btn_sex_girl.setSelected(false);
                break;
            case R.id.ll_sex_girl:
            case R.id.iv_sex_girl:
            case R.id.iv_head_girl:
            case R.id.btn_sex_girl:
                select_sex = "0627e312fccac6148c306de52dea991f";
                btn_sex_girl.setSelected(true);
                btn_sex_boy.setSelected(false);
                break;
            case R.id.btn_next:
                goto_next();
                break;
        }
    }

    /**
     * Casts the context to GuideActivity, which throws if the fragment is hosted elsewhere; the
     * value is stored as a string in the activity's shared map.
     */
    private void goto_next() {
        ((GuideActivity) context).map.put("sex", "" + select_sex);
        ((GuideActivity) context).setCurrentItem(1);
    }


}
