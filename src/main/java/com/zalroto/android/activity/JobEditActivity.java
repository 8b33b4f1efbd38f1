/*
 * Runs a two-tab form that creates or edits a job posting, submits it, and collects payment when
 * the posting carries a bonus. On start, the form is filled from a posting passed in the intent or
 * from a draft JSON kept in shared preferences. It also requests the welfare-tag dictionary, the
 * bonus settings and the wallet balance. The bottom button first moves from the base tab to the
 * detail tab, then validates the form into plain fields that getParams sends. Outside office
 * roles, a posting without a bonus first passes a publishing-quota check and a free-use or coin
 * dialog. Network calls share integer codes that getUrl, getParams, getParamsJson and the
 * callbacks switch on, and dialog buttons return through dialogOk and dialogCancle keyed by dialog
 * type.
 */
package com.zalroto.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lcw.library.imagepicker.ImagePicker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalroto.android.R;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.bean.CouponUseBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.EnterpriseRecruit;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.FinanceBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.PayBean;
import com.zalroto.android.bean.ShopPostCountBean;
import com.zalroto.android.bean.ShopRecruit;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.third.PayServer;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.dialog.TipDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zalroto.android.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for its common, array and upload requests; each request hands back the
 * integer code it was sent with, and the callbacks route on that code.
 */
public class JobEditActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, UpDownResultRequest.IUpDownResultView, CommonArrayRequest.ICommonArrayView {
    private View rl_enterprise;
    private View ll_base;
    private View ll_more;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Id of the posting being edited. Above zero, it selects the update endpoint, lets the back
     * action exit without a prompt, and lets setData record hasEdit.
     */
    private int recId;
    private TextView tv_job_name;
    private TextView btn_ok;
    private TextView tv_job_type;
    private TextView tv_settlement;
    private TextView tv_work_nature;
    private TextView tv_job_person;
    private TextView tv_addr;
    private TextView et_max;
    private TextView et_min;
    private TextView et_money;
    private TextView tv_experience;
    private TextView tv_edu;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_social;
    private TextView tv_reset;
    private TextView tv_environment;
    private TextView tv_need;
    private TextView tv_desc;
    private TextView tv_salary_desc;
    private TextView tv_rule1;
    private ImageView iv_phone1;
    private ImageView iv_phone2;
    private CheckBox cb_range;
    private CheckBox cb_negotiable;
    private CheckBox cb_fast_no;
    private CheckBox cb_fast_ok;
    private TextView tv_rule2;
    private CommonRequest commit_request;
    private RecyclerViewWrap joblabel_recyclerview;
    private DictAdapter joblabel_adapter;
    private IOnClassifyClikeListener joblabel_listener;
    private CommonArrayRequest requst_welfare;
    private CommonRequest request_count;
    /**
     * Enterprise of the posting, taken from the loaded posting or the company picker; office roles
     * must have it above zero to submit.
     */
    private int entId;
    private CommonRequest request_wx;
    private TextView tv_coin;
    private CommonRequest request_pay_coin;
    private CommonRequest request_pay_credit;
    private TextView btn_credit;
    private TextView btn_go_buy;
    private TextView tv_coin_exchange;
    private SelectItemsDialog itemsDialog;
    /**
     * Request codes of the three payment calls; getParamsJson builds the same order body for each
     * of them.
     */
    private final int URL_PAY_WX = 52;
    private final int URL_PAY_CREDIT = 53;
    private final int URL_PAY_COIN = 54;
    /**
     * Codes of the welfare-tag dictionary, bonus-settings and balance requests that onCreate
     * sends.
     */
    private final int URL_WELFARE = 813;
    private final int URL_SETTING = 814;
    private final int URL_FINANCE = 815;
    /**
     * Shop sent with commits, quota, balance and payment requests; read from the intent's shopId
     * extra and left at 0 when absent.
     */
    private int shopId;
    private Bundle extras;
    private UpDownResultRequest up_downt_result_requst;
    public Map<String, Object> map = new HashMap<>();
    private List<String> key_hope = new ArrayList<>();
    private List<String> key_hope_sn = new ArrayList<>();
    private List<String> key_history = new ArrayList<>();
    private List<String> key_history_sn = new ArrayList<>();
    protected TipDialog exchange_dialog;
    private List<DictPostBean> joblabel_list = new ArrayList<>();
    private String imgContractStartSrc = "";
    private String imgContractEndSrc = "";
    private String occupation = "";
    private String snIndustry = "";
    /**
     * 1 when the urgent box is ticked, 0 otherwise; checkCommitParam rereads it from the checkbox
     * before each commit.
     */
    private int isUrgency = 1;
    private String snAge = "";
    private String snSex = "";
    private String snEdu = "";
    private String entName = "";
    private String snPost = "";
    private String snNature = "";
    private String snExperience = "";
    private String photoUrls = "";
    private String workPlace;
    private String socialSecurity;
    private String workEnv;
    private String jobClaim = "";
    private String jobDescription = "";
    private String wagesContent;
    private String wagesMin;
    private String wagesMax;
    /**
     * 1 for negotiable pay, 0 for a min-max range; set by whichever wage box is ticked.
     */
    private int wagesFace;
    /**
     * Bonus row; its visibility decides which publishing tip checkDefaultMoneyView shows.
     */
    private RelativeLayout rl_award;
    private ImageView img_coin;
    private ImageView img_credit;
    private CommonRequest request_credit;
    /**
     * True once bonus credit is known to be active, either from the credit screen or from the
     * activation check. It shows the credit marker on the payment sheet and hides the activate
     * button there.
     */
    private boolean credit;
    private View rl_coin;
    private View rl_credit;
    /**
     * Set after WeChat payment is launched, so onResume checks the shared success flag only on the
     * first resume that follows.
     */
    private boolean isPay;
    private IWXAPI wxapi;
    private ImageView img_weixin;
    private ScrollView sv_info;
    private TextView tv_enterprise;
    /**
     * Bonus of the loaded posting; together with status it decides in checkAwardView whether the
     * bonus row stays visible.
     */
    private double award;
    private View rl_weixin;
    private TextView tv_credit_acount;
    private CommonRequest request_credit_banlance;
    /**
     * Listing status of the loaded posting; above zero together with a bonus, it locks the bonus
     * and headcount fields.
     */
    private int status;
    private CommonRequest request_setting;
    /**
     * Snapshot of the current form built by checkHaveInputValue; it is stored as the draft when
     * the exit dialog's save button is pressed.
     */
    private JobItemsBean jobItemsBeanTemp;
    private TextView tv_count_exchange;
    private int recruitUserTotal;
    /**
     * Promotion-coin balance from the finance response; null until that response arrives, and
     * dialogOk lets a coin-priced commit through while it is null.
     */
    private BigDecimal promotionBalance;
    /**
     * Amount to pay for a bonus posting, computed as bonus times headcount: 20 per person for 5
     * people gives 100. It is sent as the payment amount and compared with the coin balance.
     */
    private double orderBalance;
    /**
     * Order id returned by a commit that needs payment; sent as extId in the payment body.
     */
    private int bonusId;
    private CommonRequest request_finance;
    private View rl_money;
    private TextView tv_coupon_value;
    private View rl_coupon;
    private TextView tv_all_money;
    private View img_cancle;
    private TextView bt_dialog_ok;
    private Dialog bottom_payType_dialog;
    private LinearLayout ll_pay_info;
    private View view_banner_line_award;
    private String recTitle = "";
    private String restContent = "";
    private String snWelfares = "";
    /**
     * 1 while the base tab is shown and 2 on the detail tab; at 1 the bottom button advances, at 2
     * it submits.
     */
    private int step = 1;
    /**
     * Coupons chosen for the payment; replaced on each coupon result and sent as a JSON array.
     */
    private List<Integer> couponIds = new ArrayList<>();
    /**
     * Per-person bonus parsed from the bonus field; zero or less sends a non-office submit through
     * the publishing-quota check first.
     */
    private double bonus;
    private JobItemsBean jobItemsBean;
    /**
     * 1-based index into Constants.job_settlement; 0 means nothing is chosen, which fails
     * validation.
     */
    private int settlementMethod;
    private double balance;
    /**
     * Selected payment method: 1 is WeChat, 2 is talent coins and 3 is bonus credit. It resets to
     * 1 each time the payment sheet opens.
     */
    private int payWay = 1;
    private TextView tv_add_job_tip;
    private boolean hasEdit = true;
    /**
     * Photo urls of the posting; setData fills the two image slots from the first two entries.
     */
    private List<String> imgFrontSrcArray = new ArrayList<>();
    private FilterSelectBean filterBean = new FilterSelectBean();
    /**
     * True when the left image slot was tapped. Both the local preview and the uploaded url go to
     * the slot this flag names, so it must not change before the upload result arrives.
     */
    private boolean EDIT_IMG_1 = true;
    private View rl_iv_left;
    /**
     * Uploaded url of each image slot; at least one must be set to submit, and checkCommitParam
     * joins them into photoUrls.
     */
    private String imgUrl1 = "";
    private String imgUrl2 = "";
    private View rl_iv_right;
    private int awardType;
    /**
     * The EDIT_ and ID_ codes identify child-screen results in onActivityResult; the URL_ codes
     * and EDIT_IMG identify network calls.
     */
    private static final int URL_COMMIT = 4;
    private static final int URL_COUNT = 11;
    private static final int EDIT_AGE = 10;
    private static final int EDIT_JOB_TYPE = 5;
    private static final int EDIT_SEX = 9;
    private static final int EDIT_EDU = 8;
    private static final int EDIT_EXPERICISE = 7;
    private static final int EDIT_DESC = 25;
    private static final int EDIT_NEED = 24;
    private static final int EDIT_ENV = 23;
    private static final int EDIT_SOCIAL = 21;
    private static final int EDIT_RESET = 22;
    private static final int EDIT_WAGES = 26;
    private static final int EDIT_IMG = 31;
    private static final int ID_COIN = 43;
    private static final int ID_CREDIT = 42;
    private static final int ID_COMPANY = 45;
    private static final int ID_COUPON = 44;
    private static final int ID_FINANCE = 46;
    private static final int URL_CREDIT_BALANCE = 44;
    private static final int URL_CREDIT_ACTIVE = 41;
    /**
     * Coin price of publishing without a bonus, taken from the quota response and compared with
     * promotionBalance when the coin dialog is confirmed.
     */
    private double freshRewardRecruitPromCoin;
    /**
     * Remaining bonus credit shown on the payment sheet; it stays at 5000 until a credit-balance
     * response replaces it.
     */
    private double credit_balance = 5000;

