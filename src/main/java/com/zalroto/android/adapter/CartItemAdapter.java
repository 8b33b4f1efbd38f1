/*
 * Fills resume cart rows from CartBean items with avatar, currency amount, name, job and profile
 * tags, activity text and a checkbox that mirrors the item's base_select flag. Checkbox taps are
 * sent to the listener with the row position. The host is expected to update the selection and
 * refresh.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CartBean;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.utils.Util_2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CartItemAdapter extends BaseAdapter<CartBean> {


    private IItemPositionListener listener;
    private String today;

    public CartItemAdapter(Activity context, List<CartBean> datas) {
        super(context, datas);
        today = TimeUtil.longToDated(System.currentTimeMillis());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_resume_cart, parent));
    }

    class ViewHoler extends BaseViewHolder {

        ImageView img_resume_user;//简历用户
        TextView tv_money;//人才币
        TextView tv_name;//填写的名字
        TextView tv_job_tag;//单位与岗位
        TextView tv_user_tag;//标签             单位或者地址  学历   工作时间
        TextView tv_job_status;//在岗/期待伯乐
        TextView tv_time;//活跃时间
        ImageView iv_user_status;
        CheckBox rb_radio_button;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            img_resume_user = fv(R.id.img_resume_user, itemView);
            tv_money = fv(R.id.tv_money, itemView);
            tv_name = fv(R.id.tv_name, itemView);
            tv_job_tag = fv(R.id.tv_job_tag, itemView);
            tv_user_tag = fv(R.id.tv_user_tag, itemView);
            tv_job_status = fv(R.id.tv_user_status, itemView);
            tv_time = fv(R.id.tv_time, itemView);
            iv_user_status = fv(R.id.iv_user_status, itemView);
            rb_radio_button = fv(R.id.rb_radio_button, itemView);
        }

        @Override
        public void onBindData(CartBean model, int position) {

            setText(tv_money, model.getCurrency() + "人才币");

            // When the avatar cannot be shown, the fallback drawable is user_img05 for sex name
            // "女" and user_img03 otherwise.
            loadImage(img_resume_user, model.getAvatar(), "女".equals(model.getSexName()) ? R.drawable.user_img05 : R.drawable.user_img03);

            // Passes an empty URL, so the status icon comes from the fallback drawable: white_icon
            // for resume type 1 and blue_icon otherwise.
            loadImage(iv_user_status, "", model.getResumeType() == 1 ? R.drawable.white_icon : R.drawable.blue_icon);

            // Uses the nickname when the user name is empty.
            setText(tv_name, isEmpty(model.getUserName()) ? model.getNickName() : model.getUserName());

            setText(tv_job_status, model.getStatus() == 1 ? "/在岗" : "/期待伯乐");

            setText(tv_job_tag, (isEmpty(model.getEntName()) ? "" : model.getEntName()) + Util_2.changeStrNull(model.getJob()));

            // Uses city and county names only when both the city and county values are non-empty,
            // otherwise the company name. It then adds "|" and the education, and "|工作" plus the
            // work time only when a work time exists. For example, city "A", county "B", education
            // "E" and no work time give "AB|E".
            setText(tv_user_tag, ((isEmpty(model.getLocationCity()) || isEmpty(model.getLocationCounty()))
                    ? model.getEntName() : model.getLocationCityName() + Util_2.changeStrNull(model.getLocationCountyName())) + "|" + Util_2.changeStrNull(model.getEducationName()) + (isEmpty(model.getWorkTimeName()) ? "" : "|工作" + Util_2.changeStrNull(model.getWorkTimeName())));

            setText(tv_time, model.getActiveName());

            // The checked state is taken from the model on every bind, so a tap that is not also
            // saved in base_select is undone the next time the row binds.
            rb_radio_button.setChecked(model.isBase_select());


            if (listener != null) {
                rb_radio_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClickPosition(position);
                    }
                });
            }
        }


    }


    /**
     * Rows that are already bound get click handlers only when they bind again after this call.
     */
    public void setListener(IItemPositionListener iItemPositionListener) {
        this.listener = iItemPositionListener;
    }
}
