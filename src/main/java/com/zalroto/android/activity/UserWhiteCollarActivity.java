/*
 * Edits a white-collar user's basic profile and the resume fields tied to it, then submits both in
 * one JSON body. onCreate loads the detail of the ResumeBean passed as "ety" when it has an id,
 * otherwise the plain user info, and also the suggested price range. Responses land in
 * onSuccessCommon, where freshData copies them into fields and freshDataView puts them on screen.
 * Each row opens a picker or sub-activity; onActivityResult and the dialog listeners write the
 * choice back into a TextView plus a code field, and checkInput recomputes completeness after each
 * change. The confirm button runs checkSave, then sends URL_COMMIT with a body built by
 * getParamsJson.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AreaSaveBean;
import com.zalroto.android.bean.BaseUserInfo;
import com.zalroto.android.bean.CalCurrency;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.EduBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.PersonJobIntentionBean;
import com.zalroto.android.bean.PersonWorkExperienceBean;
import com.zalroto.android.bean.ResumeAllInfoBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SelectPicUtil;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.dialog.BottomDateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善白领基本信息
 */
public class UserWhiteCollarActivity extends BaseActionbarActivity implements UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
    /**
     * These numbers serve two roles: request codes for startActivity, matched in onActivityResult,
     * and url_type values passed to the request objects and mapped to endpoints in getUrl.
     * EDIT_AVATAR is only a url_type, used for the avatar upload.
     */
    private static final int EDIT_AVATAR = 18, URL_COMMIT = 4, URL_INFO = 5, URL_SEX = 6, URL_DETAIL = 7, URL_CURRENCY = 87;
    /**
     * Request codes for the sub-activities. onActivityResult sends any code without its own case
     * to the picture selector, so a new request code also needs its own case there.
     */
    private static final int EDIT_IDCARD = 8, EDIT_DESC = 9, EDIT_HISTORY = 11, EDIT_HOPE = 12,
            EDIT_SALARY = 13, EDIT_CURRENT_SALARY = 14, EDIT_HOMETOWN = 15, EDIT_CITY = 16, EDIT_EDU = 17;
    private static final int EDIT_IDCARD_IMG = 10;
    private static final int EDIT_LIKE_CITY = 19, EDIT_NICKNAME = 20, EDIT_PHONE = 21;
    private ImageView img_user_header, iv_name_tag;
    private RelativeLayout rl_user_header;
    private TextView tv_name, tv_sex, tv_birthday, tv_phone, tv_edu, tv_school,
            tv_email, tv_wx_name, tv_live_city, tv_hometown, tv_like_city, tv_desc, tv_history, tv_hope,
            tv_salary, tv_current_salary, tv_work_time, tv_job_status, tv_suggest_money, tv_complete, tv_resume_price, tv_rmb_money,tv_competitive;
    /**
     * Layout rows whose visibility initView sets once for this form.
     */
    private View rl_email,ll_level,rl_level_line,ll_price,rl_edu, rl_history, rl_school;


    private TextView btn_ok;
    /**
     * The TextViews whose non-empty count drives completeness; its length, 17, is the denominator
     * in checkInput.
     */
    private TextView[] listCheck;
    private Bundle extras;
    private String jobText, hopeJobText;
    /**
     * The sn-prefixed fields hold dictionary codes sent to the server, while the TextViews hold
     * the display names; snSex and snWorkStatus stay empty until a value is loaded or picked.
     * workTimeall keeps the raw work-start date read by checkWorkTime, while workTime is the
     * reformatted value shown.
     */
    private String descript, snSex = "", sexName, avatar = "", snWorkStatus = "", jobStatus, wechatId, workTime, workTimeall;
    /**
     * These hold the long area codes from AreaSaveBean; getParamsJson sends each one only when it
     * is not empty.
     */
    private String location, locationProvince, locationCity, locationCounty;//居住地省市区
    private String home, homeProvince, homeCity, homeCounty;//家乡省市区
    /**
     * snEdu is filled from the education dictionary code; snSalary and snCurrentSalary come back
     * from SelectListActivity under "sn".
     */
    private String edu, snEdu = "", level, currentSalary, snSalary = "", snCurrentSalary = "";
    /**
     * One CommonRequest per endpoint, each created on first use and reused afterwards.
     */
    private CommonRequest requset, commit_request, requset_detail, requset_currency;
    private String mobile;
    private String salary;
    private String email; // 邮箱
    private String nickName; // 昵称
    private UserInfoBean info;
    private ResumeBean ety;
    private String date, school, userName;
    private UpDownResultRequest up_downt_result_requst;
    private double currency, currencyM, currencyL;
    /**
     * Server field names mapped to values, filled as the user picks a sex, education, description,
     * avatar and similar values.
     */
    public Map<String, Object> map = new HashMap<>();//保存参数
    /**
     * Maps a job name to its code; because it is keyed by name, two entries with the same name
     * keep only the last code.
     */
    private Map<String, String> mapSn = new HashMap<String, String>();
    /**
     * userId is taken from the loaded user info, integrity is the percentage from the last
     * checkInput call, and id is the resume id, where a value above zero means an existing resume
     * is being edited.
     */
    private int userId, integrity, id;

    private CommonArrayRequest commonArrayRequest;

    /**
     * The parts of the URL_DETAIL response that freshData merges into the form.
     */
    private ResumeAllInfoBean resume;
    private List<PersonJobIntentionBean> jobIntention;
    private List<PersonWorkExperienceBean> workExperience;
    private List<EduBean> educationExperiences;
    /**
     * Current selections for the hope-job and work-history pickers; they are passed to
     * SearchPostActivity as the preselection and rebuilt from its result. Only hopeJobArray is
     * sent, as jobIntentions.
     */
    private List<DictPostBean> hopeJobArray = new ArrayList<>(), jobArray = new ArrayList<>();
    /**
     * Parallel comma-separated lists: hopeCitys holds city codes and hopeCityName the names at the
     * same positions.
     */
    private String hopeCityName, hopeCitys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with other forms; initView hides the rows that do not apply here.
        setContentView(R.layout.activity_user_info);
        initBarView();
        setActionBarTitle("编辑基本信息");
        info = LLApplication.getUser_2();
        // The type check keeps a missing extra, or one of another class, from reaching the cast.
        if (getIntent().getSerializableExtra("ety") != null && (getIntent().getSerializableExtra("ety") instanceof ResumeBean)) {
            ety = (ResumeBean) getIntent().getSerializableExtra("ety");
            id = ety.getId();
            // getParams reads id for this request, so id must be set before the call.
            requestDetail();
        }

        // With no bean, id stays 0 and the user info is loaded instead. A bean whose id is zero or
        // below sends both the detail and the info request.
        if (id <= 0) {
            request();
        }

        // The views are bound here; freshDataView and checkInput write into them once responses
        // arrive.
        initView();
        // Fetches the price brackets that checkCurrency and checkWorkTime choose from.
        requestCurrency();
        if (date_birthday == null) {
            Calendar calc = Calendar.getInstance();
            calc.setTime(new Date());
            calc.add(Calendar.YEAR, -20);
            date_birthday = calc.getTime();
        }
        // Subscribes update and load to the default bus; onDestroy undoes this so the finished
        // activity is no longer held.
        EventBus.getDefault().register(this);//EventBus:注册
        checkLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//EventBus：取消注册
    }

    /**
     * Called for a UserInfoBean posted on the bus; only the name row is refreshed from it.
     */
    private void setData() {
        if (info != null) {
            setText(tv_name, info.getUserName());
        }
    }

    /**
     * Counts the listCheck views whose trimmed text is non-empty and turns the count into an
     * integer percentage. For example, 12 filled of 17 gives 1200 / 17 = 70, which falls in the
     * 70–79 band as 中级. Bands: below 60 is 非常低, 60–69 is 初级, 70–79 is 中级, and the rest is 高级. The
     * result is written to tv_complete and tv_competitive, so initView must have run first. The
     * value is kept in integrity for the commit body as perFull.
     */
    private int checkInput() {
        int i = 0;
        if (listCheck != null) {
            for (TextView tv : listCheck) {
                if (!isEmpty(tv.getText().toString().trim())) {
                    i++;
                }
            }
            // Integer division truncates, so 1 of 17 filled gives 100 / 17 = 5, not 5.88.
            integrity = i * 100 / listCheck.length;
        } else {
            integrity = i;
        }
        int color;
        level = "";
        // A default only; every branch below replaces it.
        color = getResources().getColor(R.color.level_intermediate);
        if (integrity < 60) {
            level = "非常低";
            color = getResources().getColor(R.color.level_low);//非常低
        } else if (integrity < 70) {
            level = "初级";
            color = getResources().getColor(R.color.level_primary);//初级
        } else if (integrity < 80) {
            level = "中级";
            color = getResources().getColor(R.color.level_intermediate);//中级
        }  else {
            // The count can never exceed the array length, so this cap only holds the result at
            // 100 when every view is filled.
            integrity = Math.min(integrity, 100);
            level = "高级";
            color = getResources().getColor(R.color.level_top);//高级
        }
        tv_complete.setText("(完整度" + integrity + "%)");
        tv_competitive.setText(level);
        tv_competitive.setTextColor(color);
        return integrity;
    }

    private void initView() {
        img_user_header = (ImageView) fv(R.id.img_user_header);//头像
        iv_name_tag = (ImageView) fv(R.id.iv_name_tag);//实名提示
        rl_user_header = (RelativeLayout) fv(R.id.rl_user_header);//头像布局
        tv_name = (TextView) fv(R.id.tv_name);//姓名
        tv_sex = (TextView) fv(R.id.tv_user_sex);//性别
        tv_birthday = (TextView) fv(R.id.tv_user_birthday);//出生年月
        tv_phone = (TextView) fv(R.id.tv_phone);//手机号
        tv_edu = (TextView) fv(R.id.tv_edu);//学历
        tv_school = (TextView) fv(R.id.tv_school);//毕业学校
        tv_email = (TextView) fv(R.id.tv_email);//邮箱
        tv_wx_name = (TextView) fv(R.id.tv_wx_name);//微信名
        tv_live_city = (TextView) fv(R.id.tv_live_city);//居住城市
        tv_hometown = (TextView) fv(R.id.tv_user_hometown);//家乡
        tv_like_city = (TextView) fv(R.id.tv_like_city);//期望城市
        tv_desc = (TextView) fv(R.id.tv_user_describe);//自我描述
        tv_history = (TextView) fv(R.id.tv_history);//工作经历
        tv_hope = (TextView) fv(R.id.tv_hope);//关键词或期望工作
        tv_salary = (TextView) fv(R.id.tv_salary);//期望月薪
        tv_current_salary = (TextView) fv(R.id.tv_current_salary);//当前薪资
        tv_work_time = (TextView) fv(R.id.tv_work_time);//参加工作时间
        tv_job_status = (TextView) fv(R.id.tv_job_status);//求职状态
        tv_suggest_money = (TextView) fv(R.id.tv_suggest_money);//建议简历定价
        btn_ok = (TextView) fv(R.id.btn_ok);//确定按钮

        tv_complete = (TextView) fv(R.id.tv_complete);
        tv_resume_price = (TextView) fv(R.id.tv_resume_price);//简历价格
        tv_rmb_money = (TextView) fv(R.id.tv_rmb_money);
        tv_competitive = (TextView) fv(R.id.tv_competitive);//竞争力等级

        ll_level = fv(R.id.ll_level);
        rl_level_line = fv(R.id.rl_level_line);
        ll_price = fv(R.id.ll_price);
        rl_email = fv(R.id.rl_email);//邮箱布局
        rl_edu = fv(R.id.rl_edu);//学历布局 白领隐藏
        rl_school = fv(R.id.rl_school);//毕业院校布局 白领隐藏
        rl_history = fv(R.id.rl_history);//工作经验布局 白领隐藏

        // On this form email is shown, while the level, price, education, school and history rows
        // are hidden. The hidden TextViews stay in listCheck, so completeness can reach 100 only
        // when freshData has filled them from a loaded resume.
        rl_email.setVisibility(View.VISIBLE);
        ll_level.setVisibility(View.GONE);
        rl_level_line.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        rl_edu.setVisibility(View.GONE);
        rl_history.setVisibility(View.GONE);
        rl_school.setVisibility(View.GONE);

        btn_ok.setText("下一步");

        // All rows share onClick, which dispatches on the view id.
        setOnClickListener(rl_user_header);
        setOnClickListener(iv_name_tag);
        setOnClickListener(fv(R.id.rl_sex));//性别
        setOnClickListener(fv(R.id.rl_birthday));//出生年月
        setOnClickListener(fv(R.id.rl_edu));//学历
        setOnClickListener(fv(R.id.rl_city));//居住城市
        setOnClickListener(fv(R.id.rl_hometown));//家乡
        setOnClickListener(fv(R.id.rl_like_city));//期望城市
        setOnClickListener(fv(R.id.rl_history));//工作经历
        setOnClickListener(fv(R.id.rl_hope));//关键词或期望工作
        setOnClickListener(fv(R.id.rl_salary));//期望月薪
        setOnClickListener(fv(R.id.rl_current_salary));//当前薪资
        setOnClickListener(fv(R.id.rl_work_time));//参加工作时间
        setOnClickListener(fv(R.id.rl_job_status));//求职状态
        setOnClickListener(fv(R.id.rl_desc));//个人描述
        // Only these typed fields are watched; rows filled by pickers call checkInput themselves.
        // The watcher also fires for setText calls made by freshDataView.
        tv_name.addTextChangedListener(textWatcher);//姓名
        tv_phone.addTextChangedListener(textWatcher);//手机号
        tv_wx_name.addTextChangedListener(textWatcher);//微信
        tv_email.addTextChangedListener(textWatcher);//邮箱地址

        setOnClickListener(btn_ok);//确定

        // Email is not in this list, so it does not change completeness even though checkSave
        // requires it.
        listCheck = new TextView[]{tv_name, tv_sex, tv_birthday, tv_edu, tv_school,
                tv_phone, tv_wx_name, tv_live_city, tv_hometown, tv_like_city, tv_desc, tv_history,
                tv_hope, tv_salary, tv_current_salary, tv_work_time,tv_job_status
        };
    }

    /**
     * Key under which the job-status choices are cached in Constants.map_dict.
     */
    private final String KEY_JOB_STATUS = "job_status";

    @Override
    protected void action() {
        super.action();
    }

    /**
     * Takes String events from the bus, such as the "resumeFinish" this class posts after a
     * commit, and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//EventBus:方法订阅
    public void update(String s) {
    }

    /**
     * Runs on the main thread because it touches views. It replaces the cached user and reshows
     * the name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//EventBus:方法订阅
    public void load(UserInfoBean s) {
        if (s != null) {
            try {
                info = s;
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok://确定
                // checkSave returns an empty string when every rule passes, and otherwise the
                // first failing message, which is shown instead of submitting.
                String checkStr = checkSave();
                if (isEmpty(checkStr)) {
                    commit_request();
                } else {
                    toast(checkStr);
                }
                break;
            case R.id.rl_user_header://头像
                // The selector is created once and kept, because the permission and
                // activity-result callbacks forward to this same instance.
                if (isEmpty(picUtils)) {
                    picUtils = new SelectPicUtil(this);
                }
                picUtils.show();
                break;
            case R.id.iv_name_tag:
                showTipDialog("温馨提示", "汇才网是实名找工平台，为方便更多求职企业和你交流，我们鼓励你使用真实姓名（常用名字）", "我知道了", "", 2);
                break;
            case R.id.rl_desc://个人描述
                // EditNameActivity receives the current text, a label and a line count of 6, and
                // returns the edited text as "preValue".
                startActivity(EDIT_DESC, EditNameActivity.class, new Object[]{"preValue", tv_desc.getText(), "key", "个人描述", "line", 6});
                break;
            case R.id.rl_hope://关键词或期望工作
                FilterSelectBean filterSelectBean1 = new FilterSelectBean();
                filterSelectBean1.setListPosts(hopeJobArray);
                // The search screen is limited to between 1 and 3 picks, with the current hope
                // jobs preselected; the result returns as "ety".
                startActivity(EDIT_HOPE, SearchPostActivity.class, new Object[]{"miniCount", 1, "allCount", 3, "ety", filterSelectBean1});
                break;
            case R.id.rl_city://居住城市
                startActivity(EDIT_CITY, SearchCityActivity.class, new Object[]{"title", "居住城市"});
                break;
            case R.id.rl_birthday://出生年月
                showDate(date_birthday.getTime(), false);
                break;
            case R.id.rl_job_status://求职状态
                showItemsDialog(KEY_JOB_STATUS);
                break;
            case R.id.rl_sex://性别
                // The sex dictionary is cached in Constants.map_dict. When it is missing or empty
                // it is fetched first, and onSuccessArrayCommon opens the dialog once it arrives.
                if (Constants.map_dict.get("sex") == null || isEmpty(Constants.map_dict.get("sex"))) {
                    requestDict(URL_SEX);
                } else {
                    showSex();
                }
                break;
            case R.id.rl_history://工作经历
                FilterSelectBean filterSelectBean = new FilterSelectBean();
                filterSelectBean.setListPosts(jobArray);
                startActivity(EDIT_HISTORY, SearchPostActivity.class, new Object[]{"miniCount", 1, "allCount", 3, "ety", filterSelectBean});
                break;
            case R.id.rl_edu://学历
                startActivity(EDIT_EDU, SelectListActivity.class, new Object[]{"key", "学历"});
                break;
            case R.id.rl_salary://期望月薪
                startActivity(EDIT_SALARY, SelectListActivity.class, new Object[]{"key", "期望薪资"});
                break;
            case R.id.rl_work_time://参加工作时间
                // Work time and birthday share one date dialog; the boolean tells its listener
                // which row to fill.
                showDate(date_word_time.getTime(), true);
                break;
            case R.id.rl_hometown://家乡
                startActivity(EDIT_HOMETOWN, SearchCityActivity.class, new Object[]{"title", "家乡城市"});
                break;
            case R.id.rl_like_city://期望城市
                // Rebuilds the current city picks from the two parallel strings. If names has
                // fewer entries than codes, indexing throws at the first missing name and the
                // entries built so far are still sent. For example, codes "a,b" with names "X"
                // yield one entry.
                FilterSelectBean selectBean = new FilterSelectBean();
                List<DictPostBean> list = new ArrayList<>();
                try {
                    if (!isEmpty(hopeCitys) && !isEmpty(hopeCityName)) {
                        String[] codes = hopeCitys.split(",");
                        String[] names = hopeCityName.split(",");
                        for (int i = 0; i < codes.length; i++) {
                            DictPostBean bean = new DictPostBean(codes[i], names[i]);
                            list.add(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                selectBean.setListPosts(list);
                startActivity(EDIT_LIKE_CITY, SelectCityActivity.class, new Object[]{"title", "期望城市", "ety", selectBean});//期望城市
                break;
            case R.id.rl_current_salary://当前薪资
                startActivity(EDIT_CURRENT_SALARY, SelectListActivity.class, new Object[]{"key", "当前薪资"});
                break;
        }
    }
    private BaseUserInfo userInfo;

    private SelectItemsDialog itemsDialog;
    private List<DictPostBean> list_items;
    /**
     * Shows a one-choice dialog for the dictionary under type; the picked name goes on screen and
     * its code into snWorkStatus.
     */
    private void showItemsDialog(String type){
        if(Constants.map_dict.get(type)== null) {
            // When the cache lacks the entry, two fixed job statuses are seeded: code "1" for 在岗
            // and "2" for 期待伯乐. This matches freshData, which maps status 1 to 在岗. The entry is
            // stored under KEY_JOB_STATUS, which is the only type passed in.
            Constants.map_dict.put(KEY_JOB_STATUS, Arrays.asList(new DictPostBean("1", "在岗"), new DictPostBean("2", "期待伯乐")));
        }
        list_items = Constants.map_dict.get(type);
        List<String> items = new ArrayList<>();
        for (DictPostBean bean : list_items) {
            items.add(bean.getName());
        }
        // The dialog is built once; items and the click listener are reset on every call so they
        // match the current list.
        if (itemsDialog == null) {
            itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        }
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                tv_job_status.setText(list_items.get(position).getName());
                snWorkStatus = list_items.get(position).getSn();
                itemsDialog.hideDialog();
                checkInput();
            }
        });
        itemsDialog.show();
    }

    /**
     * The checks run in a fixed order and stop at the first failure: name, which needs at least 2
     * characters, then sex and birthday. Next comes the phone branch. When the phone is present
     * and valid, the optional WeChat id is checked if filled, email is required and validated, and
     * then live city, hometown, self description, hope job, expected salary, current salary and
     * job status are each required. The expected city and the work time are not checked.
     */
    private String checkSave() {//点击“确定”时校验输入
        String nullMsg = "";
        if (isEmpty(tv_name.getText().toString().trim())) {
            nullMsg = "请输入姓名";
        } else if (tv_name.getText().toString().trim().length() < 2) {
            nullMsg = "姓名必须两个字以上!";
        } else if (isEmpty(tv_sex.getText().toString().trim())) {
            nullMsg = "请选择性别";
        } else if (isEmpty(tv_birthday.getText().toString().trim())) {
            nullMsg = "请选择生日";
        }
        else if (!isEmpty(tv_phone.getText().toString().trim()) && FormAuthUtil.checkPhone(tv_phone.getText().toString().trim()) == null) {
            if (!isEmpty(tv_wx_name.getText().toString().trim())) {
                nullMsg = FormAuthUtil.checkWXAccount(tv_wx_name.getText().toString().trim());
                if (!isEmpty(nullMsg)) {
                    return nullMsg;
                }
            }

            if (isEmpty(tv_email.getText().toString().trim())){
                 nullMsg = "请填写邮箱";
            }else if (!isEmpty(tv_email.getText().toString().trim())){
                nullMsg = FormAuthUtil.checkEmail(tv_email.getText().toString().trim());
                if (!isEmpty(nullMsg)) {
                    return nullMsg;
                }

                if (isEmpty(tv_live_city.getText().toString().trim())) {
                    nullMsg = "请选择居住城市";
                } else if (isEmpty(tv_hometown.getText().toString().trim())) {
                    nullMsg = "请选择家乡城市";
                } else if (isEmpty(tv_desc.getText().toString().trim())) {
                    nullMsg = "请填写自我介绍";
                } else if (isEmpty(tv_hope.getText().toString().trim())) {
                    nullMsg = "请选择期望工作";
                } else if (isEmpty(tv_salary.getText().toString().trim())) {
                    nullMsg = "请选择期望薪水";
                } else if (isEmpty(tv_current_salary.getText().toString().trim())) {
                    nullMsg = "请选择目前薪资";
                } else if (isEmpty(tv_job_status.getText().toString().trim())) {
                    nullMsg = "请选择职业状态";
                }
            }
        } else if (isEmpty(tv_phone.getText().toString().trim())) {
            nullMsg = "请输入手机号";
        } else {
            nullMsg = FormAuthUtil.checkPhone(tv_phone.getText().toString().trim());
        }
        return nullMsg;
    }

    private List<DictPostBean> list_sex;
    private SelectItemsDialog sexDialog;

    /**
     * Builds the dialog from the cached sex dictionary and removes the 男女不限 entry from that cached
     * list itself, so later openings no longer see it. Because removal and label building happen
     * in the same pass, dialog position i matches list_sex index i.
     */
    private void showSex() {
        list_sex = Constants.map_dict.get("sex");
        List<String> sexs = new ArrayList<>();
        Iterator<DictPostBean> iterator = list_sex.iterator();
        while (iterator.hasNext()) {
            DictPostBean bean = iterator.next();
            if ("男女不限".equals(bean.getName())) {
                iterator.remove();
            } else {
                sexs.add(bean.getName());
            }
        }
        if (sexDialog == null) {
            sexDialog = new SelectItemsDialog((BaseActivity) context, sexs);
        }
        sexDialog.setItemsStrs(sexs);
        sexDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Guards the click position against the list before reading from it.
                if (list_sex.size() > position) {
                    tv_sex.setText(list_sex.get(position).getName());
                    map.put("sex", list_sex.get(position).getSn());
                    snSex = list_sex.get(position).getSn();
                }
                sexDialog.hideDialog();
                checkInput();
            }
        });
        sexDialog.show();
    }

    private BottomDateDialog date_dialog;
    private Date date_birthday = new Date(), date_word_time = new Date();

    /**
     * One BottomDateDialog is shared by both date rows. Its start date is set at construction, and
     * each call moves it to time and replaces the listener, so the isWork of the latest call
     * decides which row receives the date.
     */
    private void showDate(long time, final boolean isWork) {
        if (date_dialog == null) {
            date_dialog = new BottomDateDialog(context, date_birthday);
        }
        date_dialog.setDateTime(time);
        date_dialog.showDialog(true);
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override
            public void onDateSet(Date date) {
                if (isWork) {
                    tv_work_time.setText(date_dialog.dateFormat.format(date));
                    workTimeall = date_dialog.dateFormat.format(date);
                    // A new work start date can move the suggested price range, so the range is
                    // recomputed. checkCurrency already calls checkWorkTime, so the second call
                    // repeats the same test.
                    checkCurrency();
                    checkWorkTime();
                } else {
                    tv_birthday.setText(date_dialog.dateFormat.format(date));
                }
            }
        });
    }

    private SelectPicUtil picUtils;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the picture selector can continue a capture or pick that
        // was waiting on a permission.
        if (picUtils != null) {
            picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing. Within a case, an exception returns at once
        // and skips the completeness refresh at the end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_LIKE_CITY:
                    try {
                        // Joins the picked cities into parallel code and name strings. The first
                        // entry is appended before the loop so neither string starts with a comma;
                        // for example, (c1, A) and (c2, B) give "c1,c2" and "A,B".
                        FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                        if (selectBean != null && !isEmpty(selectBean.getListPosts())) {
                            StringBuffer sfCode = new StringBuffer();
                            StringBuffer sfName = new StringBuffer();
                            DictPostBean dictPostBean = selectBean.getListPosts().get(0);
                            sfCode.append(dictPostBean.getSn());
                            sfName.append(dictPostBean.getName());
                            for (int i = 1; i < selectBean.getListPosts().size(); i++) {
                                DictPostBean dictPostBean2 = selectBean.getListPosts().get(i);
                                sfCode.append(",").append(dictPostBean2.getSn());
                                sfName.append(",").append(dictPostBean2.getName());
                            }
                            hopeCityName = sfName.toString();
                            tv_like_city.setText(hopeCityName);
                            hopeCitys = sfCode.toString();

                            checkInput();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Nickname and phone return their new text under "preValue", which is also
                // recorded in map.
                case EDIT_NICKNAME:
                    try {
                        tv_name.setText(data.getStringExtra("preValue"));
                        map.put("nickName", tv_name.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case EDIT_PHONE:
                    try {
                        tv_phone.setText(data.getStringExtra("preValue"));
                        map.put("mobile", tv_phone.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                // The display name goes on screen and the code into snEdu and map["education"].
                case EDIT_EDU://学历
                    try {
                        tv_edu.setText(data.getStringExtra("preValue"));
                        snEdu = data.getStringExtra("sn");
                        map.put("education", snEdu);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case EDIT_DESC:
                    try {
                        tv_desc.setText(data.getStringExtra("preValue"));
                        map.put("selfDescribe", tv_desc.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                // The salary code returned under "sn" is sent as hopeMonthsalarySn.
                case EDIT_SALARY:
                    try {
                        tv_salary.setText(data.getStringExtra("preValue"));
                        snSalary = data.getStringExtra("sn");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case EDIT_CURRENT_SALARY:
                    try {
                        tv_current_salary.setText(data.getStringExtra("preValue"));
                        snCurrentSalary = data.getStringExtra("sn");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                // The screen shows province, city and area joined with no separator, while the
                // three long codes are kept for the commit body.
                case EDIT_CITY://居住城市
                    try {
                        if (data != null && data.getSerializableExtra("ety") != null) {
                            cityBean = (AreaSaveBean) data.getSerializableExtra("ety");
                            tv_live_city.setText(cityBean.getProvince() + cityBean.getCity() + cityBean.getArea());
                            locationProvince = cityBean.getProvinceLongCode();
                            locationCity = cityBean.getCityLongCode();
                            locationCounty = cityBean.getAreaLongCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case EDIT_HOMETOWN://家乡
                    try {
                        if (data != null && data.getSerializableExtra("ety") != null) {
                            homeTownBean = (AreaSaveBean) data.getSerializableExtra("ety");
                            log(new Gson().toJson(homeTownBean));
                            tv_hometown.setText(homeTownBean.getProvince() + homeTownBean.getCity() + homeTownBean.getArea());
                            homeProvince = homeTownBean.getProvinceLongCode();
                            homeCity = homeTownBean.getCityLongCode();
                            homeCounty = homeTownBean.getAreaLongCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                // Replaces the hope-job selection and shows the names joined by 、. Each name
                // appends itself plus 、, so any non-empty buffer has at least 2 characters and
                // dropping the last one removes only the trailing separator; for example, A and B
                // give "A、B". When no entry has a name, the row is cleared.
                case EDIT_HOPE://关键词或期望工作
                    try {
                        if (data.getSerializableExtra("ety") != null) {
                            FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                            StringBuffer sf = new StringBuffer();
                            if (selectBean != null && selectBean.getListPosts() != null) {
                                hopeJobArray.clear();
                                hopeJobArray.addAll(selectBean.getListPosts());
                                for (DictPostBean bean : selectBean.getListPosts()) {
                                    if (!isEmpty(bean.getName())) {
                                        sf.append(bean.getName() + "、");
                                        mapSn.put(bean.getName(), bean.getSn());
                                    }
                                }
                                if (sf.length() > 1) {
                                    sf.delete(sf.length() - 1, sf.length());
                                }
                                tv_hope.setText(sf);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                // Same steps as the hope-job case, applied to the work-history list and row.
                case EDIT_HISTORY://工作经历
                    try {
                        if (data.getSerializableExtra("ety") != null) {
                            FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                            StringBuffer sf = new StringBuffer();
                            if (selectBean != null && selectBean.getListPosts() != null) {
                                jobArray.clear();
                                jobArray.addAll(selectBean.getListPosts());
                                for (DictPostBean bean : selectBean.getListPosts()) {
                                    if (!isEmpty(bean.getName())) {
                                        sf.append(bean.getName() + "、");
                                        mapSn.put(bean.getName(), bean.getSn());
                                    }
                                }
                                if (sf.length() > 1) {
                                    sf.delete(sf.length() - 1, sf.length());
                                }
                                tv_history.setText(sf);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                // Any other request code is handed to the picture selector. A returned bitmap is
                // previewed, uploaded from its file under the form key "file" through the
                // EDIT_AVATAR url type, and shown from the local path until onSuccessUpDownResult
                // reports the server URL.
                default:
                    try {
                        Bitmap bm = picUtils.onActivityResult(requestCode, resultCode, data);
                        if (!isEmpty(bm)) {
                            picUtils.setPicToView(bm);
                            extras = data.getExtras();
                            BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
                            uploadFileWrap.key = "file";
                            uploadFileWrap.path = picUtils.path;
                            reqDatabaseUpDownload(EDIT_AVATAR, 1, extras, uploadFileWrap);//上传头像
                            loadImage(img_user_header, picUtils.path, R.drawable.personal_data_avatar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
            }
            // Every successful result may have filled a counted row, so completeness is recomputed
            // here once.
            try {
                //刷新完整度
                checkInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AreaSaveBean cityBean;//数据封装实体
    private AreaSaveBean homeTownBean;//数据封装实体
    private CalCurrency calCurrency;

    /**
     * Each of these request helpers creates its request object on first use and reuses it
     * afterwards.
     */
    private void request() {
        if (requset == null) {
            requset = new CommonRequest(this, true);
        }
        requset.reqData(URL_INFO, 0, true);
    }

    private void requestCurrency() {
        if (requset_currency == null) {
            requset_currency = new CommonRequest(this, true);
        }
        requset_currency.reqData(URL_CURRENCY, 0, true);
    }

    private void requestDetail() {
        if (requset_detail == null) {
            requset_detail = new CommonRequest(this, true);
        }
        requset_detail.reqData(URL_DETAIL, 0, true);
    }

    /**
     * Unlike the other calls, this one passes no third argument to reqData.
     */
    private void commit_request() {
        if (commit_request == null) {
            commit_request = new CommonRequest(this, true);
        }
        commit_request.reqData(URL_COMMIT, 0);

    }

    /**
     * Only the sex dictionary is requested through this path, so onSuccessArrayCommon treats every
     * array response as that list.
     */
    private void requestDict(int url_type) {
        if (commonArrayRequest == null) {
            commonArrayRequest = new CommonArrayRequest(this, true);
        }
        commonArrayRequest.reqData(url_type, 0, true);
    }

    private void reqDatabaseUpDownload(int url_type, int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(url_type, load_type, bundle, upload);
    }

    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
        toast(msg);
        if (success) {
            try {
                if (info != null) {
                    info.setAvatar(url);
                    loadImage(img_user_header, url, R.drawable.personal_data_avatar);
                    checkInput();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatar = url;
            map.put("avatar", url);
        }
    }

    @Override
    public String getUrl(int url_type) {//接口地址
        // Maps each url_type to its endpoint. Any type not matched, including URL_INFO, falls
        // through to the user-info endpoint.
        return url_type == EDIT_AVATAR ? UrlApi.URL_FILE_UPLOAD : (url_type == URL_COMMIT ? UrlApi.URL_USER_WHITECOLLAR : (url_type == URL_SEX ? UrlApi.URL_DICT_GENDER_LIST : (url_type == URL_DETAIL ? UrlApi.URL_USER_WHITE_COLLAR_DETAIL : url_type == URL_CURRENCY ? UrlApi.URL_USER_RESUME_CURRENCY : UrlApi.URL_USER_INFO)));
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_DETAIL) {
            map.put("resumeId", id + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        if (url_type == URL_COMMIT) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject jsonuserInfo = new JSONObject();
                jsonuserInfo.put("userId", userId);
                jsonuserInfo.put("sex", snSex);
                jsonuserInfo.put("motto", getTextString(tv_desc));
                jsonuserInfo.put("nickName", getTextString(tv_name));
                jsonuserInfo.put("email", getTextString(tv_email));//邮箱地址
                jsonuserInfo.put("avatar", avatar);
                jsonuserInfo.put("birthday", getTextString(tv_birthday));
                jsonuserInfo.put("mobile", getTextString(tv_phone));
                jsonuserInfo.put("wechatId", getTextString(tv_wx_name));
                jsonuserInfo.put("workTime", getTextString(tv_work_time));
                jsonuserInfo.put("status", snWorkStatus);//工作状态
                jsonuserInfo.put("location", getTextString(tv_live_city));//居住城市
                jsonuserInfo.put("home", getTextString(tv_hometown));//家乡
                if (!isEmpty(locationProvince)) {
                    jsonuserInfo.put("locationProvince", locationProvince);//居住城市省
                }
                if (!isEmpty(locationCity)) {
                    jsonuserInfo.put("locationCity", locationCity);//居住城市的市
                }
                if (!isEmpty(locationCounty)) {
                    jsonuserInfo.put("locationCounty", locationCounty);//居住城市的区
                }
                if (!isEmpty(homeProvince)) {
                    jsonuserInfo.put("homeProvince", homeProvince);//家乡城市省
                }
                if (!isEmpty(homeCity)) {
                    jsonuserInfo.put("homeCity", homeCity);//家乡城市的市
                }
                if (!isEmpty(homeCounty)) {
                    jsonuserInfo.put("homeCounty", homeCounty);//家乡城市的区
                }
                jsonObject.putOpt("userInfo", jsonuserInfo);

                // An existing resume keeps its stored name. A new one is named after userName, or
                // nickName when that is empty, plus 的简历 and the date. Date.getYear counts from
                // 1900 and getMonth from 0, hence the +1900 and +1; March 5 contributes "0305".
                if (id > 0 && resume != null) {
                    resumeName = resume.getResumeName();
                } else {
                    Date d = new Date();
                    resumeName = (!isEmpty(userName) ? userName : nickName) + "的简历" + (d.getYear() + 1900) + add_10(d.getMonth() + 1) + add_10(d.getDate());
                }

                JSONObject jsonResume = new JSONObject();
                jsonResume.put("id", id);
                jsonResume.put("resumeType", 1);
                jsonResume.put("openMode", 1);//公开方式
                jsonResume.put("resumeName", resumeName);
                jsonResume.put("hopeCitys", hopeCitys);
                jsonResume.put("currency", currency);
                // perFull is the integrity value from the last checkInput call, not recomputed
                // here.
                jsonResume.put("perFull", integrity);
                jsonResume.put("hopeMonthsalary", getTextString(tv_salary));
                jsonResume.put("hopeMonthsalarySn", snSalary);
                jsonResume.put("nowMonthsalary", getTextString(tv_current_salary));
                jsonResume.put("nowMonthsalarySn", snCurrentSalary);

                jsonObject.putOpt("resume", jsonResume);

                // Each hope job becomes an object with its name and code, so the array mirrors
                // hopeJobArray in order.
                ArrayList<Map<String, Object>> listHope = new ArrayList<>();
                Map<String, Object> mapHope;
                for (DictPostBean dictPostBean : hopeJobArray) {
                    mapHope = new HashMap<>();
                    mapHope.put("name", dictPostBean.getName());
                    mapHope.put("sn", dictPostBean.getSn());
                    listHope.add(mapHope);
                }
                JSONArray jsonArray = new JSONArray(listHope);
                jsonObject.putOpt("jobIntentions", jsonArray);//期望岗位

                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private String resumeName;

    /**
     * Pads a year-month value (7 characters) with "-01 00:00" and a full date (10 characters) with
     * " 00:00" so TimeUtil.timeToData can parse it, then returns year-month-01. Null is returned
     * unchanged. If parsing throws, the padded string is returned instead.
     */
    private String timeTransform(String textString) {
        if (textString != null) {
            try {
                if (textString.length() == 7) {
                    textString = textString + "-01 00:00";
                } else if (textString.length() == 10) {
                    textString = textString + " 00:00";
                }
                Date d = TimeUtil.timeToData(textString);
                return (d.getYear() + 1900) + "-" + add_10(d.getMonth() + 1) + "-01";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return textString;
    }

    /**
     * Zero-pads to two digits: 7 gives "07", 12 gives "12".
     */
    private String add_10(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    private String getTextString(TextView tv) {
        return tv.getText().toString().trim();
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_INFO) {
            if (success) {
                userInfo = ParserUtils.parseObject(dataJson, BaseUserInfo.class);
                freshData();
            }
        } else if (url_type == URL_DETAIL) {
            if (success) {
                try {
                    userInfo = ParserUtils.parseObject(dataJson, BaseUserInfo.class, "userInfo");
                    resume = ParserUtils.parseObject(dataJson, ResumeAllInfoBean.class, "resume");
                    educationExperiences = ParserUtils.parseArray(dataJson, EduBean.class, "educationExperiences");
                    workExperience = ParserUtils.parseArray(dataJson, PersonWorkExperienceBean.class, "workExperiences");
                    jobIntention = ParserUtils.parseArray(dataJson, PersonJobIntentionBean.class, "jobIntentions");
                    freshData();//整合所有数据到表单界面
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url_type == URL_CURRENCY) {
            calCurrency = ParserUtils.parseObject(dataJson, CalCurrency.class);
            checkCurrency();
        } else if (url_type == URL_COMMIT) {
            // After a successful commit the caller is told RESULT_OK and listeners get
            // "resumeFinish". The new or updated resume id is read from "data"; when it is above
            // zero, the resume editor opens with it and this screen closes, otherwise the screen
            // stays.
            if (success) {
                toast(id > 0 ? "修改成功" : "添加成功");
                setResult(RESULT_OK);
                EventBus.getDefault().post("resumeFinish");
                try {
                    // This local id shadows the field, which keeps the value used for the toast
                    // above.
                    int id = dataJson.getInt("data");
                    if (id > 0) {
                        ResumeBean bean = new ResumeBean();
                        bean.setId(id);
                        startActivity(ResumeWhiteCollarEditActivity.class, "ety", bean);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }
        }
        // Commit failures are already shown in their own branch, so only other failures are shown
        // here.
        if (!success && url_type != URL_COMMIT) {
            toast(msg);
        }
    }

    /**
     * Starts from the L2 to M2 range, lets checkWorkTime switch to L3 to M3 for recent starters,
     * and shows the range. The 13 passed to changeTextColor is the length of the fixed prefix "•
     * 建议您的简历定价区间为", and length - 2 leaves out the trailing 元；, so the span given covers the two
     * numbers.
     */
    private void checkCurrency() {
        if (calCurrency != null) {
            currencyM = calCurrency.getM2();
            currencyL = calCurrency.getL2();
            checkWorkTime();
            String keyStr = "• 建议您的简历定价区间为" + currencyL + "~" + currencyM + "元；";//建议区间
            Util_2.changeTextColor(tv_suggest_money, keyStr, getResources().getColor(R.color.color_money), 13, keyStr.length() - 2);
        }
    }

    /**
     * Uses the L3 to M3 range when work started in the current calendar year or less than 365 days
     * ago. 60*60*24*365 is 31,536,000, which fits in an int; multiplying by 1000L makes the
     * product 31,536,000,000 a long, so it does not overflow. When neither test holds, the range
     * already in place is left alone.
     */
    private void checkWorkTime() {
        if(!isEmpty(workTimeall) && calCurrency!=null){
            Date currentTime = new Date();
            Date workTimeallTime = TimeUtil.time_yMd_Data(workTimeall);
            if (currentTime.getYear() == workTimeallTime.getYear() || currentTime.getTime() < workTimeallTime.getTime() + 60 * 60 * 24 * 365 * 1000L) {//同一年 或 工作未满一年
                currencyL = calCurrency.getL3();
                currencyM = calCurrency.getM3();
            }
        }
    }

    private String rmb;

    /**
     * Copies the cached beans into form fields, then recomputes the price range, fills the views
     * and recomputes completeness. The order matters: checkInput counts the text freshDataView has
     * just set.
     */
    private void freshData() {
        if (userInfo != null) {
            avatar = userInfo.getAvatar();
            userId = userInfo.getUserId();
            // Falls back to the bean's id when it has no userId.
            if (userId <= 0) {
                userId = userInfo.getId();
            }
            nickName = userInfo.getNickName();
            date = isEmpty(userInfo.getBirthday()) ? "" : userInfo.getBirthday();
            mobile = userInfo.getMobile();
            // School and education are reset first so a response without education history does
            // not keep values from a previous load.
            school = "";
            edu = "";
            email = userInfo.getEmail();
            location = userInfo.getLocation();
            home = userInfo.getHome();
            userName = userInfo.getUserName();
            sexName = userInfo.getSexName();
            snSex = userInfo.getSex();
            locationProvince = userInfo.getLocationProvince();
            locationCity = userInfo.getLocationCity();
            locationCounty = userInfo.getLocationCounty();
            homeProvince = userInfo.getHomeProvince();
            homeCity = userInfo.getHomeCity();
            homeCounty = userInfo.getHomeCounty();
            wechatId = userInfo.getWechatId();
            descript = userInfo.getMotto();
            workTime = timeTransform(userInfo.getWorkTime());
            workTimeall = userInfo.getWorkTime();
            snWorkStatus = userInfo.getStatus()+"";
            // Status 1 maps to 在岗 and any other value to 期待伯乐, matching the choices seeded in
            // showItemsDialog.
            jobStatus = userInfo.getStatus() == 1 ? "在岗" : "期待伯乐";
        }
        if (!isEmpty(educationExperiences)) {
            school = educationExperiences.get(0).getSchool();
            edu = educationExperiences.get(0).getEducationName();
            snEdu = educationExperiences.get(0).getEducation();
        }


        if (!isEmpty(resume)) {
            hopeCityName = resume.getHopeCitysNames();
            hopeCitys = resume.getHopeCitys();
            currency = resume.getCurrency();
            // The loaded resume's own id replaces id, so the commit updates it and getParams uses
            // it.
            id = resume.getId();
            rmb = resume.getCurrency() > 0 ? "¥" : "";
            snSalary = resume.getHopeMonthsalarySn();
            salary = resume.getHopeMonthsalary();

            snCurrentSalary = resume.getNowMonthsalarySn();
            currentSalary = resume.getNowMonthsalary();
        }

        if (!isEmpty(jobIntention)) {
            hopeJobArray.clear();
            StringBuffer sf = new StringBuffer();
            // Each intention's hope trade is used as the code and its hope job as the name, the
            // same (code, name) order DictPostBean is given elsewhere. Names are joined with 、 and
            // the trailing separator is dropped.
            for (PersonJobIntentionBean bean : jobIntention) {
                if (!isEmpty(bean.getHopeJob())) {
                    sf.append(bean.getHopeJob() + "、");
                    mapSn.put(bean.getHopeJob(), bean.getHopeTrade());
                    DictPostBean dictPostBean = new DictPostBean(bean.getHopeTrade(), bean.getHopeJob());

                    hopeJobArray.add(dictPostBean);
                }
            }
            if (sf.length() > 1) {
                sf.delete(sf.length() - 1, sf.length());
            }
            hopeJobText = sf.toString();
        }
        if (!isEmpty(workExperience)) {
            jobArray.clear();
            StringBuffer sf = new StringBuffer();
            // Work experiences fill jobArray and the history text in the same way, with the trade
            // as the code and the job as the name.
            for (PersonWorkExperienceBean bean : workExperience) {
                if (!isEmpty(bean.getJob())) {
                    sf.append(bean.getJob() + "、");
                    mapSn.put(bean.getJob(), bean.getTrade());
                    DictPostBean dictPostBean = new DictPostBean(bean.getTrade(), bean.getJob());
                    jobArray.add(dictPostBean);
                }
            }
            if (sf.length() > 1) {
                sf.delete(sf.length() - 1, sf.length());
            }
            jobText = sf.toString();
        }

        checkCurrency();
        freshDataView();
        checkInput();
    }

    private void freshDataView() {
        loadImage(img_user_header, avatar, R.drawable.personal_data_avatar);
        tv_name.setText(nickName);
        tv_sex.setText(sexName);
        tv_birthday.setText(date);
        tv_edu.setText(edu);
        tv_school.setText(school);
        tv_email.setText(email);
        tv_phone.setText(mobile);
        tv_wx_name.setText(wechatId);
        tv_live_city.setText(location);//居住城市
        tv_hometown.setText(home);//家乡
        tv_like_city.setText(hopeCityName);//期望城市
        tv_desc.setText(descript);
        tv_history.setText(jobText);
        tv_hope.setText(hopeJobText);
        tv_salary.setText(salary);
        tv_current_salary.setText(currentSalary);
        tv_work_time.setText(workTime);
        tv_job_status.setText(jobStatus);

        // The price shows only above zero, with the ¥ prefix; 30.0 shows as "¥30.0".
        tv_resume_price.setText(currency > 0 ? (rmb + currency) : "");
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (success) {
            List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
            if (!isEmpty(list)) {
                Constants.map_dict.put("sex", list);
                showSex();
            } else {
                toast("查询不到数据");
            }
        } else {
            toast(msg);
        }
    }

    /**
     * Recomputes completeness on every change to a watched field, including changes made by
     * setText.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            log(s.toString());
            checkInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
