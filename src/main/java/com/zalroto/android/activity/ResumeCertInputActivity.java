/*
 * Screen for adding or editing one certificate entry on a resume. onCreate reads the "id",
 * "resumeId" and optional "title" extras. When id is positive it loads the existing entry, and
 * onSuccessCommon parses it into bean and fills the name, organization and date fields. Submitting
 * checks those three fields and posts them; the delete link, shown only when editing, asks for
 * confirmation first. Each CommonRequest calls back into getUrl, getParams and onSuccessCommon
 * with an integer url type that picks the endpoint, the parameters and how the result is handled.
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
import com.zalroto.android.bean.CertificateBean;
import com.zalroto.android.bean.DictPostBean;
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

/**
 * 简历证书新增
 */
public class ResumeCertInputActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, CommonArrayRequest.ICommonArrayView {

    private TextView tv_start_time;
    private BottomDateDialog date_dialog;
    /**
     * Positive when an existing certificate is being edited. Zero means a new entry, which keeps
     * the delete link hidden and leaves "id" out of the commit parameters.
     */
    private int id = 0;
    /**
     * Initial date handed to BottomDateDialog when it is first built.
     */
    private Date date_selectday = new Date();
    /**
     * Receives the label picked in showSex under key "sex"; getParams never reads it.
     */
    public Map<String, String> map = new HashMap<>();
    /**
     * Starts at the current time and is replaced by the parsed getTime of a loaded certificate, so
     * the picker opens on that date.
     */
    private Date date_start = new Date();
    private Date date_end = new Date();
    private SelectItemsDialog itemsDialog;
    private CommonRequest requset;
    private int resumeId;
    private CertificateBean bean;
    private TextView tv_del_item;
    private CommonRequest commit_request;
    private TextView tv_name;
    private TextView tv_type;
    private SelectItemsDialog sexDialog;
    private List<DictPostBean> list_items;
    /**
     * Default action bar title, replaced by a non-empty "title" extra.
     */
    private String title = "编辑";

    private final int EDIT_DESC = 2389;

