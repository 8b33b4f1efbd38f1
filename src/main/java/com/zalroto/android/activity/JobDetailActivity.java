/*
 * Shows the detail page for one recruitment job and lets the user share it, call the shop, sign up
 * with a resume, or (at shop level 12) push a resume through a separate dialog. onCreate takes
 * recId and shopId from the Intent or from a passed JobItemsBean, renders any passed bean at once,
 * then fires the shop and detail requests. CommonRequest calls back into getUrl, getParams,
 * getParamsJson and onSuccessCommon, and the URL_* code tells the requests apart. The detail
 * response is parsed and rendered by setData, which re-runs checkBtns. Sign-up goes through
 * checkSignupData, and the resume chosen on another screen comes back through onActivityResult.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.EnterpriseRecruit;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.camera.FileUtil;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.ShareUtil;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.banner.BannerViewPager;
import com.zalroto.android.view.dialog.ResumesEnrollDialog;
import com.zalroto.android.view.dialog.ResumesHREnrollDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热招详情
 */
public class JobDetailActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
	private ResumesEnrollDialog enrollDialog;
	private ResumesHREnrollDialog hrEnrollDialog;
	private LinearLayout ll_desc;
	private TextView tv_job_tag0, tv_job_tag1, tv_job_tag2, tv_job_tag3, tv_job_tag4;
	private ImageView img_company, img_store_head, iv_resume_money;
	private TextView tv_company_name, tv_company_tags, tv_company_addr, tv_job_name, tv_store_name, tv_enroll_amount, tv_money, tv_award_desc;
	private TextView tv_title_tag1, tv_title_tag2, tv_title_tag3;
	private TextView tv_share, tv_enroll, tv_call_me, tv_reward2;
	private TextView tv_work_place;
	private LinearLayout ll_tags;
	private View rl_project;
	private View ll_reward2, ll_bouns_desc;
	private View ll_share_bg;
	private BannerViewPager banner_viewpager;
	private List<String> data_banner = new ArrayList<String>();
	private ImageView iv_job_share, iv_share_code;

	/**
	 * Request type codes handed to CommonRequest.reqData and passed back to the callbacks. Any
	 * code that getUrl does not match explicitly, URL_COLLECT included, resolves to
	 * UrlApi.URL_WEB_JOB.
	 */
	private final int URL_COLLECT = 5, URL_ENROLL = 9, URL_DETAIL = 6, URL_SHOP = 16, URL_SHOP_SHARE = 18;

	private CommonRequest requset_collect, request_enroll, requset_detail, requset_shop, requset_shop_share;
	/**
	 * Flipped only by a successful collect response. It picks whether the toast text gets the
	 * cancel prefix.
	 */
	private boolean is_collect = false;
	/**
	 * Filled from the detail data in setData. An empty value hides the call button and makes the
	 * call click do nothing.
	 */
	private String shopPhone = "";

	/**
	 * recId 0 means no job id, and then no request is sent. myShopId and level are read from the
	 * cached shop info only when the user has the shop role.
	 */
	private int recId, shopId, myShopId;// 热招id
	/**
	 * Stays 0 unless checkBtns reads it from the shop info. The value 12 switches the enroll
	 * button to resume pushing and hides the call and share buttons.
	 */
	private int level;
	private JobItemsBean itemsBean;
	private PhotoListBean bean;
	private ShareUtil shareUtil;
	/**
	 * Set from the share-code response. While empty, both WeChat shares pass null instead of
	 * iv_share_code.
	 */
	private String codeUrl = "";// 二维码url
	/**
	 * Default share text. setData replaces it with the enterprise name followed by the job title.
	 */
	private String shareContent = "正在招聘中。。。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		initView();
		initBarView();
		setActionBarTitle("岗位详情");

		// shopId's fallback is its own current value, which is still 0 here.
		recId = getIntent().getIntExtra("recId", 0);
		shopId = getIntent().getIntExtra("shopId", shopId);

		// instanceof is false for null, so this also skips a missing extra. A passed bean is
		// rendered before any network reply, and its ids replace those read above.
		if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof JobItemsBean) {
			itemsBean = (JobItemsBean) getIntent().getSerializableExtra("ety");
			recId = itemsBean.getEnterpriseRecruit().getRecId();
			shopId = itemsBean.getShopRecruit().getShopId();
			setData(itemsBean);
		}
		// A non-zero extra overrides the bean's id. For example, a bean with recId 5 and an extra
		// recId of 7 ends with recId 7.
		if (getIntent().getIntExtra("recId", 0) != 0) {
			recId = getIntent().getIntExtra("recId", recId);
		}
		if (getIntent().getIntExtra("shopId", 0) != 0) {
			shopId = getIntent().getIntExtra("shopId", shopId);
		}

		// Without a positive recId the page only shows the passed bean, if there is one.
		if (recId > 0) {
			requsetShop();
			requsetDetail();
		}
		// Runs before the detail arrives; setData runs it again once the data is rendered.
		checkBtns();
	}

	private void initView() {
		initLoadingView();
		tv_job_name = fv(R.id.tv_job_name);
		tv_reward2 = fv(R.id.tv_reward2);
		tv_money = fv(R.id.tv_money);
		img_company = fv(R.id.img_company);
		tv_company_name = fv(R.id.tv_company_name);
		tv_company_tags = fv(R.id.tv_company_tags);
		img_store_head = fv(R.id.img_store_head);
		tv_company_addr = fv(R.id.tv_company_addr);
		ll_desc = fv(R.id.ll_desc);
		tv_store_name = fv(R.id.tv_store_name);
		tv_award_desc = fv(R.id.tv_award_desc);

		tv_job_tag0 = fv(R.id.tv_job_tag0);
		tv_job_tag1 = fv(R.id.tv_job_tag1);
		tv_job_tag2 = fv(R.id.tv_job_tag2);
		tv_job_tag3 = fv(R.id.tv_job_tag3);
		tv_job_tag4 = fv(R.id.tv_job_tag4);
		tv_enroll_amount = fv(R.id.tv_enroll_amount);
		tv_title_tag1 = fv(R.id.tv_title_tag1);
		tv_title_tag2 = fv(R.id.tv_title_tag2);
		tv_title_tag3 = fv(R.id.tv_title_tag3);
		tv_share = fv(R.id.tv_share);
		tv_call_me = fv(R.id.tv_call_me);
		tv_enroll = fv(R.id.tv_enroll);

		tv_work_place = fv(R.id.tv_work_place);
		ll_reward2 = fv(R.id.ll_reward2);
		iv_resume_money = (ImageView) fv(R.id.iv_reward_vip2);
		ll_tags = fv(R.id.ll_tags);
		ll_share_bg = fv(R.id.ll_share_bg);
		iv_job_share = fv(R.id.iv_job_share);
		iv_share_code = fv(R.id.iv_share_code);
		ll_bouns_desc = fv(R.id.ll_bouns_desc);
		rl_project = fv(R.id.rl_project);
		// Makes the cancel row of the share overlay visible. The overlay itself (ll_share_bg) is
		// shown only by the share click.
		setViewVisible(fv(R.id.ll_share_cancle), true);
		setOnClickListener(tv_share);
		setOnClickListener(tv_enroll);
		setOnClickListener(tv_call_me);
		setOnClickListener(fv(R.id.ll_bouns_desc));
		setOnClickListener(fv(R.id.ll_right_share));
		setOnClickListener(fv(R.id.rl_wx));
		setOnClickListener(fv(R.id.rl_wx_circle));
		setOnClickListener(fv(R.id.ll_share_bg));
		setOnClickListener(fv(R.id.tv_share_cancle));
		// The share icon is a fixed image under the server's base domain.
		loadImageNoScaleType(iv_job_share, UrlApi.BASE_DOMAIN_URL + "image/static/share-gray-icon.png");

		banner_viewpager = (BannerViewPager) fv(R.id.banner_viewpager);
		banner_viewpager.setBannerStyle(1);
		banner_viewpager.setOnBannerImageListener(new BannerViewPager.OnLoadImageListener() {

			@Override
			public void OnLoadImage(ImageView imageView, Object object) {
				// Each banner item is a photo URL string taken from data_banner.
				ImageLoader.loadImageNoScaleType(imageView, object.toString());
			}
		});
		banner_viewpager.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {

			@Override
			public void OnBannerClick(View view, int postion) {
			}
		});
		banner_viewpager.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a login or role change made on another screen takes effect
		// here. Logged-in shop users with store type 2, and office users, get no bonus panel.
		if (checkLogin(false) && ((isShopRole() && Constants.STORE_TYPE_CURRENT == 2) || isOfficeRole())) {
			ll_bouns_desc.setVisibility(View.GONE);
		} else {
			ll_bouns_desc.setVisibility(View.VISIBLE);
			if (checkLogin(false)) {
				// The text and ratio depend on the role: shop users with store type 1 see the
				// agent values, other logged-in users see the owner values, and logged-out users
				// see the agent ratio.
				if ((isShopRole() && Constants.STORE_TYPE_CURRENT == 1)) {
					tv_award_desc.setText("推荐好友入职" + Constants.AGENTDAY + "天后，最高可获得岗位总悬赏金的" + Constants.AGENTRATIO);
				} else {
					tv_award_desc.setText("入职满" + Constants.OWNERDAY + "天后，可获得岗位总悬赏金的" + Constants.OWNERRATIO);
				}
			} else {
				tv_award_desc.setText("自己入职、推荐好友入职，最高可获得岗位总悬赏金的" + Constants.AGENTRATIO);
			}
		}
	}

	/**
	 * level is assigned only in the shop branch, so for other roles it keeps its value (0 at
	 * start).
	 */
	private void checkBtns() {
		if (isShopRole()) {
			ShopLocalInfo shopLocalInfo = LLApplication.getInstance().getShopInfo();
			if (shopLocalInfo != null) {
				myShopId = shopLocalInfo.getShopId();
				level = shopLocalInfo.getLevel();
			}
		}

		if (level == 12) {
			tv_enroll.setText("推送简历");
			tv_call_me.setVisibility(View.GONE);
			tv_share.setVisibility(View.GONE);
		}
		// Checked after the level test, so for user type "1" with store type 2 it hides enroll and
		// call whatever the level rule did.
		if ("1".equals(Constants.USER_TYPE_CURRENT) && Constants.STORE_TYPE_CURRENT == 2) {
			tv_enroll.setVisibility(View.GONE);
			tv_call_me.setVisibility(View.GONE);
		}
	}

	/**
	 * Everything is inside one try, so an exception (for example a null ShopRecruit or bonus)
	 * stops rendering partway, and the views filled before it keep their new values.
	 */
	private void setData(JobItemsBean bean) {
		if (bean != null) {
			try {
				this.itemsBean = bean;
				if (itemsBean != null) {
					shareContent = itemsBean.getShopRecruit().getEntName() + "正在招" + itemsBean.getEnterpriseRecruit().getRecTitle();
				}
				EnterpriseRecruit enterpriseRecruit = this.itemsBean.getEnterpriseRecruit();

				setText(tv_job_name, itemsBean.getEnterpriseRecruit().getRecTitle());
				tv_reward2.setText("岗位悬赏金" + itemsBean.getShopRecruit().getBonus() + "元/人");
				// The bonus is a boxed number read through doubleValue. Only a positive bonus
				// shows the reward row, the shake animation and the bonus background.
				if (itemsBean.getShopRecruit().getBonus().doubleValue() > 0) {
					ll_reward2.setVisibility(View.VISIBLE);
					// The shake starts only if the icon is already visible, and the repeat count
					// is set on the animation after it starts.
					if (iv_resume_money.getVisibility() == View.VISIBLE) {
						Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shark);
						iv_resume_money.startAnimation(shakeAnimation);
						shakeAnimation.setRepeatCount(Animation.INFINITE);
					}
					rl_project.setBackgroundResource(R.drawable.job_detail_bonus_back);
				} else {
					ll_reward2.setVisibility(View.GONE);
					rl_project.setBackgroundResource(0);
				}
				tv_company_name.setText(itemsBean.getShopRecruit().getEntName());

				setText(tv_money, itemsBean.getShopRecruit().getWagesText());

				String tag = "";
				if (!isEmpty(itemsBean.getEnterpriseRecruit().getWelfare())) {
					for (String str : itemsBean.getEnterpriseRecruit().getWelfare()) {
						if (!isEmpty(str)) {
							tag = tag + "|" + str;
						}
					}
				}

				// Title badges: urgent when isUrgency is 1, bonus when the bonus is positive,
				// recommended when isRecommend is 1.
				tv_title_tag1.setVisibility(itemsBean.getShopRecruit().getIsUrgency() == 1 ? View.VISIBLE : View.GONE);
				tv_title_tag2.setVisibility(itemsBean.getShopRecruit().getBonus().doubleValue() > 0 ? View.VISIBLE : View.GONE);
				tv_title_tag3.setVisibility(itemsBean.getShopRecruit().getIsRecommend() == 1 ? View.VISIBLE : View.GONE);
				loadImageNoScaleType(img_company, itemsBean.getShopRecruit().getLogo(), R.drawable.default_logo);
				loadImage(img_store_head, itemsBean.getShopRecruit().getImgShop(), R.drawable.personal_data_avatar);

				// When no contact name is given, a fixed customer-service label is shown instead.
				setText(tv_store_name, isEmpty(itemsBean.getShopRecruit().getContacts()) ? "客服" : itemsBean.getShopRecruit().getContacts());
				setText(tv_enroll_amount, "报名人数:" + itemsBean.getShopRecruit().getSignUpCount());

				// Cleared first because setData can run twice (once for the Intent bean, once for
				// the detail reply), and the sections would otherwise repeat.
				ll_desc.removeAllViews();

				// Each section is added only when its text is non-empty. The sections keep this
				// fixed order, and their content is parsed as HTML.
				if (!isEmpty(enterpriseRecruit.getJobClaim())) {
					View viewItem = inflateView(R.layout.layout_tag_content);
					TextView tv_tag = fv(R.id.tv_job_tag, viewItem);
					TextView tv_content = fv(R.id.tv_job_content, viewItem);
					tv_tag.setText("工作要求");
					tv_content.setText(Html.fromHtml(enterpriseRecruit.getJobClaim()));
					ll_desc.addView(viewItem);
				}
				if (!isEmpty(enterpriseRecruit.getJobDescription())) {
					View viewItem = inflateView(R.layout.layout_tag_content);
					TextView tv_tag = fv(R.id.tv_job_tag, viewItem);
					TextView tv_content = fv(R.id.tv_job_content, viewItem);
					tv_tag.setText("工作描述");
					tv_content.setText(Html.fromHtml(enterpriseRecruit.getJobDescription()));
					ll_desc.addView(viewItem);
				}
				if (!isEmpty(enterpriseRecruit.getWagesContent())) {
					View viewItem = inflateView(R.layout.layout_tag_content);
					TextView tv_tag = fv(R.id.tv_job_tag, viewItem);
					TextView tv_content = fv(R.id.tv_job_content, viewItem);
					tv_tag.setText("工资说明");
					tv_content.setText(Html.fromHtml(enterpriseRecruit.getWagesContent()));
					ll_desc.addView(viewItem);
				}
				if (!isEmpty(enterpriseRecruit.getWorkEnv())) {
					View viewItem = inflateView(R.layout.layout_tag_content);
					TextView tv_tag = fv(R.id.tv_job_tag, viewItem);
					TextView tv_content = fv(R.id.tv_job_content, viewItem);
					tv_tag.setText("工作环境");
					tv_content.setText(Html.fromHtml(enterpriseRecruit.getWorkEnv()));
					ll_desc.addView(viewItem);
				}
				if (!isEmpty(enterpriseRecruit.getRestContent())) {
					View viewItem = inflateView(R.layout.layout_tag_content);
					TextView tv_tag = fv(R.id.tv_job_tag, viewItem);
					TextView tv_content = fv(R.id.tv_job_content, viewItem);
					tv_tag.setText("作息说明");
					tv_content.setText(Html.fromHtml(enterpriseRecruit.getRestContent()));
					ll_desc.addView(viewItem);
				}
				if (!isEmpty(enterpriseRecruit.getSocialsecurity())) {
					View viewItem = inflateView(R.layout.layout_tag_content);
					TextView tv_tag = fv(R.id.tv_job_tag, viewItem);
					TextView tv_content = fv(R.id.tv_job_content, viewItem);
					tv_tag.setText("社保说明");
					tv_content.setText(Html.fromHtml(enterpriseRecruit.getSocialsecurity()));
					ll_desc.addView(viewItem);
				}

				tv_work_place.setText(enterpriseRecruit.getWorkPlace());
				tv_company_tags.setText(itemsBean.getShopRecruit().getScale());
				// Province, city and county are joined with no separator. Each part first goes
				// through CommonUtils.changeStrNull.
				setText(tv_company_addr, CommonUtils.changeStrNull(itemsBean.getShopRecruit().getProvinceName())
						+ CommonUtils.changeStrNull(itemsBean.getShopRecruit().getCityName())
						+ CommonUtils.changeStrNull(itemsBean.getShopRecruit().getCountyName()));

				// At most five welfare tags are shown, one per fixed view. For example,
				// ["A","","B"] gives tag0 "A", tag1 hidden, tag2 "B", and tags 3 and 4 hidden. If
				// welfare is empty, the five views are left as they were.
				if (!isEmpty(enterpriseRecruit.getWelfare())) {
					TextView[] tvTags = new TextView[] { tv_job_tag0, tv_job_tag1, tv_job_tag2, tv_job_tag3, tv_job_tag4 };
					for (int i = 0; i < tvTags.length; i++) {
						if (i < enterpriseRecruit.getWelfare().size() && !isEmpty(enterpriseRecruit.getWelfare().get(i))) {
							tvTags[i].setText(enterpriseRecruit.getWelfare().get(i));
							tvTags[i].setVisibility(View.VISIBLE);
						} else {
							tvTags[i].setVisibility(View.GONE);
						}
					}
				}
				// Only non-empty requirement tags are collected, in this order. The headcount tag
				// is always appended, so the list is never empty.
				List<String> tags = new ArrayList<String>();
				if (!isEmpty(enterpriseRecruit.getAge())) {
					tags.add(enterpriseRecruit.getAge());
				}
				if (!isEmpty(enterpriseRecruit.getGender())) {
					tags.add(enterpriseRecruit.getGender());
				}
				if (!isEmpty(enterpriseRecruit.getEducation())) {
					tags.add(enterpriseRecruit.getEducation());
				}
				if (!isEmpty(enterpriseRecruit.getJobExp())) {
					tags.add(enterpriseRecruit.getJobExp());
				}
				tags.add("招" + enterpriseRecruit.getRecruitUserTotal() + "人");
				freshList(ll_tags, tags);

				// The list is refilled in place and handed to the banner even when empty. The
				// banner is hidden when there are no photos.
				data_banner.clear();
				if (!isEmpty(enterpriseRecruit.getPhotoUrls())) {
					data_banner.addAll(enterpriseRecruit.getPhotoUrls());
					banner_viewpager.setVisibility(View.VISIBLE);
				} else {
					banner_viewpager.setVisibility(View.GONE);
				}
				banner_viewpager.setImages(data_banner);

				shopPhone = itemsBean.getShopRecruit().getTelephone();
				// Shown only when there is a phone number. The checkBtns call below may still hide
				// it for level 12 or for user type "1" with store type 2.
				tv_call_me.setVisibility(isEmpty(shopPhone) ? View.GONE : View.VISIBLE);

				checkBtns();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新职位诱惑列表
	 * 
	 * @param ll_tags
	 *          列表布局
	 * @param tags
	 *          数据源
	 */
	private void freshList(LinearLayout ll_tags, List<String> tags) {
		// Joins all tags into one single-line TextView with "|" between them. For example,
		// ["18-30","2 yrs","5 people"] becomes "18-30|2 yrs|5 people".
		ll_tags.removeAllViews();
		StringBuffer sf = new StringBuffer();
		for (int i = 0; i < tags.size(); i++) {
			sf.append(CommonUtils.changeStrNull(tags.get(i)) + "|");
		}
		// 去掉末尾的分隔符
		if (sf.length() > 1) {
			sf.delete(sf.length() - 1, sf.length());
		}
		TextView tv = new TextView(context);
		tv.setSingleLine();
		tv.setTextSize(12f);
		tv.setText(sf.toString());
		ll_tags.addView(tv);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void dialogOk(int type) {
		super.dialogOk(type);
		// A dialog confirmation of type 2 closes this screen.
		if (type == 2) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_actionbar_right_1:
			requset_collect();
			break;
		case R.id.ll_right_share:
		case R.id.tv_share:
			// Sharing requires login. The overlay opens at once and the share-code request fills
			// iv_share_code when it returns.
			if (checkLogin(true)) {
				ll_share_bg.setVisibility(View.VISIBLE);
				requsetShopShare();
			}
			break;
		case R.id.ll_bouns_desc:
			// Logged-in users open the award description screen. Others get a fixed guide page in
			// the web view.
			if (checkLogin(false)) {
				startActivity(AwardDescActivity.class);
			} else {
				startActivity(ShareWebDetailActivity.class, "title", "通关攻略", "url", UrlApi.BASE_DOMAIN_URL + "html/special/passGuide.html");
			}
			break;
		case R.id.tv_call_me:
			if (!isEmpty(shopPhone)) {
				CommonUtils.callup(context, shopPhone);
			}
			break;
		case R.id.tv_enroll:
			// For level 12 a bean and a positive bonus are required. The HR dialog is built on the
			// first tap and shown with showDialog on later taps.
			if (level == 12) {
				if (itemsBean != null) {
					if (itemsBean.getShopRecruit().getBonus().doubleValue() > 0) {
						if (hrEnrollDialog == null) {
							hrEnrollDialog = new ResumesHREnrollDialog(context, myShopId, itemsBean.getEnterpriseRecruit().getEntId(),
									itemsBean.getEnterpriseRecruit().getRecId(), new ResumesHREnrollDialog.DialogItemClickListener() {

										@Override
										public void confirm(int position) {
										}
									});
						} else {
							hrEnrollDialog.showDialog(true);
						}
					} else {
						toast("该岗位为非悬赏岗位，无法推荐附件简历");
					}
				}
			} else {
				checkSignupData();
			}
			break;
		// Tapping the backdrop or the cancel text hides the share overlay.
		case R.id.ll_share_bg:
		case R.id.tv_share_cancle:
			ll_share_bg.setVisibility(View.GONE);
			break;
		case R.id.rl_about:
			if (data_banner.size() > 0) {
				startActivity(PhotoActivity.class, "bean", bean, "position", 1);
			}
			break;
		case R.id.rl_wx:
			// A new ShareUtil is built on each tap. The mini-program path carries the user token,
			// shopId and recId, and the code image is attached only once codeUrl is set.
			shareUtil = new ShareUtil(this, "", "", "聘才宝", false, new View.OnClickListener[] {});
			shareUtil.wechatShareMini(context, 0, isEmpty(codeUrl) ? null : iv_share_code, "/pages/laborshop/job-manage/detail?shareToken=" + LLApplication.getInstance().getUserToken()
					+ "&view=0&shopId=" + shopId + "&recId=" + recId, "聘才宝", shareContent);
			break;
		case R.id.rl_wx_circle:
			shareUtil = new ShareUtil(this, "", "", "聘才宝", false, new View.OnClickListener[] {});
			// Same path and text as the mini-program share, but sent through wechatShareImage with
			// target 1.
			shareUtil.wechatShareImage(context, 1, "/pages/laborshop/job-manage/detail?shareToken=" + LLApplication.getInstance().getUserToken() + "&view=0&shopId=" + shopId + "&recId="
					+ recId, isEmpty(codeUrl) ? null : iv_share_code, "聘才宝", shareContent);
			break;
		case R.id.img_load_tip:
			LOADING();
			break;
		}
	}

	/**
	 * resumeBeans is refilled from the cached list on each sign-up attempt. resumeId is the resume
	 * to enroll with, and ID_RESUME is the request code for the resume list screen.
	 */
	private List<ResumeBean> resumeBeans = new ArrayList<ResumeBean>();
	private int resumeId;
	private final int ID_RESUME = 102;

	/**
	 * Requires login. The cached "resume_list" preference is parsed as a JSON array of ResumeBean.
	 * Exactly one resume means it is used directly; a parse error is caught and leaves resumeId at
	 * 0.
	 */
	private void checkSignupData() {
		if (checkLogin(true)) {
			resumeId = 0;
			resumeBeans.clear();
			try {
				String resumeList = SharePreferenceUtil.getString(context, "resume_list", "");
				if (!isEmpty(resumeList)) {
					// This local list shadows the field, and its items are copied into the field.
					List<ResumeBean> resumeBeans = JSON.parseArray(resumeList, ResumeBean.class);
					if (!isEmpty(resumeBeans)) {
						this.resumeBeans.addAll(resumeBeans);
					}
					if (resumeBeans.size() == 1) {
						resumeId = resumeBeans.get(0).getId();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resumeId > 0) {
				requestEnroll();
			} else {
				// With no resume chosen, the role decides: office users get a toast. Users who
				// have resumes, or who are not customers, get the chooser dialog. Customers with
				// no resumes are sent to pick one, with the result returned under ID_RESUME.
				if (isOfficeRole()) {
					toast("请切换求职者角色");
				} else if (!isEmpty(this.resumeBeans) || !isCustomerRole()) {
					if (enrollDialog == null) {
						// Here resumeBeans is the field, because the local list is out of scope.
						// The listener reads the field's current contents when a position is
						// confirmed.
						enrollDialog = new ResumesEnrollDialog(context, "", resumeBeans, new ResumesEnrollDialog.DialogItemClickListener() {

							@Override
							public void confirm(int position) {
								resumeId = resumeBeans.get(position).getId();
								requestEnroll();
							}
						});
					} else {
						enrollDialog.showDialog(true);
					}
				} else {
					toast("请先选择简历");
					startActivity(ID_RESUME, MyResumeListActivity.class, "selectType", true);
				}
			}
		}
	}

	private void requestEnroll() {
		// getParamsJson reads entId and recId from itemsBean, so enrolling is skipped until the
		// bean exists.
		if (itemsBean == null) {
			return;
		}
		if (request_enroll == null) {
			request_enroll = new CommonRequest(this, true);
		}
		request_enroll.reqData(URL_ENROLL, 0);
	}

	/**
	 * 收藏
	 */
	private void requset_collect() {
		if (requset_collect == null) {
			requset_collect = new CommonRequest(this, true);
		}
		requset_collect.reqData(URL_COLLECT, 0);
	}

	/**
	 * 获取商户信息
	 */
	private void requsetShop() {
		if (requset_shop == null) {
			requset_shop = new CommonRequest(this, true);
		}
		requset_shop.reqData(URL_SHOP, 0, true);
	}

	private void requsetShopShare() {
		if (requset_shop_share == null) {
			requset_shop_share = new CommonRequest(this, true);
		}
		requset_shop_share.reqData(URL_SHOP_SHARE, 0, true);
	}

	/**
	 * 获取岗位详情
	 */
	private void requsetDetail() {
		if (requset_detail == null) {
			requset_detail = new CommonRequest(this, true);
		}
		requset_detail.reqData(URL_DETAIL, 0, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bean = null;
	}

	@Override
	public String getUrl(int url_type) {
		// Picks the endpoint by request code. URL_SHOP appends shopId to the path, and every other
		// unmatched code falls through to URL_WEB_JOB.
		return url_type == URL_DETAIL ? UrlApi.URL_RECRUIT_DETAIL : url_type == URL_ENROLL ? UrlApi.URL_SIGNUP_ADD : url_type == URL_SHOP ? UrlApi.URL_SHOP + shopId
				: url_type == URL_SHOP_SHARE ? UrlApi.URL_SHOP_SHARE : UrlApi.URL_WEB_JOB;
	}

	@Override
	public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
		// recId and shopId are always sent. Collect adds job_id with the same recId, and the
		// share-code request adds the page path. Its second put of recId and shopId overwrites
		// them with the same values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("recId", recId + "");
		map.put("shopId", shopId + "");
		if (URL_COLLECT == url_type) {
			map.put("job_id", recId + "");
		} else if (url_type == URL_SHOP_SHARE) {
			map.put("page", "pages/laborshop/job-manage/detail");
			map.put("recId", "" + recId);
			map.put("shopId", "" + shopId);
		}
		return map;
	}

	@Override
	public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
		try {
			// Only the enroll request gets a JSON body, for example
			// {"shopId":3,"singleSignUp":{"entId":8,"recId":5,"resumeId":12}}. Every other request
			// code returns null.
			if (url_type == URL_ENROLL) {
				JSONObject object = new JSONObject();
				object.putOpt("shopId", shopId);

				JSONObject jsonObjectSignup = new JSONObject();
				jsonObjectSignup.putOpt("entId", itemsBean.getEnterpriseRecruit().getEntId());
				jsonObjectSignup.putOpt("recId", itemsBean.getEnterpriseRecruit().getRecId());
				jsonObjectSignup.putOpt("resumeId", resumeId);
				object.putOpt("singleSignUp", jsonObjectSignup);
				return object;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void showLoadingUI(int url_type, int load_type) {

	}

	@Override
	public void hideLoadingUI(int url_type, int load_type, boolean is_success) {

	}

	@Override
	public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
		// For collect, a message from the server is shown as is. Otherwise the text is built
		// locally, and is_collect flips only when the call succeeded.
		if (url_type == URL_COLLECT) {
			if (TextUtils.isEmpty(msg)) {
				if (success) {
					msg = (is_collect ? "取消" : "") + "收藏成功！";
					is_collect = !is_collect;
				} else {
					msg = (is_collect ? "取消" : "") + "收藏失败，请稍后再试";
				}
			}
			toast(msg);
			changeCollectView();
		} else if (url_type == URL_DETAIL) {
			// The detail reply replaces itemsBean and is rendered through setData.
			itemsBean = ParserUtils.parseObject(dataJson, JobItemsBean.class);
			setData(itemsBean);
		} else if (url_type == URL_ENROLL) {
			// The result screen gets the message in both cases, and gets the status extra only on
			// success.
			if (success) {
				startActivity(EnrollResultActivity.class, "message", msg, "status", success);
			} else {
				startActivity(EnrollResultActivity.class, "message", msg);
			}
		} else if (url_type == URL_SHOP) {
			log(msg);
		} else if (url_type == URL_SHOP_SHARE && success) {
			codeUrl = ParserUtils.getJsonStringValue(dataJson, "data");
			loadImageNoScaleType(iv_share_code, codeUrl);
		}
	}

	private void changeCollectView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == ID_RESUME) {

				resumeId = data.getIntExtra("resumeId", 0);
				if (resumeId > 0) {
					requestEnroll();
				}
			} else if (hrEnrollDialog != null) {
				// 选择图片
				if (requestCode == 23804) {
					List<String> imagePaths = data.getStringArrayListExtra("selectItems");
					log(imagePaths.toString());
					hrEnrollDialog.freshUploadFile(imagePaths);
					hrEnrollDialog.ll_upload_btn.setVisibility(View.INVISIBLE);
				} else if (requestCode == 23801) {
					// 选择文件，返回的是文件的Uri
					try {
						// A chosen file arrives as a Uri and is turned into a file path. It is
						// accepted only if that path contains ".doc", ".docx" or ".pdf" somewhere.
						Uri uri = data.getData();
						if (hrEnrollDialog.prePath != null) {
							log(hrEnrollDialog.prePath.toString());
						}

						if (uri != null) {
							// 获取Uri对应的真实文件路径
							String path = FileUtil.getRealFilePath(context, uri);

							if (isEmpty(path)) {

								toast("选择文件失败");
							} else if (path.indexOf(".doc") == -1 && path.indexOf(".docx") == -1 && path.indexOf(".pdf") == -1) {
								toast("请上传WORD或PDF格式文件");
							} else {
								List<String> paths = new ArrayList<String>();
								paths.add(path);
								hrEnrollDialog.freshUploadFile(paths);
								hrEnrollDialog.ll_upload_btn.setVisibility(View.INVISIBLE);
								log(uri.toString());
							}
						}
					} catch (Exception e) {
						// Any failure while resolving the file is printed, and the Uri's raw path
						// is logged.
						e.printStackTrace();
						log(data.getData().getPath());
					}
				}
			}
		}
	}

}
