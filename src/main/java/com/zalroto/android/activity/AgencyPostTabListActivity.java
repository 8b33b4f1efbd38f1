/*
 * Shows the agency's job posts in two swipeable tabs, hiring and stopped, using an
 * AgencyPostFragmentAdapter on a ViewPager bound to a SlidingTabLayout. onCreate registers with
 * EventBus, sets the title by role, reads index and shopId from the intent and then builds the
 * pager; onDestroy unregisters. An "enrollMess" event starts a throttled unread-count request, and
 * the parsed ApplyUnReadMess is passed to freshView. The CommonRequest callbacks below return the
 * same unread-apply URL for every request type.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.AgencyPostFragmentAdapter;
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
 * 代理岗位列表
 */
public class AgencyPostTabListActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    /**
     * The same array gives the adapter its page titles and the tab strip its labels, so both stay
     * in the same order.
     */
    private final String[] TITLES = {"    招聘中    "
            , "    已停招    "};

    private ViewPager viewpager;
    private SlidingTabLayout mTabLayout_7;

    private BaseFragmentPagerAdapter adapter;

    private int index = 0;
    private CommonRequest commonRequest_getNum;


    /**
     * Request type id that CommonRequest passes back to the callbacks; getUrl here ignores it.
     */
    private int URL_GET_NUM = 9;

    /**
     * Returns the shopId read from the intent in getData, or 0 when the caller sent none.
     */
    public int getShopId() {
        return shopId;
    }

    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_white);
        EventBus.getDefault().register(this);
        initBarView();
        setActionBarTitle("岗位管理");
        // Office roles overwrite the title that was just set.
        if (isOfficeRole()) {
            setActionBarTitle("岗位列表");
        }
        getData();
        initView();
    }

    private void getData() {
        index = getIntent().getIntExtra("index", 0);
        // The default is the field's current value, which is 0 on first creation.
        shopId = getIntent().getIntExtra("shopId", shopId);
    }

    private void initView() {
        viewpager = (ViewPager) fv(R.id.viewpager);
        mTabLayout_7 = (SlidingTabLayout) fv(R.id.tl_7);

        adapter = new AgencyPostFragmentAdapter(getSupportFragmentManager(), TITLES);
        viewpager.setAdapter(adapter);
        // The pager gets its adapter before it is bound to the tab strip, which builds its tabs
        // from that pager.
        mTabLayout_7.setViewPager(viewpager, TITLES);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }


    private void freshView(ApplyUnReadMess applyUnReadMess) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread. Only the "enrollMess" string acts: it resets the inherited page
     * counter to 1 and asks for the unread count with load type 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String flag) {
        if ("enrollMess".equals(flag)) {
            page = 1;
            requst(URL_GET_NUM, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private long lastGetTime = 0;

    /**
     * Sends only if more than 1200 ms have passed since the last request that was sent. For
     * example, events at t=0, 800 and 1500 ms send at 0 and 1500. lastGetTime changes only when a
     * request goes out, and one CommonRequest is created lazily and reused.
     */
    private void requst(int url_type, int load_type) {
        if (System.currentTimeMillis() - lastGetTime > 1200) {
            if (commonRequest_getNum == null) {
                commonRequest_getNum = new CommonRequest(this, true);
            }
            commonRequest_getNum.reqData(url_type, load_type, true);
            lastGetTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean state, String mess, JSONObject dataJson) {
        // A failed response is only logged and shows nothing to the user.
        if (state) {
            ApplyUnReadMess applyUnReadMess = ParserUtils.parseObject(dataJson, ApplyUnReadMess.class);
            freshView(applyUnReadMess);
        } else {
            log(mess);
        }
    }


    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_SSO_APPLY_UNREAD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        return new HashMap<String, String>();
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean state) {
    }


}
