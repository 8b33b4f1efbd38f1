/*
 * Hosts a tabbed wallet screen: a ViewPager filled by WalletFragmentAdapter with three account
 * titles and linked to a SlidingTabLayout, which opens on the tab given by the "index" extra. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, receiving String
 * events on the main thread. It also implements ICommonView against the unread-application
 * endpoint, sending requests at most once per 1200 ms and only logging failures. freshView maps
 * two unread counts to dots on the first two tabs.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.WalletFragmentAdapter;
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

public class WalletTabActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
	private BaseFragmentPagerAdapter adapter;
	private ViewPager viewpager;
	private SlidingTabLayout mTabLayout_7;
	/**
	 * Shared by the adapter and the tab strip so the tab labels line up with the pages.
	 */
	private final String[] TITLES = { "现金账户", "人才币账户", "推广币账户" };
	private int index = 0;
	private View rl_tabs1;

	private CommonRequest commonRequest_getNum;
	private int URL_GET_NUM = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		EventBus.getDefault().register(this);
		initBarView();
		setActionBarTitle("我的钱包");
		// Runs before initView so that index is known when setCurrentTab runs.
		getData();
		initView();
	}

	private void getData() {
		index = getIntent().getIntExtra("index", 0);
	}


	private void initView() {
		viewpager = fv(R.id.viewpager);
		mTabLayout_7 = fv(R.id.tl_7);
		rl_tabs1 = fv(R.id.rl_tabs1);
		// The tab strip is hidden when there is only one title.
		rl_tabs1.setVisibility(TITLES.length>1?View.VISIBLE:View.GONE);
		adapter = new WalletFragmentAdapter(
				getSupportFragmentManager(), TITLES);
		viewpager.setAdapter(adapter);
		mTabLayout_7.setViewPager(viewpager, TITLES);//关联翻页
		mTabLayout_7.setCurrentTab(index);//跳到哪个tab
	}

	private void freshView(ApplyUnReadMess unReadMess) {
		if(unReadMess!=null){
			// Tab 0 reflects allNum and tab 1 reflects haveViewNum; a null object leaves both dots
			// unchanged.
			if(unReadMess.getAllNum()>0){
				mTabLayout_7.showDot(0);
			}else{
				mTabLayout_7.hideMsg(0);
			}
			if(unReadMess.getHaveViewNum()>0){
				mTabLayout_7.showDot(1);
			}else{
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
		if ("followMess".equals(reload)) {
			page = 1;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private long lastGetTime = 0;
	private void requst(int url_type, int loadType) {
		// A call made within 1200 ms of the last sent request is dropped; for example, a call 500
		// ms later does nothing.
		if ((System.currentTimeMillis() - lastGetTime) > 1200) {
			if (commonRequest_getNum == null)
				commonRequest_getNum = new CommonRequest(this, true);
			commonRequest_getNum.reqData(url_type, loadType, true);
			// The timestamp is updated only when a request is actually sent, so dropped calls do
			// not extend the wait.
			lastGetTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success,
								String msg, JSONObject dataJson) {
		if (!success) {
			log(msg);
		}
	}

	@Override
	public String getUrl(int url_type) {
		return UrlApi.URL_SSO_APPLY_UNREAD;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type,
			Bundle bundle) {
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
	public void hideLoadingUI(int url_type, int load_type, boolean success) {

	}

}
