/*
 * Edits the skill sections of a white-collar resume (major skills, languages, projects, training,
 * certificates) and the resume's price, and shows a completeness bar for the whole resume. The
 * resume first comes from the launching Intent's "ety" extra and fills lists that the five
 * adapters display. It is fetched again each time a child editor returns RESULT_OK. Three
 * CommonRequest objects share this activity as their ICommonView: getUrl and getParams choose the
 * endpoint and parameters by request-type code, and onSuccessCommon routes each response.
 * checkInput recomputes completeness after every data or price change, and saving posts the price
 * only once checkNext's checks pass.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.CertificateItemAdapter;
import com.zalroto.android.adapter.LanguageItemAdapter;
import com.zalroto.android.adapter.ProjectItemAdapter;
import com.zalroto.android.adapter.SkillItemAdapter;
import com.zalroto.android.adapter.TrainItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.CalCurrency;
import com.zalroto.android.bean.CertificateBean;
import com.zalroto.android.bean.EduBean;
import com.zalroto.android.bean.LanguageSkillBean;
import com.zalroto.android.bean.MajorSkillBean;
import com.zalroto.android.bean.PersonJobIntentionBean;
import com.zalroto.android.bean.PersonWorkExperienceBean;
import com.zalroto.android.bean.ProjectExperienceBean;
import com.zalroto.android.bean.ResumeAllInfoBean;
import com.zalroto.android.bean.ResumeEnclosuresBean;
import com.zalroto.android.bean.ResumeWhiteCollar;
import com.zalroto.android.bean.TrainExperienceBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.MoneyToUpper;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ResumeWhiteCollarSkillsActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    /**
     * Request-type codes. Each one selects the endpoint in getUrl, the parameters in getParams and
     * the handling branch in onSuccessCommon.
     */
    private static final int URL_DETAIL = 4;
    private static final int URL_CURRENCY = 8;
    private static final int URL_COMMIT = 19;
    /**
     * Request code for every child editor. onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private final int ID_EDIT = 234;
    private String title = "编辑简历";
    /**
     * These nine lists are handed to the adapters in initView or counted by checkInput. They are
     * only cleared and refilled in place, never reassigned.
     */
    private List<PersonWorkExperienceBean> workExperience = new ArrayList<>();
    private List<EduBean> educationExperiences = new ArrayList<>();
    private List<PersonJobIntentionBean> jobIntention = new ArrayList<>();
    private List<ResumeEnclosuresBean> resumeEnclosures = new ArrayList<>();
    private List<ProjectExperienceBean> projectExperiences = new ArrayList<>();
    private List<TrainExperienceBean> trainExperiences = new ArrayList<>();
    private List<MajorSkillBean> majorSkills = new ArrayList<>();
    private List<CertificateBean> certificates = new ArrayList<>();
    private List<LanguageSkillBean> languageSkills = new ArrayList<>();

    private ResumeWhiteCollar whiteCollarResume;
    private ResumeAllInfoBean resume;
    private UserInfoBean userInfo;
    private CalCurrency calCurrency;

    private TextView tv_resume_price, tv_rmb_tag, tv_rmb_money, tv_complete, tv_competitive;
    private TextView btn_skill_add, btn_language_add, btn_project_add, btn_train_add, btn_certificate_add, tv_suggest_money, btn_ok;
    private View rl_level_line, view_current_level_bg, view_current_level;
    protected RecyclerViewWrap recyclerView_skill, recyclerView_project, recyclerView_language, recyclerView_train, recyclerView_certificate;
    private SkillItemAdapter adapter_skill;
    private TrainItemAdapter adapter_train;
    private LanguageItemAdapter adapter_language;
    private CertificateItemAdapter adapter_certificate;
    private ProjectItemAdapter adapter_project;
    private CommonRequest common_request, requset_currency, request_commit;
    private SelectItemsDialog itemsDialog;
    /**
     * Completeness percentage from checkInput, a multiple of 10 from 10 to 100.
     */
    private int integrity;
    /**
     * Price in yuan. It is set from the loaded resume in freshData and overwritten by every edit
     * of tv_resume_price. It is sent on commit and must be above zero before saving.
     */
    private double currency;
    /**
     * Resume id from the Intent's resume. It is passed as "resumeId" to every editor and in the
     * detail request, and stays 0 if the Intent carried no resume.
     */
    private int id;
    /**
     * Set by training and certificate row clicks. It is read in getParams only as an index into
     * resumeEnclosures, guarded by a size check.
     */
    private int fileIndex;
    private String level;

    /**
     * initView must run before initData, because freshData notifies the adapters and writes
     * tv_resume_price, and those objects are created in initView. requestCurrency is issued last,
     * once workTimeall may already be known.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_white_collar_skill);
        initBarView();
        setActionBarTitle(title);
        initView();
        initData();
        requestCurrency();
    }

    /**
     * Recomputes the completeness bar and level text each time the screen returns to the
     * foreground.
     */
    @Override protected void onResume() {
        super.onResume();
        checkInput();
    }

    /**
     * Loads data only when the "ety" extra is a ResumeWhiteCollar. Otherwise the lists stay empty,
     * id stays 0 and no detail request is made here.
     */
    private void initData() {
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ResumeWhiteCollar) {
            whiteCollarResume = (ResumeWhiteCollar) getIntent().getSerializableExtra("ety");
            if (whiteCollarResume.getResume() != null) id = whiteCollarResume.getResume().getId();
            freshData();
        }
    }

    /**
     * Each request type lazily creates and then reuses its own CommonRequest. Only this detail
     * request is triggered after an editor returns.
     */
    private void request() {
        if (common_request == null) common_request = new CommonRequest(this, true);
        common_request.reqData(URL_DETAIL, 0, true);
    }

    private void requestCurrency() {
        if (requset_currency == null) requset_currency = new CommonRequest(this, true);
        requset_currency.reqData(URL_CURRENCY, 0, true);
    }

    /**
     * The commit request omits the third argument that the two other requests pass.
     */
    private void requestCommit() {
        if (request_commit == null) request_commit = new CommonRequest(this, true);
        request_commit.reqData(URL_COMMIT, 0);
    }

    private void initView() {
        tv_resume_price = fv(R.id.tv_resume_price);
        tv_rmb_tag = fv(R.id.tv_rmb_tag);
        tv_rmb_money = fv(R.id.tv_rmb_money);
        tv_complete = fv(R.id.tv_complete);
        tv_competitive = fv(R.id.tv_competitive);
        btn_skill_add = fv(R.id.btn_skill_add);
        btn_language_add = fv(R.id.btn_language_add);
        btn_project_add = fv(R.id.btn_project_add);
        btn_train_add = fv(R.id.btn_train_add);
        btn_certificate_add = fv(R.id.btn_certificate_add);
        tv_suggest_money = fv(R.id.tv_suggest_money);
        btn_ok = fv(R.id.btn_ok);
        btn_ok.setText("保存");
        rl_level_line = fv(R.id.rl_level_line);
        rl_level_line.setVisibility(View.VISIBLE);
        view_current_level_bg = fv(R.id.view_current_level_bg);
        view_current_level = fv(R.id.view_current_level);
        setOnClickListener(btn_ok);
        setOnClickListener(btn_certificate_add);
        setOnClickListener(btn_language_add);
        setOnClickListener(btn_project_add);
        setOnClickListener(btn_skill_add);
        setOnClickListener(btn_train_add);

        recyclerView_skill = fv(R.id.recyclerview_skill);
        recyclerView_language = fv(R.id.recyclerview_language);
        recyclerView_project = fv(R.id.recyclerview_project);
        recyclerView_train = fv(R.id.recyclerview_train);
        recyclerView_certificate = fv(R.id.recyclerview_certificate);
        // Tapping a skill row opens the skill editor with both the resume id and that item's id.
        // The editor's result returns through onActivityResult under ID_EDIT.
        adapter_skill = new SkillItemAdapter(context, majorSkills);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerView_skill.setLayoutManager(Manager);
        recyclerView_skill.setHasFixedSize(true);
        recyclerView_skill.setIAdapter(adapter_skill);
        adapter_skill.setListener(new IOnSubscribeBtnListener() {
            @Override public void onHearImgeviewClick(int position) {

            }

            @Override public void onSubscribe(int position) {
                startActivity(ID_EDIT, ResumeMajorInputActivity.class, "resumeId", id, "id", majorSkills.get(position).getId(), "title", "专业技能");
            }
        });

        adapter_project = new ProjectItemAdapter(context, projectExperiences);
        LinearLayoutManager managerProject = new LinearLayoutManager(context);
        recyclerView_project.setLayoutManager(managerProject);
        recyclerView_project.setHasFixedSize(true);
        recyclerView_project.setIAdapter(adapter_project);
        adapter_project.setListener(new IOnSubscribeBtnListener() {
            @Override public void onHearImgeviewClick(int position) {

            }

            @Override public void onSubscribe(int position) {
                startActivity(ID_EDIT, ResumeProjectInputActivity.class, "resumeId", id, "id", projectExperiences.get(position).getId(), "title", "项目经历");
            }
        });

        adapter_language = new LanguageItemAdapter(context, languageSkills);
        LinearLayoutManager managerLanguage = new LinearLayoutManager(context);
        recyclerView_language.setLayoutManager(managerLanguage);
        recyclerView_language.setHasFixedSize(true);
        recyclerView_language.setIAdapter(adapter_language);
        adapter_language.setListener(new IOnSubscribeBtnListener() {
            @Override public void onHearImgeviewClick(int position) {

            }

            @Override public void onSubscribe(int position) {
                startActivity(ID_EDIT, ResumeLanguageInputActivity.class, "resumeId", id, "id", languageSkills.get(position).getId(), "title", "语言经历");
            }
        });

        adapter_train = new TrainItemAdapter(context, trainExperiences);
        LinearLayoutManager managerTrain = new LinearLayoutManager(context);
        recyclerView_train.setLayoutManager(managerTrain);
        recyclerView_train.setHasFixedSize(true);
        recyclerView_train.setIAdapter(adapter_train);
        adapter_train.setListener(new IOnSubscribeBtnListener() {
            @Override public void onHearImgeviewClick(int position) {

            }

            @Override public void onSubscribe(int position) {
                // Records the tapped row index before opening the training editor. getParams uses
                // it only against resumeEnclosures.
                fileIndex = position;
                startActivity(ID_EDIT, ResumeTrainInputActivity.class, "resumeId", id, "id", trainExperiences.get(position).getId(), "title", "培训经历");
            }
        });

        adapter_certificate = new CertificateItemAdapter(context, certificates);
        LinearLayoutManager managerCertificate = new LinearLayoutManager(context);
        recyclerView_certificate.setLayoutManager(managerCertificate);
        recyclerView_certificate.setHasFixedSize(true);
        recyclerView_certificate.setIAdapter(adapter_certificate);
        adapter_certificate.setListener(new IOnSubscribeBtnListener() {
            @Override public void onHearImgeviewClick(int position) {

            }

            @Override public void onSubscribe(int position) {
                // Same index bookkeeping for certificate rows.
                fileIndex = position;
                startActivity(ID_EDIT, ResumeCertInputActivity.class, "resumeId", id, "id", certificates.get(position).getId(), "title", "证书奖项");
            }
        });
        // Keeps currency in step with the price field. "¥" is removed first because freshData
        // writes the price as, for example, "¥300.0", which parses back to 300.0, and an empty
        // field means 0. Non-numeric text throws inside the try, so currency keeps its old value.
        // The uppercase amount is hidden when it is null or reads as zero. checkInput then runs
        // again, because a price above zero adds a completeness point.
        tv_resume_price.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) currency = Double.valueOf(s.toString().replace("¥", ""));
                    else currency = 0;
                    String money = MoneyToUpper.toHanStr(currency);
                    if (money == null || "零元整".equals(money)) {
                        tv_rmb_money.setText("");
                    } else {
                        tv_rmb_money.setText("人民币    " + money);
                    }
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Dialog request code 2 closes the screen. Other codes only reach the base class.
     */
    @Override public void dialogOk(int requestCode) {
        super.dialogOk(requestCode);
        if (requestCode == 2) {
            finish();
        }
    }

    /**
     * The add buttons open the same editors as row taps but without an "id" extra. Any view id not
     * listed here reaches the default branch and throws IllegalStateException.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.btn_ok:
                checkNext();
                break;
            case R.id.btn_skill_add:
                startActivity(ID_EDIT, ResumeMajorInputActivity.class, "resumeId", id, "title", "专业技能");
                break;
            case R.id.btn_language_add:
                startActivity(ID_EDIT, ResumeLanguageInputActivity.class, "resumeId", id, "title", "语言能力");
                break;
            case R.id.btn_project_add:
                startActivity(ID_EDIT, ResumeProjectInputActivity.class, "resumeId", id, "title", "项目经历");
                break;
            case R.id.btn_train_add:
                startActivity(ID_EDIT, ResumeTrainInputActivity.class, "resumeId", id, "title", "培训经历");
                break;
            case R.id.btn_certificate_add:
                startActivity(ID_EDIT, ResumeCertInputActivity.class, "resumeId", id, "title", "证书奖项");
                break;
            case R.id.img_load_tip:
                LOADING();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    /**
     * Checks run in this order and only the first failure is toasted. At least one major skill, at
     * least one language skill and a nonzero price are required before the commit request is sent.
     */
    private void checkNext() {
        if (isEmpty(majorSkills)) {
            toast("请填写专业技能");
        } else if (isEmpty(languageSkills)) {
            toast("请填写语言能力");
        } else if (isEmpty(currency) || currency == 0) {
            toast("请填写简历价格");
        } else {
            requestCommit();
        }


    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The detail branch clears all nine lists before freshData, because freshData appends with
     * addAll. Without the clear, every reload after an edit would duplicate the entries already
     * shown. A parse failure is caught after the lists may already be emptied. After a successful
     * commit, the result is set to OK and the activity finishes after a 1000 ms delay, so the
     * toast stays visible.
     */
    @Override public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_DETAIL) {
            if (success) {
                try {
                    whiteCollarResume = ParserUtils.parseObject(dataJson, ResumeWhiteCollar.class);
                    educationExperiences.clear();
                    workExperience.clear();
                    jobIntention.clear();
                    resumeEnclosures.clear();
                    projectExperiences.clear();
                    trainExperiences.clear();
                    majorSkills.clear();
                    languageSkills.clear();
                    certificates.clear();
                    freshData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (url_type == URL_CURRENCY) {
            calCurrency = ParserUtils.parseObject(dataJson, CalCurrency.class);
            checkCurrency();
        } else if (url_type == URL_COMMIT) {
            if (success) {
                toast("修改完成");
                setResultOK();
                delayFinish(1000);
            } else {
                toast(msg);
            }
        }
    }

    /**
     * Does nothing without a work start date or a price table. Otherwise it replaces the L1/M1
     * defaults with L3/M3 when the start date is in the current calendar year or less than 365
     * days ago. For example, a start 200 days ago switches the range, while one 400 days ago in an
     * earlier year keeps L1/M1.
     */
    private void checkWorkTime() {
        if (isEmpty(workTimeall) || calCurrency == null) return;
        Date currentTime = new Date();
        Date workTimeallTime = TimeUtil.time_yMd_Data(workTimeall);
        // less than one year of work experience uses the entry-level price range
        if (currentTime.getYear() == workTimeallTime.getYear() || currentTime.getTime() < (workTimeallTime.getTime() + (1000L * 60 * 60 * 24 * 365))) {
            currencyL = calCurrency.getL3();
            currencyM = calCurrency.getM3();
        }
    }

    private String workTimeall;
    private double currencyL, currencyM;

    /**
     * Starts from the L1~M1 range, then lets checkWorkTime override it. The highlight runs from
     * index 13, where the numbers begin after the 13-character prefix, to length minus 2, so the
     * trailing "元；" keeps the normal colour. This runs only when the price table arrives, so it
     * uses whatever workTimeall held at that moment.
     */
    private void checkCurrency() {
        if (calCurrency != null) {
            currencyM = calCurrency.getM1();
            currencyL = calCurrency.getL1();
            checkWorkTime();
            String keyStr = "• 建议您的简历定价区间为" + currencyL + "~" + currencyM + "元；";
            Util_2.changeTextColor(tv_suggest_money, keyStr, getResources().getColor(R.color.color_money), 13, keyStr.length() - 2);
        }

    }

    /**
     * Appends rather than replaces, so callers must pass empty or just-cleared lists. When a
     * resume is present, its getResume() must be non-null, because getCurrency is read from it.
     * The adapters are notified even when nothing was loaded. Writing "¥" plus the price fires the
     * TextWatcher, which re-parses the same value.
     */
    private void freshData() {
        if (whiteCollarResume != null) {
            userInfo = whiteCollarResume.getUserInfo();
            workTimeall = userInfo == null ? null : userInfo.getWorkTime();
            resume = whiteCollarResume.getResume();
            currency = resume.getCurrency();
            workExperience.addAll(whiteCollarResume.getWorkExperiences());
            educationExperiences.addAll(whiteCollarResume.getEducationExperiences());
            resumeEnclosures.addAll(whiteCollarResume.getResumeEnclosures());
            majorSkills.addAll(whiteCollarResume.getMajorSkills());
            languageSkills.addAll(whiteCollarResume.getLanguageSkills());
            projectExperiences.addAll(whiteCollarResume.getProjectExperiences());
            trainExperiences.addAll(whiteCollarResume.getTrainExperiences());
            certificates.addAll(whiteCollarResume.getCertificates());
            resume = whiteCollarResume.getResume();
        }
        adapter_skill.notifyDataSetChanged();
        adapter_language.notifyDataSetChanged();
        adapter_project.notifyDataSetChanged();
        adapter_train.notifyDataSetChanged();
        adapter_certificate.notifyDataSetChanged();
        tv_resume_price.setText(currency > 0 ? "¥" + currency : "");
        checkInput();
    }

    // completeness: a base point plus one per filled section and the price, out of 10
    private int checkInput() {
        // The score starts at 1 and each of nine checks adds at most 1, so i ranges from 1 to 10
        // and integrity from 10 to 100. For example, work, education, major skills, languages and
        // a price give i = 6, so integrity = 60 and the level is primary.
        int i = 1;
        if (!isEmpty(workExperience)) i++;
        if (!isEmpty(educationExperiences)) i++;
        if (!isEmpty(resumeEnclosures)) i++;
        if (!isEmpty(languageSkills)) i++;
        if (!isEmpty(majorSkills)) i++;
        if (!isEmpty(projectExperiences)) i++;
        if (!isEmpty(trainExperiences)) i++;
        if (!isEmpty(certificates)) i++;
        if (currency > 0) i++;
        integrity = i * 100 / 10;
        // Before layout the background can measure 0. Any width of 100 px or less falls back to
        // 91% of the screen width, about 982 px on a 1080 px screen. At 60% completeness the
        // filled bar is then 60 * 982 / 100 = 589 px.
        int width = view_current_level_bg.getWidth();
        log(view_current_level.getLayoutParams().width + "   bg.width");
        if (width <= 100) {
            width = (int) (DensityUtil.getScreenSize(context).width() * 0.91);
        }
        if (width > 0) {
            int levelWidth = integrity * width / 100;
            ViewGroup.LayoutParams lp = view_current_level.getLayoutParams();
            lp.width = levelWidth;
            view_current_level.setLayoutParams(lp);
            view_current_level.refreshDrawableState();
            view_current_level.postInvalidate();
        }
        // The initial colour is only a default, because every branch below sets its own.
        level = "";
        int levelColor = getResources().getColor(R.color.level_intermediate);
        // Thresholds: below 60 is very low, 60–69 is primary, 70–79 is intermediate and 80 or
        // more is top.
        if (integrity < 60) {
            level = "非常低";
            levelColor = getResources().getColor(R.color.level_low);
        } else if (integrity < 70) {
            level = "初级";
            levelColor = getResources().getColor(R.color.level_primary);
        } else if (integrity < 80) {
            level = "中级";
            levelColor = getResources().getColor(R.color.level_intermediate);
        } else {
            // Clamps the top band to 100, although the counting above cannot exceed 100.
            integrity = Math.min(integrity, 100);
            level = "高级";
            levelColor = getResources().getColor(R.color.level_top);
        }
        tv_complete.setText("(完整度" + integrity + "%)");
        tv_competitive.setText(level);
        tv_competitive.setTextColor(levelColor);
        return integrity;
    }


    /**
     * Any type other than price-table or commit falls through to the detail endpoint.
     */
    @Override public String getUrl(int url_type) {
        return url_type == URL_CURRENCY ? UrlApi.URL_USER_RESUME_CURRENCY : url_type == URL_COMMIT ? UrlApi.URL_RESUME_CURRENCY : UrlApi.URL_USER_WHITE_COLLAR_DETAIL;
    }

    /**
     * The detail request sends only resumeId. Commit sends the price as a double string such as
     * "300.0", plus the id of the resume set by freshData, so a resume must have been loaded
     * before saving.
     */
    @Override public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_DETAIL) {
            map.put("resumeId", "" + id);
        } else if (url_type == URL_DETAIL) {
            if (fileIndex < resumeEnclosures.size()) map.put("id", "" + resumeEnclosures.get(fileIndex).getId());
            map.put("resumeId", "" + id);
        } else if (url_type == URL_COMMIT) {
            map.put("currency", "" + currency);
            map.put("resumeId", "" + resume.getId());
        }
        return map;

    }

    @Override public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override public void showLoadingUI(int url_type, int load_type) {

    }

    @Override public void hideLoadingUI(int url_type, int load_type, boolean success) {

    }

    /**
     * Only edits started from this screen with a successful result trigger a fresh detail load. It
     * then posts the string "resumeFinish" on the default EventBus, whether or not that load
     * succeeds.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && ID_EDIT == requestCode) {
            request();
            EventBus.getDefault().post("resumeFinish");
        }
    }
}
