package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.MyRecruitFragmentAdapter;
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

/**
 * Three-tab screen of the user's job postings (all, online, taken down). The adapter receives
 * TITLES, so page order follows that array.
 */
public class MyRecruitActivity extends BaseActionbarActivity implements CommonRequest.ICommonView{
    private ViewPager viewpager;
    private BaseFragmentPagerAdapter adapter;
    private SlidingTabLayout mTabLayout_7;
    private View rl_tabs1;
    private int shopId;
    private final String[] TITLES = { "全部岗位", "上线岗位","下架岗位"};
    private int index = 0;
    private CommonRequest commonRequest_getNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Registered here and unregistered in onDestroy, so "followMess" events only arrive while
        // the activity exists.
        EventBus.getDefault().register(this);
        initBarView();
        setActionBarTitle("我的招聘");
        getData();
        initView();

    }

    private void getData() {
        index = getIntent().getIntExtra("index",0);
    }

    private void initView() {

        viewpager =(ViewPager) fv(R.id.viewpager);
        mTabLayout_7 =(SlidingTabLayout) fv(R.id.tl_7);
        rl_tabs1 = fv(R.id.rl_tabs1);

        // The tab strip is hidden only when there is a single title. With the three titles above
        // it is always shown.
        rl_tabs1.setVisibility(TITLES.length > 1 ? View.VISIBLE : View.GONE);
        // Falls back to the field's current value, which is 0 on first creation.
        shopId =  getIntent().getIntExtra("shopId",shopId);
        adapter =    new MyRecruitFragmentAdapter(getSupportFragmentManager(),TITLES,shopId);
        viewpager.setAdapter(adapter);
        // Bound after setAdapter so the tab strip can read the adapter's pages, with one title per
        // page.
        mTabLayout_7.setViewPager(viewpager, TITLES);
    }

    private void freshView(ApplyUnReadMess num){
        if(num != null) {
            if (num.getAllNum() > 0) {
                mTabLayout_7.showDot(0);
            } else {
                mTabLayout_7.hideMsg(0);
            }
            if (num.getHaveViewNum() > 0) {
                mTabLayout_7.showDot(1);
            } else {
                mTabLayout_7.hideMsg(1);
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        requst(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String str) {
      // Resets paging so the next load starts again from the first page.
      if ("followMess".equals(str)) {
       page = 1;
      }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private long lastGetTime = 0;
    private void requst(int url_type,int load_type){
        long now = System.currentTimeMillis();
        if(now - lastGetTime > 1200){
            if(commonRequest_getNum == null){
                commonRequest_getNum = new CommonRequest(this,true);
            }
            commonRequest_getNum.reqData(url_type,load_type, true);
            lastGetTime = System.currentTimeMillis();
        }
    }

    @Override
    public String getUrl(int url_type) {
        // Every url_type maps to the same unread-count endpoint.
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

    @Override
    public void showLoadingUI(int url_type, int load_type) {

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String code, JSONObject data) {
        // Failures are only logged; the counts of a successful response set the tab dots.
        if (!success) {
            log(code);
        } else {
            freshView(ParserUtils.parseObject(data, ApplyUnReadMess.class));
        }
    }
}
