/*
 * Binds a mixed list of JobItemsBean into rows where each position becomes either an advertisement
 * banner or a job card. getItemViewType makes that choice and onCreateViewHolder maps it to a
 * holder. Job cards read recruit fields from getEnterpriseRecruit and getShopRecruit, while
 * banners read only getAdItem. The listener and the flags isShowType and hideBottomView are
 * adapter-wide state that every job card reads at bind time, and their setters do not refresh
 * rows. Banner taps go through gotoAd, which lazily creates one shared CommonAdEvent.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.utils.CommonAdEvent;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.view.CustomRoundAngleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobItemAdapter extends BaseAdapter<JobItemsBean> {

    /**
     * Receives taps by row position; when it is null, onBindData attaches no click handlers to job
     * cards.
     */
    private IOnSubscribeBtnListener listener;
    private int type = 1;
    private int ITEM_TYEP_1 = 1;
    private int ITEM_TYEP_2 = 2;
    /**
     * When false, the shop-type tag tv_title_tag2 is forced to GONE; when true, the tag keeps
     * whatever visibility it already has.
     */
    private boolean isShowType = true;
    /**
     * Created on the first banner tap and reused for every later one.
     */
    private CommonAdEvent commonAdEvent;

    public JobItemAdapter(Activity context, List<JobItemsBean> datas) {
        super(context, datas);
    }

    public boolean isShowType() {
        return isShowType;
    }

    public void setShowType(boolean showType) {
        isShowType = showType;
    }

    public boolean isHideBottomView() {
        return hideBottomView;
    }

    public void setHideBottomView(boolean hideBottomView) {
        this.hideBottomView = hideBottomView;
    }

    /**
     * Read in onBindData: when true, ll_bottom is hidden on every job card bound afterwards.
     */
    private boolean hideBottomView;

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // An item counts as a banner only if it has an ad item whose content is non-null, so an ad
        // item with null content is still bound as a job card. A null list, or a position at or
        // beyond its size, falls back to the job layout instead of throwing.
        return datas!=null&& position<datas.size() &&datas.get(position).getAdItem()!=null && datas.get(position).getAdItem().getContent() != null ? ITEM_TYEP_2 : ITEM_TYEP_1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYEP_1 gets the banner holder, so this test must stay in
        // step with getItemViewType.
        return viewType == ITEM_TYEP_1 ? new ViewHoler(inflateView(R.layout.item_list_job_view, parent)) :
                new ImageViewHoler(inflateView(R.layout.item_ad_banner, parent));

    }

    /**
     * Holds the views of one job card; lookups happen once here and onBindData fills them for each
     * item.
     */
    class ViewHoler extends BaseViewHolder {
        TextView tv_job_name, tv_company_name, tv_reward, tv_reward2, tv_money, tv_company_tags, tv_store, tv_title_tag1, tv_title_tag2, tv_title_tag3, tv_time, bt_join;
        TextView tv_gender, tv_history, tv_year;
        ImageView img_company, iv_store_tag, iv_store;
        View ll_reward, iv_reward_vip, ll_reward2, ll_bottom;

        public ViewHoler(View itemView) {
            super(itemView);
            // Scales the row's dimensions with the AutoLayout library before the child views are
            // used.
            AutoUtils.autoSize(itemView);

            tv_job_name = (TextView) fv(R.id.tv_job_name);
            tv_reward = (TextView) fv(R.id.tv_reward);
            tv_reward2 = (TextView) fv(R.id.tv_reward2);
            tv_money = (TextView) fv(R.id.tv_money);
            tv_company_name = (TextView) fv(R.id.tv_company_name);
            tv_company_tags = (TextView) fv(R.id.tv_company_tags);
            tv_store = (TextView) fv(R.id.tv_store);
            iv_store = (ImageView) fv(R.id.iv_store);
            tv_title_tag1 = (TextView) fv(R.id.tv_title_tag1);
            tv_title_tag2 = (TextView) fv(R.id.tv_title_tag2);
            tv_title_tag3 = (TextView) fv(R.id.tv_title_tag3);
            tv_time = (TextView) fv(R.id.tv_time);
            bt_join = (TextView) fv(R.id.bt_join);
            tv_gender = (TextView) fv(R.id.tv_gender);
            tv_history = (TextView) fv(R.id.tv_history);
            tv_year = (TextView) fv(R.id.tv_year);

            img_company = (ImageView) fv(R.id.img_company);
            ll_reward = fv(R.id.ll_reward);
            ll_reward2 = fv(R.id.ll_reward2);
            iv_reward_vip = fv(R.id.iv_reward_vip);
            iv_store_tag = (ImageView) fv(R.id.iv_store_tag);
            ll_bottom = fv(R.id.ll_bottom);
        }

        @Override
        public void onBindData(final JobItemsBean model, final int position) {
            // getEnterpriseRecruit() and getShopRecruit() must both be non-null, since this method
            // dereferences them without checks throughout.
            setText(tv_job_name, model.getEnterpriseRecruit().getRecTitle());
            tv_company_name.setText(model.getShopRecruit().getEntName());
            setText(tv_money, model.getShopRecruit().getWagesText());
            // Location part of the tag line: city directly followed by county with no separator,
            // each passed through CommonUtils.changeStrNull.
            String tag = CommonUtils.changeStrNull(model.getShopRecruit().getCityName()) + CommonUtils.changeStrNull(model.getShopRecruit().getCountyName());

            // Each non-empty welfare entry is appended after a "|" and empty entries are skipped.
            // Example: city "A", county "B" and welfare ["x", "", "y"] give "AB|x|y".
            if (!isEmpty(model.getEnterpriseRecruit().getWelfare())) {
                for (String str : model.getEnterpriseRecruit().getWelfare()) {
                    if (!isEmpty(str)) {
                        tag += "|" + str;
                    }
                }
            }

            tv_company_tags.setText(tag);

            tv_gender.setText(model.getEnterpriseRecruit().getGender());
            tv_year.setText(model.getEnterpriseRecruit().getAge());
            tv_history.setText(model.getEnterpriseRecruit().getJobExp());

            // Each requirement label is hidden when its value is empty, so no blank chip is left
            // in the row.
            tv_gender.setVisibility(isEmpty(model.getEnterpriseRecruit().getGender()) ? View.GONE : View.VISIBLE);
            tv_year.setVisibility(isEmpty(model.getEnterpriseRecruit().getAge()) ? View.GONE : View.VISIBLE);
            tv_history.setVisibility(isEmpty(model.getEnterpriseRecruit().getJobExp()) ? View.GONE : View.VISIBLE);


            tv_time.setText(CommonUtils.changeStrNull(model.getShopRecruit().getPublishTime()) + "发布");


            // Each handler captures the position passed to this bind call. bt_join reports
            // onHearImgeviewClick and the bottom bar reports onSubscribe.
            if (listener != null) {
                bt_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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


            tv_title_tag1.setVisibility(model.getShopRecruit().getIsUrgency() == 1 ? View.VISIBLE : View.GONE);
            tv_title_tag3.setVisibility(model.getShopRecruit().getIsRecommend() == 1 ? View.VISIBLE : View.GONE);
            // Shop type 1 selects one tag text and background; every other type value gets the
            // second text and background.
            tv_title_tag2.setText(model.getShopRecruit().getType() == 1 ? "自营" : "平台");
            // With isShowType true, the tag is not forced visible; it is left at its current
            // visibility.
            tv_title_tag2.setVisibility(isShowType ? tv_title_tag2.getVisibility() : View.GONE);
            tv_title_tag2.setBackgroundResource(model.getShopRecruit().getType() == 1 ? R.drawable.bg_tag_auto : R.drawable.bg_tag_platform);
            // Title length beyond which the reward badge moves to the second row
            int indexType = 10;

            // These checks must follow the visibility updates above because they read the values
            // just set. Each visible leading tag lowers the threshold by one, and tv_title_tag3 is
            // not counted. Example: tag1 and tag2 both visible give 10 - 2 = 8.
            if (tv_title_tag1.getVisibility() == View.VISIBLE) {
                indexType--;
            }
            if (tv_title_tag2.getVisibility() == View.VISIBLE) {
                indexType--;

            }

            // Both reward labels carry the same text; the block below chooses which container
            // shows.
            tv_reward.setText("岗位悬赏金" + model.getShopRecruit().getBonus() + "元/人");
            tv_reward2.setText("岗位悬赏金" + model.getShopRecruit().getBonus() + "元/人");


            // With a bonus, a title longer than indexType moves the reward to ll_reward2 and
            // leaves ll_reward INVISIBLE so it keeps its space. For example, with a threshold of 8
            // a 9-character title takes the second-row branch, while an 8-character one stays on
            // the first row. A null title counts as short. With no bonus, both containers are
            // hidden.
            if (model.getShopRecruit().getBonus() > 0) {
                if (model.getEnterpriseRecruit().getRecTitle() != null && model.getEnterpriseRecruit().getRecTitle().length() > indexType) {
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


            loadImage(img_company, model.getShopRecruit().getLogo(), R.drawable.default_logo);

            loadImage(iv_store, model.getShopRecruit().getImgShop(), R.drawable.user_dh);
            setText(tv_store, model.getShopRecruit().getShopName());

            // Shop type 3 gets a fixed bundled badge with an empty URL; every other shop loads its
            // VIP icon URL.
            if (model.getShopRecruit().getShopType() == 3) {
                loadImage(iv_store_tag, "", R.drawable.share_auth_zf);
            } else {
                loadImage(iv_store_tag, model.getShopRecruit().getShopVipIcon());
            }

            setViewVisible(ll_bottom, !hideBottomView);

        }
    }

    /**
     * Banner row that shows the ad content as a rounded image and opens the ad on tap.
     */
    class ImageViewHoler extends BaseViewHolder {
        CustomRoundAngleImageView img_icon1;

        public ImageViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            img_icon1 = (CustomRoundAngleImageView) fv(R.id.img_icon1);
        }

        @Override
        public void onBindData(final JobItemsBean model, int position) {
            // Rounded corners and FIT_XY, which stretches the image to the view bounds, are
            // applied on every bind before the image loads.
            img_icon1.setRound(true);
            img_icon1.setScaleType(ImageView.ScaleType.FIT_XY);
            // getAdItem() is non-null here because getItemViewType picks this layout only when the
            // ad item and its content exist.
            ImageLoader.loadImageNoScaleType(img_icon1, model.getAdItem().getContent());
            img_icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAd(model.getAdItem());
                }
            });
        }
    }

    /**
     * Ignores a null ad. The first call casts the adapter's context to BaseActivity, so banner
     * taps need an adapter built with a BaseActivity; later calls reuse the same CommonAdEvent.
     */
    private void gotoAd(AdCommonBean adCommonBean) {
        if (adCommonBean != null) {
            if (commonAdEvent == null) {
                commonAdEvent = new CommonAdEvent((BaseActivity) context);
            }
            commonAdEvent.OnClickCommonAd(adCommonBean);
        }
    }


}
