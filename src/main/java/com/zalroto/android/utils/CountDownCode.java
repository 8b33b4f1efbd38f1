/*
 * Runs a sixty-second countdown on a text view. Construction or setButton disables the view and
 * saves a label, and each one-second tick shows that label with the whole seconds left. onFinish
 * cancels the timer, restores the label, re-enables the view and drops it, while stop() only
 * cancels and sets the flag.
 */
package com.zalroto.android.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownCode extends CountDownTimer {
    private TextView btn;
    private String text;
    boolean isStop = false;

    public CountDownCode(TextView btn) {
        super(60 * 1000, 1000);
        this.btn = btn;
        btn.setEnabled(false);
        text = btn.getText().toString();
    }


    public void setButton(TextView btn) {
        this.btn = btn;
        btn.setEnabled(false);
        text = "获取验证码";
    }



    @Override
    public void onTick(long millisUntilFinished) {
        if (millisUntilFinished > 0) {
            try {
                // Integer division truncates, so 42500 ms left shows label(42).
                btn.setText(text + "(" + millisUntilFinished / 1000 + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onFinish();
        }
    }

    @Override
    public void onFinish() {
        stop();
        try {
            btn.setEnabled(true);
            btn.setText(text);
            btn = null;
        } catch (Exception e) {
        }
    }

    public void stop() {
        cancel();
        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }

}
