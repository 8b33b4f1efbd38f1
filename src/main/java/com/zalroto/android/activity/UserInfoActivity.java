/*
 * Lets a job seeker create or edit a resume on one Android screen, then price it and share it.
 * When onCreate receives a ResumeBean in the "ety" extra, it loads that resume's detail; otherwise
 * it loads the user's profile as a starting point. It always loads the price bounds. Network
 * results come back through onSuccessCommon, which parses them into fields. freshData then derives
 * display values, freshDataView writes them into the TextViews, and checkInput recomputes the
 * completeness bar from those views. Each field is edited in a child screen or dialog, and the
 * result is written back in onActivityResult or in the dialog callbacks. Saving runs checkSave,
 * then the URL_COMMIT request, whose JSON body getParamsJson builds from the views and fields.
 * Every request is routed by an integer url_type through getUrl and getParams.
 */
package com.zalroto.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.adapter.FileItemAdapter;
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
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.ResumeAllInfoBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.ResumeEnclosuresBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.camera.FileUtil;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.third.ShareUtil;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.MoneyToUpper;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SelectPicUtil;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.dialog.BottomDateDialog;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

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
 * Implements the three request-callback interfaces so one activity serves as the view for every
 * CommonRequest, CommonArrayRequest and upload request it creates. Responses are told apart only
 * by the url_type they were started with.
 */
