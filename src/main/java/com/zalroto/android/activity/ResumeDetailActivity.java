/*
 * Shows one person's resume fetched by id and lets the viewer add it to a resume cart, buy it,
 * send an invitation or call. onCreate binds views, reads the intent extras and sends the detail
 * request, then hides or animates views by role. Every network call goes through a CommonRequest
 * that calls back getUrl, getParams and getParamsJson with an integer request code. Results come
 * back to onSuccessCommon, which branches on the same code. The detail reply fills userInfo,
 * resume, the experience lists and the agentFlag, viewFlag and cartFlag flags, which then decide
 * what freshAddCartView and freshData draw and what the click handlers do.
 */
package com.zalroto.android.activity;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.adapter.FileItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.bean.EduBean;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.PersonJobIntentionBean;
import com.zalroto.android.bean.PersonWorkExperienceBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.ResumeAllInfoBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.ResumeEnclosuresBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description:人才详情
 */
public class ResumeDetailActivity extends BaseActionbarActivity implements CommonRequest.ICommonView
{
	/**
	 * Request code for the resume detail; getUrl and onSuccessCommon treat any code that is not
	 * settle, cart count or add-cart as this one.
	 */
	private static final int URL_DETAIL = 4;
	private ResumeBean resumeBean;
	private RecyclerViewWrap recyclerview_file;
	/**
	 * The same list object is handed to adapter_file, so the detail reply refills it in place
	 * rather than replacing it.
	 */
	private List<ResumeEnclosuresBean> resumeEnclosures = new ArrayList<>();
	private int id;
	/**
	 * Zero means none; signupId and shopRecId are only sent with the detail request when greater
	 * than zero.
	 */
	private int signupId = 0;
	private int shopRecId = 0;
	private List<PersonJobIntentionBean> jobIntention;
	private List<PersonWorkExperienceBean> workExperience;
	private List<EduBean> educationExperiences;
	/**
	 * Set from the detail reply; when true the bottom action bar stays hidden in freshData.
	 */
	private boolean agentFlag;
	private String title ="简历详情";
	private Dialog check_pay_dialog;
	private TextView tv_cart_count,tv_cart_name,tv_content,tv_title;
	private TextView bt_dialog_ok, bt_dialog_cancle;
	private int share = 0;
	/**
	 * Holds the resume's currency price while the purchase dialog is open; it is later sent to
	 * OrderResultActivity as "price".
	 */
	private double totalAmount;
	private String phone = "";
	
	private View ll_file;
	private View ll_resume_bottom;
	private View ll_call_btns;//拨打电话模块
	private View ll_cart;
	private ImageView iv_cart;
	/**
	 * From the detail reply; true means the contact details and attachments can be opened now,
	 * false routes invite and call through the purchase dialog.
	 */
	private boolean viewFlag;
	/**
	 * Starts true and is then set from the detail reply; true makes the cart button add this
	 * resume, false makes it open the cart page.
	 */
	private boolean cartFlag = true;
	private UserInfoBean userInfo;
	private ResumeAllInfoBean resume;
	private ImageView iv_real_status,iv_resume_money;//实名认证
	private TextView tv_name,tv_job_status,tv_job;//求职状态
	private ImageView img_user_head;//图片
	private TextView tv_phone,tv_wx,tv_addr,tv_birthday,tv_edu,tv_school,tv_history,tv_experience
	,tv_hometown,tv_hope//期望岗位
	,tv_salary,tv_current_salary,tv_like_city,tv_desc,tv_invite,tv_call,tv_report,tv_resume_money;;
	
