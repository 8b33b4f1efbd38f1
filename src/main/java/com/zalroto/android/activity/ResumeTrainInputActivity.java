/*
 * Provides the screen for adding or editing one training-experience entry of a resume. A positive
 * "id" extra switches it to edit mode: it loads the entry's details, fills the fields from them
 * and shows a delete action. All three network calls share one callback contract. getUrl and
 * getParams choose the endpoint and form fields by request code, and onSuccessCommon routes each
 * response by that same code. Dates come from a bottom date dialog and the description from a
 * separate editor activity, and a successful save or delete sets RESULT_OK and closes the screen
 * after a delay.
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
import com.zalroto.android.bean.TrainExperienceBean;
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

/**
 * <p>新增/修改 培训经历界面</p>
 */
public class ResumeTrainInputActivity extends BaseActionbarActivity implements
        CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    /**
     * Request code for the description editor; onActivityResult matches the returned result
     * against it.
     */
    private final int EDIT_DESC = 2389;

    /**
     * Zero means a new entry; any value above zero puts the screen in edit mode, which loads
     * details, shows delete and sends the id on save.
     */
    private int id = 0;
    private int resumeId;
    /**
     * Handed to the date dialog only when that dialog is first created; later calls reuse the same
     * dialog.
     */
    private Date date_selectday = new Date();//点击时选择的时间
    /**
     * Written by the option picker in showSex under the key "sex"; getParams does not read it.
     */
    public Map<String, String> map = new HashMap<>();

    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_del_item;
    private TextView tv_job;
    private TextView tv_company;
    private TextView tv_job_desc;

    private TrainExperienceBean bean;
    /**
     * Initial times for the date dialog; freshData replaces them with parsed values when details
     * load.
     */
    private Date date_start = new Date();
    private Date date_end = new Date();

    private SelectItemsDialog itemsDialog;
    private List<DictPostBean> list_items;
    private SelectItemsDialog sexDialog;
    private BottomDateDialog date_dialog;//时间选择框


    private CommonRequest requset;
    private CommonRequest request_del;
    private CommonRequest commit_request;
    /**
     * Request codes that getUrl, getParams and onSuccessCommon all switch on, so each code must
     * stay distinct.
     */
    private final int URL_COMMIT = 239;
    private static final int URL_DETAIL = 8;
    private static final int URL_DEL = 9;

    /**
     * Default action bar title, replaced by the "title" extra when that extra is non-empty.
     */
    private String title = "编辑";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_train_input);

        initBarView();

        id = getIntent().getIntExtra("id", 0);
        // Falls back to the field's own initial value, zero, when the extra is absent.
        resumeId = getIntent().getIntExtra("resumeId", resumeId);
        if (!isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        setActionBarTitle(title);
        initView();
        // Only edit mode has server data to fetch; a new entry starts with empty fields.
        if (id > 0) {
            request(URL_DETAIL);
        }

        checkLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the loaded bean into the text fields, then parses its start and end strings with
     * TimeUtil.dateFormaterd so the date dialog opens on them. A parse failure is logged, and any
     * date not yet assigned keeps its previous value.
     */
    private void freshData() {
        if (bean != null) {
            setText(tv_job, bean.getTrainName());
            setText(tv_start_time, bean.getStartTime());
            setText(tv_end_time, bean.getEndTime());
            setText(tv_company, bean.getTrainOrgan());
            setText(tv_job_desc, bean.getTrainContent());

            try {
                date_start = TimeUtil.dateFormaterd.parse(bean.getStartTime());
                date_end = TimeUtil.dateFormaterd.parse(bean.getEndTime());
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

        // Delete applies only to an existing entry, so the action stays hidden for new ones.
        if(id > 0) {
            tv_del_item.setVisibility(View.VISIBLE);
            setOnClickListener(tv_del_item);
        }

    }

    /**
     * Checks the five fields in a fixed order and toasts only the first empty one found; the save
     * request is sent only when all of them have text.
     */
    private void checkCommitData() {
        if (isEmpty(tv_company.getText().toString())) {
            toast("请输入公司名称");
        } else if (isEmpty(tv_job.getText().toString())) {
            toast("请输入职位");
        } else if (isEmpty(tv_start_time.getText().toString())) {
            toast("请选择入职时间");
        } else if (isEmpty(tv_end_time.getText().toString())) {
            toast("请选择离职时间");
        } else if (isEmpty(tv_job_desc.getText().toString())) {
            toast("请输入工作内容");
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
            case R.id.rl_start_time:
            case R.id.tv_start_time:
                // Opens on date_start, which is the creation time or the loaded start date; the
                // picked value goes to the text field only.
                showDate(date_start.getTime(), true);
                break;
            case R.id.tv_del_item:
                // The trailing 1 tags this confirmation; dialogOk acts only on that tag.
                showTipDialog("","是否删除该条经历?","狠心删除","我再想想",1);
                break;
            case R.id.rl_job_desc:
                // The editor gets the current text, a label and a six-line size; its result
                // returns under EDIT_DESC.
                startActivity(EDIT_DESC, EditNameActivity.class,
                        new Object[]{
                                "preValue", tv_job_desc.getText(),    /*--------初始化值------------*/
                                "key", "课程描述",      /*--------key--------------*/
                                "line", 6,            /*--------行数--------------*/
                        });
                break;
            case R.id.rl_end_time:
            case R.id.tv_end_time:
                showDate(date_end.getTime(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Only the delete confirmation, tag 1, leads to the delete request.
        if(type==1){
            requstDel(resumeId);
        }
    }

    List<String> sexs = new ArrayList<>();

    /**
     * Refills the shared option list with two entries and reuses one dialog instance. A tap stores
     * the chosen option in map and closes the dialog, and the size check ignores positions past
     * the list end.
     */
    private void showSex() {
        sexs.clear();
        sexs.add("男");
        sexs.add("女");
        if (sexDialog == null) {
            sexDialog = new SelectItemsDialog(((BaseActivity) context),
                    sexs);
        }
        sexDialog.setItemsStrs(sexs);
        sexDialog.setItemClick(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View child, int position, int... type) {
                if (sexs.size() > position) {
                    map.put("sex", sexs.get(position));
                }
                sexDialog.hideDialog();
            }
        });
        sexDialog.show();
    }

    private void showItemsDialog(String type) {
        // Options come from the shared dictionary cache keyed by the given type.
        list_items = Constants.map_dict.get(type);
        List<String> items = new ArrayList<>();
        for (DictPostBean bean : list_items) {
            items.add(bean.getName());
        }
        if (itemsDialog == null)
            itemsDialog = new SelectItemsDialog(((BaseActivity) context),
                    items);
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View child, int position, int... type) {
                int flag = 0;
                TextView tv_temp = null;
                CheckBox cb_temp = null;
                if (list_items.size() > position) {
                    if (flag != 0)
                        tv_temp.setText(list_items.get(position).getName());
                    cb_temp.setSelected(!isEmpty(tv_temp.getText().toString()));
                }
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }

    /**
     * The dialog is created once and reused. Its listener is replaced on every call, so the start
     * flag of the latest call decides which field receives the formatted date.
     */
    private void showDate(long time, final boolean start) {
        if (date_dialog == null) {
            date_dialog = new BottomDateDialog(context, date_selectday);
        }
        date_dialog.setDateTime(time);
        date_dialog.showDialog(true);
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {

            @Override
            public void onDateSet(Date date) {

                // Text is formatted with the dialog's own dateFormat, and that text is what
                // getParams later submits.
                if (start) {
                    tv_start_time.setText(date_dialog.dateFormat.format(date));
                } else {
                    tv_end_time.setText(date_dialog.dateFormat.format(date));
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_DESC:
                    try {
                        // The editor returns its text under the same "preValue" key it was given;
                        // a null intent throws here and the exception is only logged.
                        tv_job_desc.setText(data.getStringExtra("preValue"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }


        }
    }

    /**
     * Each request kind keeps its own lazily created CommonRequest. The detail call passes an
     * extra true argument that the save and delete calls do not.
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

    private void requstDel(int resumeId) {
        if(request_del==null){
            request_del = new CommonRequest(this, true);
        }
        request_del.reqData(URL_DEL, 0);
    }

    /**
     * Detail and delete map to their own endpoints, and every other code, URL_COMMIT included,
     * falls through to the save endpoint.
     */
    @Override
    public String getUrl(int url_type) {
        return url_type == URL_DETAIL ? UrlApi.URL_USER_RESUME_VIEW_TRAIN :
                url_type == URL_DEL ? UrlApi.URL_USER_RESUME_DEL_TRAIN:
                UrlApi.URL_USER_RESUME_TRAIN;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type,
                                         Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        // Detail and delete send the same two identifiers.
        if (url_type == URL_DETAIL) {
            params.put("id", id + "");
            params.put("resumeId", resumeId + "");
        }else if (url_type == URL_DEL) {
            params.put("id", id + "");
            params.put("resumeId", resumeId + "");
        } else if (url_type == URL_COMMIT) {

            // Save sends the five displayed field values as plain strings, dates in the dialog's
            // format.
            params.put("endTime",tv_end_time.getText().toString());
            params.put("startTime", tv_start_time.getText().toString());
            // A new entry is submitted without an id; an edit includes it.
            if(id > 0){
                params.put("id",id + "");
            }
            params.put("resumeId", resumeId + "");
            params.put("trainContent", tv_job_desc.getText().toString());
            params.put("trainName", tv_job.getText().toString());
            params.put("trainOrgan", tv_company.getText().toString());

        }
        return params;
    }

    @Override
    public org.json.JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Returns no JSON body for any request code.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onClick, so it finishes the screen just as the action bar
        // back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // The loading dialog is shown for every request code, and hideLoadingUI closes it whatever
        // the outcome.
        showDialog("正在加载...");

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSucess) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean isSucess,
                                String msg, org.json.JSONObject dataJson) {

        // Save and delete share one outcome. On success they toast, set RESULT_OK and finish after
        // 1500 ms so the toast stays visible; on failure they show the server message.
        if (url_type == URL_COMMIT) {
            if (isSucess) {
                // The toast text differs for an edit (id above zero) and an addition.
                toast(id > 0 ? "修改经历成功" : "新增经历完成");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        } else if (url_type == URL_DETAIL) {
            // The detail object is parsed into bean, and freshData then fills the form from it.
            bean = ParserUtils.parseObject(dataJson, TrainExperienceBean.class);
            freshData();
        } else if (url_type == URL_DEL) {
            if (isSucess) {
                toast("删除成功");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type,
                                     boolean isSucess, String msg, org.json.JSONArray dataJson) {
        // A list response is cached under "sex" in the shared dictionary and then opens the
        // picker. An empty list gives a toast instead, and a failed call shows the server message.
        if (isSucess) {
            List<DictPostBean> list = ParserUtils.parseArray(dataJson, DictPostBean.class);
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

}
