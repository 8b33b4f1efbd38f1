/*
 * Shows one white-collar resume in detail and lets a shop-role user add it to a resume cart,
 * settle a purchase, or contact or invite the candidate. onCreate builds the views and adapters,
 * reads the resume id from the intent and requests the detail. onSuccessCommon routes every
 * response by its URL_* type, and the detail response refills the shared section lists in place
 * before freshData pushes them to the views and adapters. The server flags viewFlag and cartFlag
 * come from that response. viewFlag decides whether contact and invite act at once or open the
 * purchase dialog, and cartFlag decides whether the cart button adds this resume or opens the
 * cart. getUrl, getParams and getParamsJson supply the address, form fields and JSON body for each
 * URL_* type passed to reqData.
 */
package com.zalroto.android.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.zalroto.android.adapter.CertificateItemAdapter;
import com.zalroto.android.adapter.EduItemAdapter;
import com.zalroto.android.adapter.FileItemAdapter;
import com.zalroto.android.adapter.LanguageItemAdapter;
import com.zalroto.android.adapter.ProjectItemAdapter;
import com.zalroto.android.adapter.SkillItemAdapter;
import com.zalroto.android.adapter.TrainItemAdapter;
import com.zalroto.android.adapter.WorkItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.bean.CertificateBean;
import com.zalroto.android.bean.EduBean;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.LanguageSkillBean;
import com.zalroto.android.bean.MajorSkillBean;
import com.zalroto.android.bean.PersonJobIntentionBean;
import com.zalroto.android.bean.PersonWorkExperienceBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.ProjectExperienceBean;
import com.zalroto.android.bean.ResumeAllInfoBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.ResumeEnclosuresBean;
import com.zalroto.android.bean.ResumeWhiteCollar;
import com.zalroto.android.bean.TrainExperienceBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonLookAtta;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白领简历详情
 */
public class ResumeWhiteCollarDetailActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    /**
     * Request type keys: each one is passed to CommonRequest.reqData and is matched again in
     * onSuccessCommon, getUrl, getParams and getParamsJson, so their values must stay distinct
     * from one another.
     */
    private static final int URL_DETAIL = 4;
    private static final int URL_CURRENCY = 8;
    private static final int URL_SETTLE = 11;
    private static final int URL_CART_COUNT = 12;
    private static final int URL_ADD_CART = 13;
    /**
     * Request code checked in onActivityResult; a RESULT_OK result under this code reloads the
     * detail.
     */
    private final int EDIT_INPUT = 324;
    /**
     * Request code used when opening ReportActivity; onActivityResult does not act on it, so
     * returning from a report does not reload the page.
     */
    private final int ID_REPORT = 325;
    private final int URL_FILE_RESUME = 28;

    private String phone = "";                   //联系方式
    /**
     * Set from the detail response. When true, contact and invite act at once; when false, they go
     * through the purchase dialog. It also picks the call button text and whether attachment items
     * get a click listener.
     */
    private boolean viewFlag;
    /**
     * True shows the add-to-cart button and makes a click add this resume. False shows the cart
     * button, opens ResumeCartActivity and allows the count badge. It starts true and is
     * overwritten by every detail response and by add-cart results.
     */
    private boolean cartFlag = true;

    private CommonRequest common_request;
    private CommonRequest request_file_resume;
    private CommonRequest request_del_file;
    private ResumeBean resumeBean;
    /**
     * Resume id sent with the detail, add-cart and settle requests. It stays 0 when the intent
     * carries neither a ResumeBean nor a positive id, and then no detail request is made.
     */
    private int id;
    private UserInfoBean userInfo;
    private int typeIndex = 1;
    private int auth = 0;

    private ResumeAllInfoBean resume;//求职基本信息

    private WorkItemAdapter adapter_work;//工作经验适配器
    private EduItemAdapter adapter_edu;//教育经历适配器
    private SkillItemAdapter adapter_skill;//技能适配器
    private LanguageItemAdapter adapter_language;//语言适配器

    private TrainItemAdapter adapter_train;//培训适配器
    private ProjectItemAdapter adapter_project;//项目适配器
    private FileItemAdapter adapter_file;//附件适配器
    private CertificateItemAdapter adapter_certificate;//证书适配器

    /**
     * These section lists are created once and handed to the adapters in initView. onSuccessCommon
     * clears and refills these same objects rather than assigning new lists.
     */
    private List<PersonWorkExperienceBean> workExperience = new ArrayList();// 工作经历
    private List<EduBean> educationExperiences = new ArrayList();// 教育经历
    private List<PersonJobIntentionBean> jobIntention = new ArrayList();// 求职意向
    private List<ResumeEnclosuresBean> resumeEnclosures = new ArrayList();// 文件附件
    private List<ProjectExperienceBean> projectExperiences = new ArrayList();// 项目经历
    private List<TrainExperienceBean> trainExperiences = new ArrayList();// 培训经历
    private List<MajorSkillBean> majorSkills = new ArrayList();// 专业技能
    private List<CertificateBean> certificates = new ArrayList();// 证书
    private List<LanguageSkillBean> languageSkills = new ArrayList();// 语言
    protected RecyclerViewWrap recyclerView_work;//工作recyclerview
    protected RecyclerViewWrap recyclerView_edu;//教育经历recyclerview
    protected RecyclerViewWrap recyclerView_skill;//技能recyclerview
    protected RecyclerViewWrap recyclerView_language;//语言recyclerview

    protected RecyclerViewWrap recyclerview_file;//附件recyclerview
    protected RecyclerViewWrap recyclerview_project;//项目经历recyclerview
    protected RecyclerViewWrap recyclerview_train;//培训经历recyclerview
    protected RecyclerViewWrap recyclerview_certificate;//证书recyclerview

    private ResumeWhiteCollar whiteCollarResume;//完整简历


    private TextView tv_name;//姓名
    private TextView tv_resume_money;//人才币
    private TextView tv_job_status2;//求职状态2
    private TextView tv_like_city;//想去地区
    private TextView tv_job_status;//求职状态
    private TextView tv_job;//意向职位
    private TextView tv_salary;//期望月薪
    private TextView tv_current_salary;//当前月薪
    private ImageView img_user_head;//头像
    private TextView tv_phone;//联系电话
    private TextView tv_phone2;//联系电话
    private TextView tv_wx;//微信号
    private TextView tv_addr;//现居住地
    private TextView tv_experience;//工作经验
    private TextView tv_hometown;//家乡
    private TextView tv_hope;//意向工作
    private TextView tv_desc;//个人说明
    private TextView tv_birthday;//生日
    private TextView tv_sex;//性别
    private TextView tv_edu;//学历
    private TextView tv_school;//学校
    private TextView tv_history;//工作经验
    private TextView tv_email;//邮箱
    private View ll_project;//项目
    private View ll_train;//培训经历
    private View ll_file;//附件
    private View rl_certificate;//证书

    private ImageView iv_sex;//性别
    private ImageView iv_real_status;//实名认证

    /**
     * Price of the resume, copied from resume.getCurrency() just before the purchase dialog opens;
     * the settle success branch passes it on as the order price.
     */
    private double totalAmount;
    private Dialog check_pay_dialog;
    private TextView tv_title;
    private TextView tv_content;
    private TextView bt_dialog_ok;
    private TextView bt_dialog_cancle;
    private TextView tv_invite;
    private TextView tv_call;
    private TextView tv_report;

    private ImageView iv_resume_money;
    private ImageView iv_cart;
    private TextView tv_cart_name;
    private TextView tv_cart_count;
    private View ll_cart;
    private CommonRequest requestCartCount;
    private CommonRequest requestAddCart;
    /**
     * Cart count read from URL_CART_COUNT. After a successful add it is bumped by one locally
     * instead of being queried again.
     */
    private int shopNum;
    private CommonRequest requstSettle;
    /**
     * From the detail response; when true, freshData keeps the bottom action bar hidden.
     */
    private boolean agentFlag;
    private View ll_resume_bottom;
    private View ll_call_btns;
    /**
     * Optional ids from the intent. They are sent with the detail request only when above 0, and
     * only for shop or office roles.
     */
    private int signupId;
    private int shopRecId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView must create the views and adapters that a detail response
        // fills, and checkRole runs last so its hiding overrides the layout defaults.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_detail_white);
        initBarView();
        setActionBarTitle("简历详情");
        initView();
        initData();
        checkRole();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the cart badge is fetched again
        // after the user comes back from the cart or order screens.
        if (isShopRole()) {
            getShopId();
            requestCartCount();
        }
    }

    private void initData() {
        // A serialized ResumeBean under "ety" wins over a plain "id" extra. The int lookup
        // defaults to the current id, which is 0, so a missing extra sends no request.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ResumeBean) {
            resumeBean = (ResumeBean) getIntent().getSerializableExtra("ety");
            id = resumeBean.getId();
            request();
        } else {
            id = getIntent().getIntExtra("id", id);
            if (id > 0) {
                request();
            }
        }
        // These two extras are read whether or not a detail request was started above.
        signupId = getIntent().getIntExtra("signupId", signupId);
        shopRecId = getIntent().getIntExtra("shopRecId", shopRecId);
    }

    /**
     * 添加到购物车
     */
    private void requestAddCart() {
        // Nothing is sent unless checkLogin passes. The request object is created on first use and
        // reused after that, and getUrl puts the resume and shop ids in the query string.
        if (checkLogin()) {
            if (requestAddCart == null) {
                requestAddCart = new CommonRequest(this, true);
            }
            requestAddCart.reqData(URL_ADD_CART, 0);
        }
    }

    /**
     * 购物车数量
     */
    private void requestCartCount() {
        // Created lazily and reused; getParams supplies the shopId field as the only form value.
        if (requestCartCount == null) {
            requestCartCount = new CommonRequest(this, true);
        }
        requestCartCount.reqData(URL_CART_COUNT, 0, true);
    }

    /**
     * 机构购物车结算
     */
    private void requestSettle() {
        // The body comes from getParamsJson: the shop id and a one-element resumeIds array holding
        // this resume.
        if (requstSettle == null) {
            requstSettle = new CommonRequest(this, true);
        }
        requstSettle.reqData(URL_SETTLE, 0, false);
    }

    private void request() {
        // Besides the first load, this reloads after a settle, after RESULT_OK under EDIT_INPUT,
        // and when checkBuy finds no resume yet.
        if (common_request == null) {
            common_request = new CommonRequest(this, true);
        }
        common_request.reqData(URL_DETAIL, 0, true);
    }

    private void requestFile2Resume() {
        if (request_file_resume == null) {
            request_file_resume = new CommonRequest(this, true);
        }
        request_file_resume.reqData(URL_FILE_RESUME, 0);
    }

    private void initView() {
        tv_name = (TextView) fv(R.id.tv_name);
        img_user_head = (ImageView) fv(R.id.img_user_head);
        tv_job_status = (TextView) fv(R.id.tv_job_status);
        tv_job = (TextView) fv(R.id.tv_job);
        iv_real_status = (ImageView) fv(R.id.iv_real_status);
        iv_sex = (ImageView) fv(R.id.iv_sex);
        tv_resume_money = (TextView) fv(R.id.tv_resume_money);
        tv_phone = (TextView) fv(R.id.tv_phone);
        tv_wx = (TextView) fv(R.id.tv_wx);
        tv_addr = (TextView) fv(R.id.tv_addr);
        tv_birthday = (TextView) fv(R.id.tv_birthday);
        tv_edu = (TextView) fv(R.id.tv_edu);
        tv_school = (TextView) fv(R.id.tv_school);
        tv_history = (TextView) fv(R.id.tv_history);
        tv_experience = (TextView) fv(R.id.tv_experience);
        tv_hometown = (TextView) fv(R.id.tv_hometown);
        tv_hope = (TextView) fv(R.id.tv_hope);
        tv_salary = (TextView) fv(R.id.tv_salary);
        tv_current_salary = (TextView) fv(R.id.tv_current_salary);
        tv_like_city = (TextView) fv(R.id.tv_like_city);
        tv_desc = (TextView) fv(R.id.tv_desc);
        tv_job_status2 = (TextView) fv(R.id.tv_job_status2);
        tv_sex = (TextView) fv(R.id.tv_sex);
        tv_phone2 = (TextView) fv(R.id.tv_phone2);
        tv_email = (TextView) fv(R.id.tv_email);

        ll_project = fv(R.id.ll_project);
        ll_train = fv(R.id.ll_train);
        ll_file = fv(R.id.ll_file);
        rl_certificate = fv(R.id.rl_certificate);
        ll_resume_bottom = fv(R.id.ll_resume_bottom);
        ll_call_btns = fv(R.id.ll_call_btns);
        iv_resume_money = (ImageView) fv(R.id.iv_resume_money);
        iv_cart = (ImageView) fv(R.id.iv_cart);
        tv_cart_name = (TextView) fv(R.id.tv_cart_name);
        tv_cart_name = (TextView) fv(R.id.tv_cart_name);
        tv_invite = (TextView) fv(R.id.tv_invite);
        tv_call = (TextView) fv(R.id.tv_call);
        tv_report = (TextView) fv(R.id.tv_report);
        // setFlags replaces every paint flag, so anti-aliasing has to be switched back on
        // afterwards; postInvalidate then asks for a redraw with the new paint.
        tv_report.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_report.getPaint().setAntiAlias(true);//抗锯齿
        tv_report.postInvalidate();
        tv_cart_count = (TextView) fv(R.id.tv_cart_count);
        ll_cart = fv(R.id.ll_cart);
        // These four views send their clicks to onClick below. The dialog buttons are wired later,
        // in showCheckBuyDialog.
        setOnClickListener(ll_cart);
        setOnClickListener(tv_report);
        setOnClickListener(tv_invite);
        setOnClickListener(tv_call);

        recyclerView_work = (RecyclerViewWrap) fv(R.id.recyclerview_history);
        recyclerView_edu = (RecyclerViewWrap) fv(R.id.recyclerview_edu);
        recyclerView_skill = (RecyclerViewWrap) fv(R.id.recyclerview_skill);
        recyclerView_language = (RecyclerViewWrap) fv(R.id.recyclerview_language);
        recyclerview_file = (RecyclerViewWrap) fv(R.id.recyclerview_file);
        recyclerview_project = (RecyclerViewWrap) fv(R.id.recyclerview_project);
        recyclerview_train = (RecyclerViewWrap) fv(R.id.recyclerview_train);
        recyclerview_certificate = (RecyclerViewWrap) fv(R.id.recyclerview_certificate);


        //工作经历
        adapter_work = new WorkItemAdapter(context, workExperience);
        // The adapter wraps the workExperience field itself, which is why onSuccessCommon refills
        // that list in place instead of replacing it; the other sections below follow the same
        // pattern.
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerView_work.setLayoutManager(Manager);
        recyclerView_work.setHasFixedSize(true);
        recyclerView_work.setIAdapter(adapter_work);
        //教育经历
        adapter_edu = new EduItemAdapter(context, educationExperiences);
        LinearLayoutManager managerEdu = new LinearLayoutManager(context);
        recyclerView_edu.setLayoutManager(managerEdu);
        recyclerView_edu.setHasFixedSize(true);
        recyclerView_edu.setIAdapter(adapter_edu);

        //专业技能
        adapter_skill = new SkillItemAdapter(context, majorSkills);
        LinearLayoutManager managerSkill = new LinearLayoutManager(context);
        recyclerView_skill.setLayoutManager(managerSkill);
        recyclerView_skill.setHasFixedSize(true);
        recyclerView_skill.setIAdapter(adapter_skill);

        //语言
        adapter_language = new LanguageItemAdapter(context, languageSkills);
        LinearLayoutManager managerLanguage = new LinearLayoutManager(context);
        recyclerView_language.setLayoutManager(managerLanguage);
        recyclerView_language.setHasFixedSize(true);
        recyclerView_language.setIAdapter(adapter_language);

        //附件
        adapter_file = new FileItemAdapter(context, resumeEnclosures);
        LinearLayoutManager managerFile = new LinearLayoutManager(context);
        recyclerview_file.setLayoutManager(managerFile);
        recyclerview_file.setHasFixedSize(true);
        recyclerview_file.setIAdapter(adapter_file);

        //培训经历
        adapter_train = new TrainItemAdapter(context, trainExperiences);
        LinearLayoutManager managerTrain = new LinearLayoutManager(context);
        recyclerview_train.setLayoutManager(managerTrain);
        recyclerview_train.setHasFixedSize(true);
        recyclerview_train.setIAdapter(adapter_train);

        //项目经历
        adapter_project = new ProjectItemAdapter(context, projectExperiences);
        LinearLayoutManager managerProject = new LinearLayoutManager(context);
        recyclerview_project.setLayoutManager(managerProject);
        recyclerview_project.setHasFixedSize(true);
        recyclerview_project.setIAdapter(adapter_project);

        //证书
        adapter_certificate = new CertificateItemAdapter(context, certificates);
        LinearLayoutManager managerCertificate = new LinearLayoutManager(context);
        recyclerview_certificate.setLayoutManager(managerCertificate);
        recyclerview_certificate.setHasFixedSize(true);
        recyclerview_certificate.setIAdapter(adapter_certificate);

        // This visibility check runs before checkRole, so the layout's initial visibility decides
        // whether the shake starts.
        if (iv_resume_money.getVisibility() == View.VISIBLE) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shark);
            iv_resume_money.startAnimation(shakeAnimation);
            shakeAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * 检查角色
     */
    private void checkRole() {
        // INVISIBLE rather than GONE keeps the cart slot's space in the layout for roles that are
        // not shops.
        if (!isShopRole()) {
            ll_cart.setVisibility(View.INVISIBLE);
        }
        // Office roles lose the call and invite buttons and the price display.
        if (isOfficeRole()) {
            ll_call_btns.setVisibility(View.GONE);
            iv_resume_money.setVisibility(View.GONE);
            tv_resume_money.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 2 closes this detail screen; every other type only gets the base handling.
        if (type == 2) {//关闭当前简历详情页面
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_report:
                startActivity(ID_REPORT, ReportActivity.class, "resumeId", id);
                break;
            case R.id.tv_invite:
                checkBuy(true);
                break;
            case R.id.tv_call:
                checkBuy(false);
                break;
            // There is no break here: after starting the settle request, control falls into the
            // cancel case, so the dialog is hidden in both cases.
            case R.id.bt_dialog_ok:
                requestSettle();//购物车
            case R.id.bt_dialog_cancle:
                check_pay_dialog.hide();
                break;
            case R.id.ll_cart:
                // While cartFlag is true a click adds this resume; otherwise it opens the cart for
                // the current shopId.
                if (cartFlag) {
                    requestAddCart();
                } else {
                    startActivity(ResumeCartActivity.class, "shopId", shopId);
                }
                break;
            case R.id.img_load_tip:
                LOADING();
                break;
        }
    }

    /**
     * 校验是否可以购买
     */
    private boolean checkBuy(boolean invite) {
        // Returns false on every path, and onClick ignores the result. When the detail has not
        // loaded yet, it shows a toast and asks for the detail again.
        if (resume != null) {
            if (invite) {// 相当于邀请面试
                // Invite only acts for user types "1" and "4"; for any other type nothing happens
                // and nothing is shown.
                if ("1".equals(Constants.USER_TYPE_CURRENT) || "4".equals(Constants.USER_TYPE_CURRENT)) {
                    // With viewFlag set, a single HomeResumeItemBean holding this user and resume
                    // id goes to RecommendActivity as a JSON array. Otherwise the purchase dialog
                    // opens, priced at the resume's currency.
                    if (viewFlag) {
                        /*直接跳入推荐列表界面*/
                        List<HomeResumeItemBean> selectedBeans = new ArrayList<>();
                        HomeResumeItemBean bean = new HomeResumeItemBean();
                        if (resume != null) {
                            bean.setUserId(resume.getUserId());
                            bean.setResumeId(resume.getId());
                            selectedBeans.add(bean);
                            startActivity(RecommendActivity.class, "json",
                                    JSON.toJSONString(selectedBeans));
                        }
                    } else {
                        totalAmount = resume.getCurrency();
                        showCheckBuyDialog();
                    }
                }
            } else {
                // Contact needs resume status 1; any other status shows the deleted-resume toast.
                // With viewFlag set, the candidate's mobile goes to checkPermission; otherwise the
                // purchase dialog opens.
                if (resume.getStatus() == 1) {
                    if (viewFlag) {
                        phone = userInfo.getMobile();
                        checkPermission(phone);
                    } else {
                        totalAmount = resume.getCurrency();
                        showCheckBuyDialog();
                    }
                } else {
                    toast("非常抱歉，该简历已被删除无法购买");
                }
            }
        } else {
            toast("此简历信息不存在");
            request();
        }
        return false;
    }

    /**
     * 显示购买简历对话框
     */
    private void showCheckBuyDialog() {
        // The dialog is inflated and wired only on first use. Later calls reuse the same views and
        // only recolour the texts.
        if (isEmpty(check_pay_dialog)) {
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
        // The fixed prefix before the amount is 8 characters long, so colouring runs from index 8
        // up to the full-width comma. For totalAmount 5.0 the coloured part is "5.0人才币".
        String str = "购买简历需要扣除" + totalAmount + "人才币，确认是否购买？";
        Util_2.changeTextColor(tv_title, str, getColor_(R.color.color_money), 8, str.indexOf("，"));

        // Colours the last three characters of the text the layout gave tv_content; the text is
        // read back from the view on each call.
        String str2 = tv_content.getText().toString();
        Util_2.changeTextColor(tv_content, str2, getColor_(R.color.color_money), str2.length() - 3, str2.length());
        check_pay_dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Each response is routed by url_type; a type without a branch here is dropped without any
        // effect.
        if (url_type == URL_CART_COUNT) {
            if (success) {
                try {
                    // The count is the integer under "data". A missing or non-integer value is
                    // caught and leaves the badge as it was.
                    shopNum = dataJson.getInt("data");
                    freshCartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                log(msg);
            }
        } else if (url_type == URL_ADD_CART) {
            if (success) {
                // A successful add bumps the local count and flips cartFlag, so the same button
                // now opens the cart.
                shopNum++;
                freshCartNum();
                toast("加入简历车成功");
                cartFlag = false;
                freshAddCartView();
            } else {
                toast(msg);
                // Server messages saying the resume is already bought or needs no purchase also
                // switch the button to cart mode.
                if (msg != null && (msg.contains("已经购买") || msg.contains("不需要购买"))) {
                    cartFlag = false;
                    freshAddCartView();
                }
            }
        } else if (url_type == URL_SETTLE) {//购物车结算
            if (success) {
                // On success the order screen gets totalAmount as text, and the detail is reloaded
                // so viewFlag and the buttons reflect the purchase.
                startActivity(OrderResultActivity.class, "price", totalAmount + "");
                request();
            } else {
                toast(msg);
            }
        } else if (url_type == URL_DETAIL) {//简历详情
            if (success) {
                try {
                    userInfo = ParserUtils.parseObject(dataJson, UserInfoBean.class, "userInfo");
                    resume = ParserUtils.parseObject(dataJson, ResumeAllInfoBean.class, "resume");
                    // getBoolean throws when a flag is absent or not boolean. The catch below then
                    // skips clearing, refilling and refreshing, so the previous contents stay on
                    // screen.
                    agentFlag = dataJson.getBoolean("agentFlag");
                    viewFlag = dataJson.getBoolean("viewFlag");
                    cartFlag = dataJson.getBoolean("cartFlag");
                    // Every list is emptied first so that a reload does not append to the previous
                    // contents. Each list is then refilled only from a non-empty section of the
                    // parsed ResumeWhiteCollar.
                    educationExperiences.clear();
                    workExperience.clear();
                    jobIntention.clear();
                    resumeEnclosures.clear();
                    projectExperiences.clear();
                    trainExperiences.clear();
                    majorSkills.clear();
                    languageSkills.clear();
                    certificates.clear();

                    // The whole data object is parsed again as ResumeWhiteCollar to reach the
                    // section arrays. If that gives null, every list stays empty.
                    whiteCollarResume = ParserUtils.parseObject(dataJson, ResumeWhiteCollar.class);
                    if (whiteCollarResume != null) {
                        if (!isEmpty(whiteCollarResume.getEducationExperiences())) {
                            educationExperiences.addAll(whiteCollarResume.getEducationExperiences());
                        }
                        if (!isEmpty(whiteCollarResume.getWorkExperiences())) {
                            workExperience.addAll(whiteCollarResume.getWorkExperiences());
                        }
                        if (!isEmpty(whiteCollarResume.getJobIntentions())) {
                            jobIntention.addAll(whiteCollarResume.getJobIntentions());
                        }
                        if (!isEmpty(whiteCollarResume.getResumeEnclosures())) {
                            resumeEnclosures.addAll(whiteCollarResume.getResumeEnclosures());
                        }
                        if (!isEmpty(whiteCollarResume.getProjectExperiences())) {
                            projectExperiences.addAll(whiteCollarResume.getProjectExperiences());
                        }
                        if (!isEmpty(whiteCollarResume.getTrainExperiences())) {
                            trainExperiences.addAll(whiteCollarResume.getTrainExperiences());
                        }
                        if (!isEmpty(whiteCollarResume.getMajorSkills())) {
                            majorSkills.addAll(whiteCollarResume.getMajorSkills());
                        }
                        if (!isEmpty(whiteCollarResume.getLanguageSkills())) {
                            languageSkills.addAll(whiteCollarResume.getLanguageSkills());
                        }
                        if (!isEmpty(whiteCollarResume.getCertificates())) {
                            certificates.addAll(whiteCollarResume.getCertificates());
                        }
                    }
                    // freshData must come after the refill because it reads these lists;
                    // freshAddCartView then redraws the cart button from the new cartFlag.
                    freshData();
                    freshAddCartView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 刷新购物车数量
     */
    private void freshCartNum() {
        // The badge shows only when the count is positive and the button is in cart mode. For
        // example, shopNum 3 with cartFlag true keeps it hidden.
        if (shopNum > 0) {
            tv_cart_count.setText(shopNum + "");
            setViewVisible(tv_cart_count, cartFlag ? false : true);
        } else {
            setViewVisible(tv_cart_count, false);
        }
    }

    /**
     * 刷新购物车按钮
     */
    private void freshAddCartView() {
        // The icon and the label both follow cartFlag, and the badge is checked again because its
        // visibility also depends on cartFlag.
        loadImageNoScaleType(iv_cart, "", cartFlag ? R.drawable.cart_addi : R.drawable.cart_i);
        setText(tv_cart_name, cartFlag ? "加入购物车" : "购物车");

        freshCartNum();
    }

    /**
     * 刷新所有数据
     */
    private void freshData() {
        // All of the userInfo fields are skipped when it did not parse; the education, resume and
        // list parts below still run.
        if (userInfo != null) {
            // Falls back to the nickname when the user name is empty.
            setText(tv_name, isEmpty(userInfo.getUserName()) ? userInfo.getNickName() : userInfo.getUserName());// 名字
            setText(tv_birthday, userInfo.getBirthday());// 出生日期
            setText(tv_phone, userInfo.getMobile());// 手机号码
            setText(tv_phone2, userInfo.getMobile());// 手机号码
            setText(tv_wx, userInfo.getWechatId());// 微信账号
            setText(tv_addr, userInfo.getLocation());// 现居住地
            setText(tv_experience, userInfo.getWorkTimeName());// 工作经验
            setText(tv_hometown, userInfo.getHomeTown());// 家乡
            setText(tv_desc, userInfo.getMotto());// 自我格言
            setText(tv_sex, userInfo.getSexName());
            setText(tv_email, userInfo.getEmail());
            loadImage(img_user_head, userInfo.getAvatar(), R.drawable.personal_data_avatar);// 用户头像
            // The listener reads userInfo only when tapped, so it always shows the avatar from the
            // latest loaded detail.
            img_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看大图
                    PhotoListBean bean = new PhotoListBean();
                    List<String> mImageList = new ArrayList<>();
                    mImageList.add(userInfo.getAvatar());
                    bean.setImg(mImageList);
                    ((BaseActivity) context).startActivity(PhotoActivity.class,
                            "bean", bean, "position", 0);
                }
            });
            // Any sex name containing "男" picks the male icon; any other non-empty name picks the
            // female icon.
            if (!isEmpty(userInfo.getSexName())) {
                loadImage(iv_sex, "", userInfo.getSexName().contains("男") ? R.drawable.male_i : R.drawable.lady_i);
            }
            setText(tv_job_status, userInfo.getStatus() == 1 ? "在岗" : "期待伯乐");// 求职状态
            setText(tv_job_status2, userInfo.getStatus() == 1 ? "在岗" : "期待伯乐");// 求职状态

            int real_status;
            String sex = userInfo.getSexName();
            // Only an exact "男" picks the man badges. Any other value, null included, uses the
            // women badges, and confirmIdCard 1 chooses the verified variant.
            if ("男".equals(sex)) {
                if (userInfo.getConfirmIdCard() == 1) {
                    real_status = R.drawable.man_real;
                } else {
                    real_status = R.drawable.man_real_n;
                }
            } else {
                if (userInfo.getConfirmIdCard() == 1) {
                    real_status = R.drawable.women_real;
                } else {
                    real_status = R.drawable.women_real_n;
                }
            }
            loadImage(iv_real_status, "", real_status);// 实名认证
            // The badge is hidden while the mobile number contains "**" and shown otherwise.
            setViewVisible(iv_real_status, userInfo.getMobile().contains("**") ? false : true);
        }

        // Only the first education entry fills the school and degree fields.
        if (!isEmpty(educationExperiences)) {
            setText(tv_school, educationExperiences.get(0).getSchool());// 第一个学校
            setText(tv_edu, educationExperiences.get(0).getEducationName());// 第一个学历
        }

        if (!isEmpty(resume)) {
            setText(tv_like_city, resume.getHopeCitysNames());
            setText(tv_resume_money, resume.getCurrency() + "人才币");// 购买人才币
            setText(tv_salary, resume.getHopeMonthsalary());// 期望月薪
            setText(tv_current_salary, resume.getNowMonthsalary());// 当前月薪
            // The call button text follows viewFlag, and falls back to the view-contact wording
            // when no resume parsed.
            setText(tv_call, viewFlag ? "立即联系" : "查看联系方式");// 购买标签
        } else {
            setText(tv_call, "查看联系方式");// 购买标签
        }

        if (!isEmpty(jobIntention)) {//意向工作
            // Non-empty hope jobs are joined with "、" and the trailing separator is removed, so
            // jobs A and B give "A、B". If no job is non-empty, the field gets an empty string.
            StringBuffer sf = new StringBuffer();
            for (PersonJobIntentionBean bean : jobIntention) {
                if (!isEmpty(bean.getHopeJob())) {
                    sf.append(bean.getHopeJob() + "、");
                }
            }
            if (sf.length() > 1) {
                sf.delete(sf.length() - 1, sf.length());
            }
            setText(tv_hope, sf.toString());// 意向工作
        }

        // Same join as above, written to the headline job field.
        if (!isEmpty(jobIntention)) {//求职岗位
            StringBuffer sf = new StringBuffer();
            for (PersonJobIntentionBean bean : jobIntention) {
                if (!isEmpty(bean.getHopeJob())) {
                    sf.append(bean.getHopeJob() + "、");
                }
            }
            if (sf.length() > 1) {
                sf.delete(sf.length() - 1, sf.length());
            }
            setText(tv_job, sf.toString());// 意向工作
        }

        // These four sections stay visible and are only refreshed; the four below are hidden
        // whenever their list is empty.
        adapter_work.notifyDataSetChanged();
        adapter_edu.notifyDataSetChanged();
        adapter_skill.notifyDataSetChanged();
        adapter_language.notifyDataSetChanged();

        // 项目经历

        if (isEmpty(projectExperiences)) {
            ll_project.setVisibility(View.GONE);
        } else {
            ll_project.setVisibility(View.VISIBLE);
            adapter_project.notifyDataSetChanged();
        }

        // 附件
        if (isEmpty(resumeEnclosures)) {
            ll_file.setVisibility(View.GONE);
        } else {
            ll_file.setVisibility(View.VISIBLE);
            // Attachments open once the contact is open, as in ResumeDetailActivity.
            adapter_file.setListener(!viewFlag ? null : new IOnSubscribeBtnListener() {
                @Override
                public void onSubscribe(int position) {
                }

                @Override
                public void onHearImgeviewClick(int position) {
                    new CommonLookAtta(ResumeWhiteCollarDetailActivity.this).lookUrl(resumeEnclosures.get(position).getEnclosureUrl());
                }
            });
            adapter_file.notifyDataSetChanged();
        }
        // 培训经历
        if (isEmpty(trainExperiences)) {
            ll_train.setVisibility(View.GONE);
        } else {
            ll_train.setVisibility(View.VISIBLE);
            adapter_train.notifyDataSetChanged();
        }
        // 证书
        if (isEmpty(certificates)) {
            rl_certificate.setVisibility(View.GONE);
        } else {
            rl_certificate.setVisibility(View.VISIBLE);
            adapter_certificate.notifyDataSetChanged();
        }

        //非代理且用户类型为4或1时显示底部操作栏
        if (!agentFlag && ("4".equals(Constants.USER_TYPE_CURRENT) || "1".equals(Constants.USER_TYPE_CURRENT))) {
            ll_resume_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_resume_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public String getUrl(int url_type) {
        // Chained lookup: unmatched types, URL_DETAIL included, fall through to the white-collar
        // detail address. Add-cart carries resumeId and shopId in its query string, so getParams
        // sends nothing for it.
        return url_type == URL_SETTLE ? UrlApi.URL_CART_SETTLE_ACCOUNT : url_type == URL_CART_COUNT ? UrlApi.URL_RESUME_CART_COUNT :
                url_type == URL_ADD_CART ? UrlApi.URL_RESUME_ADD_CART + "?resumeId=" + id + "&shopId=" + shopId : url_type == URL_CURRENCY ?
                        UrlApi.URL_USER_RESUME_CURRENCY : url_type == URL_FILE_RESUME ? UrlApi.URL_FILE_TO_RESUME :
                                UrlApi.URL_USER_WHITE_COLLAR_DETAIL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // Returns an empty map for every type other than detail and cart count.
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_DETAIL) {
            map.put("resumeId", id + "");
            // The detail request takes its shop id from getShopId(), while the cart count reads
            // the shopId field.
            if (isShopRole() || isOfficeRole()) {//机构
                map.put("shopId", getShopId() + "");
                if (signupId > 0) {
                    map.put("signupId", signupId + "");
                }
                if (shopRecId > 0) {
                    map.put("shopRecId", shopRecId + "");
                }
            }
        } else if (url_type == URL_CART_COUNT) {
            map.put("shopId", shopId + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Only settle sends a JSON body; every other type, and a JSON failure, returns null.
        if (url_type == URL_SETTLE) {//购物车结算
            JSONObject object = new JSONObject();
            try {
                object.putOpt("shopId", getShopId());
                List<Integer> resumeIds = new ArrayList<>();
                resumeIds.add(id);
                // For resume 42 in shop 7 the body is {"shopId":7,"resumeIds":[42]}.
                object.putOpt("resumeIds", new JSONArray(resumeIds));
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No loading indicator is drawn for any request, and none is removed in hideLoadingUI.
     */
    @Override
    public void showLoadingUI(int url_type, int load_type) {

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the EDIT_INPUT code reloads the detail; other results, such as the report screen's,
        // are ignored here.
        if (resultCode == RESULT_OK && EDIT_INPUT == requestCode) {
            request();
        }
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        // Errors are only logged: no message reaches the user and no field changes.
        log("eeeeeeeeeeeeeeerrror==" + error);
    }
}
