package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.InvitedUserFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.ShopInvitedBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FriendActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    private SlidingTabLayout mTabLayout_7;
    private TabLayout pagertab;
    private ViewPager viewpager;
    private InvitedUserFragmentAdapter adapter;
    private String[] TITLES = {
            "全部"
            , "已开店"
            , "未开店"
            , "未完善简历"
    };
    private int index = 0;
    private CommonRequest commonRequest_getNum;
    private int URL_GET_NUM = 9;

    private int type = 3;
    private int shopId;
    public int staffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        EventBus.getDefault().register(this);
        initBarView();
        getData();
        TITLES = type == 3 ? new String[]{
                "全部"
                , "已开店"
                , "未开店"
                , "未完善简历"
        } : new String[]{
                "全部"
                , "创业店"
                , "企业店"
        };
        setActionBarTitle(type == 3 ? "团队成员" : "邀请开店");
        initView();
    }

    private void getData() {
        index = getIntent().getIntExtra("index", 0);
        shopId = getIntent().getIntExtra("shopId", shopId);
        type = getIntent().getIntExtra("type", type);
        staffId = getIntent().getIntExtra("staffId", staffId);
    }

    private void initView() {
        viewpager = (ViewPager) fv(R.id.viewpager);
        pagertab = (TabLayout) fv(R.id.pagertab);
        mTabLayout_7 = fv(R.id.tl_7);
        adapter = new InvitedUserFragmentAdapter(getSupportFragmentManager(), TITLES, type);

        viewpager.setAdapter(adapter);
        mTabLayout_7.setViewPager(viewpager, TITLES);
        pagertab.setupWithViewPager(viewpager);
        pagertab.getTabAt(index).select();
    }

    private void freshView(ShopInvitedBean invitedBean) {
        if (invitedBean != null) {
            if (type == 1) {
                String[] title = {
                        "全部"
                        , "创业店"
                        , "企业店"
                };
                title[0] = TITLES[0] + "(" + invitedBean.getInvitedShops() + ")";
                title[1] = TITLES[1] + "(" + invitedBean.getInvitedVentureShops() + ")";
                title[2] = TITLES[2] + "(" + invitedBean.getInvitedEntShops() + ")";
                mTabLayout_7.setViewPager(viewpager, title);
            } else {
                String[] title = {
                        "全部"
                        , "已开店"
                        , "未开店"
                        , "未完善简历"
                };
                title[0] = TITLES[0] + "(" + invitedBean.getInvitedUsers() + ")";
                title[1] = TITLES[1] + "(" + invitedBean.getShopOpened() + ")";
                title[2] = TITLES[2] + "(" + invitedBean.getNoShop() + ")";
                title[3] = TITLES[3] + "(" + invitedBean.getNotFull() + ")";
                mTabLayout_7.setViewPager(viewpager, title);
            }
        }
    }

    @Override
    protected void onResume() {
        requst(URL_GET_NUM, 2);
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        if ("enrollMess".equals(reload)) {
            page = 1;
            requst(URL_GET_NUM, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private long lastGetTime = 0;

    // Skips the request if the previous one was sent less than 1.2s ago
    private void requst(int url_type, int load_type) {
        long gap = System.currentTimeMillis() - lastGetTime;
        if (gap > 1200) {
            if (commonRequest_getNum == null) {
                commonRequest_getNum = new CommonRequest(this, true);
            }
            commonRequest_getNum.reqData(url_type, load_type, true);
            lastGetTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {

        if (success) {
            ShopInvitedBean unReadMess = ParserUtils.parseObject(dataJson, ShopInvitedBean.class);
            freshView(unReadMess);
        } else {
            log(msg);
        }
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {

    }

    @Override
    public String getUrl(int url_type) {
        return type == 3 ? UrlApi.URL_SHOP_STAFF_COUNT : UrlApi.URL_SHOP_STAFF_SHOP_COUNT;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", "" + shopId);
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }
}
