/*
 * Real-name verification screen with a verification-code button and a commit button. Tapping the
 * code button runs a countdown on that button through CountDownCode, kept in a field so repeated
 * taps reuse it.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.utils.CountDownCode;

/**
 * 描述: 实名认证 ------------------
 */
public class RealNameActivity extends BaseActionbarActivity{

    private Button bt_get_verif_code;
    private CountDownCode get_voice_downtime;
    private Button bt_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_real_name);
        initBarView();
        setActionBarTitle("实名认证");
        initView();
    }


    private void initView(){
        bt_get_verif_code = fv(R.id.bt_getVerifCode) ;
        bt_commit = fv(R.id.bt_commit) ;
        setOnClickListener(bt_commit);
        setOnClickListener(bt_get_verif_code);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_commit:

               break;
            case R.id.bt_getVerifCode:
                checkVoiceDownTime();
                break;
        }

    }



    /**
     * A new countdown starts only when none exists or the last one has stopped; during a running
     * countdown the existing one is just re-bound to the button, so repeated taps never restart
     * the timer.
     */
    private void checkVoiceDownTime() {



        if (get_voice_downtime == null || get_voice_downtime.isStop()) {
            get_voice_downtime = new CountDownCode(bt_get_verif_code);
            get_voice_downtime.start();
        } else {
            get_voice_downtime.setButton(bt_get_verif_code);
        }
    }


}
