/*
 * Shows the outcome screen after a sign-up, invitation or review step, driven entirely by intent
 * extras. onCreate fills the views in order: message and status first through initData, then the
 * "type" text, then the "等待审核" title case, so each later step overwrites text set by an earlier
 * one. The request callbacks only toast a result or show and hide the dialog, and the two buttons
 * either close the screen or return to the main screen.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.GetResultRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 报名结果
 */
public class EnrollResultActivity extends BaseActionbarActivity implements GetResultRequest.IGetResultView {
    private TextView bt_back_main, tv_text0, tv_text1, tv_text;
    private View bt_commit;
    private ImageView iv_result;
    /**
     * Read from the "type" extra; "hr" and "resume" each replace the message text set earlier.
     */
    private String type = "0";
    /**
     * Success flag from the "status" extra; false swaps in the failure image, but only when a
     * message extra is present.
     */
    private boolean status;
    private String resultMes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_result);
        initBarView();
        setActionBarTitle("邀约");
        initView();
        initData();
        String title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        //招聘端
        if ("hr".equals(type)) {
            tv_text.setText("求职者推荐成功");
        } else if ("resume".equals(type)) {
            tv_text.setText("审核中");
        }
        if (!isEmpty(title)) {
            setActionBarTitle(title);
            //等待审核
            if ("等待审核".equals(title)) {
                bt_back_main.setVisibility(View.VISIBLE);
                tv_text0.setVisibility(View.VISIBLE);
                tv_text1.setVisibility(View.GONE);
                tv_text.setTextColor(getResources().getColor(R.color.text_color));
                tv_text.setText("等待审核中");
                loadImage(iv_result, UrlApi.BASE_DOMAIN_URL + "image/static/examine.png", R.drawable.examine);
                setOnClickListener(bt_back_main);
            }
        }
    }

    private void initData() {
        status = getIntent().getBooleanExtra("status", status);
        if (!isEmpty(getIntent().getStringExtra("message"))) {
            resultMes = getIntent().getStringExtra("message");
            if (!isEmpty(resultMes)) {
                tv_text.setText(resultMes);
            }
            // A server message takes the place of the secondary text line.
            tv_text1.setVisibility(View.INVISIBLE);
            if (!status) {
                loadImage(iv_result, "", R.drawable.enroll_result_fail);
            }
        }
    }

    private void initView() {
        bt_commit = fv(R.id.bt_commit);
        tv_text = (TextView) fv(R.id.tv_text);
        tv_text1 = (TextView) fv(R.id.tv_text1);
        iv_result = (ImageView) fv(R.id.iv_result);
        tv_text0 = (TextView) fv(R.id.tv_text0);
        bt_back_main = (TextView) fv(R.id.bt_back_main);

        setOnClickListener(bt_commit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_back_main:
                // Opens the main screen on tab 4 and closes this one.
                startActivity(MainActivity.class, "tab", 4);
                finish();
                break;
            case R.id.bt_commit:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        if (success) {
            if (TextUtils.isEmpty(msg)) {
                msg = "修改成功";
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = "修改失败，请稍后再试";
            }
        }
        toast(msg);
    }


    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_SSO_SAVE_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        return null;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        JSONObject jsObj = new JSONObject();
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在提交...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }
}
