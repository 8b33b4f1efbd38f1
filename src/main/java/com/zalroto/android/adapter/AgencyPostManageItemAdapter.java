/*
 * Fills job-post management rows from JobItemsBean items, showing title, salary, company, location
 * and welfare tags, requirement chips, publish time, a reward banner, an audit stamp and a row of
 * up to five action buttons. The host sets type and the listener, then binds. Each bind picks
 * which buttons show and what they say from the item's audit status, post type, bonus and
 * recommend flag, plus the adapter's shopType and level and the global
 * Constants.USER_TYPE_CURRENT. Taps on the five button containers are passed to the listener with
 * the bound position.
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
import com.zalroto.android.interfaces.IOnResumeBtnListener;
import com.zalroto.android.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 职位管理
 */

public class AgencyPostManageItemAdapter extends BaseAdapter<JobItemsBean> {


    private boolean hideBottomView;
    /**
     * 1 selects the button set for listed posts: edit, take down, ranking, bounty and pin. Any
     * other value selects edit, put up and an optional refund.
     */
    private int type = 1;
    private IOnResumeBtnListener listener;

    public AgencyPostManageItemAdapter(Activity context, List<JobItemsBean> datas) {
        super(context, datas);
    }


    public boolean isHideBottomView() {
        return hideBottomView;
    }

