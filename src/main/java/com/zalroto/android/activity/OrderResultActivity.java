/*
 * Shows the outcome of a payment on a result screen, filled from the launching intent's status,
 * rmb flag, message, price and optional title extras. Its two buttons either open the order list
 * for the current shop or simply close the screen. It also implements the result-request
 * callbacks: the server message is toasted, with a default success or failure text when empty, and
 * a "submitting" dialog covers loading.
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
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.GetResultRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述: 订单完成结果 ------------------
 */
public class OrderResultActivity extends BaseActionbarActivity implements GetResultRequest.IGetResultView {

    private String resultMes ;
    private boolean status ;
    private boolean rmb  ;
    private String price = "0";

    private TextView bt_back;
    private TextView bt_order;
    private ImageView iv_result ;
    private TextView tv_text1 ;
    private TextView tv_text ;
    private TextView tv_text0;
    private TextView tv_text0_value;
    private TextView tv_text1_value;
    private View bt_commit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        initBarView();
        setActionBarTitle("支付结果");
        // initView must run before initData, which writes into views found there; the title extra
        // is applied after both so it replaces the default "支付结果" title.
        initView();
        initData();
        String title = getIntent().getStringExtra("title");
        if(!isEmpty(title)){
            setActionBarTitle(title);
        }


    }


    private void initData() {
        // When an extra is absent the current field value, false, is kept as the default.
        status = getIntent().getBooleanExtra("status",status);
        rmb = getIntent().getBooleanExtra("rmb",rmb);
        // This block runs only for a non-empty message extra: the text replaces the main line, the
        // secondary line is hidden, and a failed status swaps in the failure image; without a
        // message the image keeps its layout default even when status is false.
        if(!isEmpty(getIntent().getStringExtra("message"))){
            resultMes = getIntent().getStringExtra("message");
            if(!isEmpty(resultMes)){
                tv_text.setText(resultMes);
            }
            tv_text1.setVisibility(View.INVISIBLE);
            if(!status){
                loadImage(iv_result,"",R.drawable.enroll_result_fail);
            }
        }

        price = getIntent().getStringExtra("price");
        // The price extra is shown after a yuan sign, e.g. "12.50" becomes "￥12.50".
        tv_text1_value.setText("￥"+price);

        // Only a true rmb flag sets the payment-method label; otherwise the label keeps its layout
        // text.
        if(rmb){
            tv_text0_value.setText("人民币支付");
        }

    }

    private void initView() {
        tv_text1 = fv(R.id.tv_text1);
        iv_result = fv(R.id.iv_result);

        tv_text0 = fv(R.id.tv_text0);
        bt_order = fv(R.id.bt_order);
        tv_text0_value = fv(R.id.tv_text0_value);
        tv_text1_value = fv(R.id.tv_text1_value);
        bt_back = fv(R.id.bt_back);

        setOnClickListener(bt_order);
        setOnClickListener(bt_back);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_order:
                // Opens the order list for the shop id held by the application's shop info, then
                // finishes so going back from the list skips this screen.
                startActivity(MyOrderListActivity.class,"shopId", LLApplication.getInstance().getShopInfo().getShopId());
                finish();
                break;
            case R.id.bt_back:
                finish();

                break;

        }
    }

    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        // An empty server message is replaced by a default text for the matching outcome before
        // the shared toast below.
        if(success){
            if (TextUtils.isEmpty(msg)) {
                msg = "修改成功";
            }
            new Handler().postDelayed(new Runnable(){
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
        // The same endpoint is returned whatever url_type is passed.
        return UrlApi.URL_SSO_SAVE_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();


        return null;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        JSONObject jsonObject = new JSONObject();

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
