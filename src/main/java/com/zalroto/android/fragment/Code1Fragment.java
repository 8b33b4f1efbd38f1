/*
 * Shows one image inside an InviteStoreActivity by passing iv_share_bg and this fragment's
 * getIndex() to the host's displayCode. The view is built and bound once, and a "shareCode" string
 * posted on the default EventBus repeats the call on the main thread.
 */
package com.zalroto.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroto.android.R;
import com.zalroto.android.activity.InviteStoreActivity;
import com.zalroto.android.base.BaseLazyFragment;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Code1Fragment extends BaseLazyFragment {

    private ImageView iv_share_bg;

    @Override
    public void onNetworkLazyLoad() {
        ((InviteStoreActivity)context).displayCode(iv_share_bg,getIndex());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // main_layout is kept across view recreations, so inflation, bus registration and view
        // lookup run once per instance; registering the same subscriber twice would make EventBus
        // throw.
        if (main_layout == null){
            main_layout = inflater.inflate(R.layout.fragment_code1, container, false);
            AutoUtils.auto(main_layout);
            EventBus.getDefault().register(this);
            initView();
        }
        return main_layout;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String data){
        // Other String events on the bus are ignored.
        if ("shareCode".equals(data)){
            onNetworkLazyLoad();

        }

    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time register in createView.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        iv_share_bg = (ImageView) fv(R.id.iv_share_bg);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
        }
    }
}
