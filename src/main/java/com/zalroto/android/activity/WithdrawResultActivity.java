/*
 * Confirmation screen after a withdrawal request: it shows the amount received as the "money"
 * string extra, a status line and a submission time, and closes when its button is tapped.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.utils.TimeUtil;

/**
 * 提现申请成功
 */

public class WithdrawResultActivity extends BaseActionbarActivity {

    private TextView tv_money;

    private TextView tv_commit_status;

    private TextView tv_commit_time;

    private View bt_commit;
    private double money;

    private String resultMes;

    /**
     * Computed once when the screen is created, one second before the current time, and used for
     * both time labels.
     */
    private String time = TimeUtil.longToDateTime(System.currentTimeMillis() - 1000);

    private TextView tv_doing_time ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_result);
        initBarView();
        setActionBarTitle("提现申请成功");
        initView();
        initData();
    }

    private void initData() {
        if(!isEmpty(getIntent().getStringExtra("message"))){
            resultMes = getIntent().getStringExtra("message");
        }
        // A null or non-numeric extra is caught and money stays 0.0, so the screen shows a
        // formatted zero; for example, "100" gives 100.0.
        String getMoney = getIntent().getStringExtra("money");
        try {
            money = Double.valueOf(getMoney);
        }catch (Exception e){
            e.printStackTrace();
        }
        setText(tv_money, formatDouble(money));
        // The status line uses the same formatting as the amount, followed by the text saying the
        // request was submitted.
        setText(tv_commit_status, formatDouble(money) + "元提现申请已提交");
        tv_commit_time.setText(time);
        tv_doing_time.setText(time);
    }

    private void initView() {
        bt_commit = fv(R.id.bt_commit);
        tv_doing_time = (TextView) fv(R.id.tv_doing_time);
        tv_commit_time = (TextView) fv(R.id.tv_commit_time);
        tv_commit_status = (TextView) fv(R.id.tv_commit_status);
        tv_money = (TextView) fv(R.id.tv_money);

        setOnClickListener(bt_commit);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                // The button only closes this screen and returns to whatever is below it in the
                // back stack.
                finish();
                break;

        }
    }
}