    public void setHideBottomView(boolean hideBottomView) {
        this.hideBottomView = hideBottomView;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list for rows already on
     * screen to pick up the new type.
     */
    public void setType(int type) {
        this.type = type;
    }


    /**
     * Must be set before rows bind, because click handlers are attached only when a listener
     * exists at bind time.
     */
    public void setListener(IOnResumeBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Copied from Constants.STORE_TYPE_CURRENT once, when the adapter is created, so later changes
     * to that value do not reach this adapter. Any value other than 1 allows the ranking, bounty
     * and pin buttons.
     */
    private int shopType = Constants.STORE_TYPE_CURRENT;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_job_view, parent));
    }

    /**
     * Stays 0 unless assigned. A value of 13 hides the bounty and refund buttons.
     */
    private int level;

    class ViewHoler extends BaseViewHolder {

        TextView tv_job_name;//岗位名称
        TextView tv_reward;//岗位悬赏金
        TextView tv_reward2;//岗位悬赏金
        TextView tv_money; //薪资
        TextView tv_company_name; //公司名称
        TextView tv_company_tags; //地区 | 福利
        TextView tv_store;//门店
        ImageView iv_store;//门店

        TextView tv_title_tag1; //急
        TextView tv_title_tag2;//奖
        TextView tv_title_tag3;//自营/平台

        TextView tv_time;//发布时间
        TextView bt_join; //面试

        TextView tv_gender;//性别
        TextView tv_history;//经验
        TextView tv_year;//年龄

        ImageView img_company; //图标

        View ll_reward;
        View ll_reward2;
        View iv_reward_vip;
        ImageView iv_store_tag;

        View ll_bottom;
        ImageView iv_recruits;
        View rl_bottom_under;

        TextView tv_btn_1, tv_btn_2, tv_btn_3, tv_btn_4, tv_btn_5;
        TextView tv_top_time;
        View ll_btn_1, ll_btn_2, ll_btn_3, ll_btn_4, ll_btn_5;

        /**
         * bt_join is set INVISIBLE rather than GONE, so it still takes up layout space.
         */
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
            bt_join.setVisibility(View.INVISIBLE);

            tv_gender = fv(R.id.tv_gender);
            tv_history = fv(R.id.tv_history);
            tv_year = fv(R.id.tv_year);

            img_company = fv(R.id.img_company);

            ll_reward = fv(R.id.ll_reward);
            ll_reward2 = fv(R.id.ll_reward2);
            iv_reward_vip = fv(R.id.iv_reward_vip);
            iv_store_tag = fv(R.id.iv_store_tag);

            ll_bottom = fv(R.id.ll_bottom);
            iv_recruits = fv(R.id.iv_recruits);
            rl_bottom_under = fv(R.id.rl_bottom_under);


            tv_btn_1 = fv(R.id.tv_btn_1);
            tv_btn_2 = fv(R.id.tv_btn_2);
            tv_btn_3 = fv(R.id.tv_btn_3);
            tv_btn_4 = fv(R.id.tv_btn_4);
            tv_btn_5 = fv(R.id.tv_btn_5);

            tv_top_time = fv(R.id.tv_top_time);

            ll_btn_1 = fv(R.id.ll_btn_1);
            ll_btn_2 = fv(R.id.ll_btn_2);
            ll_btn_3 = fv(R.id.ll_btn_3);
            ll_btn_4 = fv(R.id.ll_btn_4);
            ll_btn_5 = fv(R.id.ll_btn_5);
        }

        @Override
        public void onBindData(JobItemsBean model, int position) {

            setText(tv_job_name, model.getEnterpriseRecruit().getRecTitle());

            tv_company_name.setText(model.getShopRecruit().getEntName());

            setText(tv_money, model.getShopRecruit().getWagesText());

            // Starts with city name plus county name, then appends each non-empty welfare entry
            // after a "|". For example, city "A", county "B" and welfare ["x", "", "y"] give
            // "AB|x|y".
            String tag = CommonUtils.changeStrNull(model.getShopRecruit().getCityName()) + CommonUtils.changeStrNull(model.getShopRecruit().getCountyName());

            if(!isEmpty(model.getEnterpriseRecruit().getWelfare())){
                for (String str : model.getEnterpriseRecruit().getWelfare()) {
                    if (!isEmpty(str))
                        tag = tag + "|" + str;
                }
            }
            tv_company_tags.setText(tag);

            tv_gender.setText(model.getEnterpriseRecruit().getGender());
            tv_year.setText(model.getEnterpriseRecruit().getAge());
            tv_history.setText(model.getEnterpriseRecruit().getJobExp());


            // Each requirement chip collapses with GONE when its text is empty, so the remaining
            // chips close up.
            tv_gender.setVisibility(isEmpty(model.getEnterpriseRecruit().getGender()) ? View.GONE : View.VISIBLE);
            tv_year.setVisibility(isEmpty(model.getEnterpriseRecruit().getAge()) ? View.GONE : View.VISIBLE);
            tv_history.setVisibility(isEmpty(model.getEnterpriseRecruit().getJobExp()) ? View.GONE : View.VISIBLE);

            tv_time.setText(CommonUtils.changeStrNull(model.getShopRecruit().getPublishTime()) + "发布");

            // The handlers capture the position at bind time. A recycled row that binds while
            // listener is null keeps its earlier handlers.
            if (listener != null) {
                ll_btn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onEdit(position);
                    }
                });
                ll_btn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSetting(position);
                    }
                });
                ll_btn_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRanking(position);
                    }
                });
                ll_btn_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCode(position);
                    }
                });
                ll_btn_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDel(position);
                    }
                });
            }

            // The urgent tag shows when isUrgency is 1, the bonus tag when bonus is above 0, and
            // the third tag reads "自营" for type 1 and "平台" otherwise, with a matching background.
            tv_title_tag1.setVisibility(model.getShopRecruit().getIsUrgency() == 1 ? View.VISIBLE : View.GONE);
            tv_title_tag2.setVisibility(model.getShopRecruit().getBonus().doubleValue() > 0 ? View.VISIBLE : View.GONE);
            tv_title_tag3.setText(model.getShopRecruit().getType() == 1 ? "自营" : "平台");
            tv_title_tag3.setBackgroundResource(model.getShopRecruit().getType() == 1 ? R.drawable.bg_tag_auto : R.drawable.bg_tag_platform);

            loadImage(img_company, model.getShopRecruit().getLogo(), R.drawable.default_logo);

            // 标题可用长度，每显示一个标签减一
            int num = 10;

            // These checks rely on the tag visibilities that were just set for this item, so they
            // must run after those assignments.
            if (tv_title_tag1.getVisibility() == View.VISIBLE) {
                num--;
            }

            if (tv_title_tag2.getVisibility() == View.VISIBLE) {
                num--;
            }

            tv_reward.setText("岗位悬赏金" + model.getShopRecruit().getBonus() + "元/人");
            tv_reward2.setText("岗位悬赏金" + model.getShopRecruit().getBonus() + "元/人");
            // With a bonus, the banner moves to the second row (ll_reward2) when the title is
            // longer than num, or when it is longer than 5 characters and the post is urgent (&&
            // binds tighter than ||). For example, with both tags shown num is 8, so a 9-character
            // title uses ll_reward2. ll_reward stays INVISIBLE so its space is kept.
            if (model.getShopRecruit().getBonus().doubleValue() > 0) {
                if (model.getEnterpriseRecruit().getRecTitle() != null && (model.getEnterpriseRecruit().getRecTitle().length() > num || model.getEnterpriseRecruit().getRecTitle().length() > 5 && model.getShopRecruit().getIsUrgency() == 1)) {
                    ll_reward.setVisibility(View.INVISIBLE);
                    ll_reward2.setVisibility(View.VISIBLE);
                } else {
                    ll_reward.setVisibility(View.VISIBLE);
                    ll_reward2.setVisibility(View.GONE);
                }
            } else {
                ll_reward.setVisibility(View.INVISIBLE);
                ll_reward2.setVisibility(View.GONE);
            }


            // ll_bottom is hidden on every row. The audit status then decides the stamp: 2 hides
            // rl_bottom_under and shows recruits01, 3 shows both with recruits03, and any other
            // status shows rl_bottom_under without a stamp.
            setViewVisible(ll_bottom, false);
            if (model.getEnterpriseRecruit().getAuditStatus() == 2) {
                setViewVisible(rl_bottom_under, false);
                setViewVisible(iv_recruits, true);
                iv_recruits.setImageResource(R.drawable.recruits01);
            }
            else if (model.getEnterpriseRecruit().getAuditStatus() == 3) {
                setViewVisible(rl_bottom_under, true);
                setViewVisible(iv_recruits, true);
                iv_recruits.setImageResource(R.drawable.recruits03);
            } else {
                setViewVisible(rl_bottom_under, true);
                setViewVisible(iv_recruits, false);
            }


            // Reset on every bind so a recycled row does not keep the fifth button or the pin
            // period from an earlier item. Only the pin logic below can show them again.
            ll_btn_5.setVisibility(View.INVISIBLE);

            tv_top_time.setVisibility(View.GONE);
            // Buttons 1 and 2 always show in this branch, as edit plus take down. Button 3 here
            // keeps whatever text it already has and only changes visibility.
            if (type == 1) {
                tv_btn_1.setText("编辑");
                tv_btn_1.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.edi_i, 0, 0, 0);

                tv_btn_2.setText("下架");
                tv_btn_2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.up_i, 0, 0, 0);
                // The ranking button needs shopType other than 1, audit status 1 and post type 1.
                if (shopType != 1 && model.getEnterpriseRecruit().getAuditStatus() == 1 && model.getShopRecruit().getType() == 1) {
                    ll_btn_3.setVisibility(View.VISIBLE);
                } else {
                    ll_btn_3.setVisibility(View.INVISIBLE);
                }

                // The bounty button takes slot 4 only for posts with no bonus yet, and only when
                // the user type is not "4", level is not 13, audit status is 1, post type is 1 and
                // shopType is not 1.
                if (shopType != 1 && !Constants.USER_TYPE_CURRENT.equals("4") && model.getShopRecruit().getBonus().doubleValue() <= 0 && model.getEnterpriseRecruit().getAuditStatus() == 1 && level != 13 && model.getShopRecruit().getType() == 1) {
                    ll_btn_4.setVisibility(View.VISIBLE);
                    tv_btn_4.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.rewardedit_i, 0, 0, 0);
                    tv_btn_4.setText("悬赏");
                } else {
                    ll_btn_4.setVisibility(View.INVISIBLE);
                }

                // The pin button goes to slot 4 if the bounty check left that slot INVISIBLE,
                // otherwise to slot 5. When isRecommend is 1 it reads "已置顶" with no icon instead
                // of "置顶".
                if (shopType != 1 && "1".equals(Constants.USER_TYPE_CURRENT) && model.getEnterpriseRecruit().getAuditStatus() == 1 && model.getShopRecruit().getType() == 1) {
                    if (model.getShopRecruit().getIsRecommend() != 1) {
                        if (ll_btn_4.getVisibility() == View.INVISIBLE) {
                            ll_btn_4.setVisibility(View.VISIBLE);
                            tv_btn_4.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.top_i, 0, 0, 0);
                            tv_btn_4.setText("置顶");
                        } else {
                            ll_btn_5.setVisibility(View.VISIBLE);
                            tv_btn_5.setText("置顶");
                            tv_btn_5.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.top_i, 0, 0, 0);
                        }
                    } else {
                        if (ll_btn_4.getVisibility() == View.INVISIBLE) {
                            ll_btn_4.setVisibility(View.VISIBLE);
                            tv_btn_4.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            tv_btn_4.setText("已置顶");
                        } else {
                            ll_btn_5.setVisibility(View.VISIBLE);
                            tv_btn_5.setText("已置顶");
                            tv_btn_5.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        // The pin period is shown only when a TopTimeBean exists. replaceAll drops
                        // a " 00:00:00" time part from both dates, so only the date text remains.
                        if (model.getTopTimeBean() != null) {
                            tv_top_time.setVisibility(View.VISIBLE);
                            tv_top_time.setText(("置顶期限" + model.getTopTimeBean().getTopStartDate() + "至" + model.getTopTimeBean().getTopEndDate()).replaceAll(" 00:00:00", ""));
                        }
                    }
                }


            } else {
                // Slot 4 is hidden here, and slot 5 was already hidden above, so rows of any other
                // type show at most three buttons.
                ll_btn_4.setVisibility(View.INVISIBLE);
                tv_btn_1.setText("编辑");
                tv_btn_1.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.edi_i, 0, 0, 0);

                tv_btn_2.setText("上架");
                tv_btn_2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.online_i, 0, 0, 0);
                //有悬赏金的自营岗位可退款
                if (model.getShopRecruit().getBonus().doubleValue() > 0 && level != 13 && !Constants.USER_TYPE_CURRENT.equals("4") && model.getShopRecruit().getType() == 1) {
                    ll_btn_3.setVisibility(View.VISIBLE);
                    tv_btn_3.setText("退款");
                    tv_btn_3.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.refund_i, 0, 0, 0);
                } else {
                    ll_btn_3.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
