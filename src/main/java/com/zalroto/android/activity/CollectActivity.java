/*
 * Shows a tabbed "收藏的企业" page of followed companies and registers on EventBus for string events.
 * onCreate reads the starting tab index from the intent before initView, because initView selects
 * that tab right after binding the tab bars to the pager. The class is also its own CommonRequest
 * view for the unread-count endpoint, and lastGetTime throttles those requests.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.FollowFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.bean.ApplyUnReadMess;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 关注的公司
 */

public class CollectActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
	private ViewPager viewpager;
	private BaseFragmentPagerAdapter adapter;
	private TabLayout pagertab;

	private SlidingTabLayout mTabLayout_7;
	/**
	 * TITLES drives both the adapter's pages and the tab labels; with a single entry, initView
	 * hides the tab row.
	 */
	private final String[] TITLES = { "收藏的企业" };
	private View rl_tabs1;
	private int index = 0;

	private CommonRequest commonRequest_getNum;
	private int  URL_GET_NUM=9;
	/**
	 * Time in milliseconds when requst last sent a call, used to drop calls that come too soon.
	 */
	private long lastGetTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		// Must be paired with the unregister in onDestroy, or EventBus keeps a reference to this
		// activity.
		EventBus.getDefault().register(this);
		initBarView();
		setActionBarTitle("关注");
		// Must run before initView, which selects the tab at index.
		getData();
		initView();
	}
	
	private void  getData() {
		index=getIntent().getIntExtra("index", 0);
	}

	private void initView() {
		viewpager = fv(R.id.viewpager);
		pagertab = fv(R.id.pagertab);
		mTabLayout_7 =fv(R.id.tl_7);
		rl_tabs1 = fv(R.id.rl_tabs1);
		rl_tabs1.setVisibility(TITLES.length > 1 ? View.VISIBLE : View.GONE);
		adapter = new FollowFragmentAdapter(getSupportFragmentManager(), TITLES);
		viewpager.setAdapter(adapter);
		
		mTabLayout_7.setViewPager(viewpager, TITLES);
		//绑定
		pagertab.setupWithViewPager(viewpager);
		// index must lie within the tab count, since getTabAt returns null for a position that has
		// no tab.
		pagertab.getTabAt(index).select();
	}

	/**
	 * Sets a dot on tab 0 when getAllNum is above zero and on tab 1 when getHaveViewNum is above
	 * zero, and hides the badge otherwise; null input leaves both tabs as they are.
	 */
	private void freshView(ApplyUnReadMess unReadMess){
		if(unReadMess!=null){
			if(unReadMess.getAllNum()>0){
				mTabLayout_7.showDot(0);
			}else{
				mTabLayout_7.hideMsg(0);
			}
			if(unReadMess.getHaveViewNum()>0){
				mTabLayout_7.showDot(1);
			}else {
				mTabLayout_7.hideMsg(1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void update(String reload) {
		// Only the "followMess" string resets paging; any other posted string is ignored.
		if ("followMess".equals(reload)) {
			page=1;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void requst(int url_type,int load_type) {
		// Drops calls made within 1200 ms of the last sent one: a call at t=1000 followed by one
		// at t=2000 is skipped (gap 1000), while one at t=2300 is sent. The timestamp moves only
		// when a request really goes out.
		if (System.currentTimeMillis()-lastGetTime>1200) {
			if (commonRequest_getNum == null) {
				commonRequest_getNum = new CommonRequest(this, true);
			}
			commonRequest_getNum.reqData(url_type,load_type,true);
			lastGetTime=System.currentTimeMillis();
		}
	}


	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		// Sends no parameters, only the URL.
		return new HashMap<>();
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public String getUrl(int url_type) {
		// Returns the same endpoint whatever url_type is.
		return UrlApi.URL_SSO_APPLY_UNREAD;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {

	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success) {

	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
		// A failed call is only logged, and this method reads nothing from dataJson.
		if (!success) {
			log(msg);
		}
	}
}
