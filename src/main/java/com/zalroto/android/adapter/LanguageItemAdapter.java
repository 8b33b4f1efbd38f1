/*
 * Lists language skills by reusing the work-experience row layout. The language name goes into the
 * company field and both mastery levels go into the job field. The time and description views are
 * hidden once per holder. An edit icon reports taps by position to an optional listener.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.LanguageSkillBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class LanguageItemAdapter extends BaseAdapter<LanguageSkillBean> {

    private IOnSubscribeBtnListener listener;
    /**
     * Current selection, starting at 0; setSelectIndexa refreshes rows only when the value
     * changes.
     */
    private int index = 0;

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public LanguageItemAdapter(Activity context, List<LanguageSkillBean> datas) {
        super(context, datas);
    }


    public void setSelectIndexa(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_work_experience, parent));
    }


    class ViewHoler extends BaseViewHolder {
        TextView tv_time, tv_company, tv_job, tv_job_desc;
        View iv_edit, line_bottom;
        ImageView  img_status;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_time    = (TextView) fv(R.id.tv_time, itemView);
            tv_company = (TextView) fv(R.id.tv_company, itemView);
            tv_job     = (TextView) fv(R.id.tv_job, itemView);
            tv_job_desc = (TextView) fv(R.id.tv_job_desc, itemView);
            iv_edit    = fv(R.id.iv_edit, itemView);
            line_bottom = fv(R.id.line_bottom, itemView);
            // Hidden once in the constructor; no bind path makes them visible again.
            tv_time.setVisibility(View.GONE);
            tv_job_desc.setVisibility(View.GONE);
        }

        @Override
        public void onBindData(final LanguageSkillBean model, final int position) {
            setText(tv_company, model.getLanguagesName());
            // Mastery values are 1-based indexes into Constants.skill_level, so each must run from
            // 1 to that array's length. Example: listen mastery 2 shows skill_level[1], while 0
            // throws ArrayIndexOutOfBoundsException.
            setText(tv_job, "听说：" + Constants.skill_level[model.getListenTalkMastery() - 1] + " | 读写：" + Constants.skill_level[model.getReadWriteMastery() - 1]);
            // Without a listener, the edit icon is set INVISIBLE, which keeps its layout space.
            if (listener != null) {
                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubscribe(position);
                    }
                });
            } else {
                iv_edit.setVisibility(View.INVISIBLE);
            }
        }
    }
}
