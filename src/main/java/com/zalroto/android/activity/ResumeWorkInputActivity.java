/*
 * Lets the user add, edit or delete one work-experience entry of a resume. The intent extras "id"
 * and "resumeId" pick the entry. A positive id fetches its detail, and freshData copies the
 * response into the text views; it also shows the delete item. The date rows open a bottom date
 * picker, and the description row opens EditDescActivity for a result. OK checks the fields and
 * then submits. Each request goes through a CommonRequest, which calls back getUrl, getParams and
 * onSuccessCommon with a url type code to tell the calls apart. A successful save or delete sets
 * RESULT_OK and finishes after 1500 ms.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.PersonWorkExperienceBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.dialog.BottomDateDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeWorkInputActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    /**
     * Url type codes passed to CommonRequest and handed back to getUrl, getParams and
     * onSuccessCommon. URL_COMMIT (239) is declared beside the request methods.
     */
    private static final int URL_WORK_DETAIL = 8;
    private static final int URL_WORK_DEL = 9;
    /**
     * Each action has its own request object, built on first use and then reused.
     */
    private CommonRequest requset , request_del ;

    /**
     * An id of 0 means a new entry, and a positive id means an existing entry to load, edit or
     * delete. resumeId falls back to its own initial value, 0, when the extra is absent.
     */
    private int id = 0, resumeId;

    // UI
    private TextView tv_del_item, tv_company, tv_job, tv_start_time, tv_end_time, tv_job_desc;
    private PersonWorkExperienceBean workExperienceBean;


    /**
     * Used only as the constructor argument when the date dialog is first built.
     */
    private Date date_selectday = new Date();
    /**
     * Filled by showSex under the key "sex".
     */
    public Map<String, String> map = new HashMap<>();
    /**
     * These seed the date picker and stay at "now" until freshData parses the loaded times.
     * Picking a date only changes the text views, not these fields.
     */
    private Date date_start = new Date(), date_end = new Date();
    /**
     * Kept unless the intent carries a non-empty "title" extra.
     */
    private String title = "编辑";
    private SelectItemsDialog itemsDialog, sexDialog;
    private BottomDateDialog date_dialog;
    /**
     * Request code for EditDescActivity, matched in onActivityResult.
     */
    private final int EDIT_DESC = 2389;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resume_input);
        initBarView();

        // id must be read before initView, which uses it to decide whether the delete item is
        // shown.
        id = getIntent().getIntExtra("id", 0);
        resumeId = getIntent().getIntExtra("resumeId", resumeId);

        if (!isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        setActionBarTitle(title);

        initView();
        // Only an existing entry has detail to fetch; a new entry starts with empty fields.
        if (id > 0) {
            request(URL_WORK_DETAIL);
        }
        checkLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新工作经历数据
     */
    private void freshData() {
        // Stays null until a detail response has been parsed, so an early call does nothing.
        if(workExperienceBean != null){
            setText(tv_job , workExperienceBean.getJob());
            setText(tv_job_desc , workExperienceBean.getJobContent());
            setText(tv_start_time , workExperienceBean.getStartTime());
            setText(tv_end_time , workExperienceBean.getEndTime());
            setText(tv_company , workExperienceBean.getEntName());
            setText(tv_job , workExperienceBean.getJob());
            //set date
            try {
                // If the start time fails to parse, the end time is not parsed either and both
                // dates keep their previous values. The text views have already been filled.
                date_start = TimeUtil.dateFormaterd.parse(workExperienceBean.getStartTime());
                date_end = TimeUtil.dateFormaterd.parse(workExperienceBean.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        tv_company = fv(R.id.tv_company);
        tv_job = fv(R.id.tv_job);
        tv_job_desc = fv(R.id.tv_job_desc);
        tv_start_time = fv(R.id.tv_start_time);
        tv_end_time = fv(R.id.tv_end_time);
        tv_del_item = fv(R.id.tv_del_item);

        setOnClickListener(fv(R.id.rl_start_time));
        setOnClickListener(fv(R.id.rl_end_time));
        setOnClickListener(fv(R.id.rl_job_desc));
        setOnClickListener(fv(R.id.btn_ok));
        // Delete is offered only for an existing entry, since a new one has nothing on the server
        // yet.
        if(id > 0) {
            tv_del_item.setVisibility(View.VISIBLE);
            setOnClickListener(tv_del_item);
        }

    }



    /**
     * 检查提交数据
     */
    private void checkCommitData() {
        // The fields are checked in form order. The first empty one shows its prompt and stops the
        // chain, and only when all five hold text does the commit request go out.
        if(isEmpty(tv_company.getText().toString())) toast("请输入公司名称");
        else if(isEmpty(tv_job.getText().toString())) toast("请输入职位");
        else if(isEmpty(tv_start_time.getText().toString())) toast("请选择入职时间");
        else if(isEmpty(tv_end_time.getText().toString())) toast("请选择离职时间");
        else if(isEmpty(tv_job_desc.getText().toString())) toast("请输入工作内容");
        else request_commit();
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
                // The picker opens on the current start date, given in milliseconds.
                showDate(date_start.getTime(), true);
                break;
            case R.id.tv_del_item://删除
                // Tip dialog type 1; confirming it arrives in dialogOk with type 1.
                showTipDialog("", "是否删除该条经历?", "狠心删除" ,"我再想想",1);
                break;
            case R.id.rl_job_desc:
                // The current description, a label and a line count are passed as name/value
                // pairs. The edited text comes back in the "preValue" extra.
                startActivity(EDIT_DESC, EditDescActivity.class,
                        new Object[]{"preValue", tv_job_desc.getText(), "key", "工作经历", "line", 6});
                break;
            case R.id.rl_end_time:
            case R.id.tv_end_time:
                showDate(date_end.getTime(), false);
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Only type 1 deletes. The request's id and resumeId come from the fields through
        // getParams.
        if(type == 1) {//删除
            requstDel(resumeId);
        }
    }

    List<String> sexs = new ArrayList<>();

    private void showSex() {
        // The two options are rebuilt on each call. The dialog is built once and given the list
        // again. The click checks position against the list before storing the label in map.
        sexs.clear();
        sexs.add("男");
        sexs.add("女");
        if (sexDialog == null)
            sexDialog = new SelectItemsDialog((BaseActivity) context, sexs);

        sexDialog.setItemsStrs(sexs);
        sexDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                if (sexs.size() > position) {
                    map.put("sex", sexs.get(position));
                }
                sexDialog.hideDialog();
            }
        });
        sexDialog.show();
    }

    private List<DictPostBean> list_items;

    private void showItemsDialog(String type) {
        // The list is kept in a field so the click listener indexes the same list the labels were
        // built from. Constants.map_dict is expected to hold a list for type.
        list_items = Constants.map_dict.get(type);
        List<String> items = new ArrayList<>();
        for (DictPostBean bean : list_items) items.add(bean.getName());

        if (itemsDialog == null) itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                TextView tv_temp = null;
                CheckBox cb_temp = null;
                if (list_items.size() > position) {
                    if (tv_temp != null)
                        tv_temp.setText(list_items.get(position).getName());
                    cb_temp.setSelected(!isEmpty(tv_temp.getText().toString()));
                }
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }

    private void showDate(long time, final boolean start) {//show dateselect dialog
        // The dialog is built once. The listener is set again on each call, so the start flag of
        // the latest call decides which field the chosen date fills, formatted with the dialog's
        // dateFormat.
        if (date_dialog == null)
            date_dialog = new BottomDateDialog(context, date_selectday);

        date_dialog.setDateTime(time);
        date_dialog.showDialog(true);
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override
            public void onDateSet(Date date) {
                if (start) tv_start_time.setText(date_dialog.dateFormat.format(date));
                else tv_end_time.setText(date_dialog.dateFormat.format(date));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled returns are ignored. The try block also covers a missing data intent.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case EDIT_DESC:
                try {
                    tv_job_desc.setText(data.getStringExtra("preValue"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * handle the back key
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is sent through onClick with the action bar back view, so both paths end in
        // finish. Returning false ends handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回按钮事件
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private CommonRequest commit_request;
    private final int URL_COMMIT = 239;

    private void request(int urlType) {
        if(requset == null) {
            requset = new CommonRequest(this , true);
        }
        // The detail request passes an extra true flag to reqData, which the commit and delete
        // requests do not.
        requset.reqData(urlType , 0 , true);
    }

    private void request_commit() {
        if(commit_request == null) {
            commit_request = new CommonRequest(this , true);
        }
        commit_request.reqData(URL_COMMIT , 0);
    }

    private void requstDel(int resumeId) {
        if(request_del == null) {
            request_del = new CommonRequest(this , true);
        }
        request_del.reqData(URL_WORK_DEL , 0);
    }

    /**
     * get the url
     *
     * @param url_type
     * @return
     */
    @Override
    public String getUrl(int url_type) {
        // 8 maps to the view endpoint and 9 to the delete endpoint. Any other code, including 239
        // for commit, maps to the save endpoint.
        return url_type == URL_WORK_DETAIL ? UrlApi.URL_USER_RESUME_VIEW_WORK
                : url_type == URL_WORK_DEL ? UrlApi.URL_USER_RESUME_DEL_WORK : UrlApi.URL_USER_RESUME_WORK;
    }

    /**
     * get the parames
     *
     * @param url_type
     * @return
     */
    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle params_bundle) {
        // Detail and delete send the same id/resumeId pair. Commit reads the text views when the
        // request is built. For example, with id 0 it sends endTime, startTime, resumeId,
        // jobContent, job and entName, but no id.
        Map<String, String> item_params = new HashMap<String, String>();
        if (url_type == URL_WORK_DETAIL) {
            item_params.put("id", id + "");
            item_params.put("resumeId", resumeId + "");
        } else if (url_type == URL_WORK_DEL) {
            item_params.put("id", id + "");
            item_params.put("resumeId", resumeId + "");
        }
        else if (url_type == URL_COMMIT) {
            item_params.put("endTime", tv_end_time.getText().toString());
            item_params.put("startTime" , tv_start_time.getText().toString());
            if(id > 0) {
                item_params.put("id", id + "");
            }
            item_params.put("resumeId" , resumeId+"");
            item_params.put("jobContent" , tv_job_desc.getText().toString());
            item_params.put("job" , tv_job.getText().toString());
            item_params.put("entName" , tv_company.getText().toString());
        }
        return item_params;
    }

    /**
     * get the json params
     *
     * @param url_type
     * @return
     */
    @Override
    public JSONObject getParamsJson(final int url_type, int load_type, Bundle params_bundle) {
        // No JSON body is built; parameters come only from getParams.
        return null;
    }

    /**
     * show load ui
     *
     * @param url_type
     */
    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Every url type shows the same loading text.
        showDialog("正在加载...");
    }

    /**
     * hide loadding ui
     *
     * @param url_type
     */
    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        hideDialog();
    }


    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // The toast depends on id (edit versus add). On success, RESULT_OK is set before the
        // delayed finish. On failure, the server message is shown and the screen stays open.
        if(url_type == URL_COMMIT) {
            if(success) {
                toast(id > 0 ? "修改经历成功" : "新增经历完成");
                setResultOK();
                delayFinish(1500);
            } else toast(msg);
        } else if (url_type == URL_WORK_DETAIL) {
            // The detail is parsed and shown without checking the success flag.
            workExperienceBean = ParserUtils.parseObject(dataJson, PersonWorkExperienceBean.class);
            freshData();
        } else if (url_type == URL_WORK_DEL) {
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
        // A non-empty list is cached in Constants.map_dict under "sex" before the picker opens. An
        // empty list shows a no-data toast.
        if (success) {
            List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
            if (!isEmpty(list)) {
                Constants.map_dict.put("sex", list);
                showSex();
            } else
                toast("查询不到数据");
        } else
            toast(msg);
    }

}
