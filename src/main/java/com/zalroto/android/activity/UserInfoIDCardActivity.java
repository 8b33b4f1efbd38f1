/*
 * Shows the user's real-name verification state and opens the upload screen while the user is not
 * yet verified. onCreate fills the name and ID fields from the intent extras "preValueId" and
 * "preValueName", then overwrites them through freshNameView when the cached user from
 * LLApplication.getUser_2 has confirmIdCard equal to 1. Tapping the status text launches
 * UserUploadIDCardActivity. An OK reply carrying a UserInfoBean under "userInfo" refreshes the
 * view and is handed on through setResultOK. A "resumeFinish" string posted on the EventBus closes
 * the screen.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.SelectPicUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoIDCardActivity extends BaseActionbarActivity {

    private ImageView iv_idcard_front, iv_idcard_back;
    private TextView tv_real_name, tv_idcard_status, tv_id_card;
    private UpDownResultRequest up_downt_result_requst;
    /**
     * Both onClick and onActivityResult use this one constant, so the result handler reacts only
     * to replies from the launch made here.
     */
    private final int ID_CARD = 23;
    private int edit_image = EDIT_FRONT;
    private SelectPicUtil picUtils;
    private Bundle extras;
    private String front_url = "", back_url = "";
    private static final int EDIT_FRONT = 7;
    private static final int EDIT_BACK = 8;
    private UserInfoBean info;
    /**
     * Set to true only inside freshNameView; once true, tapping the status text no longer opens
     * the upload screen.
     */
    private boolean resultIDOk = false;
    private View ll_btn_back, ll_btn_front, rl_real_name, rl_id_card;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_idcard);
        initBarView();
        setActionBarTitle("实名认证");
        initView();
        // Registration here is paired with the unregister in onDestroy, so update stops receiving
        // events once the activity is gone.
        EventBus.getDefault().register(this);
        checkLogin();
        if (!isEmpty(getIntent().getStringExtra("preValueId"))) {
            tv_id_card.setText(getIntent().getStringExtra("preValueId"));
        }
        if (!isEmpty(getIntent().getStringExtra("preValueName"))) {
            tv_real_name.setText(getIntent().getStringExtra("preValueName"));
        }
        // This runs after the intent extras are applied, so for a verified user the cached name
        // and ID number replace any prefilled values.
        info = LLApplication.getUser_2();
        if (info.getConfirmIdCard() == 1)
            freshNameView(info);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        iv_idcard_front = (ImageView) fv(R.id.iv_idcard_front);
        iv_idcard_back = (ImageView) fv(R.id.iv_idcard_back);
        tv_real_name = (TextView) fv(R.id.tv_real_name);
        tv_id_card = (TextView) fv(R.id.tv_id_card);
        ll_btn_back = fv(R.id.ll_idcard_back);
        ll_btn_front = fv(R.id.ll_idcard_front);
        tv_idcard_status = (TextView) fv(R.id.tv_idcard_status);
        rl_real_name = fv(R.id.rl_real_name);
        rl_id_card = fv(R.id.rl_id_card);
        setOnClickListener(fv(R.id.btn_ok));
        setOnClickListener(ll_btn_back);
        setOnClickListener(tv_idcard_status);
        setOnClickListener(fv(R.id.iv_idcard_back));
        setOnClickListener(fv(R.id.iv_idcard_front));
        setOnClickListener(ll_btn_front);
    }

    @Override
    protected void action() {

        super.action();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String str) {

        // Calling equals on the literal makes a null str simply yield false; any other string is
        // ignored.
        if ("resumeFinish".equals(str)) finish();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_idcard_status:
                if (!resultIDOk)
                    startActivity(ID_CARD, UserUploadIDCardActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 认证成功：显示姓名和号码，并把 "userInfo" 交回给打开本页的界面
        if (requestCode == ID_CARD && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra("userInfo") instanceof UserInfoBean) {
            info = (UserInfoBean) data.getSerializableExtra("userInfo");
            freshNameView(info);
            // The same bean received from the upload screen is passed back under the same
            // "userInfo" key, so the caller of this screen sees the verified data.
            setResultOK("userInfo", info);
        }
    }

    private void freshNameView(UserInfoBean userInfoBean) {

        // The flag is set before the texts, and the two rows are made visible here, so verified
        // data is shown and re-upload is blocked from this point on.
        resultIDOk = true;
        tv_id_card.setText(userInfoBean.getIdcard());
        tv_real_name.setText(userInfoBean.getUserName());
        rl_id_card.setVisibility(View.VISIBLE);
        rl_real_name.setVisibility(View.VISIBLE);
        tv_idcard_status.setHint("已认证");
    }
}
