/*
 * Binds RecCompanyBean records to job list rows. Each row shows the title, wage, company, a
 * location-plus-welfare tag line, optional gender, age and experience chips, and a join-shop
 * button. Bonus-reward labels are placed by title length. Callers can hide or show the bottom bar
 * through hideBottomView. An IOnSubscribeBtnListener can be supplied to receive the row position
 * when the join button or the bottom bar is tapped. Both settings are read during binding, so they
 * only affect rows bound after they change.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.RecCompanyBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * <p>
 * 热招 职位适配器
 */
public class AgencyJobItemAdapter extends BaseAdapter<RecCompanyBean> {

    private int type = 1;
    /**
     * Defaults to true, so ll_bottom stays hidden unless a caller sets this to false. It is
     * applied at the end of every bind.
     */
    private boolean hideBottomView = true;
    /**
     * When this is null, binding attaches no click handlers to the join button or the bottom bar.
     */
    private IOnSubscribeBtnListener listener;

    public boolean isHideBottomView() {
        return hideBottomView;
    }

    public void setHideBottomView(boolean hideBottomView) {
        this.hideBottomView = hideBottomView;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    public AgencyJobItemAdapter(Activity context, List<RecCompanyBean> datas) {
        super(context, datas);
    }


    @Override
    public BaseAdapter<RecCompanyBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_job_view, parent));
    }

    class ViewHoler extends BaseAdapter<RecCompanyBean>.BaseViewHolder {
        TextView tv_job_name, tv_reward, tv_reward2, tv_money, tv_company_name,
                tv_company_tags, tv_store, tv_title_tag1, tv_title_tag2,
                tv_title_tag3, tv_time, bt_join, tv_gender, tv_history, tv_year;


        ImageView img_company, iv_store_tag, iv_store;
        View ll_reward, ll_reward2, iv_reward_vip, ll_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_job_name = fv(R.id.tv_job_name);
            tv_reward = fv(R.id.tv_reward);
            tv_reward2 = fv(R.id.tv_reward2);
            tv_money = fv(R.id.tv_money);
            tv_company_name = fv(R.id.tv_company_name);
            tv_company_tags = fv(R.id.tv_company_tags);
            tv_store = fv(R.id.tv_store);
            iv_store = fv(R.id.iv_store);
            tv_title_tag1 = fv(R.id.tv_title_tag1);
            tv_title_tag2 = fv(R.id.tv_title_tag2);
            tv_title_tag3 = fv(R.id.tv_title_tag3);
            tv_time = fv(R.id.tv_time);
            bt_join = fv(R.id.bt_join);
            tv_gender = fv(R.id.tv_gender);
            tv_history = fv(R.id.tv_history);
            tv_year = fv(R.id.tv_year);
            img_company = fv(R.id.img_company);
            ll_reward = fv(R.id.ll_reward);
            ll_reward2 = fv(R.id.ll_reward2);
            iv_reward_vip = fv(R.id.iv_reward_vip);
            iv_store_tag = fv(R.id.iv_store_tag);
            ll_bottom = fv(R.id.ll_bottom);
        }

        @Override
        public void onBindData(final RecCompanyBean model, final int position) {
            setText(tv_job_name, model.getRecTitle());
            tv_company_name.setText(model.getEntName());
            setText(tv_money, model.getWagesText());

            // Builds city plus county, then appends "|" and each non-empty welfare. For example,
            // city "A", county "B" and welfares ["x", "", "y"] give "AB|x|y".
            String tag = CommonUtils.changeStrNull(model.getCityName()) + CommonUtils.changeStrNull(model.getCountyName());

            if (!isEmpty(model.getWelfares())) {
                for (String s : model.getWelfares()) //拼接所有标签
                    if (!isEmpty(s)) tag += "|" + s;
            }

            tv_company_tags.setText(tag);
            tv_gender.setText(model.getGender());
            tv_year.setText(model.getAge());
            tv_history.setText(model.getJobExp());

            // Each chip is hidden (GONE) when its value is empty, so the remaining chips close the
            // gap.
            tv_gender.setVisibility(isEmpty(model.getGender()) ? View.GONE : View.VISIBLE);
            tv_year.setVisibility(isEmpty(model.getAge()) ? View.GONE : View.VISIBLE);
            tv_history.setVisibility(isEmpty(model.getJobExp()) ? View.GONE : View.VISIBLE);

            // A row whose company is already joined shows a disabled button, so it cannot be
            // tapped again.
            if (model.isJoinedShop()) {
                setText(bt_join, "已加入店铺");
                bt_join.setEnabled(false);
            } else {
                setText(bt_join, "加入店铺");
                bt_join.setEnabled(true);
            }

            // The handlers capture the position this row was bound with. The join button reports
            // through onHearImgeviewClick and the bottom bar through onSubscribe.
            if (listener != null) {
                bt_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHearImgeviewClick(position);

                    }
                });

                ll_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubscribe(position);
                    }
                });
            }

            // Tags 1 and 3 are always hidden here. Tag 2 appears only when the bonus is positive.
            tv_title_tag1.setVisibility(View.GONE);
            tv_title_tag2.setVisibility(model.getBonus() > 0 ? View.VISIBLE : View.GONE);
            tv_title_tag3.setVisibility(View.GONE);
            loadImage(img_company, model.getLogo(), R.drawable.default_logo);

            // 判断 根据 title 长度  是否文字换行 单独显示悬赏标签
            int maxTextLength = 10;
            // Each visible title tag takes one character from the title budget. Because tag 1 is
            // hidden, the limit is 9 when there is a bonus and 10 otherwise.
            if (tv_title_tag1.getVisibility() == View.VISIBLE)
                maxTextLength--;
            if (tv_title_tag2.getVisibility() == View.VISIBLE)
                maxTextLength--;

            // Both reward labels get the same text. Only the visibility switch below decides which
            // one is shown.
            tv_reward.setText("岗位悬赏金" + model.getBonus() + "元/人");
            tv_reward2.setText("岗位悬赏金" + model.getBonus() + "元/人");

            if (model.getBonus() > 0) {// 有悬赏金
                // For a bonus of 50, a 12-character title exceeds the limit of 9, so the reward
                // moves to the second row. An 8-character title keeps it on the first row.
                // ll_reward becomes INVISIBLE rather than GONE, so its space is kept.
                if (model.getRecTitle() != null && model.getRecTitle().length() > maxTextLength) { // 如果标题文字 长度 长于 maxTextLength ,就显示在上面一行，否则显示在boot行
                    ll_reward.setVisibility(View.INVISIBLE);
                    ll_reward2.setVisibility(View.VISIBLE);
                } else {
                    ll_reward.setVisibility(View.VISIBLE);
                    ll_reward2.setVisibility(View.GONE);
                }
            } else {//没有悬赏金
                // Without a bonus, the first-row slot keeps its space while the second row is
                // removed.
                ll_reward.setVisibility(View.INVISIBLE);
                ll_reward2.setVisibility(View.GONE);
            }
            setViewVisible(ll_bottom, !hideBottomView);
        }
    }

}
