/*
 * One guide page that asks the user for a birthday. createView inflates the layout once, and
 * initView wires the clicks and sets the day the picker starts on. Tapping the row or the text
 * opens BottomDateDialog, whose callback stores the picked Date and its formatted text. The next
 * button will not move on until a date is picked; it then writes the text into GuideActivity's map
 * and advances its pager.
 */
package com.zalroto.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.GuideActivity;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.view.dialog.BottomDateDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * 引导页：选择出生日期
 */
public class Guide2Fragment extends BaseLazyFragment {


    private Button btn_next;
    private TextView tv_birthday;
    private BottomDateDialog date_dialog;
    /**
     * The picker opens on this day: the last picked one, or 20 years before today until a pick.
     */
    private Date date_birthday;
    /**
     * Sent as "birthday" in the "yyyy-MM-dd" form of BottomDateDialog.dateFormat; empty until
     * the user picks a date.
     */
    private String select_birthday = "";

    /**
     * This page fetches nothing, so the lazy-load hook stays empty.
     */
    @Override
    public void onNetworkLazyLoad() {

    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // main_layout is reused when it is already set, so inflating and click wiring happen only
        // once.
        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_guide2, container, false);
            initView();
        }
        return main_layout;
    }

    private void initView() {
        tv_birthday = (TextView) fv(R.id.tv_birthday);
        btn_next = (Button) fv(R.id.btn_next);

        setOnClickListener(fv(R.id.rl_birthday));
        setOnClickListener(tv_birthday);
        setOnClickListener(btn_next);

        // The next button looks selected from the start, even before a date is picked; the click
        // handler does the real check.
        btn_next.setSelected(true);

        Calendar calc = Calendar.getInstance();
        calc.setTime(new Date());
        calc.add(Calendar.YEAR, -20);
        date_birthday = calc.getTime();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_birthday:
            case R.id.tv_birthday:
                showDate();
                break;
            case R.id.btn_next:
                // The check tests the text, not the Date, because date_birthday always holds a
                // default value.
                if (isEmpty(select_birthday)) {
                    toast("请选择生日");
                } else {
                    goto_next();
                }
                break;
        }
    }

    private void showDate() {
        if (date_dialog == null) {
            date_dialog = new BottomDateDialog(context, date_birthday);
        }
        // The dialog is reused, so its day is reset on every open to the last picked date.
        date_dialog.setDateTime(date_birthday.getTime());
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override
            public void onDateSet(Date date) {
                date_birthday = date;
                // The text comes from the dialog's own formatter, so the value shown and the value
                // sent match.
                select_birthday = date_dialog.dateFormat.format(date);
                tv_birthday.setText(select_birthday);
            }
        });
        date_dialog.showDialog(true);
    }

    /**
     * Requires the host to be GuideActivity. It stores the birthday in the shared map and moves
     * the pager to index 2.
     */
    private void goto_next() {
        ((GuideActivity) context).map.put("birthday", select_birthday);
        ((GuideActivity) context).setCurrentItem(2);
    }


}
