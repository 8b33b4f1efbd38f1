/*
 * Binds job items to recruitment cards, reading the title from getEnterpriseRecruit() and every
 * other field from getShopRecruit(). The constructor fixes isCustomer once from
 * Constants.USER_TYPE_CURRENT. The adapter must therefore be created after that value is set, and
 * a later change of user type is not seen. Customers get an empty count, a details label and the
 * view time. Other users get the signup count, a records label and the recruiting status. Taps on
 * rl_detail send the row position to the listener.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SignupItemAdapter extends BaseAdapter<JobItemsBean> {
    public void setListener(IItemPositionListener listener) {
        this.listener = listener;
    }

    /**
     * Read during bind. Set it before rows are bound, or those rows get no click handler on
     * rl_detail.
     */
    private IItemPositionListener listener;

    private final boolean isCustomer;

    public SignupItemAdapter(Activity context, List<JobItemsBean> datas) {
        super(context, datas);
        // USER_TYPE_CURRENT must be non-null because equals is called on it, and only the exact
        // value "3" counts as a customer.
        isCustomer = Constants.USER_TYPE_CURRENT.equals("3");
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_signup, parent));
    }


    class ViewHoler extends BaseViewHolder {
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_title = (TextView) fv(R.id.tv_title);
            tv_reward_tag = (TextView) fv(R.id.tv_reward_tag);
            tv_company = (TextView) fv(R.id.tv_company);
            iv_award = (ImageView) fv(R.id.iv_award);
            tag_time = (TextView) fv(R.id.tag_time);
            rl_detail = fv(R.id.rl_detail);
            tag_money = (TextView) fv(R.id.tag_money);
            tv_detail = (TextView) fv(R.id.tv_detail);
            tv_title_tag1 = (TextView) fv(R.id.tv_title_tag1);
            tv_title_tag2 = (TextView) fv(R.id.tv_title_tag2);
            tv_count = (TextView) fv(R.id.tv_count);
            iv_reward_vip = fv(R.id.iv_reward_vip);
        }

        TextView tv_title;
        TextView tv_reward_tag;
        TextView tv_company;
        private ImageView iv_award;
        TextView tag_time;
        View rl_detail;
        TextView tag_money;
        TextView tv_detail;

        TextView tv_title_tag1;
        TextView tv_title_tag2;
        TextView tv_count;

        View iv_reward_vip;

        @Override
        public void onBindData(final JobItemsBean model, final int position) {
            tv_title.setText(model.getEnterpriseRecruit().getRecTitle());
            // The reward text is always set, but a bonus of 0 or less hides both it and the award
            // icon, while any positive bonus shows both.
            tv_reward_tag.setText("岗位悬赏金" + model.getShopRecruit().getBonus() + "元/人");
            tv_reward_tag.setVisibility(model.getShopRecruit().getBonus() > 0 ? View.VISIBLE : View.GONE);
            iv_award.setVisibility(model.getShopRecruit().getBonus() > 0 ? View.VISIBLE : View.GONE);
            tv_company.setText(model.getShopRecruit().getEntName());
            tag_time.setText(model.getShopRecruit().getStatus() == 1 ? "招聘中" : "已停招");
            setText(tag_money , model.getShopRecruit().getWagesText());

            // The branch decides what tag_time finally shows. For customers it is getViewTime().
            // For others, status 1 gives the recruiting label and any other status gives the
            // stopped label.
            if (isCustomer) {
                setText(tv_count, "");
                setText(tv_detail, "查看详情");
                tag_time.setText(model.getShopRecruit().getViewTime());
            } else {
                // For example, a signup count of 12 yields 12 followed by the fixed suffix.
                setText(tv_count, model.getShopRecruit().getSignUpCount() + "人报名");
                setText(tv_detail, "招聘记录");
                tag_time.setText(model.getShopRecruit().getStatus() == 1 ? "招聘中" : "已停招");
            }

            // With no listener, rl_detail gets no handler on this bind.
            do {
                if (listener != null) {
                    rl_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onClickPosition(position);
                        }
                    });
                    break;
                }
            } while (false);
            // An urgency value of exactly 1 shows tag1. A type of 1 selects the first label with
            // bg_tag_auto, and any other type selects the second label with bg_tag_platform.
            tv_title_tag1.setVisibility(model.getShopRecruit().getIsUrgency() == 1 ? View.VISIBLE : View.GONE);
            tv_title_tag2.setText(model.getShopRecruit().getType() == 1 ? "自营" : "平台");
            tv_title_tag2.setBackgroundResource(model.getShopRecruit().getType() == 1 ? R.drawable.bg_tag_auto : R.drawable.bg_tag_platform);
        }
    }
}
