/*
 * Shows six count values for one tab, taken from the beans array held by the host
 * RecruitManageActivity. The array index is getWhat(), or slot 5 when a search result is shown; a
 * null bean shows zeros. The host's shopType decides which six getters fill the values and, in
 * initView, whether the labels switch to shop wording. Refreshes come from the lazy load, from
 * checkFreshData, and from EventBus strings naming this tab or slot 5.
 */
package com.zalroto.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.RecruitManageActivity;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.RecruitManageCount;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopCountFragment extends BaseLazyFragment {
    /**
     * Value views 1 to 6, each paired with the label view of the same number.
     */
    private TextView tv_have_count1, tv_have_count2, tv_have_count3, tv_have_count4, tv_have_count5, tv_have_count6;
    private TextView tv_have_count_tag1, tv_have_count_tag2, tv_have_count_tag3, tv_have_count_tag4, tv_have_count_tag5, tv_have_count_tag6;
    private RecruitManageCount countBean;

    /**
     * Stays 2 until read from the host. The value 1 selects the shop getters and labels; any other
     * value selects the company ones.
     */
    private int shopType = 2;

    @Override
    public void onNetworkLazyLoad() {
        // Read again before the first fill, so the getter set matches the host's current shopType.
        shopType = ((RecruitManageActivity) context).shopType;
        freshDataView(false);
    }

    public void freshDataView(boolean isSearchType) {
        // Starts from this tab's bean; a search refresh switches to slot 5 instead.
        countBean = ((RecruitManageActivity) context).beans[getWhat()];

        if (isSearchType) {
            countBean = ((RecruitManageActivity) context).beans[5];
        }
        if (countBean != null) {
            if (shopType == 1) {
                freshShopData(countBean);
            } else {
                freshCompanyData(countBean);
            }
        } else {
            // The first value is the money figure, so its zero is shown as "0.0" and the others as
            // "0".
            tv_have_count1.setText("0.0");
            tv_have_count2.setText("0");
            tv_have_count3.setText("0");
            tv_have_count4.setText("0");
            tv_have_count5.setText("0");
            tv_have_count6.setText("0");
        }
    }

    private void freshCompanyData(RecruitManageCount countBean) {
        // Company order: balance, new employees, deliveries, invites, new posts, purchased
        // resumes, in slots 1 to 6.
        tv_have_count1.setText("" + countBean.getCustomerBalance());
        tv_have_count2.setText("" + countBean.getIncreasedEmployee());
        tv_have_count3.setText("" + countBean.getDelivery());
        tv_have_count4.setText("" + countBean.getInvited());
        tv_have_count5.setText("" + countBean.getIncreasedPost());
        tv_have_count6.setText("" + countBean.getPurchaseResume());
    }

    private void freshShopData(RecruitManageCount countBean) {
        // Shop order uses the same six slots, matching the labels set for shopType 1 in initView.
        tv_have_count1.setText("" + countBean.getIncome());
        tv_have_count2.setText("" + countBean.getAgentIncreasedEmployee());
        tv_have_count3.setText("" + countBean.getAgentPost());
        tv_have_count4.setText("" + countBean.getRecommendUser());
        tv_have_count5.setText("" + countBean.getPerfectResume());
        tv_have_count6.setText("" + countBean.getOpenShop());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration and view lookup happen only on the first inflate, so a re-created view
        // neither registers twice nor rebinds the fields.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.layout_shop_count, container, false);
            AutoUtils.auto(main_layout);
            initView();
        }
        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        tv_have_count6 = (TextView) fv(R.id.tv_have_count6);
        tv_have_count5 = (TextView) fv(R.id.tv_have_count5);
        tv_have_count4 = (TextView) fv(R.id.tv_have_count4);
        tv_have_count3 = (TextView) fv(R.id.tv_have_count3);
        tv_have_count2 = (TextView) fv(R.id.tv_have_count2);
        tv_have_count1 = (TextView) fv(R.id.tv_have_count1);

        tv_have_count_tag6 = (TextView) fv(R.id.tv_have_count_tag6);
        tv_have_count_tag5 = (TextView) fv(R.id.tv_have_count_tag5);
        tv_have_count_tag4 = (TextView) fv(R.id.tv_have_count_tag4);
        tv_have_count_tag3 = (TextView) fv(R.id.tv_have_count_tag3);
        tv_have_count_tag2 = (TextView) fv(R.id.tv_have_count_tag2);
        tv_have_count_tag1 = (TextView) fv(R.id.tv_have_count_tag1);
        // shopType is read from the host here too, as the labels are set when the view is built;
        // for shopType 1 they switch to the shop texts, otherwise the layout's own texts stay.
        shopType = ((RecruitManageActivity) context).shopType;
        if (shopType == 1) {
            tv_have_count_tag1.setText("店铺收入(元)");
            tv_have_count_tag2.setText("推荐入职(个)");
            tv_have_count_tag3.setText("代理岗位(个)");
            tv_have_count_tag4.setText("邀请新用户(个)");
            tv_have_count_tag5.setText("邀请完善简历(个)");
            tv_have_count_tag6.setText("邀请注册开店(个)");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    /**
     * onActivityResult接收器
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String updateKey) {
        // An exact tab match refreshes with this tab's own bean; for example, getWhat() of 2
        // reacts to "achievement2". "achievement5" loads the search bean, but only while this
        // fragment is not hidden. For tab 5 the first branch already matches, and it reads slot 5
        // anyway.
        if (("achievement" + getWhat()).equals(updateKey)) {
            freshDataView(false);
        } else if ("achievement5".equals(updateKey) && !isHidden()) {
            freshDataView(true);
        }
    }

    @Override
    public void checkFreshData() {
        // Refreshes from the host's current bean for this tab, never from the search slot.
        freshDataView(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in createView.
        EventBus.getDefault().unregister(this);
    }
}
