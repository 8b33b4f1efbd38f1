/*
 * Adds or edits one project-experience entry of a resume. onCreate reads "id" and "resumeId" from
 * the intent, and a positive id puts the screen in edit mode: it loads the entry's details into
 * the form and shows the delete button. Dates come from a shared bottom date dialog, and the
 * description from EditNameActivity through onActivityResult. Each of the three lazily created
 * CommonRequest objects calls back into getUrl and getParams with the url_type it was given.
 * onSuccessCommon checks the same code, then reports the result, sets RESULT_OK and finishes after
 * a delay.
 */
package com.zalroto.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.ProjectExperienceBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.dialog.BottomDateDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @name 新增简历-项目经历
 */

public class ResumeProjectInputActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {
    /**
     * Request codes passed to reqData and handed back to getUrl, getParams and onSuccessCommon, so
     * URL_DETAIL, URL_DEL and URL_COMMIT must stay distinct.
     */
    private final static int URL_DETAIL = 8;
    private final static int URL_DEL = 9;
    /**
     * Zero means a new entry, and a positive value means an existing one is being edited;
     * getParams and initView branch on this.
     */
    private int id = 0;

    /**
     * Defaults to 0 when the intent has no "resumeId", because the field's own initial value is
     * used as the fallback.
     */
    private int resumeId;
    private CommonRequest requset;
    private CommonRequest commit_request;
    private CommonRequest request_del;
    private BottomDateDialog date_dialog;