	/**
	 * Request codes below must stay distinct from URL_DETAIL, because getUrl, getParams and
	 * onSuccessCommon dispatch on them.
	 */
	private int URL_SETTLE =25;
	private CommonRequest requstSettle,common_request;
	private int URL_CART_COUNT =26;
	private CommonRequest requestCartCount;
	private final int URL_ADD_CART =19;
	private FileItemAdapter adapter_file;
	private CommonRequest requestAddCart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_detail);
		initBarView();
		setActionBarTitle(title);
		initView();
		initData();

		checkRole();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Only shop roles have a cart, so the count is refreshed on every return to this screen;
		// the return value of getShopId is not used here, while the cart-count params read the
		// shopId field.
		if(isShopRole()) {
			getShopId();
			requestCartCount();
		}
	}
	
	private void initData()
	{
		share = getIntent().getIntExtra("share", share);
		// A ResumeBean in "ety" takes precedence over the plain "id" extra; with neither, or an id
		// of zero or less, no detail request is sent.
		if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ResumeBean)
		{
			resumeBean = (ResumeBean) getIntent().getSerializableExtra("ety");
			id = resumeBean.getId();
			request();
			setDataView();
		}
		else
		{
			id = getIntent().getIntExtra("id", id);
			if(id>0) {
				request();
			}
		}
		
		signupId = getIntent().getIntExtra("signupId", signupId);
		shopRecId = getIntent().getIntExtra("shopRecId", shopRecId);
	}
	
	private  void requestAddCart() {
		if(checkLogin())
		{
			// Each request type creates its CommonRequest lazily on first use and then reuses it.
			if(requestAddCart == null) {
				requestAddCart = new CommonRequest(this,true);
			}
			requestAddCart.reqData(URL_ADD_CART,0);
		}
	}
	
	private void requestCartCount() {
		if(requestCartCount ==null) {
			requestCartCount = new CommonRequest(this,true);
		}
		requestCartCount.reqData(URL_CART_COUNT,0,true);
	}

	private void request()
	{
		if (common_request == null)
		{
			common_request = new CommonRequest(this, true);
		}
		common_request.reqData(URL_DETAIL, 0,true);
	}
	
	private void requestSettle()
	{
		if (requstSettle == null)
		{
			requstSettle = new CommonRequest(this, true);
		}
		requstSettle.reqData(URL_SETTLE, 0, false);
	}
	
	private void setDataView()
	{
		if (resumeBean != null)
		{
			
		}
	}
	
	private void initView()
	{
		tv_name = (TextView)fv(R.id.tv_name);
		img_user_head = (ImageView)fv(R.id.img_user_head);
		tv_job_status = (TextView)fv(R.id.tv_job_status);
		tv_job = (TextView)fv(R.id.tv_job);
		iv_real_status = (ImageView)fv(R.id.iv_real_status);
		tv_resume_money = (TextView)fv(R.id.tv_resume_money);
		iv_resume_money = (ImageView)fv(R.id.iv_resume_money);
		tv_phone = (TextView)fv(R.id.tv_phone);
		tv_wx = (TextView)fv(R.id.tv_wx);
		tv_addr = (TextView)fv(R.id.tv_addr);
		tv_birthday = (TextView)fv(R.id.tv_birthday);
		tv_edu = (TextView)fv(R.id.tv_edu);
		tv_school = (TextView)fv(R.id.tv_school);
		tv_history = (TextView)fv(R.id.tv_history);
		tv_experience = (TextView)fv(R.id.tv_experience);
		tv_hometown = (TextView)fv(R.id.tv_hometown);
		tv_hope = (TextView)fv(R.id.tv_hope);
		tv_salary = (TextView)fv(R.id.tv_salary);
		tv_current_salary = (TextView)fv(R.id.tv_current_salary);
		tv_like_city = (TextView)fv(R.id.tv_like_city);
		tv_desc = (TextView)fv(R.id.tv_desc);
		ll_resume_bottom = fv(R.id.ll_resume_bottom);
		ll_call_btns = fv(R.id.ll_call_btns);
		ll_file = fv(R.id.ll_file);
		
		tv_invite =  (TextView)fv(R.id.tv_invite);
		tv_call =  (TextView)fv(R.id.tv_call);
		tv_cart_count =  (TextView)fv(R.id.tv_cart_count);
		ll_cart = fv(R.id.ll_cart);
		iv_cart =  (ImageView)fv(R.id.iv_cart);
		tv_cart_name = (TextView)fv(R.id.tv_cart_name);
		
		setOnClickListener(ll_cart);
		setOnClickListener(tv_invite);
		setOnClickListener(tv_call);
		
		tv_report = (TextView)fv(R.id.tv_report);
		// setFlags replaces all paint flags with the underline flag alone, which is why
		// anti-aliasing is switched on again on the next line.
		tv_report.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_report.getPaint().setAntiAlias(true);
		tv_report.postInvalidate();
		setOnClickListener(tv_report);
		
		recyclerview_file = (RecyclerViewWrap) fv(R.id.recyclerview_file);
		// Attachments are shown read-only; the click listener is attached later in freshData, and
		// only when viewFlag is true.
		adapter_file = new FileItemAdapter(context,resumeEnclosures);
		adapter_file.setCanDel(false);
		LinearLayoutManager managerFile = new LinearLayoutManager(context);
		recyclerview_file.setLayoutManager(managerFile);
		recyclerview_file.setHasFixedSize(true);
		recyclerview_file.setIAdapter(adapter_file);
	}
	
	
	/**
	 * Runs right after the detail request is sent, so it works on the layout's starting
	 * visibility, not on the reply; INVISIBLE keeps the cart button's space, while GONE frees it.
	 */
	private void checkRole() {
		if(!isShopRole()) {
			ll_cart.setVisibility(View.INVISIBLE);
		}
		
		if(isOfficeRole()) {
			ll_call_btns.setVisibility(View.GONE);
			iv_resume_money.setVisibility(View.GONE);
			tv_resume_money.setVisibility(View.GONE);
		}
		else {
			if(iv_resume_money.getVisibility() ==View.VISIBLE) {
				Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shark);
				iv_resume_money.startAnimation(shakeAnimation);
				shakeAnimation.setRepeatCount(Animation.INFINITE);
			}
		}
	}
	
	
	@Override
	public void onRefresh()
	{
		super.onRefresh();
	}
	
	@Override
	public void dialogOk(int type)
	{
		super.dialogOk(type);
		// Only dialog type 2 closes the screen; other types only run the superclass handling.
		if(type ==2) {
			finish();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.actionbar_back_rl:
				finish();
				break;
			case R.id.tv_report:
				startActivity(ReportActivity.class, "resumeId", id);
				break;
			case R.id.tv_invite:	
				checkBuy(true);
				break;
			case R.id.tv_call:	
				checkBuy(false);
				break;
			// Falls through on purpose: confirming sends the settle request and then hides the
			// dialog, just as cancel does.
			case R.id.bt_dialog_ok:
				requestSettle();
			case R.id.bt_dialog_cancle:
				check_pay_dialog.hide();
				break;
			case R.id.ll_cart:	
				if(cartFlag) {
					requestAddCart();
				}
				else {
					startActivity(ResumeCartActivity.class, "shopId",shopId);
				}
				break;
			case R.id.img_load_tip:
				LOADING();
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Always returns false. The invite path acts only for user types "1" and "4"; with viewFlag it
	 * opens RecommendActivity with a one-item JSON list of userId and resumeId, otherwise it asks
	 * to buy. The call path needs resume status 1. A null resume shows a toast and asks for the
	 * detail again.
	 */
	private boolean checkBuy(boolean invite)
	{
		if(resume!=null) {
			if(invite) {				
				if ("1".equals(Constants.USER_TYPE_CURRENT) || "4".equals(Constants.USER_TYPE_CURRENT))
				{
					if (viewFlag)
					{
						List<HomeResumeItemBean> selectedBeans =new ArrayList<>();
						HomeResumeItemBean bean =new HomeResumeItemBean();
						if(resume!=null) {
							bean.setUserId(resume.getUserId());
							bean.setResumeId(resume.getId());
							selectedBeans.add(bean);
							startActivity(RecommendActivity.class,"json",JSON.toJSONString(selectedBeans));
						}
					}
					else
					{
						totalAmount = (resume.getCurrency());
						showCheckBuyDialog();
					}
				}
			}
			else {
				if(resume.getStatus()==1) {
					if(viewFlag) {
						phone = userInfo.getMobile();
						checkPermission(phone);
					}
					else {
						totalAmount = (resume.getCurrency());
						showCheckBuyDialog();
					}
				}
				else {
					toast("非常抱歉，该简历已被删除无法购买");
				}
			}
		}
		else {
			toast("此简历信息不存在");
			request();
		}
		return false;
	}
	
	private void showCheckBuyDialog()
	{
		// The dialog view is inflated once and kept, so the text fields bound here belong to that
		// one dialog.
		if (isEmpty(check_pay_dialog))
		{
			View dialog = inflateView(R.layout.dialog_check_buy);
			AutoUtils.autoSize(dialog);
			bt_dialog_ok = (TextView) fv(R.id.bt_dialog_ok, dialog);
			bt_dialog_cancle = (TextView) fv(R.id.bt_dialog_cancle, dialog);
			tv_content = (TextView) fv(R.id.tv_content, dialog);
			tv_title = (TextView) fv(R.id.tv_title, dialog);
			
			setOnClickListener(bt_dialog_cancle);
			setOnClickListener(bt_dialog_ok);
			
			check_pay_dialog = BottomDialog.initCenterDialog(context, dialog);
		}
		//  总计或者扣除3000人才币，确认是否购买？
		String str = "购买简历需要扣除" + totalAmount + "人才币，确认是否购买？";
		// The prefix before the amount is eight characters long, so the colored span runs from the
		// amount up to the full-width comma; for 3000 the text reads "…扣除3000.0人才币，…", because a
		// double is printed with ".0", and the span covers "3000.0人才币".
		Util_2.changeTextColor(tv_title, str, getColor_(R.color.color_money), 8, str.indexOf("，"));
		String str2 = tv_content.getText().toString();
		// Colors the last three characters of the dialog's existing content text.
		Util_2.changeTextColor(tv_content, str2, getColor_(R.color.color_money), str2.length()-3, str2.length());
		
		check_pay_dialog.show();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private int shopNum;
	/**
	 * The count badge shows only when the count is positive and cartFlag is false, that is, when
	 * the button acts as the cart link.
	 */
	private void freshCartNum() {
		if(shopNum >0) {
			tv_cart_count.setText(""+shopNum);
			setViewVisible(tv_cart_count,!cartFlag);
		}
		else {
			setViewVisible(tv_cart_count,false);
		}
	}
	private void freshAddCartView() {
		// Icon and label follow cartFlag: the add icon with "加入购物车" while adding is possible, the
		// cart icon with "购物车" otherwise.
		loadImageNoScaleType(iv_cart, "", cartFlag?R.drawable.cart_addi:R.drawable.cart_i);
		setText(tv_cart_name, cartFlag?"加入购物车":"购物车");
		
		freshCartNum();
	}
	
	/**
	 * Copies the parsed reply into the views; the profile block, the attachment list and its click
	 * listener run only when userInfo is present.
	 */
	private void freshData()
	{
		if(userInfo !=null) {
			setText(tv_name, userInfo.getNickName());
			setText(tv_birthday, userInfo.getBirthday());
			setText(tv_phone, userInfo.getMobile());
			setText(tv_wx, userInfo.getWechatId());
			setText(tv_addr, userInfo.getLocation());
			setText(tv_birthday, userInfo.getBirthday());
			setText(tv_experience, userInfo.getWorkTimeName());
			setText(tv_hometown, userInfo.getHome());
			setText(tv_desc, userInfo.getMotto());
			loadImage(img_user_head, userInfo.getAvatar(), R.drawable.personal_data_avatar);
			img_user_head.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PhotoListBean bean = new PhotoListBean();
					List<String> mImageList = new ArrayList<>();
					mImageList.add(userInfo.getAvatar());
					bean.setImg(mImageList);
					((BaseActivity) context).startActivity(PhotoActivity.class, "bean", bean, "position", 0);
				}
			});
			// Status 1 shows "在岗"; any other value shows "期待伯乐".
			setText(tv_job_status, userInfo.getStatus()==1?"在岗":"期待伯乐");
			String sex = userInfo.getSexName();
			int real_status;
			// Any sex name other than "男" gets the women's icon; confirmIdCard 1 picks the
			// verified variant.
			if("男".equals(sex)) {
				if(userInfo.getConfirmIdCard()==1) {
					real_status = R.drawable.man_real;
				}
				else {
					real_status = R.drawable.man_real_n;
				}
			}
			else {
				if(userInfo.getConfirmIdCard()==1) {
					real_status = R.drawable.women_real;
				}
				else {
					real_status = R.drawable.women_real_n;
				}
			}
			loadImage(iv_real_status, "", real_status);
			
			adapter_file.notifyDataSetChanged();
			// The attachment section shows only for workerType 2.
			ll_file.setVisibility(resume.getWorkerType()==2?View.VISIBLE:View.GONE);
			adapter_file.setListener(viewFlag?fileClick:null);
		}
		
		if(!isEmpty(educationExperiences))
		{
			setText(tv_school,educationExperiences.get(0).getSchool());
			setText(tv_edu, educationExperiences.get(0).getEducationName());
		}
		if (!isEmpty(resume))
		{
			setText(tv_like_city, resume.getHopeCitysNames());
			setText(tv_resume_money, resume.getCurrency()+"人才币");
			setText(tv_salary, resume.getHopeMonthsalary());
			setText(tv_current_salary, resume.getNowMonthsalary());
			setText(tv_call, viewFlag? "立即联系":"查看联系方式");
		}
		else
		{
			setText(tv_call,"查看联系方式");
		}
		
		if(!isEmpty(jobIntention)) {
			// Joins the non-empty hoped-for jobs with "、" and drops the trailing one: "A" and "B"
			// give "A、B、", trimmed to "A、B". If every entry is empty the text is set to an empty
			// string.
			StringBuffer sf = new StringBuffer();
			for (PersonJobIntentionBean bean : jobIntention)
			{
				if(!isEmpty(bean.getHopeJob())) {
					sf.append(bean.getHopeJob()+"、");
				}
			}
			if(sf.length() >1) {
				sf.delete( sf.length()-1,  sf.length());
			}
			setText(tv_hope, sf.toString());
		}
		
		if (!isEmpty(workExperience))
		{
			StringBuffer sf = new StringBuffer();
			for (PersonWorkExperienceBean bean : workExperience)
			{
				if(!isEmpty(bean.getJob())) {
					sf.append(bean.getJob()+"、");
				}
			}
			if(sf.length() >1) {
				sf.delete( sf.length()-1,  sf.length());
			}
			setText(tv_history, sf.toString());
			// The same joined job list fills both the history field and the header job line.
			setText(tv_job, sf.toString());
		}
		
		
		/** 代投递简历不显示 ,官方显示*/
		if(!agentFlag &&("4".equals(Constants.USER_TYPE_CURRENT) ||"1".equals(Constants.USER_TYPE_CURRENT))) 
		{
			ll_resume_bottom.setVisibility(View.VISIBLE);
		}
		else {
			ll_resume_bottom.setVisibility(View.GONE);
		}
	}
	

	@Override
	public String getUrl(int url_type)
	{
		// The add-cart URL carries resumeId and shopId as query parameters; every other code,
		// including URL_DETAIL, resolves to the resume show or hidden endpoint, chosen by share
		// equal to 1.
		return (url_type ==URL_SETTLE)?UrlApi.URL_CART_SETTLE_ACCOUNT :
			(url_type ==URL_CART_COUNT?UrlApi.URL_RESUME_CART_COUNT:(url_type ==URL_ADD_CART?UrlApi.URL_RESUME_ADD_CART+"?resumeId="+id+"&shopId="+shopId:(share==1?UrlApi.URL_USER_RESUME_SHOW:UrlApi.URL_USER_RESUME_HIDDEN)));
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle)
	{
		// Detail requests send id, plus shopId and any positive signupId or shopRecId for shop and
		// office roles; cart-count requests send only the shopId field; other codes send an empty
		// map.
		Map<String, String> map = new HashMap<>();
		if(url_type==URL_DETAIL) {
			map.put("id", ""+id);
			if (isShopRole() || isOfficeRole())
			{
				map.put("shopId", "" + getShopId());
				if (signupId > 0)
				{
					map.put("signupId", "" + signupId);
				}
				if (shopRecId > 0)
				{
					map.put("shopRecId", "" + shopRecId);
				}
			}
		}
		else if(url_type ==URL_CART_COUNT) {
			map.put("shopId", ""+shopId);
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle)
	{
		// Only settle has a JSON body, {"shopId":…, "resumeIds":[id]}, which buys just this
		// resume; other codes, and a JSONException, give null.
		if (url_type == URL_SETTLE)
		{
			JSONObject object = new JSONObject();
			try
			{
				object.putOpt("shopId", getShopId());
				List<Integer> resumeIds = new ArrayList<>();
				resumeIds.add(id);
				object.putOpt("resumeIds", new JSONArray(resumeIds));
				return object;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type)
	{
	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean success)
	{
	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson)
	{
		// Branches on the same codes used in getUrl; the cart count is read as an int from "data".
		if(url_type ==URL_CART_COUNT) {
			if(success) {
				try
				{
					shopNum = dataJson.getInt("data");
					freshCartNum();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else {
				log(msg);
			}
		}
		else if(url_type ==URL_ADD_CART) {
			if(success) {
				// The count is raised locally instead of being fetched again; the badge appears
				// once cartFlag turns false and freshAddCartView redraws it.
				shopNum ++ ;
				freshCartNum();
				toast("加入简历车成功");
				cartFlag = false;
				freshAddCartView();
			}
			else {
				toast(msg);
				// A failure whose message says the resume is already bought or needs no purchase
				// also switches the button to the cart link.
				if(msg !=null && (msg.contains("已经购买") ||msg.contains("不需要购买"))) {
					cartFlag = false;
					freshAddCartView();
				}
			}
		}
		else if(url_type == URL_SETTLE) {
			if(success) {
				startActivity(OrderResultActivity.class,"price",""+totalAmount);
				// After a successful purchase the detail is fetched again, so viewFlag and the
				// contact buttons reflect the bought state.
				request();
			}
			else {
				toast(msg);
			}
		}
		else {
			try
			{
				// Any exception here, for example a reply missing a boolean that getBoolean needs,
				// skips the remaining steps, so the flags and views keep their earlier state.
				userInfo = ParserUtils.parseObject(dataJson, UserInfoBean.class,"userInfo");
				resume = ParserUtils.parseObject(dataJson, ResumeAllInfoBean.class,"resume");
				educationExperiences = ParserUtils.parseArray(dataJson, EduBean.class, "educationExperiences");
				workExperience = ParserUtils.parseArray(dataJson, PersonWorkExperienceBean.class, "workExperience");
				jobIntention = ParserUtils.parseArray(dataJson, PersonJobIntentionBean.class, "jobIntention");
				jobIntention = ParserUtils.parseArray(dataJson, PersonJobIntentionBean.class, "jobIntention");
				
				// Clear and addAll keep the adapter's list reference valid.
				resumeEnclosures.clear();
				List<ResumeEnclosuresBean> resumeEnclosuresTemp = ParserUtils.parseArray(dataJson, ResumeEnclosuresBean.class, "resumeEnclosures");
				resumeEnclosures.addAll(resumeEnclosuresTemp);
				agentFlag = dataJson.getBoolean("agentFlag");
				viewFlag = dataJson.getBoolean("viewFlag");
				cartFlag = dataJson.getBoolean("cartFlag");
				// The cart button is redrawn before freshData so it uses the new cartFlag.
				freshAddCartView();
				freshData();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set as the attachment listener only while viewFlag is true; the subscribe callback does
	 * nothing.
	 */
	IOnSubscribeBtnListener fileClick = new IOnSubscribeBtnListener()
	{
		@Override
		public void onSubscribe(int position)
		{

		}

		@Override
		public void onHearImgeviewClick(int position)
		{
			ResumeEnclosuresBean model = resumeEnclosures.get(position);
			String name = model.getName();
			// Without a name, the URL from its first slash onward is used, provided the slash is
			// not at index 0: "files/a.pdf" gives "/a.pdf".
			if(isEmpty(name) && model.getEnclosureUrl()!=null && model.getEnclosureUrl().indexOf("/")>0) {
				name = model.getEnclosureUrl().substring(model.getEnclosureUrl().indexOf("/"));
			}
			if(!isEmpty(name)) {
				// ".pdf" opens the PDF viewer, any name containing ".doc" (".docx" too) opens the
				// file reader, and anything else is shown as a single image; an empty name does
				// nothing.
				if (name.contains(".pdf"))
				{
					startActivity(PdfActivity.class, "url", model.getEnclosureUrl());
				}
				else if(name.contains(".doc"))
				{
					startActivity(FileReaderActivity.class, "url", model.getEnclosureUrl());
				}
				else
				{
					PhotoListBean bean = new PhotoListBean();
					bean.setImg(Arrays.asList(model.getEnclosureUrl()));
					startActivity(PhotoActivity.class, "bean", bean, "position", 0);
				}
			}
		}
	};
}
