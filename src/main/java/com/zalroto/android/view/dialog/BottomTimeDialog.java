/*
 * Bottom-sheet time picker inflated from dialog_time. The constructor builds the window, seeds the
 * TimePicker from the given date or the current time, and copies the picker's hour and minute into
 * fields. Those fields follow every change through onTimeChanged. Pressing OK hands them to the
 * optional listener and closes the dialog.
 */
package com.zalroto.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TimePicker;

import com.zalroto.android.R;
import com.zalroto.android.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 底部时间选择器
 */
public class BottomTimeDialog {
    /**
     * Pattern for 24-hour time, e.g. a time of 14:07 formats as "14:07".
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Date passed to the constructor; may be null, in which case the current time is used.
     */
    private Date date;
    /**
     * These hold the picker's time, read at construction and updated by onTimeChanged. The OK
     * button passes these values on.
     */
    private int hourOfDay,minute;

    private Dialog dialog;
    private TimePicker timePicker;
    private Calendar calendar;

    /**
     * Optional; while it is null, the OK button only dismisses.
     */
    private MyOnTimeSetListener myOnDateSetListener;

    public BottomTimeDialog(Context mComtext, Date date) {
        this.date = date;
        dialog = new Dialog(mComtext, R.style.dialog_no_inventory);// 创建自定义样式dialog

        View view =LayoutInflater.from(mComtext).inflate(R.layout.dialog_time,null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.x = 0;// 新位置X坐标
        lp.y = -20;// 新位置Y坐标
        lp.width = mComtext.getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with 0 (UNSPECIFIED) for both sizes lets the view report its natural height,
        // which the next line uses as the window height.
        view.measure(0,0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);

        timePicker = (TimePicker)view.findViewById(R.id.timePicker);
        // Reads the fields at click time, so the reported time is whatever the picker last showed.
        // The dialog is dismissed whether or not a listener is set.
        CommonUtils.setOnClickListener(CommonUtils.fv(R.id.rl_ok, view), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnDateSetListener != null) {
                    myOnDateSetListener.onTimeSet(hourOfDay,minute);
                }
                dialog.dismiss();
            }
        });
        // A null date falls back to Calendar.getInstance(), which is already the current time.
        if(date==null){
            calendar = Calendar.getInstance();
            calendar.getTime();
        }else{
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        // setHour and setMinute exist only from API 23. On older devices the picker is not seeded
        // and keeps its own default time.
        if (Build.VERSION.SDK_INT>=23){
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
        }
        // Reading back from the picker, rather than the calendar, keeps the fields equal to what
        // is displayed on every API level.
        hourOfDay = timePicker.getCurrentHour();
        minute = timePicker.getCurrentMinute();
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int mhourOfDay, int mminute) {
                hourOfDay=mhourOfDay;
                minute=mminute;
            }
        });
    }

    public void setMyOnDateSetListener(MyOnTimeSetListener myOnDateSetListener){
        this.myOnDateSetListener = myOnDateSetListener;
    }

    /**
     * Toggles the dialog: shows it when hidden, dismisses it when showing.
     */
    public void hideOrShow(){
        if (dialog!=null){
            if(!dialog.isShowing()){
                dialog.show();
            }else {
                dialog.dismiss();
            }
        }
    }
    /**
     * No isShowing guard, so show() is called even if the dialog is already visible.
     */
    public void showDialog(boolean bool) {
        if (dialog != null) {
            if(bool){
                dialog.show();
            }else {
                dialog.dismiss();
            }

        }
    }
    /**
     * time is in epoch milliseconds. The calendar is always updated, but the picker only on API 23
     * and above.
     */
    public void setDateTime(long time){
        calendar.setTime(new Date(time));
        if (Build.VERSION.SDK_INT>=23){
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * hourOfDay is on the picker's 0–23 scale.
     */
    public interface MyOnTimeSetListener{
        void onTimeSet(int hourOfDay, int minute);
    }
}
