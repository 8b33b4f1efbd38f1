/*
 * Shows resume entries as rows for a ListView-style AdapterView. Each row is a checkbox titled
 * with the resume name, plus an edit link. The checked state comes from each bean's base_select
 * flag. The adapter never changes that flag itself; a click only reports its position to the
 * listener, which must update the beans and refresh the list.
 */
package com.zalroto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

//简历项目
public class ResumeAttaCheckAdapter extends BaseAdapter {

    private List<HomeResumeItemBean> stuList;
    private LayoutInflater inflater;
    public int index = -1;

    private IOnSubscribeBtnListener listener;


    /**
     * Leaves the list and inflater unset, so getCount returns 0.
     */
    public ResumeAttaCheckAdapter() {

    }

    public ResumeAttaCheckAdapter(List<HomeResumeItemBean> stuList, Context context) {
        this.stuList = stuList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return stuList == null ? 0 : stuList.size();
    }

    @Override
    public HomeResumeItemBean getItem(int position) {
        return stuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no listener or
        // check state carries over from another row.
        View view = inflater.inflate(R.layout.item_list_resume_atta_check, null);
        AutoUtils.autoSize(view);
        HomeResumeItemBean resumeBean = getItem(position);
        CheckBox rb_radio_button = (CheckBox) view.findViewById(R.id.rb_radio_button);
        TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        rb_radio_button.setText(resumeBean.getResumeName());
        rb_radio_button.setChecked(resumeBean.isBase_select());
        // Without a listener, rows get no click handlers. The checkbox still toggles on screen,
        // but nothing records the change.
        if (listener != null) {
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHearImgeviewClick(position);
                }
            });
            rb_radio_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed here is the only selection signal; the bean's
                    // base_select flag is left for the listener to change.
                    listener.onSubscribe(position);
                }
            });
        }
        rb_radio_button.setText(resumeBean.getResumeName());
        return view;
    }
}
