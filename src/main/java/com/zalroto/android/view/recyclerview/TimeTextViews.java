/*
 * A TextView that counts down. setTimes loads a number of seconds and starts a main-looper
 * handler. Once per second the handler writes the tip prefix plus the formatted remaining time,
 * then decrements the count. At zero it notifies the listener and hides the view. After stop, the
 * next tick hides the view instead. Detaching from the window removes pending ticks.
 */
package com.zalroto.android.view.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalroto.android.utils.TimeUtil;

public class TimeTextViews extends TextView {
    /**
     * 秒
     */
    long Time;
    /**
     * Cleared by stop and checked on each tick, so the countdown ends on the next message rather
     * than at once.
     */
    private boolean run = true;
    private IOnTimerFinishListener listener;
    private String tip;

    public interface IOnTimerFinishListener {

        public void onTimerFinish();
    }

    public void setListener(IOnTimerFinishListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NewApi")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (run) {
                        // For example, setTimes(2) shows 2, then 1, and on the third tick calls
                        // the listener and hides the view. A listener must be set before the count
                        // reaches zero.
                        if (Time > 0) {
                            setText(tip + TimeUtil.secToTime((int) Time));
                            Time--;
                            handler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            listener.onTimerFinish();
                            setVisibility(GONE);
                        }
                    }else{
                        setVisibility(GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
    }

    /**
     * 没有时间的前的字符串
     * @param tip
     */
    public void setTipStr(String tip) {
        this.tip=tip;
    }

    public TimeTextViews(Context context) {
        super(context);
    }

    public TimeTextViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeTextViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param time 传入距离结束的就是秒
     */
    @SuppressLint("NewApi")
    public void setTimes(long time) {
        this.Time = time;
        if (Time > 0) {
            // Removing queued ticks first stops a repeated setTimes call from running two message
            // chains that would each decrement Time.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 停止Handler
     */
    public void stop() {
        run = false;
    }

}
