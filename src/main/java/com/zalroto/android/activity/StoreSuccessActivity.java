/*
 * Shows the result screen after a shop registration, with wording chosen by the "type" extra, and
 * moves on to the main screen when the second text is tapped.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;

public class StoreSuccessActivity extends BaseActionbarActivity{

    private TextView tv_text, tv_text1;
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_result);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_yellow_bar), 0);

        initView();
        initData();
    }

    private void initData() {
        // Type 2 gets one pair of messages; any other value, including the default 1 when the
        // extra is missing, gets the other pair.
        type = getIntent().getIntExtra("type", type);
        if(type == 2){
            setText(tv_text, "入驻成功");
            setText(tv_text1, "开始使用");
        }else{
            setText(tv_text, "开店成功");
            setText(tv_text1, "开始赚钱");
        }
    }

    private void initView() {
        tv_text = (TextView) fv(R.id.tv_text);
        tv_text1 = (TextView) fv(R.id.tv_text1);
        setOnClickListener(tv_text1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_text1:
                // This screen finishes before MainActivity opens on tab 4 (3+1), so going back
                // does not return here.
                finish();
                startActivity(MainActivity.class, "tab", 3+1);
                break;
        }
    }
}
