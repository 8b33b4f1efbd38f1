/*
 * Shows a two-column grid of purchasable coin packages together with the user's balance, and pays
 * for a tapped package through WeChat Pay. onCreate starts two loads: the package list, an array
 * request whose reply onSuccessArrayCommon copies into list, and the balance, whose FinanceBean
 * onSuccessCommon passes to freshView. A tap stores clickPosition and totalAmount, checks the
 * WeChat client, then sends the order request; the PayBean in its reply goes to PayServer.weixin.
 * The static WXPayEntryActivity.pay_wx_success flag links payment and screen: it is cleared before
 * paying and read in onResume to open the order result and finish.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.adapter.CoinItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.CoinBean;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.LastWithdrawBean;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.PayServer;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zalroto.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyCoinActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {


	private TextView tv_widthdraw_log, tv_withdraw_type, tv_get_code, tv_money, tv_used, tv_tip, tv_received_tag;
	private ImageView iv_exchange_ad;
	private View actionbar_root, rl_fragment_main;
	private View rl_select_wx, rl_select_card;
	private CoinItemAdapter adapter;
	private ScrollView sv_buy_coin;
	/**
	 * Both colours are read once here and reused by the scroll listener on every scroll event.
	 */
	private int bg_white_color;
	private int bg_tran_color;
	private List<CoinBean> list = new ArrayList<>();
	private int clickPosition;
	private FinanceBean financeBean;
	private UserInfoBean user;
	private IWXAPI wxapi;
	/**
	 * Price of the last tapped package, passed to the order result page after payment.
	 */
	private double totalAmount;
	private double minMoney = 0;
	private int shopId;
	/**
	 * Url type ids shared by getUrl, getParams and both success callbacks; URL_CARD is also the
	 * request code checked in onActivityResult.
	 */
	private int URL_UPLOAD = 19;
    private final int URL_CARD = 18;
	private final int URL_COIN_LIST = 17;//获取可选优惠试用金列表
	private final int URL_COIN_USAGE = 16;//获取可用优惠试用金(余额信息)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_coin);
		initBarView();
		initView();
		StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
		initData();

		requstCoins();
		requstCoinsUsege();
	}

	private void initView() {

		bg_white_color = getResources().getColor(R.color.white);
		bg_tran_color = getResources().getColor(R.color.transparent);
		actionbar_root = fv(R.id.actionbar_root);
		// The action bar starts fully transparent and only appears once the page is scrolled.
		actionbar_root.setAlpha(0);
		tv_widthdraw_log = fv(R.id.tv_widthdraw_log);
		tv_withdraw_type = fv(R.id.tv_withdraw_type);
		tv_get_code = fv(R.id.tv_get_code);
		tv_money = fv(R.id.tv_money);
		tv_used = fv(R.id.tv_used);
		tv_received_tag = fv(R.id.tv_received_tag);
		iv_exchange_ad = fv(R.id.iv_exchange_ad);
		rl_select_wx = fv(R.id.rl_select_wx);
		rl_select_card = fv(R.id.rl_select_card);
		tv_tip = fv(R.id.tv_tip);
		rl_fragment_main =  fv(R.id.rl_fragment_main);
		sv_buy_coin = fv(R.id.sv_buy_coin);


		String tip = tv_tip.getText().toString();
		// Colours the tip text in the theme colour from the first occurrence of the platform name
		// through to the end.
		Util_2.changeTextColor(tv_tip, tip, getResources().getColor(R.color.theme), tip.indexOf("青智通"), tip.length());

		// View.setOnScrollChangeListener needs API 23, hence the check against LOLLIPOP_MR1; on
		// older devices the bar stays transparent.
		if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.LOLLIPOP_MR1) {
			sv_buy_coin.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					log("x=" + scrollX + "  y=" + scrollY + " ox=" + oldScrollX + " oy=" + oldScrollY);
					// Up to 500 px the bar stays hidden; beyond that its alpha grows linearly. For
					// example, scrollY 820 gives 320/639 ≈ 0.5 and scrollY 1139 gives 1.0, on a
					// white background.
					if (scrollY > 500) {
						actionbar_root.setAlpha((float) (scrollY - 500) / 639);
						actionbar_root.setBackgroundColor(bg_white_color);
					} else {
						actionbar_root.setAlpha(0);
						actionbar_root.setBackgroundColor(bg_tran_color);
					}
				}
			});
		}

		setOnClickListener(iv_exchange_ad);
		setOnClickListener(tv_get_code);
		setOnClickListener(tv_received_tag);
		setOnClickListener(tv_widthdraw_log);
		setOnClickListener(rl_select_wx);
		setOnClickListener(rl_select_card);
		setOnClickListener(tv_tip);
		recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
		adapter = new CoinItemAdapter(context, list);
		LinearLayoutManager Manager  = new GridLayoutManager(context, 2);
		recyclerview.setLayoutManager(Manager);
		recyclerview.setHasFixedSize(true);
		recyclerview.setIAdapter(adapter);

		recyclerview.setRefreshEnabled(false);
		recyclerview.setLoadMoreEnabled(false);
		adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position, int... what) {
				// The position must be stored before the order request, because getParams reads
				// list.get(clickPosition) when building the order body.
				clickPosition = position;
				totalAmount = list.get(clickPosition).getPrice();
				checkCommit();
			}
		});

		//设置状态栏边距和透明
		setBarMarginAndTransparent(fv(R.id.actionbar_content));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			ViewGroup.MarginLayoutParams  params = (ViewGroup.MarginLayoutParams ) fv(R.id.actionbar_back_rl).getLayoutParams();
			// Pushes the back button down by the status bar height, since the bar is drawn under a
			// transparent status bar.
			params.setMargins(params.leftMargin, DensityUtil.getStatusBarHeight(context), params.rightMargin, params.bottomMargin);
			StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
		}
	}

	private void initData() {

		if(getIntent().getSerializableExtra("ety")!=null && getIntent().getSerializableExtra("ety") instanceof FinanceBean){
			financeBean =  (FinanceBean) getIntent().getSerializableExtra("ety");
		}
		// A positive shopId from the intent is used as given; otherwise the application's shop is
		// used, or 0 when none is stored.
		shopId = getIntent().getIntExtra("shopId",shopId);
		if(shopId <=0){
			shopId = LLApplication.getInstance().getShopInfo() != null?LLApplication.getInstance().getShopInfo().getShopId():0;
		}

		freshView(financeBean);
		user = LLApplication.getUser_2();
	}

	private void freshView(FinanceBean financeBean){

		if(financeBean!=null){

			setText(tv_money,""+formatDouble(financeBean.getBalance()));
			setText(tv_used,"已使用"+formatDouble(financeBean.getUsed())+" | 赠送"+formatDouble(financeBean.getPresented()));
		}
		// The field is assigned even when the bean is null, unlike the text update above it.
		this.financeBean = financeBean;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the flag first so a later resume does not open the result page again, then passes
		// the paid price and closes with RESULT_OK.
		if(WXPayEntryActivity.pay_wx_success){
			WXPayEntryActivity.pay_wx_success =false;

			startActivity(OrderResultActivity.class,"price",""+totalAmount,"rmb",true);
			setResultOK();
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_tip:
				startActivity(ShareWebDetailActivity.class,"url",UrlApi.BASE_DOMAIN_URL+"html/static/increment.html", "title", "青智通平台增值服务协议");
				break;
			case R.id.tv_widthdraw_log:
				startActivity(WalletListActivity.class, "title", "购买记录");
				break;
			case R.id.iv_exchange_ad:
				startActivity(ShareWebDetailActivity.class, "url", UrlApi.BASE_DOMAIN_URL+"html/college/collegedetail8.html", "title", "青智通");

				break;

			default:
				break;
		}
	}

    private CommonArrayRequest requst_coin;
	private void requstCoins(){

		if (requst_coin == null) {
			requst_coin = new CommonArrayRequest(this,true);
		}
		requst_coin.reqData(URL_COIN_LIST, 0, true, new Bundle[0]);

	}

	private CommonRequest request_usage;

	private void requstCoinsUsege() {
		if (request_usage == null ) {
			request_usage = new CommonRequest(this, true);
		}
		request_usage.reqData(URL_COIN_USAGE, 0, true, new Bundle[0]);
	}

	private void checkCommit() {

		// The WeChat API object is created and registered only once, then reused by the payment
		// call in onSuccessCommon.
		if( wxapi==null){

			wxapi = WXAPIFactory.createWXAPI(context, null);
			wxapi.registerApp("YOUR_WX_APP_ID");
		}
		if (!wxapi.isWXAppInstalled()) {
			toast("尚未安装微信客户端，不支付微支付");
			return;
		} else if (wxapi.getWXAppSupportAPI() < 570425345) {//判断是否支持微信支付
			toast("微信客户端当前版本不支付微支付");
			return;
		}
		requstCommit();
	}

	private CommonRequest requst_commit;
	private void requstCommit(){
		if (requst_commit == null) {
			requst_commit = new CommonRequest(this,true);
		}
		requst_commit.reqData(URL_COMMIT, 0);
	}

	private final int URL_COMMIT = 15;//请求购买下单接口

	@Override
	public String getUrl(int url_type) {

		// Each known type maps to its own endpoint; any other value resolves to
		// URL_FINANCE_WITHDRAW.
		return url_type == URL_UPLOAD?UrlApi.URL_FILE_UPLOAD:
		(url_type == URL_COIN_LIST ? UrlApi.URL_COIN_LIST:
		(url_type == URL_COIN_USAGE ? UrlApi.URL_COIN_USAGE:
		(url_type == URL_COMMIT? UrlApi.URL_USER_ORDER_INFO:UrlApi.URL_FINANCE_WITHDRAW)));
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		Map<String, String> map = new HashMap<>();

		if(url_type == URL_UPLOAD){

		}else if (url_type == URL_COMMIT) {//提交
			// The order body identifies the tapped package by its itemId at clickPosition;
			// tradeType and payType are fixed strings.
			map.put("tradeType", "APP");
			map.put("amount", "1");
			map.put("openid", "");
			map.put("payType", "4");
			map.put("shopId", shopId+"");
			map.put("itemId", list.get(clickPosition).getItemId()+"");

		}

		// Added for every request type, so the list, balance and order calls all carry shopId.
		map.put("shopId", shopId + "");
		return  map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {

			showDialog("正在加载...");

	}

	@Override
	public void hideLoadingUI(int url_type, int load_type,boolean isResultOk) {
		hideDialog();
	}

	@Override
	public void dialogOk(int type) {
		// Confirming any dialog ends the screen with RESULT_OK.
		super.dialogOk(type);
		setResultOK();
		finish();
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean isResultOk, String msg, JSONObject dataJson) {

	    if(url_type == URL_COMMIT ){

	    	if(isResultOk){

	    		// Clears the static flag before launching payment, so onResume reacts only to a
	    		// success reported after this point.
	    		WXPayEntryActivity.pay_wx_success= false;
				PayServer payServer = new PayServer();
				// Parse or launch errors are only printed; no toast appears and the screen stays
				// open.
				try {
					PayBean payBean = ParserUtils.parseObject(dataJson, PayBean.class);
					payServer.weixin(wxapi, payBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}else{
	    		toast(msg);
			}
		}else if(url_type== URL_COIN_USAGE){
			if (isResultOk) {
				FinanceBean financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
				freshView(financeBean);
			}else {
				log(msg);
			}
		}
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case URL_CARD:
					if(data.getSerializableExtra("ety") !=null && data.getSerializableExtra("ety")  instanceof LastWithdrawBean ){
					}

					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onSuccessArrayCommon(int url_type, int load_type, boolean isResultOk, String msg, JSONArray jsonArray) {
        if(url_type==URL_COIN_LIST){
        	//获取列表
			if(isResultOk){
				List<CoinBean> list = ParserUtils.parseArray(jsonArray, CoinBean.class);
				// Replaces the contents of the field list in place, keeping the same instance that
				// was handed to the adapter and that the click handler reads.
				this.list.clear();
				this.list.addAll(list);
				adapter.notifyDataSetChanged();

			} else {
				toast(msg);
			}
		}
	}

}