    private Date date_selectday = new Date();
    public Map<String, String> map = new HashMap<>();
    private TextView tv_name;
    private TextView tv_job;
    /**
     * Starting times for the date dialog, defaulting to now; only freshData replaces them, by
     * parsing the loaded entry's times.
     */
    private Date date_start = new Date();
    private Date date_end = new Date();
    private TextView tv_project_desc;
    private TextView tv_link;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private ProjectExperienceBean bean;
    private TextView tv_del_item;
    private String title = "项目经历";
    private final int URL_COMMIT = 239;
    /**
     * Request code for the description editor, matched in onActivityResult.
     */
    private final int EDIT_DESC = 2389;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_project_input);
        initBarView();
        id = getIntent().getIntExtra("id", 0);
        resumeId = getIntent().getIntExtra("resumeId",resumeId);
        // The default title is kept unless the intent supplies a non-empty one.
        if (!isEmpty(getIntent().getStringExtra("title")))
            title = getIntent().getStringExtra("title");
        setActionBarTitle(title);
        initView();
        // Only edit mode fetches existing data; a new entry starts with an empty form.
        if (id > 0)
            request(URL_DETAIL);
        checkLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the loaded bean into the form, then parses both times with TimeUtil.dateFormaterd.
     * The two parses share one try block, so if the start time fails to parse, the end time is not
     * parsed either, and both dates keep their earlier values.
     */
    private void freshData() {
        if (bean != null) {
            setText(tv_job, bean.getProjectResponsibility());
            setText(tv_name, bean.getProjectName());
            setText(tv_start_time, bean.getStartTime());
            setText(tv_end_time, bean.getEndTime());
            setText(tv_link, bean.getProjectUrl());
            setText(tv_project_desc, bean.getProjectContent());
            try {
                date_start = TimeUtil.dateFormaterd.parse(bean.getStartTime());
                date_end = TimeUtil.dateFormaterd.parse(bean.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        tv_name = (TextView) fv(R.id.tv_name);
        tv_job = (TextView) fv(R.id.tv_job);
        tv_project_desc = (TextView) fv(R.id.tv_project_desc);
        tv_link = (TextView) fv(R.id.tv_link);
        tv_start_time = (TextView) fv(R.id.tv_start_time);
        tv_end_time = (TextView) fv(R.id.tv_end_time);
        tv_del_item = (TextView) fv(R.id.tv_del_item);

        setOnClickListener(fv(R.id.rl_start_time));
        setOnClickListener(fv(R.id.rl_end_time));
        setOnClickListener(fv(R.id.rl_project_desc));
        setOnClickListener(fv(R.id.btn_ok));

        // The delete button stays hidden for new entries, since there is no server record to
        // delete yet.
        if (id > 0) {
            tv_del_item.setVisibility(View.VISIBLE);
            setOnClickListener(tv_del_item);
        }
    }

    /**
     * Checks the fields in order and stops at the first empty one with its toast. The request is
     * sent only when name, responsibility, description, start and end are all filled, and the link
     * is optional.
     */
    private void checkCommitData() {
        if (isEmpty(tv_name.getText().toString())) {
            toast("请输入项目名称");
        } else if (isEmpty(tv_job.getText().toString())) {
            toast("请输入项目职责");
        } else if (isEmpty(tv_project_desc.getText().toString())) {
            toast("请输入项目描述");
        } else if (isEmpty(tv_start_time.getText().toString())) {
            toast("请选择入职时间");
        } else if (isEmpty(tv_end_time.getText().toString())) {
            toast("请选择离职时间");
        } else {
            request_commit();
        }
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
            case R.id.rl_start_time://开始时间
            case R.id.tv_start_time://开始时间
                // The boolean tells showDate which text view receives the chosen date.
                showDate(date_start.getTime(), true);
                break;
            case R.id.tv_del_item:
                // Type 1 identifies this confirmation, and dialogOk sends the delete request only
                // for it.
                showTipDialog("", "是否删除该条项目经历?", "狠心删除", "我再想想", 1);
                break;
            case R.id.rl_end_time://结束时间
            case R.id.tv_end_time:
                showDate(date_end.getTime(), false);
                break;
            case R.id.rl_project_desc://项目描述
                // Passes the current description as "preValue", with a label and a line count of
                // 6; the edited text comes back under EDIT_DESC.
                startActivity(EDIT_DESC, EditNameActivity.class,
                        new Object[]{"preValue", tv_project_desc.getText(), "key", "项目描述", "line", 6});
                break;
        }
    }


    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // The delete parameters are built in getParams under URL_DEL, from id and resumeId.
        if (type == 1)
            requstDel(resumeId);
    }

    /**
     * The dialog is built once and reused. Each call resets its time and replaces the listener, so
     * the start flag captured by this call decides which text view gets the formatted date.
     */
    private void showDate(final long date, final boolean start) {
        if (date_dialog == null) {
            date_dialog = new BottomDateDialog(context, date_selectday);
        }
        date_dialog.setDateTime(date);
        date_dialog.showDialog(true);
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override
            public void onDateSet(Date selectedDate) {
                if (start) {
                    tv_start_time.setText(date_dialog.dateFormat.format(selectedDate));
                } else {
                    tv_end_time.setText(date_dialog.dateFormat.format(selectedDate));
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
        // A null data intent makes getStringExtra throw; the catch swallows it and leaves the
        // description unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDIT_DESC:
                    try {
                        tv_project_desc.setText(data.getStringExtra("preValue"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Each request object is created on first use and reused afterwards.
     */
    private void request(int url_type) {
        if (requset == null) {
            requset = new CommonRequest(this, true);
        }
        requset.reqData(url_type, 0, true);
    }

    private void request_commit() {
        if (commit_request == null) {
            commit_request = new CommonRequest(this, true);
        }
        commit_request.reqData(URL_COMMIT, 0);
    }

    private void requstDel(int pid) {
        if (request_del == null) {
            request_del = new CommonRequest(this, true);
        }
        request_del.reqData(URL_DEL, 0);
    }

    @Override
    public String getUrl(int url_type) {
        // Any code other than URL_DETAIL or URL_DEL, including URL_COMMIT, maps to the save
        // endpoint.
        return url_type == URL_DETAIL ? UrlApi.URL_USER_RESUME_VIEW_PROJECT :
                url_type == URL_DEL ? UrlApi.URL_USER_RESUME_DEL_PROJECT : UrlApi.URL_USER_RESUME_PROJECT;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle params) {
        // This local map is built fresh on every call and shadows the map field.
        Map<String, String> map = new HashMap<>();
        // Detail and delete send the same two keys.
        if (url_type == URL_DETAIL) {//项目经历详情
            map.put("id", id + "");//编辑的id(新增不需要)
            map.put("resumeId", resumeId + "");//	String	简历id
        } else  if (url_type == URL_DEL) {
            map.put("id", id + "");//编辑的id(新增不需要)
            map.put("resumeId", resumeId + "");//	String	简历id
        } else if (url_type == URL_COMMIT) {
            // 新增or编辑项目经历信息
            map.put("endTime", tv_end_time.getText().toString());//	String	结束时间
            map.put("startTime", tv_start_time.getText().toString());//	String	开始时间
            // New entries leave out "id"; only edits send it.
            if (id > 0)
                map.put("id", id + "");//编辑的id(新增不需要)
            map.put("resumeId", resumeId + "");//	String	简历id
            map.put("projectUrl",tv_link.getText().toString());//项目链接
            map.put("projectContent", tv_project_desc.getText().toString());//项目描述
            map.put("projectResponsibility", tv_job.getText().toString());//	String	项目职责
            map.put("projectName", tv_name.getText().toString());//	String	项目名称
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle params) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onClick with the back-bar view, which calls finish. The method
        // returns false without calling super.
        boolean isreturn = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.actionbar_back_rl));//左上角点击返回
            return isreturn;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject mapFromJson) {
        if (url_type == URL_COMMIT) {
            if (success) {
                // On success the toast text depends on the mode, RESULT_OK is set for the caller,
                // and the screen closes after 1500 ms so the toast can be seen.
                toast(id > 0 ? "修改经历成功" : "新增经历完成");
                setResultOK();
                delayFinish(1500);
            } else
                toast(msg);
        } else if (url_type == URL_DETAIL) {
            // The detail response is parsed without checking the success flag.
            bean = ParserUtils.parseObject(mapFromJson, ProjectExperienceBean.class);
            freshData();
        } else if (url_type == URL_DEL) {
            if (success) {
                toast("删除成功");
                setResultOK();
                delayFinish(1500);
            } else
                toast(msg);
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        // Array responses only surface failure messages.
        if (!success)
            toast(msg);
    }
}