public class UserInfoActivity extends BaseActionbarActivity implements UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
    private int userId;
    private String avatar = "";
    private String date;
    private String resumeName;
    private String nickName;
    private String userName;
    private String school;
    private String descript;
    private String sexName;
    private String edu;
    private String mobile;
    private UserInfoBean info;
    private BaseUserInfo userInfo;
    /**
     * Parsed from the "resume" object of the detail response. getParamsJson reads its name only
     * when id is positive and this is non-null, so a resume that was never loaded gets a freshly
     * generated name.
     */
    private ResumeAllInfoBean resume;
    private List<EduBean> educationExperiences;
    /**
     * Filled from the detail response. freshData turns each entry with a non-empty job name into a
     * DictPostBean in hopeJobArray, which is the list actually submitted.
     */
    private List<PersonJobIntentionBean> jobIntention = new ArrayList<>();
    private List<PersonWorkExperienceBean> workExperience = new ArrayList<>();
    private ImageView img_user_header;
    private ImageView iv_name_tag;
    private RelativeLayout rl_user_header;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_phone;
    private TextView tv_school;
    private TextView tv_wx_name;
    private TextView tv_live_city;
    private TextView tv_hometown;
    private TextView tv_like_city;
    private TextView tv_desc;
    private TextView tv_history;
    private TextView tv_hope;
    private TextView tv_salary;
    private TextView tv_work_time;
    private SelectPicUtil picUtils;
    private TextView tv_edu;
    /**
     * Server id of the resume being edited, or 0 for a new one. It is set from the intent, then
     * from the detail response, then from the "resumeId" of the first successful save, and it is
     * sent in the commit, price-commit and attachment-delete requests.
     */
    private int id;
    /**
     * Resume value returned by a successful save. It is shown in the result dialog and sent as
     * "price" when the share image is requested.
     */
    private double sysCurrency;
    /**
     * Stays -1 until a save response carries "auditStatus". Closing the result dialog with a value
     * of 0 opens the enrollment result screen instead of finishing after a delay.
     */
    private int auditStatus = -1;
    private CommonRequest requset_currency;
    private CommonRequest requset;
    private CommonRequest requset_detail;
    private CommonRequest commit_request;
    private CommonRequest request_del_file;
    private CommonRequest request_share_img;
    private CommonRequest commit_currency;
    private CommonArrayRequest commonArrayRequest;
    private TextView tv_rmb_money;
    private TextView tv_resume_price;
    /**
     * Price bounds from the URL_CURRENCY response. While this is null, checkCurrency does nothing
     * and checkSave skips the price-range check.
     */
    private CalCurrency calCurrency;
    private TextView tv_competitive;
    private TextView tv_current_salary;
    private TextView tv_job_status;
    private TextView tv_suggest_money;
    private TextView tv_complete;
    private String hopeCityName;
    private String hopeCitys = "";
    /**
     * The 18 views that count toward completeness. It is assigned at the end of initView, so a
     * checkInput call made before that reports 0.
     */
    private TextView[] listCheck;
    protected RecyclerViewWrap recyclerView_file;
    /**
     * Built over the resumeEnclosures list itself. That list must therefore be changed in place,
     * with clear, add, addAll and remove, and never reassigned, or the adapter would keep showing
     * the old list.
     */
    private FileItemAdapter adapter_file;
    /**
     * Resume price typed by the user. The tv_resume_price watcher parses it, it is sent in the
     * commit body and in the price-commit query string, and checkSave requires it to be above 0
     * and inside the current bounds.
     */
    private double currency;
    /**
     * Loose bag of edited values keyed by server field name. getParamsJson reads only its "hope"
     * entry from here, and builds a separate local map of the same name for the request
     * parameters.
     */
    public Map<String, Object> map = new HashMap<>();
    /**
     * Remembers the sn code for every job name picked or loaded. Names act as keys, so a repeated
     * name keeps the last sn seen.
     */
    private Map<String, String> mapSn = new HashMap<>();
    private AreaSaveBean cityBean;
    private List<DictPostBean> list_sex;
    private BottomDateDialog date_dialog;
    private String workTime;
    private List<DictPostBean> list_items;
    private SelectItemsDialog itemsDialog;
    private SelectItemsDialog fileItemsDialog;
    private String jobStatus;
    private String workTimeall;
    /**
     * Upper bound (M) and lower bound (L) of the suggested price range. checkCurrency picks them
     * from calCurrency by tier, and checkSave enforces them.
     */
    private double currencyM;
    private double currencyL;
    /**
     * Current attachment list, shared with adapter_file. When skilled is 2, saving requires at
     * least one entry and it adds one point to completeness.
     */
    private List<ResumeEnclosuresBean> resumeEnclosures = new ArrayList<>();
    private SelectItemsDialog sexDialog;
    private ImageView iv_job_skilled_status;

    private View ll_skill;
    /**
     * Codes sent to the server alongside the visible text of the same field: sex, job status,
     * education, expected salary and current salary. Each one is updated together with its view
     * when a choice is made.
     */
    private String snSex = "";
    private String snWorkStatus = "";
    private String snEdu = "";
    private String snSalary = "";
    private String snCurrentSalary = "";
    private String rmb;
    private String schoolId = "";
    private String location;
    private String home;
    private ResumeBean ety;
    /**
     * Selected expected jobs and past jobs as sn/name pairs. They are passed back to the search
     * screen to preselect entries, and each becomes a {name, sn} object in the commit body.
     */
    private List<DictPostBean> hopeJobArray = new ArrayList<>();
    private List<DictPostBean> jobArray = new ArrayList<>();
    /**
     * Both dates start at the current time and seed the date picker. The birthday date is replaced
     * by each pick, while the work-time date keeps its initial value.
     */
    private Date date_birthday = new Date();
    private Date date_word_time = new Date();
    private String salary;
    private String currentSalary;
    private String hopeJobText;
    private String jobText;
    private String locationProvince;
    private String locationCity;
    private String locationCounty;
    private String homeProvince;
    private String homeCity;
    private String homeCounty;
    private String wechatId;
    private AreaSaveBean homeTownBean;
    private static final int EDIT_CITY = 16;
    private static final int EDIT_SCHOOL = 10;
    private static final int EDIT_HISTORY = 11;
    private static final int EDIT_HOPE = 12;
    private static final int EDIT_SALARY = 13;
    private static final int EDIT_CURRENT_SALARY = 14;
    private static final int EDIT_HOMETOWN = 15;
    private static final int EDIT_EDU = 17;
    private static final int EDIT_AVATAR = 18;
    private static final int EDIT_LIKE_CITY = 19;
    private static final int EDIT_NICKNAME = 20;
    private static final int EDIT_PHONE = 21;
    private static final int EDIT_DESC = 9;
    private final int URL_DEL_FILE = 22;
    private final int URL_SHARE_IMG = 23;
    private final int URL_COMMIT_CURRENCY = 24;
    private static final int URL_COMMIT = 4;
    private static final int URL_INFO = 5;
    private static final int URL_SEX = 6;
    private static final int URL_DETAIL = 7;
    private static final int URL_CURRENCY = 87;
    private List<ResumeEnclosuresBean> resumeEnclosuresTemp;
    private final String KEY_JOB_STATUS = "job_status";
    private String level;
    private View rl_job_skilled;
    /**
     * Completeness percentage from the last checkInput run, from 0 to 100. It is sent as "perFull"
     * in both the commit body and the price-commit URL.
     */
    private int integrity;
    private View rl_level_line;
    private ImageView iv_progress_0;
    private ImageView iv_progress_6;
    private ImageView iv_progress_8;
    private ImageView iv_progress_10;
    private View view_current_level;
    private View view_current_level_bg;
    private Bundle extras;
    private String shareImgUrl;
    private ShareUtil shareUtil;
    /**
     * Worker type sent as "workerType". A value of 2 shows the certificate section and switches
     * pricing to the L4/M4 bounds; any other value, 1 by default, hides the section and uses the
     * normal tiers.
     */
    private int skilled = 1;
    /**
     * Server id and list position of the attachment picked for deletion. They are saved when the
     * delete dialog opens and used once the user confirms.
     */
    private int fileId;
    private int fileIndex;
    /**
     * Shared by the name, school, phone and WeChat views so that typing in any of them refreshes
     * completeness immediately.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            log(s.toString());
            checkInput();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Passed as the data Uri of the file-pick intent. Nothing in this class assigns it, so it
     * stays null.
     */
    private Uri prePath = null;
    private int ID_PICK_FILE = 23801;
    private int REQUEST_SELECT_IMAGES_CODE = 23804;
    private final int URL_UPLOAD = 238;
    /**
     * Set while an attachment upload is in flight, so that a new selection made during it is not
     * posted again. The upload success and error callbacks both reset it.
     */
    private boolean isUploading;
    /**
     * Remote URL of the most recent attachment upload, and the file name shown for the next
     * attachment added.
     */
    private String uploadedUrl = "";
    private String imgFileName = "";

    /**
     * Result dialog shown after a successful save. It is created on first use and reused
     * afterwards, which is why its text views are kept in fields.
     */
    protected Dialog top_dialog;
    private TextView bt_dialog_ok_top;
    private TextView tv_title_top;
    private TextView tv_content_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initBarView();
        setActionBarTitle("编辑简历");
        // The cached user is used only to show the name until a profile or detail response fills
        // the form.
        info = LLApplication.getUser_2();
        // An existing resume was passed in, so its id is kept and its full detail is requested.
        if(getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ResumeBean){
            this.ety = (ResumeBean)getIntent().getSerializableExtra("ety");
            this.id = ety.getId();
            requestDetail();
        }
        // No resume id means a new resume, so the user's basic profile is fetched to prefill the
        // form.
        if(id <= 0) {
            request();
        }
        initView();
        // The price bounds are needed in both cases, for the suggested range text and for the
        // range check when saving.
        requestCurrency();
        if(date_birthday == null){
            Calendar calc = Calendar.getInstance();
            calc.setTime(new Date());
            calc.add(Calendar.YEAR,-20);
            date_birthday = calc.getTime();
        }
        // Registration lets the load and update handlers receive events. onDestroy unregisters,
        // keeping the two calls paired over the activity's lifetime.
        EventBus.getDefault().register(this);
        checkLogin();
        // Applies the default skilled value of 1, which hides the certificate section until a
        // loaded resume or a tap changes it.
        checkSkillFileView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes only the name view from the cached user. It runs when another screen posts a
     * UserInfoBean.
     */
    private void setData() {
        if(info != null) {
            setText(tv_name, info.getUserName());
        }
    }

    /**
     * 计算简历完整度并刷新进度条和等级
     * @return 完整度百分比
     */
    private int checkInput() {
        int pointIcon=R.drawable.progress_point;
        int count = 0;
        if(listCheck != null){
            for (TextView textView : listCheck) {
                if(!isEmpty(textView.getText().toString().trim())){
                    count++;
                }
            }
            integrity = 100 * count/listCheck.length;
            if(skilled == 2){
                if(!isEmpty(resumeEnclosures))
                count++;
                integrity = 100 * count/(listCheck.length+1);
            }
        }else {
            integrity = count;
        }
        iv_progress_0.setImageResource(integrity>0?R.drawable.progress_point:R.drawable.progress_point_g);
        iv_progress_6.setImageResource(integrity>=60?R.drawable.progress_point:R.drawable.progress_point_g);
        iv_progress_8.setImageResource(integrity>=80?R.drawable.progress_point:R.drawable.progress_point_g);
        // The last marker lights only when the score reaches 100. pointIcon holds the same lit
        // drawable as the other markers.
        iv_progress_10.setImageResource(integrity<100?R.drawable.progress_point_g:pointIcon);
        int width = view_current_level_bg.getWidth();
        log(view_current_level.getLayoutParams().width+"   bg.width");
        // A background width of 100 or less, such as 0 before layout, is replaced by 91% of the
        // screen width. On a 1000 px wide screen with a score of 50, the bar becomes 455 px.
        if(width <= 100) width = (int) (DensityUtil.getScreenSize(context).width()*0.91);
        if(width >0) {
            int level_width = width*integrity/100;
            ViewGroup.LayoutParams lp = view_current_level.getLayoutParams();
            lp.width = level_width;
            view_current_level.setLayoutParams(lp);
            view_current_level.refreshDrawableState();
            view_current_level.postInvalidate();
        }
        log(view_current_level.getLayoutParams().width+"   level.width");
        level = "";
        int textColor = getResources().getColor(R.color.level_intermediate);
        if (integrity < 60){
            level = "非常低";
            textColor = getResources().getColor(R.color.level_low);
        } else if (integrity < 70){
            level = "初级";
            textColor = getResources().getColor(R.color.level_primary);
        } else if (integrity < 80){
            level = "中级";
            textColor = getResources().getColor(R.color.level_intermediate);
        } else {
            // Scores cannot go above 100 when the denominator matches the count. The cap only
            // guards the displayed text.
            if (integrity > 100) integrity = 100;
            level = "高级";
            textColor = getResources().getColor(R.color.level_top);
        }
        tv_complete.setText("(完整度"+ integrity + "%)");
        tv_competitive.setText(level);
        tv_competitive.setTextColor(textColor);
        return integrity;
    }

    /**
     * Binds every view and wires click handlers and text watchers. It must run before any response
     * reaches freshDataView or checkInput, because those methods use these fields without null
     * checks. listCheck is set last, so the watchers' early checkInput calls score 0.
     */
    private void initView(){
        img_user_header = (ImageView) fv(R.id.img_user_header);
        iv_name_tag = fv(R.id.iv_name_tag);
        rl_user_header = fv(R.id.rl_user_header);
        tv_name = fv(R.id.tv_name);
        tv_sex = fv(R.id.tv_user_sex);
        tv_birthday = fv(R.id.tv_user_birthday);
        tv_phone = fv(R.id.tv_phone);
        tv_edu = fv(R.id.tv_edu);
        tv_school = fv(R.id.tv_school);
        tv_wx_name = fv(R.id.tv_wx_name);
        tv_live_city = fv(R.id.tv_live_city);
        tv_hometown = fv(R.id.tv_user_hometown);
        tv_like_city = fv(R.id.tv_like_city);
        tv_desc = fv(R.id.tv_user_describe);
        tv_history = fv(R.id.tv_history);
        tv_hope = fv(R.id.tv_hope);
        tv_salary = fv(R.id.tv_salary);
        tv_current_salary = fv(R.id.tv_current_salary);
        tv_work_time = fv(R.id.tv_work_time);
        tv_job_status = fv(R.id.tv_job_status);
        tv_suggest_money = fv(R.id.tv_suggest_money);
        tv_complete = fv(R.id.tv_complete);
        tv_resume_price = fv(R.id.tv_resume_price);
        tv_rmb_money = fv(R.id.tv_rmb_money);
        tv_competitive = fv(R.id.tv_competitive);
        recyclerView_file = fv(R.id.recyclerview_file);
        iv_job_skilled_status = fv(R.id.iv_job_skilled_status);
        rl_job_skilled = fv(R.id.rl_job_skilled);
        rl_job_skilled.setVisibility(View.VISIBLE);
        ll_skill = fv(R.id.ll_skill);
        rl_level_line = fv(R.id.rl_level_line);
        rl_level_line.setVisibility(View.VISIBLE);
        view_current_level_bg = fv(R.id.view_current_level_bg);
        view_current_level = fv(R.id.view_current_level);
        iv_progress_0 = fv(R.id.iv_progress_0);
        iv_progress_6 = fv(R.id.iv_progress_6);
        iv_progress_8 = fv(R.id.iv_progress_8);
        iv_progress_10 = fv(R.id.iv_progress_10);
        adapter_file = new FileItemAdapter(context,resumeEnclosures);
        LinearLayoutManager managerFile = new LinearLayoutManager(context);
        recyclerView_file.setLayoutManager(managerFile);
        recyclerView_file.setHasFixedSize(true);
        recyclerView_file.setIAdapter(adapter_file);
        // Each attachment row has two actions. The delete action saves the id and position and
        // asks for confirmation as dialog type 1, which dialogOk completes. A tap on the row opens
        // a viewer chosen by file extension.
        adapter_file.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                fileIndex = position;
                fileId = resumeEnclosures.get(position).getId();
                showTipDialog("", "是否删除该条附件?", "狠心删除", "我再想想", 1);
            }

            @Override
            public void onHearImgeviewClick(int position) {
                ResumeEnclosuresBean model = resumeEnclosures.get(position);
                String name = model.getName();
                // Attachments without a name fall back to the URL from its first "/" onward, for
                // example "/files/cv.pdf" from "host/files/cv.pdf". The extension can then still
                // be checked.
                if(isEmpty(name) && model.getEnclosureUrl() != null && model.getEnclosureUrl().indexOf("/")>0){
                    name = model.getEnclosureUrl().substring(model.getEnclosureUrl().indexOf("/"));
                }
                if(!isEmpty(name)){
                    // The ".doc" test also matches ".docx" names. Any name with neither extension
                    // is shown as a single image in the photo viewer.
                    if(name.contains(".pdf")){
                        startActivity(PdfActivity.class, "url", model.getEnclosureUrl());
                    } else if(name.contains(".doc")){
                        startActivity(FileReaderActivity.class, "url", model.getEnclosureUrl());
                    } else {
                        PhotoListBean bean = new PhotoListBean();
                        bean.setImg(Arrays.asList(new String[]{model.getEnclosureUrl()}));
                        startActivity(PhotoActivity.class,  "bean", bean, "position", 0);
                    }
                }
            }
        });
        setOnClickListener(rl_user_header);
        setOnClickListener(iv_name_tag);
        setOnClickListener(tv_school);
        setOnClickListener(fv(R.id.rl_sex));
        setOnClickListener(fv(R.id.rl_birthday));
        setOnClickListener(fv(R.id.rl_edu));
        setOnClickListener(fv(R.id.rl_city));
        setOnClickListener(fv(R.id.rl_hometown));
        setOnClickListener(fv(R.id.rl_like_city));
        setOnClickListener(fv(R.id.rl_history));
        setOnClickListener(fv(R.id.rl_hope));
        setOnClickListener(fv(R.id.rl_salary));
        setOnClickListener(fv(R.id.rl_current_salary));
        setOnClickListener(fv(R.id.rl_work_time));
        setOnClickListener(fv(R.id.rl_job_status));
        setOnClickListener(fv(R.id.rl_desc));
        setOnClickListener(fv(R.id.iv_job_skilled_status));
        setOnClickListener(fv(R.id.btn_file_add));
        tv_name.addTextChangedListener(textWatcher);
        tv_school.addTextChangedListener(textWatcher);
        tv_phone.addTextChangedListener(textWatcher);
        tv_wx_name.addTextChangedListener(textWatcher);
        // Turns the typed price into currency and shows it as a Chinese uppercase amount. The "¥"
        // that freshDataView puts in front is removed before parsing. If parsing fails, currency
        // keeps its old value, and the exception skips the amount text and the completeness
        // refresh.
        tv_resume_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try{
                    if(s.length()>0){
                       currency = Double.valueOf( s.toString().replace("¥",""));
                    } else {
                        currency = 0;
                    }
                    String money = MoneyToUpper.toHanStr(currency);
                    // An amount that converts to 零元整, which includes an empty field, clears the
                    // uppercase line instead of showing a zero amount.
                    if(money == null || "零元整".equals(money)) tv_rmb_money.setText("");
                    else tv_rmb_money.setText("人民币    "+money);
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setOnClickListener(fv(R.id.btn_ok));
        // Order does not matter for the score. Only the count of 18 matters, and that count is the
        // denominator in checkInput.
        listCheck = new TextView[]{tv_name,tv_sex,tv_birthday,tv_edu,tv_school,tv_phone
                ,tv_wx_name,tv_live_city,tv_hometown,tv_like_city,tv_desc,tv_history,tv_hope
                ,tv_salary,tv_current_salary,tv_work_time,tv_job_status,tv_resume_price};
    }

    /**
     * 展示技工证书
     */
    private void checkSkillFileView() {
        iv_job_skilled_status.setSelected(skilled == 2);
        ll_skill.setVisibility(skilled == 2?View.VISIBLE:View.GONE);
    }

    @Override
    protected void action() {
        super.action();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void update(String key){
        if("resumeFinish".equals(key)){
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void load(UserInfoBean bean){
        if(bean != null) {
            try{
                info = bean;
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_ok:
                // checkSave returns an empty string when every rule passes. Otherwise its first
                // failing message is shown and nothing is sent.
                String checkStr = checkSave();
                if(isEmpty(checkStr)) {
                    commit_request();
                } else {
                    toast(checkStr);
                }

                break;
            case R.id.rl_user_header:
                // The picker helper is created on first use. Its crop result comes back through
                // the final else branch of onActivityResult, which uploads the avatar.
                if(isEmpty(picUtils)){
                    picUtils = new SelectPicUtil(this);
                }
                picUtils.show();
                break;
            case R.id.iv_name_tag:
                showTipDialog("温馨提示", "青智通是实名找工平台，为方便更多求职企业和你交流，我们鼓励你使用真实姓名（常用名字）", "我知道了", "", 2);
                break;
            case R.id.rl_desc:
                startActivity(EDIT_DESC, EditNameActivity.class, "preValue", tv_desc.getText(), "key", "个人描述", "line", 6);
                break;
            case R.id.rl_hope:
                FilterSelectBean filterSelectBean1 = new FilterSelectBean();
                filterSelectBean1.setListPosts(hopeJobArray);
                // Passes the current selection so the search screen can preselect it, and asks for
                // at least 1 and at most 3 positions. The result arrives under EDIT_HOPE.
                startActivity(EDIT_HOPE,SearchPostActivity.class, "miniCount", 1,"allCount", 3, "ety", filterSelectBean1);
                break;
            case R.id.rl_city:
                startActivity(EDIT_CITY,SearchCityActivity.class, "title", "居住城市");
                break;
            case R.id.rl_birthday:
                showDate(date_birthday.getTime(), false);
                break;
            case R.id.tv_school:
                startActivity(EDIT_SCHOOL, SelectSchoolActivity.class, "preValue", tv_school.getText().toString(), "sn",schoolId);
                break;
            case R.id.rl_job_status:
                showItemsDialog(KEY_JOB_STATUS);
                break;
            case R.id.rl_sex:
                // The sex list is cached in Constants.map_dict. On a cache miss it is fetched with
                // URL_SEX, and onSuccessArrayCommon caches it and then opens the picker.
                if(Constants.map_dict.get("sex") == null || isEmpty(Constants.map_dict.get("sex"))){
                    requestDict(URL_SEX);
                } else {
                    showSex();
                }
                break;
            case R.id.rl_history:
                FilterSelectBean filterSelectBean = new FilterSelectBean();
                filterSelectBean.setListPosts(jobArray);
                startActivity(EDIT_HISTORY,SearchPostActivity.class, "miniCount", 1,"allCount", 3, "ety", filterSelectBean);
                break;
            case R.id.rl_edu:
                startActivity(EDIT_EDU,SelectListActivity.class,  "key", "学历");
                break;
            case R.id.btn_file_add:
                showFileItemsDialog();
                break;
            case R.id.rl_salary:
                startActivity(EDIT_SALARY,SelectListActivity.class,  "key", "期望薪资");
                break;
            case R.id.rl_work_time:
                showDate(date_word_time.getTime(), true);
                break;
            case R.id.rl_hometown:
                startActivity(EDIT_HOMETOWN,SearchCityActivity.class,  "title", "家乡城市");
                break;
            case R.id.rl_like_city:
                FilterSelectBean selectBean = new FilterSelectBean();
                List<DictPostBean> list = new ArrayList<>();
                try{
                    // Rebuilds the current selection from the two parallel comma lists: codes
                    // "11,12" with names "A,B" give two beans, (11, A) and (12, B). If the names
                    // list is shorter, the index error is caught and the beans built so far are
                    // still sent.
                    if(!isEmpty(hopeCitys) && !isEmpty(hopeCityName)) {
                        String[] codes = hopeCitys.split(",");
                        String[] names = hopeCityName.split(",");
                        for (int i = 0; i < codes.length; i++) {
                            DictPostBean bean = new DictPostBean(codes[i], names[i]);
                            list.add(bean);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                selectBean.setListPosts(list);
                startActivity(EDIT_LIKE_CITY, SelectCityActivity.class,
                        "title", "期望城市","ety", selectBean);
                break;
            case R.id.rl_current_salary:
                startActivity(EDIT_CURRENT_SALARY,SelectListActivity.class,  "key", "当前薪资");
                break;
            case R.id.iv_job_skilled_status:
                // Switching certification on takes effect at once. Switching it off asks first,
                // and the confirmation comes back as dialog type 9 in dialogOk.
                if(skilled == 2) showTipDialog("是否放弃技工认证", "残忍放弃", "我再想想", 9);
                else {
                    skilled = 2;
                    checkSkillFileView();
                    // Certification changes the price bounds and adds the attachment slot to
                    // completeness, so both are recomputed.
                    checkCurrency();
                    checkInput();
                }
                break;
            // Close button of the save-result dialog. An audit status of 0 from the save response
            // goes to the enrollment result screen; any other value finishes this screen after one
            // second.
            case R.id.img_cancle:
                if(top_dialog.isShowing()) top_dialog.dismiss();
                if(auditStatus == 0){
                    startActivity(EnrollResultActivity.class,"title", "技工认证", "type", "resume");
                    finish();
                } else{
                    delayFinish(1000);
                }
                break;
            // Both buttons of the save-result dialog start sharing.
            case R.id.bt_dialog_cancle:
                shareResume();
                break;
            case R.id.bt_dialog_ok:
                shareResume();
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if(type == 9){
            skilled = 1;
            checkCurrency();
            checkInput();
            checkSkillFileView();
        } else if(type == 10){
            shareResume();
        } else if(type == 1){
            resumeEnclosures.remove(fileIndex);
            adapter_file.notifyDataSetChanged();
            requestDelFile();
        }
    }

    @Override
    public void dialogCancle(int type) {
        super.dialogCancle(type);
        if(type == 10){
            shareResume();
        }
    }

    /**
     * 分享简历
     */
    private void shareResume() {
        String page = "/pages/activity/resume-test";
        if(shareUtil == null) {
            shareUtil = new ShareUtil((BaseActivity) context, "快来测测你的简历值多少钱吧!", page, true);
        } else {
            shareUtil.setContent("测测你的简历值多少钱!");
            shareUtil.setMiniPage(page);
            shareUtil.setShow();
        }
        if(isEmpty(shareImgUrl)){
            requestShareImg();
        } else {
            shareUtil.setShareIconUrl(shareImgUrl);
        }
    }
    /**
     * The first choice opens the system file picker, limited afterwards to Word and PDF files. The
     * second opens the image picker with the camera enabled. The listener is set again on every
     * call because the dialog is reused.
     */
    private void showFileItemsDialog(){
        List<String> items = new ArrayList<>();
        items.add("上传文件（支持word，pdf格式）");
        items.add("上传图片");
        if(fileItemsDialog == null){
            fileItemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        }
        fileItemsDialog.setItemsStrs(items);
        fileItemsDialog.setItemClick(new BaseAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                if(position == 0){
                    startFile(0);
                } else {
                    checkCameraPicture(true);
                }
                fileItemsDialog.hideDialog();
            }
        });
        fileItemsDialog.show();
    }
    /**
     * If the dictionary has no entry for this key, it is seeded with two statuses, sn "1" for 在岗
     * and sn "2" for 期待伯乐. freshData uses the same pairing when it maps status 1 to 在岗. The key
     * seeded is "job_status", which equals KEY_JOB_STATUS, the only value passed in.
     */
    private void showItemsDialog(String type){
        if(Constants.map_dict.get(type) == null){
            Constants.map_dict.put("job_status", Arrays.asList(new DictPostBean("1","在岗"),new DictPostBean("2","期待伯乐")));
        }
        list_items = Constants.map_dict.get(type);
        List<String> items = new ArrayList<>();
        for (DictPostBean bean : list_items) {
            items.add(bean.getName());
        }
        if(itemsDialog == null){
            itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        }
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // The chosen name goes to the view and its sn to snWorkStatus, which is submitted
                // as "status".
                tv_job_status.setText(list_items.get(position).getName());
                snWorkStatus = list_items.get(position).getSn();
                itemsDialog.hideDialog();
                checkInput();
            }
        });
        itemsDialog.show();
    }

    /**
     * Opens a pick intent for any MIME type. The returned Uri is resolved to a path and checked
     * for extension under ID_PICK_FILE in onActivityResult.
     */
    private void startFile(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, prePath);
        intent.setType("*/*");
        startActivityForResult(intent,ID_PICK_FILE);
    }

    /**
     * Allows one image and no videos. The selection returns under REQUEST_SELECT_IMAGES_CODE as
     * the "selectItems" string list.
     */
    private void checkCameraPicture(boolean isCamera){
        ImagePicker.getInstance()
                .setTitle("选择图片")
                .showCamera(isCamera)
                .showImage(true)
                .showVideo(false)
                .setMaxCount(1)
                .setImageLoader(new GlideLoader())
                .start(context, REQUEST_SELECT_IMAGES_CODE);
    }

    /**
     * Checks the fields in a fixed order and returns the first failure message, or "" when all
     * pass. Name, sex, birthday, education and school come first. The rest of the form is checked
     * only after the phone is non-empty and FormAuthUtil.checkPhone returns null for it. An empty
     * phone gives 请输入手机号, and an invalid phone gives checkPhone's own message.
     */
    private String checkSave() {
        String nullMsg = "";
        if(isEmpty(tv_name.getText().toString().trim())){
            nullMsg = "请输入姓名";
        } else if(tv_name.getText().toString().trim().length() < 2){
            nullMsg = "姓名必须两个字以上!";
        } else if(isEmpty(tv_sex.getText().toString().trim())){
            nullMsg = "请选择性别";
        } else if(isEmpty(tv_birthday.getText().toString().trim())){
            nullMsg = "请选择生日";
        } else if(isEmpty(tv_edu.getText().toString().trim())){
            nullMsg = "请选择学历";
        } else if(isEmpty(tv_school.getText().toString().trim())){
            nullMsg = "请选择毕业学校";
        } else if(!isEmpty(tv_phone.getText().toString().trim()) && FormAuthUtil.checkPhone(tv_phone.getText().toString().trim()) == null) {
            // WeChat is optional. It is validated only when filled, and a non-empty result from
            // checkWXAccount is returned at once.
            if(!isEmpty(tv_wx_name.getText().toString().trim())){
                nullMsg = FormAuthUtil.checkWXAccount(tv_wx_name.getText().toString().trim());
                if(!isEmpty(nullMsg)) return nullMsg;
            }
            if(isEmpty(tv_live_city.getText().toString().trim())){
                nullMsg = "请选择居住城市";
            } else if(isEmpty(tv_hometown.getText().toString().trim())){
                nullMsg = "请选择家乡城市";
            }  else if(isEmpty(tv_desc.getText().toString().trim())){
                nullMsg = "请填写自我介绍";
            } else if(isEmpty(tv_history.getText().toString().trim())){
                nullMsg = "请选择过往工作";
            } else if(isEmpty(tv_hope.getText().toString().trim())){
                nullMsg = "请选择期望工作";
            } else if(isEmpty(tv_salary.getText().toString().trim())){
                nullMsg = "请选择期望薪水";
            } else if(isEmpty(tv_current_salary.getText().toString().trim())){
                nullMsg = "请选择目前薪资";
            } else if(isEmpty(tv_job_status.getText().toString().trim())){
                nullMsg = "请选择职业状态";
            } else if(skilled == 2 && isEmpty(resumeEnclosures)){
                nullMsg = "请上传技工证书";
            } else if(isEmpty(currency) || currency <=0) {
                nullMsg = "请填写我的简历定价";
            } else {
                // The range check applies only after the bounds have loaded. With bounds 50 and
                // 200, a price of 300 returns the message with both bounds.
                if(calCurrency != null && (currency < currencyL || currency > currencyM)){
                    nullMsg = "您的简历定价区间是：" + currencyL + "~" + currencyM + "元哦！";
                }
            }
        }else if(isEmpty(tv_phone.getText().toString().trim())){
            nullMsg = "请输入手机号";
        } else {
            nullMsg = FormAuthUtil.checkPhone(tv_phone.getText().toString().trim());
        }

        return nullMsg;
    }

    /**
     * Removes the 男女不限 entry from the cached dictionary list itself, so the removal lasts for
     * later calls. It then builds the labels from what remains, keeping dialog positions aligned
     * with list_sex indexes.
     */
    private void showSex() {
        list_sex = Constants.map_dict.get("sex");
        List<String> sexs = new ArrayList<>();
        Iterator<DictPostBean> iterator = list_sex.iterator();
        while (iterator.hasNext()) {
            DictPostBean bean = iterator.next();
            if("男女不限".equals(bean.getName())) {
                iterator.remove();
                continue;
            }
            sexs.add(bean.getName());
        }
        if(sexDialog == null){
            sexDialog = new SelectItemsDialog((BaseActivity) context, sexs);
        }
        sexDialog.setItemsStrs(sexs);
        sexDialog.setItemClick(new BaseAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Guards against a position beyond the list. A valid pick sets the view, the loose
                // map and snSex, which the commit body uses.
                if(list_sex.size()> position) {
                    tv_sex.setText(list_sex.get(position).getName());
                    map.put("sex",list_sex.get(position).getSn());
                    snSex = list_sex.get(position).getSn();
                }
                sexDialog.hideDialog();
                checkInput();
            }
        });
        sexDialog.show();
    }

    /**
     * The dialog is built once and gets a new time on each call. Its listener is replaced each
     * time, so isWork always reflects the row that opened it. A work-time pick also recomputes the
     * price bounds, because the work-time tier depends on workTimeall.
     */
    private void showDate(long time, final boolean isWork) {
        if(date_dialog == null) date_dialog = new BottomDateDialog(context, date_birthday);
        date_dialog.setDateTime(time);
        date_dialog.showDialog(true);
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override
            public void onDateSet(Date date) {
                if(isWork){
                    tv_work_time.setText(date_dialog.dateFormat.format(date));
                    workTimeall = date_dialog.dateFormat.format(date);
                    checkCurrency();
                } else {
                    tv_birthday.setText(date_dialog.dateFormat.format(date));
                    date_birthday = date;
                }
                checkInput();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(picUtils != null)
            picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 上传所选的第一个文件作为简历附件
     */
    private synchronized void freshUploadFile(List<String> imagePaths) {
        if(!isEmpty(imagePaths)){
            showDialog("正在上传...");
            String current_upload_path = imagePaths.get(0);
            imgFileName = current_upload_path;
            BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
            uploadFileWrap.key = "file";
            uploadFileWrap.path = current_upload_path;
            if(current_upload_path != null && current_upload_path.contains("/")){
                imgFileName = current_upload_path.substring(current_upload_path.lastIndexOf("/")+1);
            }
            // The upload is posted with the URL_UPLOAD type, so onSuccessUpDownResult adds the
            // result as an attachment, not as the avatar.
            if(!isUploading) {
                isUploading = true;
                reqDatabaseUpDownload(URL_UPLOAD, 1, extras, uploadFileWrap);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(resultCode == RESULT_OK){
                if(requestCode == REQUEST_SELECT_IMAGES_CODE){
                    List<String> imagePaths = data.getStringArrayListExtra("selectItems");
                    log(imagePaths.toString());
                    freshUploadFile(imagePaths);
                } else if(requestCode == ID_PICK_FILE) {
                    try{
                        Uri uri = data.getData();
                        if(prePath != null){
                            log(prePath.toString());
                        }
                        if(uri != null){
                            String path = FileUtil.getRealFilePath(context, uri);
                            if(isEmpty(path)){
                                toast("选择文件失败");
                                return;
                            }else if(path.indexOf(".doc") == -1 && path.indexOf(".docx") == -1 && path.indexOf(".pdf") == -1){
                                toast("请上传WORD或PDF格式文件");
                                return;
                            }
                            List<String> paths = new ArrayList<>();
                            paths.add(path);
                            freshUploadFile(paths);
                            log(uri.toString());
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        log(data.getData().getPath());
                    }
                } else if(requestCode == EDIT_LIKE_CITY){
                    try {
                        FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                        if(selectBean != null && !isEmpty(selectBean.getListPosts())){
                            // Joins codes and names into two parallel comma lists, which the
                            // like-city click rebuilds later: picks (11, A) and (12, B) give
                            // "11,12" and "A,B". An empty selection leaves the previous values
                            // unchanged.
                            StringBuffer sfCode = new StringBuffer();
                            StringBuffer sfName = new StringBuffer();
                            DictPostBean dictPostBean = selectBean.getListPosts().get(0);
                            sfCode.append(dictPostBean.getSn());
                            sfName.append(dictPostBean.getName());
                            for (int i = 1; i < selectBean.getListPosts().size(); i++) {
                                DictPostBean dictPostBean1 = selectBean.getListPosts().get(i);
                                sfCode.append(",");
                                sfCode.append(dictPostBean1.getSn());
                                sfName.append(",");
                                sfName.append(dictPostBean1.getName());
                            }
                            hopeCityName = sfName.toString();
                            tv_like_city.setText(hopeCityName);
                            hopeCitys = sfCode.toString();
                            checkInput();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else if(requestCode == EDIT_NICKNAME){
                    tv_name.setText(data.getStringExtra("preValue"));
                    map.put("nickName", tv_name.getText().toString().trim());
                } else if(requestCode == EDIT_PHONE){
                    tv_phone.setText(data.getStringExtra("preValue"));
                    map.put("mobile", tv_phone.getText().toString().trim());
                } else if(requestCode == EDIT_EDU){
                    tv_edu.setText(data.getStringExtra("preValue"));
                    snEdu = data.getStringExtra("sn");
                    map.put("education",snEdu);
                } else if(requestCode == EDIT_DESC){
                    tv_desc.setText(data.getStringExtra("preValue"));
                    map.put("selfDescribe",tv_desc.getText().toString().trim());
                } else if(requestCode == EDIT_SALARY){
                    tv_salary.setText(data.getStringExtra("preValue"));
                    snSalary = data.getStringExtra("sn");
                } else if(requestCode == EDIT_CURRENT_SALARY){
                    tv_current_salary.setText(data.getStringExtra("preValue"));
                    snCurrentSalary = data.getStringExtra("sn");
                } else if(requestCode == EDIT_SCHOOL){
                    tv_school.setText(data.getStringExtra("preValue"));
                    schoolId = data.getStringExtra("sn");
                } else if(requestCode == EDIT_CITY){
                    if(data != null && data.getSerializableExtra("ety") != null) {
                        cityBean = (AreaSaveBean) data.getSerializableExtra("ety");
                        tv_live_city.setText(cityBean.getProvince() + cityBean.getCity() + cityBean.getArea());
                        locationProvince = cityBean.getProvinceLongCode();
                        locationCity = cityBean.getCityLongCode();
                        locationCounty = cityBean.getAreaLongCode();
                    }
                } else if(requestCode == EDIT_HOMETOWN){
                    if(data != null && data.getSerializableExtra("ety") != null) {
                        homeTownBean = (AreaSaveBean) data.getSerializableExtra("ety");
                        log(new Gson().toJson(homeTownBean));
                        tv_hometown.setText(homeTownBean.getProvince() + homeTownBean.getCity() + homeTownBean.getArea());
                        homeProvince = homeTownBean.getProvinceLongCode();
                        homeCity = homeTownBean.getCityLongCode();
                        homeCounty = homeTownBean.getAreaLongCode();
                    }
                } else if(requestCode == EDIT_HOPE){
                    if(data.getSerializableExtra("ety") != null) {
                        FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                        StringBuffer sf = new StringBuffer();
                        if (selectBean != null && selectBean.getListPosts() != null) {
                            hopeJobArray.clear();
                            hopeJobArray.addAll(selectBean.getListPosts());
                            for (DictPostBean bean : selectBean.getListPosts()) {
                                if (!isEmpty(bean.getName())){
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
                } else if(requestCode == EDIT_HISTORY){
                    if(data.getSerializableExtra("ety") != null) {
                        FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                        StringBuffer sf = new StringBuffer();
                        if (selectBean != null && selectBean.getListPosts() != null) {
                            jobArray.clear();
                            jobArray.addAll(selectBean.getListPosts());
                            for (DictPostBean bean : selectBean.getListPosts()) {
                                if (!isEmpty(bean.getName())){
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
                } else {
                    // Any other request code is treated as a picture-helper result. A returned
                    // bitmap means a new avatar: it is shown from the local path at once and
                    // uploaded under the EDIT_AVATAR type, and the remote URL replaces it on
                    // success.
                    Bitmap bm = picUtils.onActivityResult(requestCode, resultCode, data);
                    if (!isEmpty(bm)) {
                        picUtils.setPicToView(bm);
                        extras = data.getExtras();
                        BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
                        uploadFileWrap.key = "file";
                        uploadFileWrap.path = picUtils.path;
                        reqDatabaseUpDownload(EDIT_AVATAR, 1, extras, uploadFileWrap);
                        loadImage(img_user_header, picUtils.path, R.drawable.personal_data_avatar);
                    }
                }
                checkInput();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the save result with the value the server computed. The layout is inflated and wired
     * only on first use; later calls reuse the stored views, because dialogView stays null then.
     */
    public void showTopDialog(){
        View dialogView = null;
        if(isEmpty(top_dialog)) {
            dialogView = inflateView(R.layout.dialog_resume_added);
            AutoUtils.auto(dialogView);
            setOnClickListener(fv(R.id.bt_dialog_cancle, dialogView));
            setOnClickListener(fv(R.id.bt_dialog_ok, dialogView));
            setOnClickListener(fv(R.id.img_cancle, dialogView));
            top_dialog = BottomDialog.initCenterDialog(context, dialogView);
        }
        if(!top_dialog.isShowing()) top_dialog.show();
        if(dialogView != null) {
            tv_title_top  = fv(R.id.tv_title, dialogView);
            tv_content_tag = fv(R.id.tv_content_tag, dialogView);
            bt_dialog_ok_top = fv(R.id.bt_dialog_ok, dialogView);
            setOnClickListener(fv(R.id.img_cancle, dialogView));
        }
        tv_title_top.setText(""+sysCurrency);
        String moneyValue = "您的简历价值为" + sysCurrency + "元";
        tv_content_tag.setText(moneyValue);
        // 您的简历价值为 is 7 characters long, so colouring from index 7 to the end highlights the amount
        // and the trailing 元.
        Util_2.changeTextColor(tv_content_tag, moneyValue, getColor_(R.color.color_yellow), 7, moneyValue.length());
    }

    /**
     * Sends the fileId and resume id saved when the delete dialog opened. getParams supplies both.
     */
    private void requestDelFile(){
        if (request_del_file == null)
            request_del_file = new CommonRequest(this, true);
        request_del_file.reqData(URL_DEL_FILE, 0);
    }

    /**
     * Asks for the share image for the current sysCurrency. The result sets the share icon in
     * onSuccessCommon.
     */
    private void requestShareImg(){
        if (request_share_img == null)
            request_share_img = new CommonRequest(this, true);
        request_share_img.reqData(URL_SHARE_IMG, 0, true);
    }

    /**
     * Loads the user's profile for a new resume. getUrl falls through to URL_USER_INFO for this
     * type.
     */
    private void request(){
        if(requset == null){
            requset = new CommonRequest(this, true);
        }
        requset.reqData(URL_INFO, 0, true);
    }

    private void requestCurrency(){
        if(requset_currency == null){
            requset_currency = new CommonRequest(this, true);
        }
        requset_currency.reqData(URL_CURRENCY, 0, true);
    }

    private void requestDetail(){
        if(requset_detail == null){
            requset_detail = new CommonRequest(this, true);
        }
        requset_detail.reqData(URL_DETAIL, 0, true);
    }

    /**
     * Posts the resume as the JSON body that getParamsJson builds for URL_COMMIT.
     */
    private void commit_request(){
        if(commit_request == null){
            commit_request = new CommonRequest(this, true);
        }
        commit_request.reqData(URL_COMMIT, 0);
    }

    /**
     * Sends the computed score and price in the query string that getUrl builds. It runs after
     * each successful save, once id holds the saved resume's id.
     */
    private void commit_currency_request(){
        if(commit_currency == null){
            commit_currency = new CommonRequest(this, true);
        }
        commit_currency.reqData(URL_COMMIT_CURRENCY, 0);
    }

    /**
     * The only caller passes URL_SEX, and onSuccessArrayCommon caches every successful array
     * response under "sex".
     */
    private void requestDict(int url_type){
        if(commonArrayRequest == null){
            commonArrayRequest = new CommonArrayRequest(this,true);
        }
        commonArrayRequest.reqData(url_type, 0, true);
    }

    //////////////////////////数据库上传请求/////////////////////////////////////////////////////


    private UpDownResultRequest up_downt_result_requst;

    /**
     * One upload request object serves both avatar and attachment uploads. The url_type passed
     * here tells the callback which one finished.
     */
    private void reqDatabaseUpDownload(int url_type, int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(url_type, load_type, bundle, upload);
    }

    /**
     * Upload failures reach this override through the shared base handler, alongside other errors.
     */
    @Override
    public void onError(int url_type, int load_type, String error) {
        super.onError(url_type, load_type, error);
        // A failed upload, like any upload result, lets the next file be picked.
        if (url_type == URL_UPLOAD) isUploading = false;
    }

    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
        toast(msg);
        if (url_type == URL_UPLOAD) {
            isUploading = false;
            log(url);
            uploadedUrl = url;
            hideDialog();
            if (success) {
                ResumeEnclosuresBean bean = new ResumeEnclosuresBean();
                bean.setEnclosureUrl(url);
                bean.setName(imgFileName);
                resumeEnclosures.add(bean);
                adapter_file.notifyDataSetChanged();
            }
            checkInput();
        } else if (url_type == EDIT_AVATAR) {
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
                map.put("avatar",url);
            }
        }
    }


    @Override
    public String getUrl(int url_type) {
        return url_type == EDIT_AVATAR || url_type == URL_UPLOAD ? UrlApi.URL_FILE_UPLOAD :
                url_type == URL_COMMIT ? UrlApi.URL_USER_RESUME_EDIT :
                        url_type == URL_SEX ? UrlApi.URL_DICT_GENDER_LIST :
                                url_type == URL_DETAIL ? UrlApi.URL_USER_RESUME_DETAIL :
                                        url_type == URL_CURRENCY ? UrlApi.URL_USER_RESUME_CURRENCY :
                                                url_type == URL_SHARE_IMG ? UrlApi.URL_RESUME_SHARE_IMG :
                                                        url_type == URL_DEL_FILE ? UrlApi.URL_USER_RESUME_DEL_FILE:
                                                                url_type == URL_COMMIT_CURRENCY ? UrlApi.URL_USER_RESUME_COMMIT_CURRENCY + "?resumeId=" + id + "&perFull=" + integrity + "&currency=" + currency :
                                        UrlApi.URL_USER_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if(url_type == URL_DETAIL){
            map.put("id", ""+id);
        } else if(url_type == URL_SHARE_IMG){
            map.put("page","/pages/activity/resume-test");
            map.put("price",""+sysCurrency);
        } else if(url_type == URL_DEL_FILE){
            map.put("id", ""+fileId);
            map.put("resumeId", ""+id);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        if(url_type == URL_COMMIT) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject jsonuserInfo = new JSONObject();
                jsonuserInfo.put("userId", userId);
                jsonuserInfo.put("sex", snSex);
                jsonuserInfo.put("sexName", getTextString(tv_sex));
                jsonuserInfo.put("motto", getTextString(tv_desc));
                jsonuserInfo.put("nickName", getTextString(tv_name));
                jsonuserInfo.put("avatar", avatar);
                jsonuserInfo.put("birthday", getTextString(tv_birthday));
                jsonuserInfo.put("mobile", getTextString(tv_phone));
                jsonuserInfo.put("wechatId", getTextString(tv_wx_name));
                jsonuserInfo.put("workTime", workTimeall);
                jsonuserInfo.put("status", snWorkStatus);
                jsonuserInfo.put("location", getTextString(tv_live_city));
                jsonuserInfo.put("home", getTextString(tv_hometown));
                if (!isEmpty(locationProvince)) jsonuserInfo.put("locationProvince", locationProvince);
                if (!isEmpty(locationCity)) jsonuserInfo.put("locationCity", locationCity);
                if (!isEmpty(locationCounty)) jsonuserInfo.put("locationCounty", locationCounty);
                if (!isEmpty(homeProvince)) jsonuserInfo.put("homeProvince", homeProvince);
                if (!isEmpty(homeCity)) jsonuserInfo.put("homeCity", homeCity);
                if (!isEmpty(homeCounty)) jsonuserInfo.put("homeCounty", homeCounty);
                jsonObject.putOpt("userInfo", jsonuserInfo);
                // An existing resume keeps its loaded name. A new one is named after the real
                // name, or the nickname when that is empty, plus 的简历 and a yyyyMMdd stamp. Month
                // and day are zero-padded by add_10, so March becomes "03".
                if (id > 0 && resume != null) {
                    resumeName = resume.getResumeName();
                } else {
                    Date d = new Date();
                    resumeName = (!isEmpty(userName) ? userName : nickName) + "的简历" + (d.getYear() + 1900) + add_10(d.getMonth() + 1) + add_10(d.getDate());
                }
                JSONObject jsonResume = new JSONObject();
                jsonResume.put("id", id);
                jsonResume.put("resumeType", 2);
                jsonResume.put("workerType", skilled);
                jsonResume.put("resumeName", resumeName);
                jsonResume.put("hopeCitys", hopeCitys);
                jsonResume.put("currency", currency);
                jsonResume.put("perFull", "" + integrity);
                jsonResume.put("hopeMonthsalary", getTextString(tv_salary));
                jsonResume.put("hopeMonthsalarySn", snSalary);
                jsonResume.put("nowMonthsalary", getTextString(tv_current_salary));
                jsonResume.put("nowMonthsalarySn", snCurrentSalary);
                jsonObject.putOpt("resume", jsonResume);

                // Only the name and URL of each attachment are sent.
                ArrayList<Map<String, Object>> listFile = new ArrayList<>();
                if(!isEmpty(resumeEnclosures)){
                    for (ResumeEnclosuresBean bean :
                            resumeEnclosures) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("name", bean.getName());
                        map.put("enclosureUrl", bean.getEnclosureUrl());
                        listFile.add(map);
                    }
                }
                jsonObject.putOpt("resumeEnclosures", new JSONArray(listFile));

                JSONObject jsonObjectWork = new JSONObject();
                jsonObjectWork.putOpt("hope", new JSONArray((List) this.map.get("hope")));
                jsonObject.putOpt("workExperiences", jsonObjectWork);

                // Education is sent as a single entry built from the current view and codes.
                ArrayList<Map<String, Object>> listEdu = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("resumeId", id);
                map.put("education", snEdu);
                map.put("school", getTextString(tv_school));
                map.put("schoolId", schoolId);
                listEdu.add(map);
                jsonObject.putOpt("educationExperiences", new JSONArray(listEdu));

                ArrayList<Map<String, Object>> listHope = new ArrayList<>();
                for (DictPostBean dictPostBean :
                        hopeJobArray) {
                    Map<String, Object> mapHope = new HashMap<>();
                    mapHope.put("name", dictPostBean.getName());
                    mapHope.put("sn", dictPostBean.getSn());
                    listHope.add(mapHope);
                }
                jsonObject.putOpt("jobIntentions", new JSONArray(listHope));

                ArrayList<Map<String, Object>> listJob = new ArrayList<>();
                for (DictPostBean dictPostBean :
                        jobArray) {
                    Map<String, Object> mapHope = new HashMap<>();
                    mapHope.put("name", dictPostBean.getName());
                    mapHope.put("sn", dictPostBean.getSn());
                    listJob.add(mapHope);
                }
                jsonObject.putOpt("workExperiences", new JSONArray(listJob));

                return jsonObject;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Normalises a work time to the first of its month. A 7-character "yyyy-MM" value gets "-01
     * 00:00" and a 10-character date gets " 00:00" before parsing, and the result is rebuilt as
     * year-month-01. A null input comes back as null. On a parse failure the padded string is
     * returned.
     */
    private String timeTransform(String textString) {
        if(textString != null) {
            try {
                if (textString.length() == 7) {
                    textString = textString + "-01 00:00";
                } else if (textString.length() == 10) {
                    textString = textString + " 00:00";
                }
                Date d = TimeUtil.timeToData(textString);
                return (d.getYear() + 1900) + "-" + add_10(d.getMonth() + 1) + "-01";
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return textString;
    }

    /**
     * Zero-pads to two digits: 5 gives "05" and 12 gives "12".
     */
    private String add_10(int i) {
        return i < 10? "0" + i :String.valueOf(i);
    }

    private String getTextString(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * Every CommonRequest and array request shares the same loading dialog.
     */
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
        if(url_type == URL_INFO){
            if (success) {
                userInfo = ParserUtils.parseObject(dataJson, BaseUserInfo.class);
                freshData();
            }
        }  else if(url_type == URL_DETAIL){
            try{
                userInfo = ParserUtils.parseObject(dataJson, BaseUserInfo.class, "userInfo");
                resume = ParserUtils.parseObject(dataJson, ResumeAllInfoBean.class, "resume");
                educationExperiences = ParserUtils.parseArray(dataJson, EduBean.class, "educationExperiences");
                workExperience = ParserUtils.parseArray(dataJson, PersonWorkExperienceBean.class, "workExperience");
                jobIntention = ParserUtils.parseArray(dataJson,PersonJobIntentionBean.class, "jobIntention");
                // Refills the adapter's own list instead of replacing it, so the attachment view
                // keeps showing the list it was built with.
                resumeEnclosures.clear();
                resumeEnclosuresTemp = ParserUtils.parseArray(dataJson, ResumeEnclosuresBean.class, "resumeEnclosures");
                resumeEnclosures.addAll(resumeEnclosuresTemp);
                adapter_file.notifyDataSetChanged();
                freshData();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(url_type == URL_CURRENCY){
            calCurrency = ParserUtils.parseObject(dataJson, CalCurrency.class);
            checkCurrency();
        } else if(url_type == URL_COMMIT){
            if (success) {
                toast(id>0?"修改成功":"添加成功");
                setResult(RESULT_OK);
                try {
                    // A new resume gets its id here, so later saves, price commits and attachment
                    // deletes refer to the created resume.
                    if(id<=0) id = dataJson.getInt("resumeId");
                    if(dataJson.has("sysCurrency")) sysCurrency = dataJson.getDouble("sysCurrency");
                    if(dataJson.has("auditStatus")) auditStatus = dataJson.getInt("auditStatus");
                } catch (Exception e){
                    e.printStackTrace();
                }
                showTopDialog();
                commit_currency_request();
            } else {
                toast(msg);
            }
        } else if(url_type == URL_SHARE_IMG){
            if (success) {
                shareImgUrl = ParserUtils.getJsonStringValue(dataJson, "data");
                if(!isEmpty(shareImgUrl)){
                    shareUtil.setShareIconUrl(shareImgUrl);
                }
            } else {
                log(msg);
            }
        }
        if(success){
            EventBus.getDefault().post("resumeFinish1");
        } else {
            toast(msg);
        }
    }

    /**
     * Chooses the suggested price range in three tiers. L2/M2 is the default. L3/M3 applies when
     * work began in the current calendar year or less than 365 days ago. L4/M4 applies when
     * skilled is 2, and it overrides the work-time tier.
     */
    private void checkCurrency(){
        if(calCurrency != null){
            currencyM = calCurrency.getM2();
            currencyL = calCurrency.getL2();
            checkWorkTime();
            if(skilled == 2){
                currencyL = calCurrency.getL4();
                currencyM = calCurrency.getM4();
            }
            String keyStr = "• 建议您的简历定价区间为" +currencyL + "~"+ currencyM+"元；";
            // The prefix "• 建议您的简历定价区间为" is 13 characters, so colouring from 13 to length minus 2
            // highlights the range and leaves out the closing 元；.
            Util_2.changeTextColor(tv_suggest_money, keyStr, getResources().getColor(R.color.color_money), 13,keyStr.length()-2);
        }
    }

    /**
     * 校验从业时间
     */
    private void checkWorkTime() {
        if(!isEmpty(workTimeall) && calCurrency != null){
            Date currentTime = new Date();
            Date workTimeallTime = TimeUtil.time_yMd_Data(workTimeall);
            // A start date in the current year, or within 365 days of now, counts as recent. Work
            // that began 200 days ago uses L3/M3 even when it falls in the previous year.
            if(currentTime.getYear() ==workTimeallTime.getYear() || currentTime.getTime() < workTimeallTime.getTime() + 365L*24*60*60*1000){
                currencyL = calCurrency.getL3();
                currencyM = calCurrency.getM3();
            }
        }
    }

    /**
     * Copies the parsed profile, education, resume, intentions and experience into fields, then
     * refreshes the views. Each block runs only when its data exists, so a profile-only response
     * leaves the resume fields as they were. Order matters at the end: pricing needs skilled and
     * workTimeall set first, and checkInput must follow freshDataView because it scores the view
     * text.
     */
    private void freshData() {
        if(userInfo != null) {
            avatar = userInfo.getAvatar();
            userId = userInfo.getUserId();
            // Falls back to the record id when the profile has no positive userId.
            if (userId <= 0) userId = userInfo.getId();
            nickName = userInfo.getNickName();
            date = isEmpty(userInfo.getBirthday()) ? "" : userInfo.getBirthday();
            mobile = userInfo.getMobile();
            school = ""; edu = "";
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
            // workTime is the month-first form shown in the view, while workTimeall keeps the raw
            // value, which is submitted and used by the work-time pricing tier.
            workTime = timeTransform(userInfo.getWorkTime());
            workTimeall = userInfo.getWorkTime();
            snWorkStatus = "" + userInfo.getStatus();
            jobStatus = userInfo.getStatus() == 1 ? "在岗":"期待伯乐";
        }
        if (!isEmpty(educationExperiences)) {
            school = educationExperiences.get(0).getSchool();
            edu = educationExperiences.get(0).getEducationName();
            snEdu = educationExperiences.get(0).getEducation();
            schoolId = "" + educationExperiences.get(0).getSchoolId();
        }
        if(!isEmpty(resume)) {
            hopeCityName = resume.getHopeCitysNames();
            hopeCitys = resume.getHopeCitys();
            currency = resume.getCurrency();
            id = resume.getId();
            skilled = resume.getWorkerType();
            rmb = resume.getCurrency()>0?"¥":"";
            snSalary = resume.getHopeMonthsalarySn();
            salary = resume.getHopeMonthsalary();
            snCurrentSalary = resume.getNowMonthsalarySn();
            currentSalary = resume.getNowMonthsalary();
        }
        if (!isEmpty(jobIntention)) {
            hopeJobArray.clear();
            StringBuffer sf = new StringBuffer();
            for (PersonJobIntentionBean bean : jobIntention) {
                if (!isEmpty(bean.getHopeJob())){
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
            for (PersonWorkExperienceBean bean : workExperience) {
                if (!isEmpty(bean.getJob())){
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
        checkSkillFileView();
        checkCurrency();
        freshDataView();
        checkInput();
    }

    /**
     * Writes every derived field into its view. Setting text fires the text watchers, and the
     * price is prefixed with "¥" when it is above 0, which the price watcher removes again before
     * parsing.
     */
    private void freshDataView() {
        loadImage(img_user_header, avatar, R.drawable.personal_data_avatar);
        tv_name.setText(nickName);
        tv_sex.setText(sexName);
        tv_birthday.setText(date);
        tv_edu.setText(edu);
        tv_school.setText(school);
        tv_phone.setText(mobile);
        tv_wx_name.setText(wechatId);
        tv_live_city.setText(location);
        tv_hometown.setText(home);
        tv_like_city.setText(hopeCityName);
        tv_desc.setText(descript);
        tv_history.setText(jobText);
        tv_hope.setText(hopeJobText);
        tv_salary.setText(salary);
        tv_current_salary.setText(currentSalary);
        tv_work_time.setText(workTime);
        tv_job_status.setText(jobStatus);
        tv_resume_price.setText(currency>0?rmb+currency:"");
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg,  JSONArray jsonArray) {
        if (success) {
            List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
            if(!isEmpty(list)) {
                Constants.map_dict.put("sex", list);
                showSex();
            } else {
                toast("查询不到数据");
            }
        } else {
            toast(msg);
        }
    }



}
