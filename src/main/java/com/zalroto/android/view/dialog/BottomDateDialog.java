/*
 * Shows a full-width date picker pinned to the bottom of the screen and hands the chosen day to a
 * listener when the OK view is tapped. The constructor inflates the layout, sizes and places the
 * window, then seeds a shared Calendar from the given date. updatePicker copies that Calendar's
 * year, month and day into the DatePicker, and setDateTime changes both later. On OK the handler
 * clones the Calendar and replaces only its date fields, so the shared value never changes. The
 * listener may be set at any time before the tap, and showDialog shows or dismisses the same
 * dialog.
 */
package com.zalroto.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.zalroto.android.R;
import com.zalroto.android.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 底部日期选择器
 */
public class BottomDateDialog {
    /**
     * Callers format the picked date with this, e.g. "2020-03-08".
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private Dialog dialog;
    private DatePicker datePicker;
    private Calendar calendar;

    /**
     * May stay null, in which case the OK tap only dismisses the dialog.
     */
    private MyOnDateSetListener myOnDateSetListener;

    public BottomDateDialog(Context mComtext, Date date) {
        dialog = new Dialog(mComtext, R.style.dialog_no_inventory);// 创建自定义样式dialog

        View view = LayoutInflater.from(mComtext).inflate(R.layout.dialog_date, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.x = 0;// 新位置X坐标
        lp.y = -20;// 新位置Y坐标
        // The window is as wide as the display in pixels, so the dialog runs edge to edge.
        lp.width = mComtext.getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height, which becomes the window height.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // A null date starts the picker at today.
        calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // This must come after datePicker and calendar are both assigned, because updatePicker
        // reads both.
        updatePicker();
        CommonUtils.setOnClickListener(CommonUtils.fv(R.id.rl_ok, view), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the picked day at the time of day the dialog was set to.
                if (myOnDateSetListener != null) {
                    // The clone keeps the shared calendar as it was, so a second tap or a later
                    // setDateTime starts from the set value and not the last pick.
                    Calendar picked = (Calendar) calendar.clone();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    myOnDateSetListener.onDateSet(picked.getTime());
                }
                dialog.dismiss();
            }
        });
    }

    private void updatePicker() {
        // Calendar.MONTH and DatePicker share zero-based months, so the values copy straight
        // across: 2020-03-08 becomes updateDate(2020, 2, 8).
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setMyOnDateSetListener(MyOnDateSetListener myOnDateSetListener) {
        this.myOnDateSetListener = myOnDateSetListener;
    }

    /**
     * true shows the dialog; false dismisses it.
     */
    public void showDialog(boolean bool) {
        if (dialog != null) {
            if (bool) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * time is in epoch milliseconds; the picker moves to that day.
     */
    public void setDateTime(long time) {
        // setTime replaces the whole instant, time of day included, so a later OK returns the
        // picked day at this value's hour and minute.
        calendar.setTime(new Date(time));
        updatePicker();
    }

    public interface MyOnDateSetListener {
        void onDateSet(Date date);
    }
}