    /**
     * Url type codes passed to reqData and handed back to getUrl, getParams and onSuccessCommon to
     * tell the requests apart.
     */
    private static final int URL_DETAIL = 8;
    private static final int URL_DEL = 9;
    private CommonRequest request_del;
    private final int URL_COMMIT = 239;
    List<String> sexs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_cert_input);
        initBarView();
        id = getIntent().getIntExtra("id", 0);
        // The fallback is the field's own starting value, so a missing extra leaves resumeId at 0.
        resumeId = getIntent().getIntExtra("resumeId",resumeId);
        if (!isEmpty(getIntent().getStringExtra("title")))  {
            title = getIntent().getStringExtra("title");
        }
        setActionBarTitle(title);
        initView();
        // Only existing entries are fetched, and the fetch comes after initView so that freshData
        // has views to fill.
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
     * Copies the loaded bean into the views. If getTime does not parse, date_start keeps its
     * earlier value and the exception is only printed.
     */
    private void freshData() {
        if (bean != null) {
            setText(tv_name,bean.getName());
            setText(tv_start_time,bean.getGetTime());
            setText(tv_type,bean.getOrgName());
            try {
                date_start = TimeUtil.dateFormaterd.parse(bean.getGetTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initView() {
        tv_name = (TextView) fv(R.id.tv_name);
        tv_type = (TextView) fv(R.id.tv_type);
        tv_start_time = (TextView) fv(R.id.tv_start_time);
        tv_del_item = (TextView) fv(R.id.tv_del_item);
        setOnClickListener(fv(R.id.rl_start_time));
        setOnClickListener(fv(R.id.rl_job_desc));
        setOnClickListener(fv(R.id.btn_ok));
        if (id > 0) {
            tv_del_item.setVisibility(View.VISIBLE);
            setOnClickListener(tv_del_item);
        }
    }

    /**
     * Checks name, then organization, then date, and toasts for the first empty one. Only when all
     * three have text is the commit sent. Example: a filled name with a blank organization shows
     * "请输入颁发机构" and sends nothing.
     */
    private void checkCommitData() {
        if (isEmpty(tv_name.getText().toString()))  {
            toast("请输入证书名称");
        } else if (isEmpty(tv_type.getText().toString()))   {
            toast("请输入颁发机构");
        } else if (isEmpty(tv_start_time.getText().toString()))  {
            toast("请选择证书颁发时间");
        } else {
            request_commit();
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.btn_ok://提交
                checkCommitData();
                break;
            case R.id.rl_start_time://开始时间
            case R.id.tv_start_time:
                // Opens the picker on the current start date. Its listener writes the chosen date
                // into tv_start_time, which getParams later sends as getTime.
                showDate(date_start.getTime(),true);
                break;
            case R.id.tv_del_item://删除
                // Type 1 tags this dialog, so dialogOk can send the confirmation on to deletion.
                showTipDialog("","是否删除该此证书?","狠心删除","我再想想",1);
                break;
            case R.id.rl_end_time://结束时间
            case R.id.tv_end_time:
                showDate(date_end.getTime(),false);
                break;
            default:
                break;
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if (type == 1) {//提示删除
            // The delete parameters come from the id and resumeId fields in getParams.
            requstDel(resumeId);
        }
    }

    /**
     * Fills sexs with two fixed labels and reuses a single dialog instance. A tap stores the label
     * in map only when the position is in range, then closes the dialog.
     */
    private void showSex() {
        sexs.clear();
        sexs.add("男");
        sexs.add("女");
        if (sexDialog == null) {
            sexDialog = new SelectItemsDialog((BaseActivity) context,sexs);
        }
        sexDialog.setItemsStrs(sexs);
        sexDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                if (sexs.size() > position) {
                    map.put("sex",sexs.get(position));
                }
                sexDialog.hideDialog();
            }
        });
        sexDialog.show();
    }

    private void showItemsDialog(final String type) {
        list_items = Constants.map_dict.get(type);
        List<String> items = new ArrayList<>();
        for (DictPostBean bean : list_items) {
            items.add(bean.getName());
        }
        if (itemsDialog == null) {
            itemsDialog = new SelectItemsDialog((BaseActivity) context,items);
        }
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                int mode = 0;
                TextView tv_temp = null;
                CheckBox cb_temp = null;
                if (list_items.size() > position) {
                    if (mode != 0) {
                        tv_temp.setText(list_items.get(position).getName());
                    }
                    cb_temp.setSelected(!isEmpty(tv_temp.getText().toString()));
                }
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }

    /**
     * The dialog is built once with date_selectday. Each call resets its time, shows it and
     * replaces the listener, so the start flag of the latest call decides the outcome. With start
     * false, the picked date is not written anywhere.
     */
    private void showDate(long time, final boolean start) {
        if (date_dialog == null) {
            date_dialog = new BottomDateDialog(context,date_selectday);
        }
        date_dialog.setDateTime(time);
        date_dialog.showDialog(true);
        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override
            public void onDateSet(Date date) {
                if (start) {
                    tv_start_time.setText(date_dialog.dateFormat.format(date));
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
    }


    /**
     * The detail fetch is the only request that passes a third argument, true, to reqData.
     */
    private void request(int urlType) {
        if (requset == null) {
            requset = new CommonRequest(this,true);
        }
        requset.reqData(urlType,0,true);
    }

    /**
     * Commit, delete and detail each lazily create their own CommonRequest, so a request of one
     * kind does not share an object with the others.
     */
    private void request_commit() {
        if (commit_request == null) {
            commit_request = new CommonRequest(this,true);
        }
        commit_request.reqData(URL_COMMIT,0);
    }

    /**
     * The argument is not used in the call; the parameters are built later in getParams.
     */
    private void requstDel(int resumeId) {
        if (request_del == null) {
            request_del = new CommonRequest(this,true);
        }
        request_del.reqData(URL_DEL,0);
    }

    /**
     * URL_DETAIL maps to the view endpoint and URL_DEL to the delete endpoint. Every other type,
     * URL_COMMIT included, goes to the save endpoint.
     */
    @Override
    public String getUrl(int url_type) {
        return url_type == URL_DETAIL ? UrlApi.URL_USER_RESUME_VIEW_CERT :  url_type == URL_DEL ? UrlApi.URL_USER_RESUME_DEL_CERT :
                UrlApi.URL_USER_RESUME_CERT;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String,String> params = new HashMap<>();
        if (url_type == URL_DETAIL) {
            params.put("id", "" + id);
            params.put("resumeId", "" + resumeId);
        } else if (url_type == URL_DEL) {
            params.put("id", "" + id);
            params.put("resumeId", "" + resumeId);
        } else if (url_type == URL_COMMIT) {
            params.put("getTime",tv_start_time.getText().toString());
            if (id > 0) {
                params.put("id", "" + id);
            }
            params.put("resumeId", "" + resumeId);
            params.put("name",tv_name.getText().toString());
            params.put("orgName",tv_type.getText().toString());
        }
        return params;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onClick with the action bar back view, so it finishes the
        // screen the same way. Returning false stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        }
        return super.onKeyDown(keyCode, event);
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
        if (url_type == URL_COMMIT) {
            if (success) {
                toast(id > 0 ? "修改证书成功" : "新增证书完成");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        } else if (url_type == URL_DETAIL) {
            bean = ParserUtils.parseObject(dataJson,CertificateBean.class);
            freshData();
        } else if (url_type == URL_DEL) {
            if (success) {
                toast("删除成功");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        List<DictPostBean> list = null;
        if (success) {
            list = ParserUtils.parseArray(jsonArray,DictPostBean.class);
            if (!isEmpty(list)) {
                Constants.map_dict.put("sex",list);
                showSex();
            } else {
                toast("查询不到数据");
            }
        } else {
            toast(msg);
        }
    }
}
