/*
 * Shows a store's contact image and phone number, taken from the StoreDetailBean passed as ety,
 * and lets the user open ServicePhoneEditActivity to change them. Without a valid ety the screen
 * closes at once. When the editor returns RESULT_OK, the updated bean, if one came back, is shown
 * again and passed to this screen's caller through setResultOK.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.StoreDetailBean;

/**
 * 客服电话
 */
public class ServicePhoneActivity extends BaseActionbarActivity {

    private StoreDetailBean storeBean;
    private ImageView iv_head;
    private TextView tv_text1;
    /**
     * Request code used when opening the editor; onActivityResult does not check it.
     */
    private final int ID_EDIT = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_phone);
        initBarView();
        setActionBarTitle("客服电话");
        initView();
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof StoreDetailBean) {
            storeBean = (StoreDetailBean) getIntent().getSerializableExtra("ety");
            freshData();
        } else {
            storeBean = new StoreDetailBean();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        iv_head = (ImageView) fv(R.id.iv_head);
        tv_text1 = (TextView) fv(R.id.tv_text1);
        setOnClickListener(fv(R.id.bt_commit));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                //去编辑页面
                startActivity(ID_EDIT, ServicePhoneEditActivity.class, new Object[]{"ety", storeBean});
                break;
            default:
                break;
        }
    }

    private void freshData() {
        if (storeBean != null) {
            loadImage(iv_head, storeBean.getContactsImg());
            // Both views are filled from the current storeBean, so calling this again after an
            // edit shows the new values.
            setText(tv_text1, storeBean.getContactsTel());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled whatever the request code; if the returned data lacks a
        // StoreDetailBean, the current bean is still passed on.
        if (resultCode == RESULT_OK) {
            if (data.getSerializableExtra("ety") != null && data.getSerializableExtra("ety") instanceof StoreDetailBean) {
                storeBean = (StoreDetailBean) data.getSerializableExtra("ety");
                freshData();
            }
            setResultOK("ety", storeBean);
        }

    }
}
