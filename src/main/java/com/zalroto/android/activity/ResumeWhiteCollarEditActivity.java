/*
 * Shows one white-collar resume for editing and sends each section to its own editor screen. The
 * resume id comes from the "ety" extra. request() asks CommonRequest for the detail,
 * onSuccessCommon refills the shared lists and fields, and freshData writes them to the views.
 * Each editor is started with its own request code, and onActivityResult reloads through
 * freshAfterEdit. checkNext, behind the finish button, closes the screen only once the loaded data
 * has every required part.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.EduItemAdapter;
import com.zalroto.android.adapter.WorkItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CertificateBean;
import com.zalroto.android.bean.EduBean;
import com.zalroto.android.bean.LanguageSkillBean;
import com.zalroto.android.bean.MajorSkillBean;
import com.zalroto.android.bean.PersonJobIntentionBean;
import com.zalroto.android.bean.PersonWorkExperienceBean;
import com.zalroto.android.bean.ProjectExperienceBean;
import com.zalroto.android.bean.ResumeAllInfoBean;
import com.zalroto.android.bean.ResumeBean;
import com.zalroto.android.bean.ResumeWhiteCollar;
import com.zalroto.android.bean.TrainExperienceBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 编辑白领简历：基本信息、求职意向、教育经历、工作经历、技能与简历价格。
 * 每一部分进入对应的编辑页，编辑页返回 RESULT_OK 后重新加载简历。
 */
public class ResumeWhiteCollarEditActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    /**
     * This is the url_type of the only request made here. getParams and onSuccessCommon act only
     * on this value.
     */
    private static final int URL_DETAIL = 4;
    /**
     * Request codes of the section editors, checked in onActivityResult.
     */
    private final int ID_BASE = 331, ID_EDU = 332, ID_WORK = 333, ID_SKILLS = 334;

    /**
     * Created on the first request and reused for every reload.
     */
    private CommonRequest common_request;
    private ResumeBean resumeBean;
    /**
     * Stays 0 when "ety" is missing or is not a ResumeBean, and initData then makes no request.
     */
    private int id;//简历id

    /**
     * Holds the last parsed detail, or null before the first successful load. The skills and price
     * rows need it before their screen can open.
     */
    private ResumeWhiteCollar whiteCollarResume;//完整简历
    private UserInfoBean userInfo;
    /**
     * The core resume record taken from whiteCollarResume. checkNext treats null as not loaded.
     */
    private ResumeAllInfoBean resume;

    /**
     * Backing lists shared with the adapters: cleared and refilled on every load, never
     * reassigned.
     */
    private List<EduBean> educationExperiences = new ArrayList<>();// 教育经历
    private List<PersonWorkExperienceBean> workExperience = new ArrayList<>();// 工作经历
    private List<PersonJobIntentionBean> jobIntention = new ArrayList<>();// 求职意向
    private List<MajorSkillBean> majorSkills = new ArrayList<>();// 专业技能
    private List<LanguageSkillBean> languageSkills = new ArrayList<>();// 语言
    private List<ProjectExperienceBean> projectExperiences = new ArrayList<>();// 项目经历
    private List<TrainExperienceBean> trainExperiences = new ArrayList<>();// 培训经历
    private List<CertificateBean> certificates = new ArrayList<>();// 证书

    private EduItemAdapter adapter_edu;//教育经历适配器
    private WorkItemAdapter adapter_work;//工作经验适配器
    protected RecyclerViewWrap recyclerView_edu;
    protected RecyclerViewWrap recyclerView_work;

    private ImageView img_user_head;//头像
    private TextView tv_name;//姓名
    private TextView tv_job_status;//求职状态
    private TextView tv_sex;//性别
    private TextView tv_birthday;//生日
    private TextView tv_phone;//联系电话
    private TextView tv_email;//邮箱
    private TextView tv_wx;//微信号
    private TextView tv_addr;//现居住地
    private TextView tv_hometown;//家乡
    private TextView tv_desc;//个人说明
    private TextView tv_hope;//意向职位
    private TextView tv_like_city;//期望城市
    private TextView tv_salary;//期望月薪
    private TextView tv_current_salary;//当前月薪
    private TextView tv_edu_empty, tv_work_empty;
    private TextView tv_skills;//技能概要
    private TextView tv_resume_price;//简历价格

    /**
     * The resume price from the last load. freshData resets it to 0 when no resume came back, and
     * checkNext needs it above 0.
     */
    private double currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_white_collar_edit);
        initBarView();
        setActionBarTitle("编辑简历");
        initView();
        initData();
    }

    private void initData() {
        // The openers pass the resume as a ResumeBean under "ety"; only its id is used.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ResumeBean) {
            resumeBean = (ResumeBean) getIntent().getSerializableExtra("ety");
            id = resumeBean.getId();
        }
        // Without a positive id no request is made, so the screen shows only the toast and stays
        // empty.
        if (id > 0) {
            request();
        } else {
            toast("此简历信息不存在");
        }
    }

    private void request() {
        if (common_request == null) {
            common_request = new CommonRequest(this, true);
        }
        // Always loads the detail type, and getUrl and getParams answer the callbacks for it.
        common_request.reqData(URL_DETAIL, 0, true);
    }

    private void initView() {
        img_user_head = (ImageView) fv(R.id.img_user_head);
        tv_name = (TextView) fv(R.id.tv_name);
        tv_job_status = (TextView) fv(R.id.tv_job_status);
        tv_sex = (TextView) fv(R.id.tv_sex);
        tv_birthday = (TextView) fv(R.id.tv_birthday);
        tv_phone = (TextView) fv(R.id.tv_phone);
        tv_email = (TextView) fv(R.id.tv_email);
        tv_wx = (TextView) fv(R.id.tv_wx);
        tv_addr = (TextView) fv(R.id.tv_addr);
        tv_hometown = (TextView) fv(R.id.tv_hometown);
        tv_desc = (TextView) fv(R.id.tv_desc);
        tv_hope = (TextView) fv(R.id.tv_hope);
        tv_like_city = (TextView) fv(R.id.tv_like_city);
        tv_salary = (TextView) fv(R.id.tv_salary);
        tv_current_salary = (TextView) fv(R.id.tv_current_salary);
        tv_edu_empty = (TextView) fv(R.id.tv_edu_empty);
        tv_work_empty = (TextView) fv(R.id.tv_work_empty);
        tv_skills = (TextView) fv(R.id.tv_skills);
        tv_resume_price = (TextView) fv(R.id.tv_resume_price);

        // All of these rows and buttons are dispatched through onClick below by view id.
        setOnClickListener(fv(R.id.rl_base_info));//基本信息
        setOnClickListener(fv(R.id.rl_intention));//求职意向
        setOnClickListener(fv(R.id.btn_edu_add));//添加教育经历
        setOnClickListener(fv(R.id.btn_work_add));//添加工作经历
        setOnClickListener(fv(R.id.rl_skills));//技能
        setOnClickListener(fv(R.id.rl_price));//简历价格
        setOnClickListener(fv(R.id.btn_ok));//完成

        recyclerView_edu = (RecyclerViewWrap) fv(R.id.recyclerview_edu);
        recyclerView_work = (RecyclerViewWrap) fv(R.id.recyclerview_history);

        //教育经历
        adapter_edu = new EduItemAdapter(context, educationExperiences);
        LinearLayoutManager managerEdu = new LinearLayoutManager(context);
        recyclerView_edu.setLayoutManager(managerEdu);
        recyclerView_edu.setHasFixedSize(true);
        recyclerView_edu.setIAdapter(adapter_edu);
        // The adapter's button callback and a row click both open the same editor for that entry.
        // The image callback does nothing here.
        adapter_edu.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                editEdu(position);
            }

            @Override
            public void onHearImgeviewClick(int position) {

            }
        });
        adapter_edu.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                editEdu(position);
            }
        });

        //工作经历
        adapter_work = new WorkItemAdapter(context, workExperience);
        LinearLayoutManager managerWork = new LinearLayoutManager(context);
        recyclerView_work.setLayoutManager(managerWork);
        recyclerView_work.setHasFixedSize(true);
        recyclerView_work.setIAdapter(adapter_work);
        adapter_work.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                editWork(position);
            }

            @Override
            public void onHearImgeviewClick(int position) {

            }
        });
        adapter_work.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                editWork(position);
            }
        });
    }

    /**
     * Opens the education editor on an existing entry: its id selects edit mode there.
     */
    private void editEdu(int position) {
        // Only positions inside the list open an editor. Any other position is ignored instead of
        // throwing.
        if (position < educationExperiences.size()) {
            startActivity(ID_EDU, ResumeEduInputActivity.class, "resumeId", id, "id", educationExperiences.get(position).getId(), "title", "教育经历");
        }
    }

    /**
     * Works like editEdu, but for work entries and with the work editor's request code.
     */
    private void editWork(int position) {
        if (position < workExperience.size()) {
            startActivity(ID_WORK, ResumeWorkInputActivity.class, "resumeId", id, "id", workExperience.get(position).getId(), "title", "工作经历");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each editor opens with its own request code, so onActivityResult can tell which section
        // came back.
        switch (v.getId()) {
            case R.id.rl_base_info:
            case R.id.rl_intention:
                // Base info and the job intention are both edited on the first step of the
                // white-collar resume, which loads this resume by the id of "ety".
                ResumeBean bean = new ResumeBean();
                bean.setId(id);
                startActivity(ID_BASE, UserWhiteCollarActivity.class, "ety", bean);
                break;
            case R.id.btn_edu_add:
                // No "id" extra is passed here, unlike in editEdu, so the editor opens on a new
                // entry.
                startActivity(ID_EDU, ResumeEduInputActivity.class, "resumeId", id, "title", "教育经历");
                break;
            case R.id.btn_work_add:
                startActivity(ID_WORK, ResumeWorkInputActivity.class, "resumeId", id, "title", "工作经历");
                break;
            case R.id.rl_skills:
            case R.id.rl_price:
                // The skills screen works on the loaded resume, so it waits for the detail.
                if (whiteCollarResume != null && whiteCollarResume.getResume() != null) {
                    // Both rl_skills and rl_price open the same screen and pass the whole loaded
                    // resume.
                    startActivity(ID_SKILLS, ResumeWhiteCollarSkillsActivity.class, "ety", whiteCollarResume);
                } else {
                    toast("简历信息加载中，请稍后");
                    // Starts a reload so that a later tap can open the screen.
                    request();
                }
                break;
            case R.id.btn_ok:
                checkNext();
                break;
        }
    }

    /**
     * Checks run in screen order and only the first missing part is reported.
     */
    private void checkNext() {
        // A null resume means the detail has not loaded or came without a resume, so the code
        // reloads instead of finishing.
        if (resume == null) {
            toast("此简历信息不存在");
            request();
        } else if (isEmpty(educationExperiences)) {
            toast("请添加教育经历");
        } else if (isEmpty(workExperience)) {
            toast("请添加工作经历");
        } else if (isEmpty(majorSkills)) {
            toast("请填写专业技能");
        } else if (isEmpty(languageSkills)) {
            toast("请填写语言能力");
        } else if (currency <= 0) {
            toast("请填写简历价格");
        } else {
            // On success the result is marked OK and "resumeFinish" is posted before the screen
            // closes, so the resume list can refresh.
            setResultOK();
            EventBus.getDefault().post("resumeFinish");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ID_BASE:
            case ID_EDU:
            case ID_WORK:
                // The base, education and work editors trigger a reload only when they return
                // RESULT_OK. A cancel leaves the shown data as it was.
                if (resultCode == RESULT_OK) {
                    freshAfterEdit();
                }
                break;
            case ID_SKILLS:
                // The rows added or changed on the skills screen are saved as they are edited,
                // even when the price is not saved and no RESULT_OK comes back.
                freshAfterEdit();
                break;
        }
    }

    /**
     * Reloads the resume and tells the resume list it changed.
     */
    private void freshAfterEdit() {
        // The reload is asynchronous, so the views change only when onSuccessCommon runs. Calling
        // setResultOK here means that backing out later still reports a change to the opener.
        request();
        setResultOK();
        EventBus.getDefault().post("resumeFinish");
    }

    @Override
    public String getUrl(int url_type) {
        // Returns the same URL for every url_type, since the detail is the only request.
        return UrlApi.URL_USER_WHITE_COLLAR_DETAIL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_DETAIL) {
            // resumeId is the id from the intent. Any other url type gets an empty map.
            map.put("resumeId", id + "");
        }
        return map;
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
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        hideDialog();
        toast(error);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_DETAIL) {
            if (success) {
                try {
                    // Parsing happens first, so a parse exception leaves the lists and views from
                    // the previous load untouched.
                    whiteCollarResume = ParserUtils.parseObject(dataJson, ResumeWhiteCollar.class);
                    // The lists are cleared in place because the adapters hold these same
                    // instances. Assigning new lists would leave the adapters showing the old
                    // data.
                    educationExperiences.clear();
                    workExperience.clear();
                    jobIntention.clear();
                    majorSkills.clear();
                    languageSkills.clear();
                    projectExperiences.clear();
                    trainExperiences.clear();
                    certificates.clear();
                    // userInfo and resume are reset so that a detail without them does not keep
                    // values from an earlier load.
                    userInfo = null;
                    resume = null;
                    if (whiteCollarResume != null) {
                        userInfo = whiteCollarResume.getUserInfo();
                        resume = whiteCollarResume.getResume();
                        // A null or empty section is skipped, and its list stays empty.
                        if (!isEmpty(whiteCollarResume.getEducationExperiences())) {
                            educationExperiences.addAll(whiteCollarResume.getEducationExperiences());
                        }
                        if (!isEmpty(whiteCollarResume.getWorkExperiences())) {
                            workExperience.addAll(whiteCollarResume.getWorkExperiences());
                        }
                        if (!isEmpty(whiteCollarResume.getJobIntentions())) {
                            jobIntention.addAll(whiteCollarResume.getJobIntentions());
                        }
                        if (!isEmpty(whiteCollarResume.getMajorSkills())) {
                            majorSkills.addAll(whiteCollarResume.getMajorSkills());
                        }
                        if (!isEmpty(whiteCollarResume.getLanguageSkills())) {
                            languageSkills.addAll(whiteCollarResume.getLanguageSkills());
                        }
                        if (!isEmpty(whiteCollarResume.getProjectExperiences())) {
                            projectExperiences.addAll(whiteCollarResume.getProjectExperiences());
                        }
                        if (!isEmpty(whiteCollarResume.getTrainExperiences())) {
                            trainExperiences.addAll(whiteCollarResume.getTrainExperiences());
                        }
                        if (!isEmpty(whiteCollarResume.getCertificates())) {
                            certificates.addAll(whiteCollarResume.getCertificates());
                        }
                    }
                    freshData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When success is false, the server message is shown and the previous data stays
                // on screen.
                toast(msg);
            }
        }
    }

    /**
     * 刷新所有数据
     */
    private void freshData() {
        // Without userInfo, the basic-info views keep whatever they showed before.
        if (userInfo != null) {
            // Falls back to the nickname when the user name is empty.
            setText(tv_name, isEmpty(userInfo.getUserName()) ? userInfo.getNickName() : userInfo.getUserName());// 名字
            setText(tv_sex, userInfo.getSexName());
            setText(tv_birthday, userInfo.getBirthday());// 出生日期
            setText(tv_phone, userInfo.getMobile());// 手机号码
            setText(tv_email, userInfo.getEmail());
            setText(tv_wx, userInfo.getWechatId());// 微信账号
            setText(tv_addr, userInfo.getLocation());// 现居住地
            setText(tv_hometown, userInfo.getHomeTown());// 家乡
            setText(tv_desc, userInfo.getMotto());// 自我描述
            // Status 1 shows "在岗". Every other value shows "期待伯乐".
            setText(tv_job_status, userInfo.getStatus() == 1 ? "在岗" : "期待伯乐");// 求职状态
            loadImage(img_user_head, userInfo.getAvatar(), R.drawable.personal_data_avatar);// 用户头像
        }

        // 求职意向: non-empty hopeJob values joined with "、".
        StringBuffer sf = new StringBuffer();
        for (PersonJobIntentionBean bean : jobIntention) {
            if (!isEmpty(bean.getHopeJob())) {
                sf.append(bean.getHopeJob() + "、");
            }
        }
        if (sf.length() > 1) {
            sf.delete(sf.length() - 1, sf.length());
        }
        setText(tv_hope, sf.toString());

        // Reset first, so a reload without a resume shows "未定价" and blocks checkNext.
        currency = 0;
        // When resume is null, the city and salary views keep their previous text and only the
        // price is reset.
        if (resume != null) {
            setText(tv_like_city, resume.getHopeCitysNames());// 期望城市
            setText(tv_salary, resume.getHopeMonthsalary());// 期望月薪
            setText(tv_current_salary, resume.getNowMonthsalary());// 当前月薪
            currency = resume.getCurrency();
            if (!isEmpty(resume.getResumeName())) {
                setActionBarTitle(resume.getResumeName());
            }
        }

        // The adapters read the lists refilled in onSuccessCommon, so a plain notifyDataSetChanged
        // redraws them.
        adapter_edu.notifyDataSetChanged();
        adapter_work.notifyDataSetChanged();
        // Each empty-state label shows only when its list has no entries.
        setViewVisible(tv_edu_empty, isEmpty(educationExperiences));
        setViewVisible(tv_work_empty, isEmpty(workExperience));

        // 技能概要
        if (isEmpty(majorSkills) && isEmpty(languageSkills) && isEmpty(projectExperiences)
                && isEmpty(trainExperiences) && isEmpty(certificates)) {
            // "未填写" appears only when all five skill lists are empty. Otherwise every count is
            // listed, zeros included. For example, 2 major skills and 1 language give
            // "专业技能2项，语言能力1项，项目经历0项…".
            setText(tv_skills, "未填写");
        } else {
            setText(tv_skills, "专业技能" + majorSkills.size() + "项，语言能力" + languageSkills.size()
                    + "项，项目经历" + projectExperiences.size() + "项，培训经历" + trainExperiences.size()
                    + "项，证书奖项" + certificates.size() + "项");
        }

        // 简历价格
        setText(tv_resume_price, currency > 0 ? currency + "人才币" : "未定价");
    }
}
