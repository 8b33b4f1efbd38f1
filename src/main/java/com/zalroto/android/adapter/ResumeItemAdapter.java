/*
 * Binds the user's resumes into rows that show the name, completeness, visibility, type icons, an
 * audit badge and a default marker. Each row's action buttons are forwarded to an
 * IOnResumeBtnListener by position. onCreateViewHolder inflates the row layout into a ViewHoler,
 * and onBindData maps numeric codes from the bean onto text and drawables. The listener must be
 * set before rows bind, because handlers are attached only when it is non-null at bind time.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.interfaces.IOnResumeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ResumeItemAdapter extends BaseAdapter<ResumeBean> {

    private IOnResumeBtnListener itemPositionListener;


    private int state;

    public ResumeItemAdapter(Activity context, List<ResumeBean> datas) {
        super(context, datas);
    }

    public void setItemPositionListener(IOnResumeBtnListener itemPositionListener) {
        this.itemPositionListener = itemPositionListener;
    }

    @Override
    public BaseAdapter<ResumeBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_resume,parent));
    }

    public void setState(int state) {
        this.state = state;
    }

    class ViewHoler extends BaseViewHolder{

        TextView tv_name;
        TextView tv_resume_tag;
        TextView tv_time;
        View iv_resume_code;
        TextView tv_complete;
        TextView tv_hidden;
        TextView tv_join;
        TextView tv_setting;
        TextView tv_edit;
        TextView tv_del;
        ImageView iv_resume_tag;
        ImageView iv_resume_tag1;
        ImageView iv_default_tag;


        /**
         * Scales the row with AutoUtils, then caches each child view so later binds reuse it.
         */
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_name = (TextView) fv(R.id.tv_name,itemView);
            tv_resume_tag = (TextView) fv(R.id.tv_resume_tag,itemView);
            iv_resume_code = fv(R.id.iv_resume_code,itemView);
            tv_complete = (TextView) fv(R.id.tv_complete,itemView);
            tv_hidden = (TextView) fv(R.id.tv_hidden,itemView);
            tv_join = (TextView) fv(R.id.tv_join,itemView);
            tv_setting = (TextView) fv(R.id.tv_setting,itemView);
            tv_edit = (TextView) fv(R.id.tv_edit,itemView);
            tv_del = (TextView) fv(R.id.tv_del,itemView);
            iv_resume_tag = (ImageView) fv(R.id.iv_resume_tag,itemView);
            iv_resume_tag1 = (ImageView) fv(R.id.iv_resume_tag1,itemView);
            iv_default_tag = (ImageView) fv(R.id.iv_default_tag,itemView);
        }

        @Override
        public void onBindData(ResumeBean model, int position) {
            tv_name.setText(model.getResumeName());
            // Completeness is shown as the raw perFull value followed by a percent sign; for
            // example, 80 gives "80%".
            tv_complete.setText(model.getPerFull()+"%");
            // openMode 1 selects the first label; any other value shows the second label.
            tv_hidden.setText(model.getOpenMode() == 1 ? "完全公开" : "隐藏");
            // resumeType 1 uses the white icon and any other type uses the blue one. Only type 2
            // also shows a second icon, chosen by whether workerType is 1 or anything else.
            iv_resume_tag.setImageResource(model.getResumeType() == 1 ? R.drawable.white_icon : R.drawable.blue_icon);
            if(model.getResumeType() == 2){
                iv_resume_tag1.setVisibility(View.VISIBLE);
                iv_resume_tag1.setImageResource(model.getWorkerType() == 1 ? R.drawable.blue_o_icon : R.drawable.blue_s_icon);
            }else{
                iv_resume_tag1.setVisibility(View.GONE);
            }

            // auditStatus may be null, so it is checked first. The values 0 and -1 each show the
            // badge with their own background and text. Every other value, including null, hides
            // the badge but keeps its space.
            if(model.getAuditStatus() != null && (model.getAuditStatus() == 0 || model.getAuditStatus() == -1)){
                tv_resume_tag.setVisibility(View.VISIBLE);
                tv_resume_tag.setBackgroundResource(model.getAuditStatus() == 0 ? R.drawable.bg_whitecollar : R.drawable.bg_red_radius50);
                tv_resume_tag.setText(model.getAuditStatus() == 0 ? "待审核" : "审核不通过");
            }else{
                tv_resume_tag.setVisibility(View.INVISIBLE);
            }

            // Each action passes the bound position, so the listener has to map it to an item in
            // the current list itself.
            if(itemPositionListener != null){
                iv_resume_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemPositionListener.onCode(position);
                    }
                });

                tv_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemPositionListener.onRanking(position);
                    }
                });

                tv_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemPositionListener.onSetting(position);
                    }
                });

                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemPositionListener.onEdit(position);
                    }
                });

                tv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemPositionListener.onDel(position);
                    }
                });
            }


            // isDefault 1 shows the default marker. Otherwise the marker is INVISIBLE, so the row
            // layout does not shift.
            iv_default_tag.setVisibility(model.getIsDefault() == 1 ? View.VISIBLE : View.INVISIBLE);

        }
    }

}
