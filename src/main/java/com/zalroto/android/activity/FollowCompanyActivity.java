package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.FollowFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.bean.ApplyUnReadMess;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FollowCompanyActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    private SlidingTabLayout mTabLayout_7;
    private TabLayout pagertab;
    private ViewPager viewpager;
    private BaseFragmentPagerAdapter adapter;
    private final String[] TITLES = {
            "收藏的职位"
            , "收藏的企业"
    };
    private int index = 0;
    private CommonRequest commonRequest_getNum;
    private int URL_GET_NUM = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        EventBus.getDefault().register(this);
        initBarView();
        setActionBarTitle("我的收藏");
        getData();
        initView();
    }

    private void getData() {
        index = getIntent().getIntExtra("index", 0);
    }

    private void initView() {

        viewpager = (ViewPager) fv(R.id.viewpager);
        pagertab = (TabLayout) fv(R.id.pagertab);
        mTabLayout_7 = fv(R.id.tl_7);
        adapter = new FollowFragmentAdapter(getSupportFragmentManager(), TITLES);

        viewpager.setAdapter(adapter);
        mTabLayout_7.setViewPager(viewpager, TITLES);
        pagertab.setupWithViewPager(viewpager);
        pagertab.getTabAt(index).select();
    }

    private void freshView(ApplyUnReadMess unReadMess) {
        if (unReadMess != null) {
            if (unReadMess.getAllNum() > 0) {
                mTabLayout_7.showDot(0);
            } else {
                mTabLayout_7.hideMsg(0);
            }
            if (unReadMess.getHaveViewNum() > 0) {
                mTabLayout_7.showDot(1);
            } else {
                mTabLayout_7.hideMsg(1);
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
        if ("followMess".equals(reload)) {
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
            ApplyUnReadMess unReadMess = ParserUtils.parseObject(dataJson, ApplyUnReadMess.class);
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
        return UrlApi.URL_SSO_APPLY_UNREAD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        return new HashMap<>();
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }
}
