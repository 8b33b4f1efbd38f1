/*
 * Shows one image inside an InviteStoreActivity by passing the iv_share_code2 view and a fixed
 * index of 1 to the host's displayCode. The view is built once in createView, and a "shareCode"
 * string posted on the default EventBus repeats the call on the main thread until onDestroy
 * unregisters.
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

public class Code2Fragment extends BaseLazyFragment {

    private ImageView iv_share_bg;

    @Override
    public void onNetworkLazyLoad() {
        ((InviteStoreActivity)context).displayCode(iv_share_bg,1);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is cached in main_layout, so registering with EventBus happens once; a second
        // register of the same subscriber would throw.
        if (main_layout == null){
            main_layout = inflater.inflate(R.layout.fragment_code2, container, false);
            AutoUtils.auto(main_layout);
            EventBus.getDefault().register(this);
            initView();
        }
        return main_layout;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String data){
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
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // Binds iv_share_code2, an ID specific to fragment_code2.
        iv_share_bg = (ImageView) fv(R.id.iv_share_code2);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
        }
    }

    private void goto_next(){
        
    }
}