    /**
     * Builds the views and loads any existing posting before anything depends on them.
     * onClick(tv_left) puts ll_base into the scroll view. checkAwardView needs award and status
     * from initData, and checkDefaultMoneyView reads the row visibility that checkAwardView just
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_edit);
        initBarView();
        setActionBarTitle("发布岗位");
        initView();
        initData();
        //下面一行是初始化EventBus
        EventBus.getDefault().register(this);
        onClick(tv_left);
        // The tag dictionary is requested after initData, so the first checkWelfare call from
        // setData may see an empty list; the dictionary callback marks the saved tags again.
        requst_welfare();
        requestSetting();
        requestFinance();
        checkAwardView();
        checkDefaultMoneyView();
    }

    /**
     * Completes the publish after a WeChat payment. When isPay was set by the payment launch and
     * the result activity raised its static success flag, the flag is cleared so it is not
     * consumed twice, and postEndToDo runs. isPay is cleared on every resume, so a return without
     * payment is not rechecked later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPay) {
            if (WXPayEntryActivity.pay_wx_success) {
                WXPayEntryActivity.pay_wx_success = false;
                postEndToDo();
            }
        }
        isPay = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the form from a JobItemsBean in the ety extra, switching the title to edit mode.
     * Otherwise it uses the draft JSON stored under job_edit. A draft is forced to type 1 so
     * setData enables the submit button, and any parse failure is caught and leaves the form
     * blank.
     */
    private void initData() {
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof JobItemsBean) {
            jobItemsBean = (JobItemsBean) getIntent().getSerializableExtra("ety");
            if (jobItemsBean != null) {
                recId = jobItemsBean.getEnterpriseRecruit().getRecId();
            }
            setData();
            setActionBarTitle("编辑岗位");
        } else {
            //获取数据  初始化控件
            try {
                jobItemsBean = ParserUtils.parseObject(new JSONObject(SharePreferenceUtil.getString(context, "job_edit", "")), JobItemsBean.class);
                if (jobItemsBean != null) {
                    jobItemsBean.getShopRecruit().setType(1);
                    setData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Keeps the current shopId, 0 on a fresh activity, when the intent carries no shopId
        // extra.
        shopId = getIntent().getIntExtra("shopId", shopId);
    }

    //订阅一个主线程的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(final String key) {
        // Closes the form when the string event resumeFinish arrives on the main thread; any other
        // string is ignored.
        if ("resumeFinish".equals(key)) {
            finish();
        }
    }

    /**
     * Copies jobItemsBean into fields and widgets. Everything runs inside one try, so an exception
     * part way leaves every later field at its previous value.
     */
    private void setData() {
        try {
            if (jobItemsBean != null) {
                ShopRecruit shopRecruit = jobItemsBean.getShopRecruit();
                EnterpriseRecruit enterpriseRecruit = jobItemsBean.getEnterpriseRecruit();
                // Only an existing posting records editability; type 1 is the one type the form
                // may change.
                if (recId > 0) {
                    hasEdit = (shopRecruit.getType() == 1 ? true : false);
                }

                entId = shopRecruit.getEntId();
                entName = shopRecruit.getEntName();
                recTitle = enterpriseRecruit.getRecTitle();
                wagesMin = enterpriseRecruit.getWagesMin();
                wagesMax = enterpriseRecruit.getWagesMax();
                recruitUserTotal = enterpriseRecruit.getRecruitUserTotal();
                workPlace = enterpriseRecruit.getWorkPlace();
                awardType = enterpriseRecruit.getAwardType();
                // bonus and award both start from the stored bonus; bonus is parsed again from the
                // bonus field when submitting.
                bonus = shopRecruit.getBonus().doubleValue();
                if (enterpriseRecruit.getPhotoUrls() != null) {
                    imgFrontSrcArray = enterpriseRecruit.getPhotoUrls();
                }
                imgContractStartSrc = shopRecruit.getImgContractFirst();
                imgContractEndSrc = shopRecruit.getImgContractFinal();
                socialSecurity = enterpriseRecruit.getSocialsecurity();
                restContent = enterpriseRecruit.getRestContent();
                workEnv = enterpriseRecruit.getWorkEnv();
                jobClaim = enterpriseRecruit.getJobClaim();
                jobDescription = enterpriseRecruit.getJobDescription();
                wagesContent = enterpriseRecruit.getWagesContent();

                snWelfares = enterpriseRecruit.getWelfareId();
                snIndustry = enterpriseRecruit.getIndustry();
                occupation = enterpriseRecruit.getOccupation();
                // Any urgency or wagesFace value other than 1 becomes 0.
                isUrgency = shopRecruit.getIsUrgency() == 1 ? 1 : 0;
                wagesFace = enterpriseRecruit.getWagesFace() == 1 ? 1 : 0;
                status = shopRecruit.getStatus();
                award = shopRecruit.getBonus().doubleValue();

                snPost = enterpriseRecruit.getPost();

                tv_job_name.setText(recTitle);
                tv_job_type.setText(enterpriseRecruit.getJobName());

                settlementMethod = enterpriseRecruit.getSettlementMethod();
                // settlementMethod is 1-based: method 2 shows Constants.job_settlement[1], while 0
                // or a value past the array leaves the field blank.
                if (settlementMethod > 0 && settlementMethod <= Constants.job_settlement.length) {
                    tv_settlement.setText(Constants.job_settlement[enterpriseRecruit.getSettlementMethod() - 1]);
                }
                // Job nature is 1-based in the same way and is kept as a string in snNature;
                // validation treats any non-empty string as chosen.
                if (enterpriseRecruit.getJobNature() > 0 && enterpriseRecruit.getJobNature() <= Constants.job_nature.length) {
                    tv_work_nature.setText(Constants.job_nature[enterpriseRecruit.getJobNature() - 1]);
                    snNature = "" + enterpriseRecruit.getJobNature();
                }
                tv_job_person.setText("" + recruitUserTotal);
                tv_addr.setText(workPlace);
                if (isUrgency == 1) {
                    cb_fast_ok.setChecked(true);
                    cb_fast_no.setChecked(false);
                } else {
                    cb_fast_ok.setChecked(false);
                    cb_fast_no.setChecked(true);
                }

                // Only the first two photos are shown. Each also becomes the stored url of its
                // slot, so a commit can reuse it without a new upload.
                if (!isEmpty(imgFrontSrcArray)) {
                    if (imgFrontSrcArray.size() > 0) {
                        loadImageNoScaleType(iv_phone1, imgFrontSrcArray.get(0));
                        imgUrl1 = imgFrontSrcArray.get(0);
                    }
                    if (imgFrontSrcArray.size() > 1) {

                        loadImageNoScaleType(iv_phone2, imgFrontSrcArray.get(1));
                        imgUrl2 = imgFrontSrcArray.get(1);
                    }
                }

                // Negotiable pay clears the range fields but keeps wagesMin and wagesMax, so
                // ticking the range box later puts them back.
                if (wagesFace == 1) {
                    cb_range.setChecked(false);
                    et_min.setText("");
                    et_max.setText("");
                    cb_negotiable.setChecked(true);
                } else {
                    cb_range.setChecked(true);
                    et_min.setText(wagesMin);
                    et_max.setText(wagesMax);
                    cb_negotiable.setChecked(false);
                }

                tv_experience.setText(enterpriseRecruit.getJobExp());
                tv_edu.setText(enterpriseRecruit.getEdu());
                tv_sex.setText(enterpriseRecruit.getGender());
                tv_age.setText(enterpriseRecruit.getAge());

                snExperience = enterpriseRecruit.getJobexpId();
                snAge = enterpriseRecruit.getAgeId();
                snSex = enterpriseRecruit.getSex();
                snEdu = enterpriseRecruit.getEduId();
                tv_social.setText(socialSecurity);
                tv_reset.setText(restContent);
                tv_enterprise.setText(entName);

                tv_environment.setText(workEnv);
                tv_need.setText(jobClaim);
                tv_desc.setText(jobDescription);
                tv_salary_desc.setText(wagesContent);
                et_money.setText("" + shopRecruit.getBonus());
                // A listed posting that already carries a bonus may change neither the bonus nor
                // the headcount.
                if (shopRecruit.getStatus() > 0) {
                    if (bonus > 0) {
                        //已经上架，并且悬赏过，不能改悬赏
                        et_money.setEnabled(false);
                        tv_job_person.setEnabled(false);
                    }
                }

                // Marks the saved welfare tags in whatever dictionary has loaded so far.
                checkWelfare();
                // Postings of any type other than 1 get a disabled button with a not-editable
                // notice; the tab switches keep that text because they change it only while
                // enabled.
                if (shopRecruit.getType() == 1) {
                    btn_ok.setText("下一步");
                    btn_ok.setEnabled(true);
                } else {
                    btn_ok.setText("平台岗位，暂不支持修改");
                    btn_ok.setEnabled(false);
                }
            } else {
                onClick(cb_fast_ok);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks every dictionary tag whose sn appears in the posting's welfareIds, then redraws the
     * grid. Tags not listed keep their current state, and the adapter is refreshed even when
     * nothing is loaded.
     */
    private void checkWelfare() {
        if (jobItemsBean != null) {
            if (jobItemsBean.getEnterpriseRecruit().getWelfareIds() != null) {
                int index = 0;
                for (DictPostBean bean : joblabel_list) {
                    if (jobItemsBean.getEnterpriseRecruit().getWelfareIds().contains(bean.getSn())) {
                        bean.setBase_select(true);
                        index++;
                    }
                }
            }
        }
        joblabel_adapter.notifyDataSetChanged();
    }

    /**
     * Binds the base-tab views from the activity layout and the detail-tab views from a separately
     * inflated panel. Clicks on both sets of views go to onClick.
     */
    private void initView() {
        rl_award = (RelativeLayout) fv(R.id.rl_award);
        view_banner_line_award = fv(R.id.view_banner_line_award);

        tv_add_job_tip = (TextView) fv(R.id.tv_add_job_tip);
        sv_info = (ScrollView) fv(R.id.sv_info);
        ll_base = fv(R.id.ll_base);
        tv_job_name = (TextView) fv(R.id.tv_job_name);
        btn_ok = (TextView) fv(R.id.btn_ok);
        tv_job_type = (TextView) fv(R.id.tv_job_type);
        tv_settlement = (TextView) fv(R.id.tv_settlement);
        tv_work_nature = (TextView) fv(R.id.tv_work_nature);
        tv_job_person = (TextView) fv(R.id.tv_job_person);
        tv_addr = (TextView) fv(R.id.tv_addr);
        et_max = (TextView) fv(R.id.et_max);
        et_min = (TextView) fv(R.id.et_min);
        et_money = (TextView) fv(R.id.et_money);
        tv_left = (TextView) fv(R.id.tv_left);
        tv_right = (TextView) fv(R.id.tv_right);
        rl_iv_left = fv(R.id.rl_iv_left);
        rl_iv_right = fv(R.id.rl_iv_right);
        tv_rule1 = (TextView) fv(R.id.tv_rule1);
        iv_phone1 = (ImageView) fv(R.id.iv_phone1);
        iv_phone2 = (ImageView) fv(R.id.iv_phone2);
        cb_range = (CheckBox) fv(R.id.cb_range);
        cb_negotiable = (CheckBox) fv(R.id.cb_negotiable);
        cb_fast_no = (CheckBox) fv(R.id.cb_fast_no);
        cb_fast_ok = (CheckBox) fv(R.id.cb_fast_ok);
        tv_rule1 = (TextView) fv(R.id.tv_rule1);
        rl_enterprise = fv(R.id.rl_enterprise);
        tv_enterprise = (TextView) fv(R.id.tv_enterprise);

        setOnClickListener(fv(R.id.tv_left));
        setOnClickListener(fv(R.id.tv_right));
        setOnClickListener(fv(R.id.rl_iv_left));
        setOnClickListener(fv(R.id.rl_iv_right));
        setOnClickListener(fv(R.id.rl_job_type));
        setOnClickListener(fv(R.id.rl_settlement));
        setOnClickListener(fv(R.id.rl_work_nature));
        setOnClickListener(fv(R.id.btn_ok));
        setOnClickListener(rl_enterprise);
        setOnClickListener(cb_fast_no);
        setOnClickListener(cb_fast_ok);
        setOnClickListener(cb_range);
        setOnClickListener(cb_negotiable);
        setOnClickListener(et_max);
        setOnClickListener(et_min);
        setOnClickListener(fv(R.id.actionbar_back_rl));

        // The detail panel is not attached to the window until the detail tab swaps it into
        // sv_info, so its views must be looked up inside ll_more.
        ll_more = inflateView(R.layout.layout_post_job_more);
        tv_experience = (TextView) fv(R.id.tv_experience, ll_more);
        tv_edu = (TextView) fv(R.id.tv_edu, ll_more);
        tv_sex = (TextView) fv(R.id.tv_sex, ll_more);
        tv_age = (TextView) fv(R.id.tv_age, ll_more);
        tv_social = (TextView) fv(R.id.tv_social, ll_more);
        tv_reset = (TextView) fv(R.id.tv_reset, ll_more);
        tv_environment = (TextView) fv(R.id.tv_environment, ll_more);
        tv_need = (TextView) fv(R.id.tv_need, ll_more);
        tv_desc = (TextView) fv(R.id.tv_desc, ll_more);
        tv_salary_desc = (TextView) fv(R.id.tv_salary_desc, ll_more);
        tv_rule2 = (TextView) fv(R.id.tv_rule2, ll_more);

        setOnClickListener(fv(R.id.rl_experience, ll_more));
        setOnClickListener(fv(R.id.rl_edu, ll_more));
        setOnClickListener(fv(R.id.rl_sex, ll_more));
        setOnClickListener(fv(R.id.rl_age, ll_more));
        setOnClickListener(fv(R.id.rl_social, ll_more));
        setOnClickListener(fv(R.id.rl_reset, ll_more));
        setOnClickListener(fv(R.id.rl_environment, ll_more));
        setOnClickListener(fv(R.id.rl_need, ll_more));
        setOnClickListener(fv(R.id.rl_desc, ll_more));
        setOnClickListener(fv(R.id.rl_salary_desc, ll_more));

        //职能标签  福利标签
        joblabel_recyclerview = (RecyclerViewWrap) fv(R.id.welfare_recyclerview, ll_more);
        joblabel_adapter = new DictAdapter(context, joblabel_list);
        // The adapter holds the limit of three welfare tags, and the listener below enforces it.
        joblabel_adapter.setMaxCount(3);
        GridLayoutManager manager_joblabel = new GridLayoutManager(context, 4);
        manager_joblabel.setOrientation(GridLayoutManager.VERTICAL);
        joblabel_recyclerview.setLayoutManager(manager_joblabel);
        joblabel_recyclerview.setHasFixedSize(true);
        joblabel_recyclerview.setIAdapter(joblabel_adapter);
        // Tag 0 is exclusive: choosing it clears every other tag, and choosing any other tag
        // clears tag 0. Tapping a selected tag deselects it. Tapping an unselected tag when three
        // are already chosen, for example 2, 5 and 6, only shows the limit toast.
        joblabel_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                try {
                    if (position == 0) {
                        for (int i = 0; i < joblabel_list.size(); i++) {
                            joblabel_list.get(i).setBase_select(false);
                        }
                        joblabel_list.get(position).setBase_select(true);
                    } else {
                        joblabel_list.get(0).setBase_select(false);
                        int count = 0;
                        boolean currentIsSelect = false;
                        for (int i = 0; i < joblabel_list.size(); i++) {
                            if (joblabel_list.get(i).isBase_select()) {
                                if (position == i) {
                                    currentIsSelect = true;
                                }
                                count++;
                            }
                        }
                        if (currentIsSelect) {
                            joblabel_list.get(position).setBase_select(false);
                        } else {
                            if (count >= joblabel_adapter.getMaxCount()) {
                                toast("最多可选" + joblabel_adapter.getMaxCount() + "条");
                            } else {
                                joblabel_list.get(position).setBase_select(true);
                            }
                        }
                    }
                    joblabel_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        joblabel_adapter.setListener(joblabel_listener);

        // The colour span is computed on tv_rule1's text, from the index of a fixed word up to the
        // first comma, and the same text and range are passed for both rule views.
        String rule = tv_rule1.getText().toString();
        Util_2.changeTextColor(tv_rule1, rule, getResources().getColor(R.color.theme), rule.indexOf("青智通"), rule.indexOf("，"));
        Util_2.changeTextColor(tv_rule2, rule, getResources().getColor(R.color.theme), rule.indexOf("青智通"), rule.indexOf("，"));

        setOnClickListener(tv_rule1);
        setOnClickListener(tv_rule2);
    }

    /**
     * Office roles never see the bonus row and pick an enterprise instead. Other roles lose the
     * bonus row only for a listed posting, with status above zero, that has no bonus. In every
     * other case the layout's own visibility stands.
     */
    private void checkAwardView() {
        if (isOfficeRole()) {
            rl_award.setVisibility(View.GONE);
            rl_enterprise.setVisibility(View.VISIBLE);
        } else {
            if (award <= 0 && status > 0) {
                rl_award.setVisibility(View.GONE);
                rl_enterprise.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With the bonus row visible, fills post_mess with the bonus interval multiplied by 100 and
     * the two minimum bonuses from Constants. The settings response refreshes these values and
     * calls this again. Without the row, a fixed tip is shown.
     */
    private void checkDefaultMoneyView() {
        if (rl_award.getVisibility() == View.VISIBLE) {
            String sAgeFormat1 = getResources().getString(R.string.post_mess);
            String sFinal1 = String.format(sAgeFormat1, formatDouble(Constants.intervalRecruitBonus * 100, 0), formatDouble(Constants.minRecruitBonus, 0), formatDouble(Constants.minNegotiatedRecruitBonus, 0));
            tv_add_job_tip.setText(sFinal1);
        } else {
            tv_add_job_tip.setText(getResources().getString(R.string.post_mess0));
        }
    }

    /**
     * One handler serves the form, both dialogs and the tab switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
            // Free-text fields open the shared description editor with the current value; the
            // edited text comes back in onActivityResult under the matching EDIT_ code.
            case R.id.rl_need:
                startActivity(EDIT_NEED, EditDescActivity.class, "preValue", jobClaim, "title", "工作要求", "line", 6);
                break;
            case R.id.rl_desc:
                startActivity(EDIT_DESC, EditDescActivity.class, "preValue", jobDescription, "title", "工作描述", "line", 6);
                break;
            case R.id.rl_salary_desc:
                startActivity(EDIT_WAGES, EditDescActivity.class, "preValue", wagesContent, "title", "工资说明", "line", 6);
                break;
            case R.id.rl_social:
                startActivity(EDIT_SOCIAL, EditDescActivity.class, "preValue", socialSecurity, "title", "社保说明", "line", 6);
                break;
            case R.id.rl_reset:
                startActivity(EDIT_RESET, EditDescActivity.class, "preValue", restContent, "title", "作息说明", "line", 6);
                break;
            case R.id.rl_environment:
                startActivity(EDIT_ENV, EditDescActivity.class, "preValue", workEnv, "title", "工作环境", "line", 6);
                break;
            // Choice fields open the list picker keyed by a label; the chosen label and its sn
            // come back in onActivityResult.
            case R.id.rl_age:
                startActivity(EDIT_AGE, SelectListActivity.class, "key", "年龄");
                break;
            // Without active credit, the row opens the credit screen, and a RESULT_OK from it
            // marks credit active; with credit, it selects credit payment.
            case R.id.rl_credit:
                if (!credit) {
                    startActivity(ID_CREDIT, CreditActivity.class);
                } else {
                    payWay = 3;
                    setunselect();
                    setViewSelect(img_credit, true);
                }
                break;
            case R.id.btn_credit:
                startActivity(ID_CREDIT, CreditActivity.class);
                break;
            // Coins can be chosen only when the balance covers the order. A balance of 80 against
            // an order of 100 toasts, refreshes the balance and leaves the current choice
            // unchanged.
            case R.id.rl_coin:
                if (orderBalance > balance) {
                    toast("可用余额不足");
                    requestFinance();
                    return;
                } else {
                    payWay = 2;
                    setunselect();
                    setViewSelect(img_coin, true);
                }
                break;
            case R.id.tv_coin_get:
                startActivity(ID_FINANCE, WalletTabActivity.class, "index", 2);
                break;
            case R.id.rl_weixin:
                setunselect();
                setViewSelect(img_weixin, true);
                payWay = 1;
                break;
            case R.id.btn_go_buy:
                startActivity(ID_COIN, BuyCoinActivity.class);
                break;
            // The coupon screen needs the current order price, so it is recomputed from the bonus
            // field. An unparsable field keeps the previous amount, and an amount of zero only
            // toasts.
            case R.id.rl_coupon:
                try {
                    bonus = Double.parseDouble(et_money.getText().toString());
                    orderBalance = bonus * recruitUserTotal;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (orderBalance > 0) {
                    startActivity(ID_COUPON, CouponActivity.class, "selectType", true, "orderPrice", orderBalance);
                } else {
                    toast("请先输入悬赏金额");
                }
                break;
            case R.id.img_cancle:
                bottom_payType_dialog.dismiss();
                break;
            // Sends the request for the chosen method. Coin and credit finish in their success
            // callbacks, and WeChat finishes in onResume once its result flag is raised.
            case R.id.bt_dialog_ok:
                if (payWay == 1) {
                    requestPayWx();
                } else if (payWay == 2) {
                    requestPayCoin();
                } else if (payWay == 3) {
                    requestPayCredit();
                }
                break;
            case R.id.rl_edu:
                startActivity(EDIT_EDU, SelectListActivity.class, "key", "学历");
                break;
            case R.id.rl_sex:
                startActivity(EDIT_SEX, SelectListActivity.class, "key", "性别");

                break;
            case R.id.rl_experience:
                startActivity(EDIT_EXPERICISE, SelectListActivity.class, "key", "经验");
                break;
            // Base tab: swaps ll_base into the scroll view and sets step 1. The button text
            // changes only while the button is enabled, so the not-editable notice survives tab
            // switches.
            case R.id.tv_left:
                tv_left.setSelected(true);
                tv_left.getPaint().setFakeBoldText(true);
                tv_left.postInvalidate();

                tv_right.setSelected(false);
                tv_right.getPaint().setFakeBoldText(false);
                tv_right.postInvalidate();

                if (btn_ok.isEnabled()) {
                    btn_ok.setText("下一步");
                }
                sv_info.removeAllViews();
                sv_info.addView(ll_base);
                step = 1;
                break;
            // Detail tab: swaps ll_more in, sets step 2 and labels the button for saving.
            case R.id.tv_right:
                tv_left.setSelected(false);
                tv_left.getPaint().setFakeBoldText(false);
                tv_left.postInvalidate();

                tv_right.setSelected(true);
                tv_right.getPaint().setFakeBoldText(true);
                tv_right.postInvalidate();

                if (btn_ok.isEnabled()) {
                    btn_ok.setText("保存");
                }
                sv_info.removeAllViews();
                sv_info.addView(ll_more);
                step = 2;
                break;
            case R.id.rl_enterprise:
                startActivity(ID_COMPANY, SelectCompanyActivity.class, "max", 1);
                break;
            // Passes the current post, industry and occupation to the post search so it opens with
            // them selected; allCount 1 limits the choice to one post.
            case R.id.rl_job_type:
                List<DictPostBean> list = new ArrayList<>();
                if (!isEmpty(snPost)) {
                    list.add(new DictPostBean(snPost, tv_job_type.getText().toString()));
                }
                filterBean.setListPosts(list);
                filterBean.setIndustry(snIndustry);
                filterBean.setOccupation(occupation);
                startActivity(EDIT_JOB_TYPE, SearchPostActivity.class, "allCount", 1, "ety", filterBean);
                break;
            // Tapping the range box or either bound selects range pay and refills empty bounds
            // from the values stashed when negotiable pay was chosen.
            case R.id.cb_range:
            case R.id.et_min:
            case R.id.et_max:
                if (isEmpty(et_min.getText().toString())) et_min.setText(wagesMin);
                if (isEmpty(et_max.getText().toString())) et_max.setText(wagesMax);
                cb_range.setChecked(true);
                cb_negotiable.setChecked(false);
                break;
            // Stashes the typed bounds before clearing them, but only when range pay was selected,
            // so switching back restores them: 3000 and 5000 reappear in the fields.
            case R.id.cb_negotiable:
                if (cb_range.isChecked()) {
                    wagesMin = et_min.getText().toString();
                    wagesMax = et_max.getText().toString();
                }
                et_min.setText("");
                et_max.setText("");
                cb_range.setChecked(false);
                cb_negotiable.setChecked(true);
                break;
            // Type 1 lists settlement methods and type 2 lists work natures.
            case R.id.rl_settlement:
                showItemsDialog(1);
                break;
            case R.id.rl_work_nature:
                showItemsDialog(2);
                break;
            // At step 1 the button moves to the detail tab. At step 2 it validates, then either
            // asks how many free non-bonus postings remain (no positive bonus, not an office role)
            // or commits directly.
            case R.id.btn_ok:
                if (step == 1) {
                    onClick(tv_right);
                } else {

                    if (checkCommitParam()) {
                        if (!(bonus > 0) && !isOfficeRole()) {
                            request_count();
                        } else {
                            requestCommit();
                        }
                    }
                }
                break;
            // The two urgency boxes work as a pair: the other box always takes the opposite of the
            // clicked box's new state.
            case R.id.cb_fast_ok:
                cb_fast_no.setChecked(cb_fast_ok.isChecked() ? false : true);
                break;
            case R.id.cb_fast_no:
                cb_fast_ok.setChecked(cb_fast_no.isChecked() ? false : true);
                break;
            // The slot flag is set before the picker opens, so the returned image and its uploaded
            // url land in that slot.
            case R.id.rl_iv_left:
                EDIT_IMG_1 = true;
                checkCameraPicture(true);
                break;
            case R.id.rl_iv_right:
                EDIT_IMG_1 = false;
                checkCameraPicture(true);
                break;
            case R.id.tv_rule1:
            case R.id.tv_rule2:
                startActivity(ShareWebDetailActivity.class, "url", UrlApi.BASE_DOMAIN_URL + "html/static/publish.html",
                        "title", "企业及职位信息发布规则");
                break;
            // An existing posting or an empty form exits at once. Otherwise a type 2 dialog offers
            // to discard or to save a draft, and checkHaveInputValue has already built the
            // snapshot that saving stores.
            case R.id.actionbar_back_rl:
                if (recId > 0 || !checkHaveInputValue()) {
                    finish();
                } else {
                    TipDialog tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip_no_title), 2);
                    tip_dialog.setListener(this);
                    tip_dialog.showCancleImg();
                    tip_dialog.setBtnCancle("退出发布");
                    tip_dialog.setBtnData("保存草稿");
                    tip_dialog.setData("是否退出当前发布岗位功能？");
                    tip_dialog.showDialog();
                }
                break;
        }
    }

    /**
     * Decides whether the form holds anything worth a draft, while building jobItemsBeanTemp from
     * the form. A loaded posting's own recruit objects are filled; otherwise new ones with type 1
     * are used. Wage boxes, nature, urgency, bonus, tags and post type are tested while copying,
     * and the listed text views are scanned only if none of those set the flag.
     */
    private boolean checkHaveInputValue() {
        boolean haveInputValue = false;
        List<TextView> listTvs = new ArrayList<>();
        // The enterprise name counts as input only for office roles.
        if (isOfficeRole()) {
            listTvs.add(tv_enterprise);
        }
        listTvs.add(tv_job_name);
        listTvs.add(tv_job_type);
        listTvs.add(et_min);
        listTvs.add(et_max);
        listTvs.add(tv_settlement);
        listTvs.add(tv_work_nature);
        listTvs.add(tv_job_person);
        listTvs.add(tv_addr);

        listTvs.add(tv_experience);
        listTvs.add(tv_edu);
        listTvs.add(tv_sex);
        listTvs.add(tv_age);
        listTvs.add(tv_social);
        listTvs.add(tv_reset);
        listTvs.add(tv_environment);

        listTvs.add(tv_need);
        listTvs.add(tv_desc);
        listTvs.add(tv_salary_desc);


        jobItemsBeanTemp = new JobItemsBean();

        ShopRecruit shopRecruit = new ShopRecruit();
        EnterpriseRecruit enterpriseRecruit = new EnterpriseRecruit();
        if (jobItemsBean != null) {
            shopRecruit = jobItemsBean.getShopRecruit();
            enterpriseRecruit = jobItemsBean.getEnterpriseRecruit();
        } else {
            shopRecruit.setType(1);
        }
        shopRecruit.setEntId(entId);

        if (isOfficeRole() && !isTvEmpty(tv_enterprise)) {
            haveInputValue = true;
        }
        shopRecruit.setEntName(tv_enterprise.getText().toString());
        enterpriseRecruit.setRecTitle(tv_job_name.getText().toString());
        enterpriseRecruit.setJobName(tv_job_type.getText().toString());
        enterpriseRecruit.setWagesMin(et_min.getText().toString());
        enterpriseRecruit.setWagesMax(et_max.getText().toString());


        // wagesFace is written to the snapshot only when one of the wage boxes is ticked.
        wagesFace = cb_negotiable.isChecked() ? 1 : 0;
        if (cb_negotiable.isChecked() || cb_range.isChecked()) {
            haveInputValue = true;
            enterpriseRecruit.setWagesFace(wagesFace);
        }

        enterpriseRecruit.setSettlementMethod(settlementMethod);
        if (!isEmpty(snNature)) {
            try {
                enterpriseRecruit.setJobNature(Integer.parseInt(snNature));
                haveInputValue = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isTvEmpty(tv_job_person)) {
            enterpriseRecruit.setRecruitUserTotal(Integer.parseInt(tv_job_person.getText().toString()));
        }
        enterpriseRecruit.setWorkPlace(tv_addr.getText().toString());
        // Tests the urgency value stored before this call, then refreshes it from the checkbox.
        if (isUrgency == 0) {
            haveInputValue = true;
        }
        isUrgency = cb_fast_ok.isChecked() ? 1 : 0;
        shopRecruit.setIsUrgency(isUrgency);

        // A positive bonus sets the flag. Zero or less clears whatever the earlier checks set,
        // though the later checks can still set it again.
        if (!isTvEmpty(et_money)) {
            BigDecimal bigDecimal = new BigDecimal(et_money.getText().toString());
            shopRecruit.setBonus(bigDecimal);
            if (bigDecimal.doubleValue() > 0) {
                haveInputValue = true;
            } else {
                haveInputValue = false;
            }
        }

        // Rebuilds the photo list from the two slots in order, skipping an empty slot, and only
        // when at least one slot holds a url.
        if (!isEmpty(imgUrl1) || !isEmpty(imgUrl2)) {
            imgFrontSrcArray.clear();
            if (!isEmpty(imgUrl1)) {
                imgFrontSrcArray.add(imgUrl1);
            }
            if (!isEmpty(imgUrl2)) {
                imgFrontSrcArray.add(imgUrl2);
            }
            enterpriseRecruit.setPhotoUrls(imgFrontSrcArray);
        }

        enterpriseRecruit.setJobExp(tv_experience.getText().toString());
        enterpriseRecruit.setJobexpId(snExperience);
        enterpriseRecruit.setEdu(tv_edu.getText().toString());
        enterpriseRecruit.setEduId(snEdu);
        enterpriseRecruit.setGender(tv_sex.getText().toString());
        enterpriseRecruit.setSex(snSex);
        enterpriseRecruit.setAge(tv_age.getText().toString());
        enterpriseRecruit.setAgeId(snAge);
        enterpriseRecruit.setSocialsecurity(tv_social.getText().toString());
        enterpriseRecruit.setRestContent(tv_reset.getText().toString());
        enterpriseRecruit.setWorkEnv(tv_environment.getText().toString());
        enterpriseRecruit.setJobClaim(tv_need.getText().toString());
        enterpriseRecruit.setJobDescription(tv_desc.getText().toString());
        enterpriseRecruit.setWagesContent(tv_salary_desc.getText().toString());

        //职能标签  福利标签
        snWelfares = "";
        // Joins the sn of each selected tag with commas: tags 3 and 7 build 3,7, with a trailing
        // comma that is cut below.
        List<String> snWelfareIds = new ArrayList<>();
        for (DictPostBean bean : joblabel_list) {
            if (bean.isBase_select()) {
                snWelfares = snWelfares + bean.getSn() + ",";
                snWelfareIds.add(bean.getSn());
                haveInputValue = true;
            }
        }

        if (!isEmpty(snWelfares)) {
            snWelfares = snWelfares.substring(0, snWelfares.length() - 1);
        }
        enterpriseRecruit.setWelfareId(snWelfares);
        enterpriseRecruit.setWelfareIds(snWelfareIds);

        if (!isEmpty(occupation) || !isEmpty(snIndustry)) {
            enterpriseRecruit.setIndustry(snIndustry);
            enterpriseRecruit.setOccupation(occupation);
            haveInputValue = true;
        }
        enterpriseRecruit.setPost(snPost);

        // The plain text views decide only when nothing above counted as input.
        if (!haveInputValue) {
            for (TextView tv : listTvs) {
                if (!isTvEmpty(tv)) {
                    haveInputValue = true;
                    break;
                }
            }
        }
        jobItemsBeanTemp.setEnterpriseRecruit(enterpriseRecruit);
        jobItemsBeanTemp.setShopRecruit(shopRecruit);
        return haveInputValue;
    }

    private boolean isTvEmpty(TextView tv) {
        return isEmpty(tv.getText().toString());
    }

    /**
     * Sends the back key through the action-bar back handling instead of the superclass, so
     * unsaved input brings up the draft dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shows the coin-exchange dialog with the remaining coins and the coin price. The dialog and
     * its text views are created on the first call only: the type given then stays for all later
     * calls, and later calls reuse the stored text views.
     */
    private void showExangeCoinDialog(String leftCoin, String countStr, int type) {
        View dialogView = null;
        if (isEmpty(exchange_dialog)) {
            dialogView = inflateView(R.layout.dialog_exange_coin);
            exchange_dialog = new TipDialog(context, dialogView, type);
            exchange_dialog.setListener(this);
        }
        exchange_dialog.showDialog();
        if (dialogView != null) {
            // The get-coins link opens the wallet on its coin tab through onClick.
            fv(R.id.tv_coin_get, dialogView).setOnClickListener(this);
            tv_coin_exchange = (TextView) fv(R.id.tv_coin, dialogView);
            tv_count_exchange = (TextView) fv(R.id.tv_count, dialogView);
        }

        if (tv_coin_exchange != null) {
            setText(tv_coin_exchange, leftCoin);
        }
        if (tv_count_exchange != null) {
            setText(tv_count_exchange, countStr);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the image picker for a single image with the camera optional; the paths return to
     * onActivityResult under REQUEST_SELECT_IMAGES_CODE.
     */
    private void checkCameraPicture(boolean showCamera) {
        ImagePicker.getInstance().setTitle("选择图片").showCamera(showCamera).showImage(true).showVideo(false).setMaxCount(1).setImageLoader(new GlideLoader()).start(context, REQUEST_SELECT_IMAGES_CODE);
    }

    /**
     * Builds the dialog once and reuses it, so the items and click listener are replaced on every
     * call to match type. The tapped position is stored 1-based: the first settlement method gives
     * settlementMethod 1, and the second work nature gives snNature 2.
     */
    private void showItemsDialog(final int type) {
        ArrayList<String> items = new ArrayList<>(Arrays.asList(type == 1 ? Constants.job_settlement : Constants.job_nature));
        if (itemsDialog == null) {
            itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        }
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                try {
                    if (type == 1) {
                        tv_settlement.setText(Constants.job_settlement[position]);
                        settlementMethod = position + 1;
                    } else if (type == 2) {
                        tv_work_nature.setText(Constants.job_nature[position]);
                        snNature = "" + (position + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }

    /**
     * Checks the form in display order, toasting and returning false at the first problem. Each
     * checked value is copied into the fields getParams sends. Reaching the end always returns
     * true.
     */
    private boolean checkCommitParam() {
        if (isOfficeRole() && entId <= 0) {
            toast("请选择企业");
            return false;
        }
        recTitle = tv_job_name.getText().toString().trim();
        if (isEmpty(recTitle)) {
            toast("请输入职位名称");
            return false;
        }
        if (isEmpty(snPost)) {
            toast("请选择岗位类型");
            return false;
        }
        // With range pay, at least one bound must be filled and the minimum may not exceed the
        // maximum, so 5000 to 3000 is refused.
        if (cb_range.isChecked()) {
            try {
                wagesMin = et_min.getText().toString();
                wagesMax = et_max.getText().toString();
                if (isEmpty(wagesMin) && isEmpty(wagesMax)) {
                    toast("请输入薪资");
                    return false;
                }
                if (Double.parseDouble(et_min.getText().toString()) > Double.parseDouble(et_max.getText().toString())) {
                    toast("最低薪资不能超过最高薪资");
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            wagesFace = 0;
        } else if (cb_negotiable.isChecked()) {
            wagesFace = 1;
        } else {
            toast("请选择薪资待遇");
            return false;
        }

        if (settlementMethod <= 0) {
            toast("请选择结算方式");
            return false;
        }

        if (isEmpty(snNature)) {
            toast("请选择工作性质");
            return false;
        }

        if (isEmpty(tv_job_person.getText().toString())) {
            toast("请输入招聘人数");
            return false;
        }
        recruitUserTotal = Integer.parseInt(tv_job_person.getText().toString());
        if (isEmpty(tv_addr.getText().toString())) {
            toast("请输入工作地址");
            return false;
        }
        workPlace = tv_addr.getText().toString().trim();
        // Urgency is taken from the checkbox at submit time.
        isUrgency = cb_fast_ok.isChecked() ? 1 : 0;
        // On the test and debug servers a fixed image url fills the first slot, so the image check
        // below passes without an upload.
        if (Config.TEST_SERVER || Config.BEBUG_SERVER) {
            if (isEmpty(imgUrl1)) {
                imgUrl1 = "https://test.server.example/static/image/static/exchange-tgold01.png";
            }
        }
        if (isEmpty(imgUrl1) && isEmpty(imgUrl2)) {
            toast("请选择企业形象图片");
            return false;
        }
        // Joins the uploaded urls: slots a and b give a,b, and only the second slot gives just its
        // url.
        photoUrls = isEmpty(imgUrl1) ? imgUrl2 : (imgUrl1 + (isEmpty(imgUrl2) ? "" : ("," + imgUrl2)));


        // An unparsable bonus keeps the previous value, which starts as the loaded bonus or 0.
        try {
            bonus = Double.parseDouble(et_money.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        jobClaim = tv_need.getText().toString().trim();
        if (isEmpty(jobClaim)) {
            toast("请输入工作要求");
            return false;
        }

        jobDescription = tv_desc.getText().toString().trim();
        if (isEmpty(jobDescription)) {
            toast("请输入工作描述");
            return false;
        }

        wagesContent = tv_salary_desc.getText().toString().trim();
        workEnv = tv_environment.getText().toString().trim();
        restContent = tv_reset.getText().toString().trim();
        socialSecurity = tv_social.getText().toString().trim();

        //职能标签  福利标签
        snWelfares = "";
        // Uses the same comma join as the draft snapshot: selected tags 3 and 7 are sent as
        // welfareId 3,7.
        for (DictPostBean bean : joblabel_list) {
            if (bean.isBase_select()) {
                snWelfares = snWelfares + bean.getSn() + ",";
            }
        }
        if (!isEmpty(snWelfares)) {
            snWelfares = snWelfares.substring(0, snWelfares.length() - 1);
        }
        // For any user type other than 4, the credit-activation check also starts here, so the
        // payment sheet knows whether credit can be used.
        if (Constants.USER_TYPE_CURRENT.equals("4")) {
            return true;
        } else {
            requestCredit();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen changes nothing.
        if (resultCode == RESULT_OK) {
            // A RESULT_OK from the credit screen means credit is now active, and an open payment
            // sheet hides its activate button.
            if (requestCode == ID_CREDIT) {
                credit = true;
                if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
                    btn_credit.setVisibility(credit ? View.INVISIBLE : View.VISIBLE);
                }
            } else if (requestCode == EDIT_EDU) {
                // Choice pickers return the label in preValue and the code in sn.
                tv_edu.setText(data.getStringExtra("preValue"));
                snEdu = data.getStringExtra("sn");
            } else if (requestCode == ID_COMPANY) {
                // The company picker may return a plain id and name, or a FilterSelectBean. A bean
                // with posts overrides both with its first entry, whose sn is parsed as the
                // enterprise id.
                entId = data.getIntExtra("id", 0);
                tv_enterprise.setText(data.getStringExtra("preValue"));
                try {
                    FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                    if (selectBean != null && !isEmpty(selectBean.getListPosts())) {
                        entId = 0;
                        tv_enterprise.setText("");
                        if (!isEmpty(selectBean.getListPosts())) {
                            tv_enterprise.setText(selectBean.getListPosts().get(0).getName());
                            entId = Integer.parseInt(selectBean.getListPosts().get(0).getSn());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == EDIT_EXPERICISE) {
                tv_experience.setText(data.getStringExtra("preValue"));
                snExperience = data.getStringExtra("sn");
            } else if (requestCode == EDIT_AGE) {
                tv_age.setText(data.getStringExtra("preValue"));
                snAge = data.getStringExtra("sn");
            } else if (requestCode == EDIT_SEX) {
                tv_sex.setText(data.getStringExtra("preValue"));
                snSex = data.getStringExtra("sn");
            } else if (requestCode == EDIT_SOCIAL) {
                tv_social.setText(data.getStringExtra("preValue"));
                socialSecurity = data.getStringExtra("preValue");
            } else if (requestCode == EDIT_RESET) {
                tv_reset.setText(data.getStringExtra("preValue"));
                restContent = data.getStringExtra("preValue");
            } else if (requestCode == EDIT_ENV) {
                tv_environment.setText(data.getStringExtra("preValue"));
                workEnv = data.getStringExtra("preValue");
            } else if (requestCode == EDIT_NEED) {
                tv_need.setText(data.getStringExtra("preValue"));
                jobClaim = data.getStringExtra("preValue");
            } else if (requestCode == EDIT_DESC) {
                tv_desc.setText(data.getStringExtra("preValue"));
                jobDescription = data.getStringExtra("preValue");
            } else if (requestCode == EDIT_WAGES) {
                tv_salary_desc.setText(data.getStringExtra("preValue"));
                wagesContent = data.getStringExtra("preValue");
            } else if (requestCode == EDIT_JOB_TYPE) {
                try {
                    FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                    if (selectBean != null && !isEmpty(selectBean.getListPosts())) {
                        tv_job_type.setText(selectBean.getListPosts().get(0).getName());
                        snPost = selectBean.getListPosts().get(0).getSn();
                        snIndustry = selectBean.getIndustry();
                        occupation = selectBean.getOccupation();
                    } else {
                        tv_job_type.setText("");
                        snPost = "";
                        snIndustry = "";
                        occupation = "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
                List<String> imagePaths = data.getStringArrayListExtra("selectItems");
                log(imagePaths.toString());
                freshImage(imagePaths);
            } else if (requestCode == ID_COUPON) {
                try {
                    List<Integer> ids = data.getIntegerArrayListExtra("ids");
                    CouponUseBean ety = (CouponUseBean) data.getSerializableExtra("ety");
                    couponIds.clear();
                    checkCouponPrice(ids, ety);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == ID_COIN || requestCode == ID_FINANCE) {
                requestFinance();
            }
        }
    }

    /**
     * With ids and a price bean, shows the discount and the total and records the ids; a pay price
     * of 90 and a discount of 10 show ¥90 plus a 10-yuan coupon. Otherwise it clears the coupon
     * label and leaves couponIds empty.
     */
    private void checkCouponPrice(List<Integer> ids, CouponUseBean ety) {
        if (isEmpty(ids) || ety == null) {
            setText(tv_coupon_value, "");
        } else {
            setText(tv_coupon_value, ety.getDiscountPrice() + "元优惠券");
            setText(tv_all_money, "￥" + ety.getPayPrice() + "+" + ety.getDiscountPrice() + "元优惠券");
            couponIds.addAll(ids);
        }
    }

    /**
     * Request code of the image picker.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 23804;

    /**
     * Shows the picked file at once in the slot named by EDIT_IMG_1 and uploads it under the form
     * key file; onSuccessUpDownResult stores the returned url.
     */
    private synchronized void freshImage(List<String> imagePaths) {
        if (!isEmpty(imagePaths)) {
            String current_upload_path = imagePaths.get(0);
            if (EDIT_IMG_1) {
                loadImageNoScaleType(iv_phone1, "file://" + current_upload_path);
            } else {
                loadImageNoScaleType(iv_phone2, "file://" + current_upload_path);
            }
            BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
            uploadFileWrap.key = "file";
            uploadFileWrap.path = current_upload_path;
            reqDatabaseUpDownload(1, extras, uploadFileWrap);
        }
    }

    /**
     * Creates the upload request once and reuses it; its result comes back under EDIT_IMG.
     */
    private void reqDatabaseUpDownload(int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
        if (up_downt_result_requst == null) up_downt_result_requst = new UpDownResultRequest(this, true);
        up_downt_result_requst.post(EDIT_IMG, load_type, bundle, upload);
    }

    /**
     * Each request helper creates its request object once and reuses it. The code it passes tells
     * getUrl, getParams and the callbacks which call this is.
     */
    private void requestCommit() {
        if (commit_request == null) commit_request = new CommonRequest(this, true);
        commit_request.reqData(URL_COMMIT, 0);
    }

    /**
     * Balances are fetched only for logged-in users outside office roles.
     */
    private void requestFinance() {
        if (checkLogin() && !isOfficeRole()) {
            if (request_finance == null) request_finance = new CommonRequest(this, true);
            request_finance.reqData(URL_FINANCE, 0, true);
        }
    }

    private void requestCredit() {
        if (request_credit == null) request_credit = new CommonRequest(this, true);
        request_credit.reqData(URL_CREDIT_ACTIVE, 0, true);
    }

    private void requestCreditBanlance() {
        if (request_credit_banlance == null) request_credit_banlance = new CommonRequest(this, true);
        request_credit_banlance.reqData(URL_CREDIT_BALANCE, 0, true);
    }

    /**
     * Asks how many free non-bonus postings the shop has left; the URL for URL_COUNT ends with the
     * shopId.
     */
    private void request_count() {
        if (request_count == null) request_count = new CommonRequest(this, true);
        request_count.reqData(URL_COUNT, 0, true);
    }

    private void requst_welfare() {
        if (requst_welfare == null) requst_welfare = new CommonArrayRequest(this, true);
        requst_welfare.reqData(URL_WELFARE, 0, true);
    }

    private void requestSetting() {
        if (request_setting == null) request_setting = new CommonRequest(this, true);
        request_setting.reqData(URL_SETTING, 0, true);
    }

    /**
     * Payment calls require login; their JSON body comes from getParamsJson.
     */
    private void requestPayWx() {
        if (checkLogin()) {
            if (request_wx == null) request_wx = new CommonRequest(this, true);
            request_wx.reqData(URL_PAY_WX, 0);
        }
    }

    private void requestPayCredit() {
        if (checkLogin()) {
            if (request_pay_credit == null) request_pay_credit = new CommonRequest(this, true);
            request_pay_credit.reqData(URL_PAY_CREDIT, 0);
        }
    }

    private void requestPayCoin() {
        if (checkLogin()) {
            if (request_pay_coin == null) request_pay_coin = new CommonRequest(this, true);
            request_pay_coin.reqData(URL_PAY_COIN, 0);
        }
    }

    /**
     * Maps each request code to its endpoint, testing codes in a fixed order where the first match
     * wins; a code not listed gets the user-info URL. A commit goes to the update endpoint when
     * recId is above zero and to the add endpoint otherwise, and the quota URL gets the shopId
     * appended.
     */
    @Override
    public String getUrl(int url_type) {
        return url_type == URL_COMMIT ? (recId > 0 ? UrlApi.URL_SHOP_JOB_UPDATE : UrlApi.URL_SHOP_JOB_ADD) : (url_type == URL_FINANCE ? UrlApi.URL_FINANCE_SHOP : (url_type == URL_COUNT ? UrlApi.URL_SHOP_PRE_ADD_COUNT + shopId : (url_type == URL_WELFARE ? UrlApi.URL_DICT_WELFARE_LIST : (url_type == URL_CREDIT_ACTIVE ? UrlApi.URL_CREDIT_ACTIVE : (url_type == URL_SETTING ? UrlApi.URL_CREDIT_SETTING : (url_type == EDIT_IMG ? (EDIT_IMG_1 ? UrlApi.URL_FILE_UPLOAD : UrlApi.URL_FILE_UPLOAD) : (url_type == URL_PAY_WX ? UrlApi.URL_USER_ORDER_INFO : (url_type == URL_PAY_CREDIT ? UrlApi.URL_USER_PAY_CREDIT : (url_type == URL_PAY_COIN ? UrlApi.URL_USER_PAY_COIN : (url_type == URL_CREDIT_ACTIVE ? UrlApi.URL_CREDIT_ACTIVE : (url_type == URL_CREDIT_BALANCE ? UrlApi.URL_FINANCE_CREDIT : UrlApi.URL_USER_INFO)))))))))));
    }

    /**
     * A commit sends every field prepared by checkCommitParam, with the post sent as both jobId
     * and post and the contract images as empty strings. Finance and credit calls send only
     * shopId, and any other code sends an empty map.
     */
    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_COMMIT) {
            map.put("ageId", snAge);
            map.put("awardType", awardType + "");
            map.put("bonus", bonus + "");
            map.put("eduId", snEdu);
            map.put("entId", entId + "");

            map.put("gender", snSex);
            map.put("industry", snIndustry);
            map.put("isUrgency", isUrgency + "");
            map.put("jobClaim", jobClaim);
            map.put("jobDescription", jobDescription);

            map.put("jobId", snPost);
            map.put("jobNature", snNature);
            map.put("jobexpId", snExperience);
            map.put("occupation", occupation);
            map.put("photoUrl", photoUrls);

            map.put("post", snPost);
            map.put("recId", recId + "");
            map.put("recTitle", recTitle);

            map.put("recruitUserTotal", recruitUserTotal + "");
            map.put("restContent", restContent);
            map.put("settlementMethod", settlementMethod + "");
            map.put("shopId", shopId + "");
            map.put("socialSecurity", socialSecurity);

            map.put("wagesContent", wagesContent);
            map.put("wagesFace", wagesFace + "");
            map.put("wagesMax", wagesMax);
            map.put("wagesMin", wagesMin);
            map.put("welfareId", snWelfares);

            map.put("workEnv", workEnv);
            map.put("workPlace", workPlace);
            map.put("imgContractFinal", "");
            map.put("imgContractFirst", "");
        } else if (url_type == URL_FINANCE || url_type == URL_CREDIT_ACTIVE || url_type == URL_CREDIT_BALANCE) {
            map.put("shopId", shopId + "");
        }
        return map;
    }

    /**
     * The three payment calls share one JSON body: the order amount, the bonus order id from the
     * commit response as extId, the shop and the chosen coupons, with the remaining keys fixed.
     * Any other code returns null.
     */
    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        if (url_type == URL_PAY_WX || url_type == URL_PAY_COIN || url_type == URL_PAY_CREDIT) {
            JSONObject object = new JSONObject();
            try {
                object.put("tradeType", "APP");
                object.put("amount", orderBalance);
                object.put("openid", "rzt");
                object.put("payType", 5);
                object.put("shopId", shopId);
                object.put("itemId", 0);
                object.put("extId", bonusId);
                object.putOpt("couponIds", new JSONArray(couponIds));
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Image uploads run without the blocking loading dialog; every other call shows it.
     */
    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (url_type != EDIT_IMG) {
            showDialog("正在加载...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // If free postings remain, a type 3 dialog offers to commit at no cost. If none remain,
        // the coin price is kept and the type 6 exchange dialog shows the promotion balance, which
        // is requested first when still unknown.
        if (URL_COUNT == url_type) {
            ShopPostCountBean ety = ParserUtils.parseObject(dataJson, ShopPostCountBean.class);
            if (ety != null) {
                if (ety.getFreePublishNonrewardRecruitSurplus() > 0) {

                    showCountDialog("使用1次发布岗位机会", "您当前剩余：" + ety.getFreePublishNonrewardRecruitSurplus() + "次", "温馨提示:发布悬赏岗位可以免扣推广币哦", 3);
                } else {
                    if (promotionBalance == null) {
                        requestFinance();
                    }
                    freshRewardRecruitPromCoin = ety.getPublishNonrewardRecruitPromCoin();
                    showExangeCoinDialog((promotionBalance == null ? "" : promotionBalance) + "推广币", "" + ety.getPublishNonrewardRecruitPromCoin(), 6);
                }
            }
        } else if (URL_COMMIT == url_type) {
            // A commit leads to payment only when the bonus is positive and the response status is
            // 0. For example, a bonus of 20 for 5 people opens payment for 100 with the returned
            // bonusId, and any other success finishes at once.
            if (success) {
                toast(msg);
                if (success) {
                    try {
                        if (!(bonus > 0) || !"0".equals(dataJson.getString("status"))) {
                            requestFinance();
                            postEndToDo();
                        } else {
                            orderBalance = bonus * recruitUserTotal;
                            bonusId = dataJson.getInt("bonusId");
                            showPayTypeDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                toast(msg);
            }

        } else if (URL_CREDIT_ACTIVE == url_type) {
            // A data value of true marks credit active, and the credit balance is then fetched for
            // the payment sheet.
            if (success) {
                try {
                    if (dataJson.get("data") instanceof Boolean && Boolean.parseBoolean(dataJson.get("data").toString())) {
                        credit = true;
                        //赏金白条
                        if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
                            btn_credit.setVisibility(credit ? View.INVISIBLE : View.VISIBLE);
                        }

                        requestCreditBanlance();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }

        } else if (URL_CREDIT_BALANCE == url_type) {
            // The label is updated only while the sheet is open; showPayTypeDialog reads
            // credit_balance the next time it opens.
            if (success) {
                FinanceBean financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
                credit_balance = financeBean.getBalance().doubleValue();
                if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
                    tv_credit_acount.setText("悬赏白条支付(剩余:" + credit_balance + "元)");
                }
            } else {
                toast(msg);
            }

        } else if (URL_PAY_WX == url_type) {
            // Launches WeChat payment with the returned order and sets isPay, so onResume checks
            // the result when the app comes back.
            if (success) {
                //调起微信支付
                WXPayEntryActivity.pay_wx_success = false;
                PayServer server = new PayServer();
                try {
                    PayBean ety = ParserUtils.parseObject(dataJson, PayBean.class);
                    server.weixin(wxapi, ety);
                    isPay = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }

        } else if (URL_PAY_COIN == url_type) {
            if (success) {
                postEndToDo();
            } else {
                toast(msg);
            }
        } else if (URL_PAY_CREDIT == url_type) {
            if (success) {
                postEndToDo();
            } else {
                toast(msg);
            }
        } else if (URL_FINANCE == url_type) {
            // Refreshes the coin and promotion balances and the labels of whichever dialog is
            // currently open.
            if (success) {
                FinanceBean financeBean = ParserUtils.parseObject(dataJson, FinanceBean.class);
                balance = financeBean.getBalance().doubleValue();
                promotionBalance = financeBean.getPromotionBalance();
                if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
                    tv_coin.setText("人才币支付(剩余:" + balance + "个)");
                }
                if (exchange_dialog != null && exchange_dialog.isShowing() && tv_coin_exchange != null) {
                    setText(tv_coin_exchange, promotionBalance + "推广币");
                }
            } else {
                toast(msg);
            }

        } else if (URL_SETTING == url_type) {
            // Stores the server's bonus rules in the shared Constants and rebuilds the tip that
            // shows them; a failed response is only logged.
            if (success) {
                try {
                    Constants.minRecruitBonus = Double.parseDouble(dataJson.getString("minRecruitBonus"));
                    Constants.intervalRecruitBonus = Double.parseDouble(dataJson.getString("intervalRecruitBonus"));
                    Constants.minNegotiatedRecruitBonus = Double.parseDouble(dataJson.getString("minNegotiatedRecruitBonus"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkDefaultMoneyView();
            } else {
                log(msg);
            }
        }
    }

    /**
     * Ends a successful publish: clears the job name, closes any open payment or exchange dialog,
     * erases the saved draft and opens the result screen. The form itself stays open until a
     * resumeFinish event closes it.
     */
    private void postEndToDo() {
        tv_job_name.setText("");
        if (bottom_payType_dialog != null && bottom_payType_dialog.isShowing()) {
            bottom_payType_dialog.dismiss();
        }
        if (exchange_dialog != null && exchange_dialog.isShowing()) {
            exchange_dialog.hideDialog();
        }
        SharePreferenceUtil.saveString(context, "job_edit", "");
        startActivity(EnrollResultActivity.class, "title", "等待审核");
    }

    /**
     * Builds the payment sheet on first use and wires its rows to onClick. Each opening requests
     * credit and balance again, shows the order total and the balances known so far, and resets
     * the choice to WeChat with payWay 1.
     */
    private void showPayTypeDialog() {
        if (isEmpty(bottom_payType_dialog)) {
            View dialog = inflateView(R.layout.dialog_pay_type);
            bt_dialog_ok = (TextView) fv(R.id.bt_dialog_ok, dialog);
            img_cancle = fv(R.id.img_cancle, dialog);
            img_weixin = (ImageView) fv(R.id.img_weixin, dialog);
            img_coin = (ImageView) fv(R.id.img_coin, dialog);
            img_credit = (ImageView) fv(R.id.img_credit, dialog);
            btn_go_buy = (TextView) fv(R.id.btn_go_buy, dialog);
            tv_coupon_value = (TextView) fv(R.id.tv_coupon_value, dialog);
            btn_credit = (TextView) fv(R.id.btn_credit, dialog);
            rl_coupon = fv(R.id.rl_coupon, dialog);
            ll_pay_info = (LinearLayout) fv(R.id.ll_pay_info, dialog);
            rl_coin = fv(R.id.rl_coin, dialog);
            rl_credit = fv(R.id.rl_credit, dialog);
            rl_money = fv(R.id.rl_money, dialog);
            tv_coin = (TextView) fv(R.id.tv_coin, dialog);
            tv_all_money = (TextView) fv(R.id.tv_all_money, dialog);
            tv_credit_acount = (TextView) fv(R.id.tv_credit_acount, dialog);

            // Removing the money row leaves only the payment choices on the sheet.
            ll_pay_info.removeView(rl_money);

            setOnClickListener(img_cancle);
            setOnClickListener(bt_dialog_ok);
            setOnClickListener(btn_go_buy);
            setOnClickListener(rl_coupon);
            setOnClickListener(rl_coin);
            setOnClickListener(rl_weixin);
            setOnClickListener(rl_credit);

            rl_weixin = fv(R.id.rl_weixin, dialog);

            bottom_payType_dialog = BottomDialog.initDialog(context, dialog);
            // The WX API is created and registered once, together with the sheet, and the WeChat
            // payment response launches payment through it.
            wxapi = WXAPIFactory.createWXAPI(context, null);
            wxapi.registerApp("YOUR_WX_APP_ID");

            setViewSelect(img_weixin, true);

        }
        requestCredit();
        requestFinance();
        setOnClickListener(rl_weixin);

        // The activate-credit button is shown only until credit is active.
        btn_credit.setVisibility(credit ? View.INVISIBLE : View.VISIBLE);
        tv_all_money.setText("￥" + orderBalance);
        bt_dialog_ok.setText("确认支付");
        tv_coin.setText("人才币支付(剩余:" + balance + "个)");
        bottom_payType_dialog.show();

        if (credit) {
            tv_credit_acount.setText("悬赏白条支付(剩余:" + credit_balance + "元)");
        }
        setunselect();
        setViewSelect(img_weixin, true);
        payWay = 1;
    }

    /**
     * Clears all three payment markers before the caller marks one; the credit marker is hidden
     * unless credit is active.
     */
    private void setunselect() {
        setViewSelect(img_weixin);
        setViewSelect(img_coin);
        setViewSelect(img_credit);
        if (credit) {
            img_credit.setVisibility(View.VISIBLE);
        } else {
            img_credit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Confirm buttons by dialog type: 1 ends the flow, 2 saves the draft and exits, 3 spends a
     * free posting by committing, and 6 commits or offers the wallet through type 8.
     */
    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 1) {

            postEndToDo();
        } else if (type == 2) {

            // Stores the snapshot taken when the back action opened this dialog.
            SharePreferenceUtil.saveString(context, "job_edit", JSON.toJSONString(jobItemsBeanTemp));
            finish();
        } else if (type == 3) {

            requestCommit();
        } else if (type == 6) {

            // A balance of 30 against a price of 50 shows the top-up prompt, while office roles
            // and an unknown balance commit at once.
            if (isOfficeRole() || promotionBalance == null || promotionBalance.doubleValue() >= freshRewardRecruitPromCoin) {
                requestCommit();
            } else {
                showTipDialog("提示", "推广币余额不足,请及时兑换补充", "立即兑换", "取消", 8);
            }
        } else if (type == 8) {

            startActivity(ID_FINANCE, WalletTabActivity.class, "index", 2);
        }
    }

    @Override
    public void dialogCancle(int type) {
        // Cancel buttons by dialog type: 6 closes the coin dialog, 8 does nothing more, and 2
        // erases the draft and exits.
        super.dialogCancle(type);
        if (type == 6) {

            exchange_dialog.hideDialog();
        } else if (type == 8) {

        } else if (type == 2) {

            SharePreferenceUtil.saveString(context, "job_edit", "");
            finish();
        }
    }


    /**
     * A non-empty dictionary replaces the tags, and checkWelfare marks the posting's saved tags
     * again, since setData may have run before the list arrived. An empty result keeps the current
     * tags.
     */
    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (success) {
            if (URL_WELFARE == url_type) {
                List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
                if (!isEmpty(list)) {
                    joblabel_list.clear();
                    joblabel_list.addAll(list);
                    checkWelfare();
                }
            }
        } else {
            toast(msg);
        }
    }

    /**
     * Shows the server message for every upload; on success the url goes to the slot named by
     * EDIT_IMG_1, and checkCommitParam later joins it into photoUrls.
     */
    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
        toast(msg);
        if (success) {
            try {
                if (EDIT_IMG_1) {
                    imgUrl1 = url;
                } else {
                    imgUrl2 = url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
