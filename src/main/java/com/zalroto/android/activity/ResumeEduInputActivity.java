/*
 * Edits one education entry of a resume. The Intent supplies an "id" and a "resumeId": an id above
 * zero means an existing entry whose details are fetched and shown, and zero means a new one.
 * School and degree come back from picker screens through onActivityResult, dates come from a
 * bottom date dialog, and the major is read from its text view. Every server call goes through
 * CommonRequest with a url type constant, and getUrl, getParams and onSuccessCommon each branch on
 * that same constant, so a new call needs a branch in all three. A successful commit or delete
 * sets RESULT_OK and closes the screen through delayFinish.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.EduBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.dialog.BottomDateDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResumeEduInputActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    /**
     * Url type for fetching the existing entry. It must differ from URL_WORK_DEL and URL_COMMIT,
     * because getUrl, getParams and onSuccessCommon tell calls apart only by this value.
     */
    private static final int URL_WORK_DETAIL = 8;

    private static final int URL_WORK_DEL = 9;

    private TextView tv_school, tv_edu, tv_major, tv_del_item,
            tv_start_time, tv_end_time;

    private int id = 0;//修改时的id
    private EduBean bean;
    private BottomDateDialog date_dialog;

    private Date date_selectday = new Date();
    /**
     * Seed times for the date dialog. They are replaced only when freshData parses the loaded
     * entry, so a new entry opens both pickers at the time the screen was created.
     */
    private Date date_start = new Date(),
            date_end = new Date();

    private String title = "编辑";
    private CommonRequest commit_request, request_del;
    /**
     * EDIT_SCHOOL and EDIT_EDU are the request codes handed to the picker screens and matched
     * again in onActivityResult; URL_COMMIT is the url type for saving.
     */
    private final int
            EDIT_DESC = 2389,
            URL_COMMIT = 239,
            EDIT_EDU = 823,
            EDIT_SCHOOL = 824;
    /**
     * schoolId and snEdu hold the codes the pickers return under "sn". These codes, not the shown
     * text, are what getParams sends as schoolId and education.
     */
    private String snEdu, schoolId = "";

    private int resumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_edu_input);
        initBarView();
        id = getIntent().getIntExtra("id", 0);
        resumeId = getIntent().getIntExtra("resumeId", resumeId);
        if (!isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        setActionBarTitle(title);
        // Views are bound before the detail request is sent, so freshData has them when the reply
        // arrives.
        initView();
        if (id > 0) {
            request(URL_WORK_DETAIL);
        }
        checkLogin();
    }

    private void freshData() {
        if (bean != null) {
            schoolId = bean.getSchoolId() + "";
            setText(tv_school, bean.getSchool());
            setText(tv_edu, bean.getEducationName());
            snEdu = bean.getEducation();
            setText(tv_start_time, bean.getStartTime());
            setText(tv_end_time, bean.getEndTime());
            setText(tv_major, bean.getMajor());
            // If a date fails to parse, the exception is printed and that field keeps its earlier
            // value, while the text views already show the raw server strings.
            try {
                date_start = TimeUtil.dateFormaterd.parse(bean.getStartTime());
                date_end = TimeUtil.dateFormaterd.parse(bean.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        tv_school = (TextView) fv(R.id.tv_school);
        tv_edu = (TextView) fv(R.id.tv_edu);
        tv_major = (TextView) fv(R.id.tv_major);
        tv_start_time = (TextView) fv(R.id.tv_start_time);
        tv_end_time = (TextView) fv(R.id.tv_end_time);
        tv_del_item = (TextView) fv(R.id.tv_del_item);
        setOnClickListener(tv_school);
        setOnClickListener(fv(R.id.rl_start_time));
        setOnClickListener(fv(R.id.rl_end_time));
        setOnClickListener(fv(R.id.rl_job_desc));
        setOnClickListener(fv(R.id.btn_ok));
        // The delete link is shown and clickable only for an existing entry, since a new one has
        // nothing on the server to remove.
        if (id > 0) {
            tv_del_item.setVisibility(View.VISIBLE);
            setOnClickListener(tv_del_item);
        }
    }

    /**
     * Fields are checked in screen order, and the first empty one stops with a prompt; the commit
     * is sent only when all five hold text.
     */
    private void checkCommitData() {
        if (isEmpty(tv_school.getText().toString())) {
            toast("请输入学校名称");
            return;
        } else if (isEmpty(tv_major.getText().toString())) {
            toast("请输入所学专业");
            return;
        } else if (isEmpty(tv_edu.getText().toString())) {
            toast("请选择学历");
            return;
        } else if (isEmpty(tv_start_time.getText().toString())) {
            toast("请选择入学时间");
            return;
        } else if (isEmpty(tv_end_time.getText().toString())) {
            toast("请选择毕业时间");
            return;
        }
        request_commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.btn_ok:
                checkCommitData();
                break;
            case R.id.rl_start_time:
            case R.id.tv_start_time:
                showDate(date_start.getTime(), true);
                break;
            case R.id.rl_end_time:
            case R.id.tv_end_time:
                showDate(date_end.getTime(), false);
                break;
            case R.id.tv_del_item:
                showTipDialog("", "是否删除该条经历?", "狠心删除", "我再想想", 1);
                break;
            case R.id.tv_school:
                // Passes the current name and schoolId so the school picker can start from them;
                // the result comes back under EDIT_SCHOOL.
                startActivity(EDIT_SCHOOL, SelectSchoolActivity.class, new Object[]{"preValue", tv_school.getText().toString(), "sn", schoolId});
                break;
            case R.id.rl_job_desc:
                startActivity(EDIT_EDU, SelectListActivity.class, new Object[]{"key", "学历"});
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 1 is the tag given to the delete confirmation in onClick, so only that dialog's
        // confirm button sends the delete request.
        if (type == 1) {
            requstDel();
        }
    }

    private void showDate(long time, final boolean start) {
        // The dialog is built once and reused. Its listener is replaced on every open, so the
        // start flag of the latest tap decides which text view gets the date.
        if (date_dialog == null) {
            date_dialog = new BottomDateDialog(context, date_selectday);
        }
        date_dialog.setDateTime(time);
        date_dialog.showDialog(true);
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {

            @Override
            public void onDateSet(Date date) {
                if (start) {
                    // The chosen date is kept only as formatted text, which getParams later sends
                    // unchanged as startTime or endTime.
                    tv_start_time.setText(date_dialog.dateFormat.format(date));
                } else {
                    tv_end_time.setText(date_dialog.dateFormat.format(date));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing. Each branch is wrapped in try, so a missing result
        // Intent only prints a stack trace.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_DESC:
                    try {
                        tv_edu.setText(data.getStringExtra("preValue"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case EDIT_EDU:
                    try {
                        tv_edu.setText(data.getStringExtra("preValue"));
                        snEdu = data.getStringExtra("sn");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case EDIT_SCHOOL:
                    try {
                        tv_school.setText(data.getStringExtra("preValue"));
                        schoolId = data.getStringExtra("sn");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private CommonRequest requset;

    /**
     * Detail, commit and delete each get their own CommonRequest, created lazily on first use and
     * reused afterwards.
     */
    private void request(int urlType) {
        if (requset == null) {
            requset = new CommonRequest(this, true);
        }
        requset.reqData(urlType, 0, true);
    }

    private void request_commit() {
        if (commit_request == null) {
            commit_request = new CommonRequest(this, true);
        }
        commit_request.reqData(URL_COMMIT, 0);
    }


    private void requstDel() {
        if (request_del == null) {
            request_del = new CommonRequest(this, true);
        }
        request_del.reqData(URL_WORK_DEL, 0);
    }


    @Override
    public String getUrl(int url_type) {
        // URL_COMMIT has no explicit test and falls through to the save endpoint, as would any
        // other type.
        return url_type == URL_WORK_DETAIL ? UrlApi.URL_USER_RESUME_VIEW_EDU
                : url_type == URL_WORK_DEL ? UrlApi.URL_USER_RESUME_DEL_EDU
                : UrlApi.URL_USER_RESUME_EDU;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        if (url_type == URL_WORK_DETAIL) {
            params.put("id", id + "");
            params.put("resumeId", resumeId + "");
        } else if (url_type == URL_WORK_DEL) {
            params.put("id", id + "");
            params.put("resumeId", resumeId + "");
        } else if (url_type == URL_COMMIT) {
            params.put("endTime", tv_end_time.getText().toString());
            params.put("startTime", tv_start_time.getText().toString());
            // id is added only when editing; a new entry is sent without it.
            if (id > 0) {
                params.put("id", id + "");
            }
            params.put("resumeId", resumeId + "");
            params.put("schoolId", schoolId);
            params.put("school", tv_school.getText().toString());
            params.put("major", tv_major.getText().toString());
            params.put("education", snEdu);
        }
        return params;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // result is false for the back key, which is routed through onClick as if the action bar
        // back button were pressed, so both exits share one path; every other key goes to the
        // superclass.
        boolean result = keyCode != KeyEvent.KEYCODE_BACK;
        if (!result)
            onClick(findViewById(R.id.actionbar_back_rl));
        else result = super.onKeyDown(keyCode, event);
        return result;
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
        // After a successful save or delete, the caller gets RESULT_OK and the screen finishes
        // through delayFinish(1500), leaving the toast visible. A failure only shows the server
        // message and keeps the screen open.
        if (url_type == URL_COMMIT) {
            if (success) {
                toast(id > 0 ? "修改经历成功" : "新增经历完成");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        } else if (url_type == URL_WORK_DETAIL) {
            // The detail reply is parsed into bean and copied into the views and codes, so a later
            // commit resends the loaded values unless the user changes them.
            bean = ParserUtils.parseObject(dataJson, EduBean.class);
            freshData();
        } else if (url_type == URL_WORK_DEL) {
            if (success) {
                toast("删除成功");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        }
    }


}
