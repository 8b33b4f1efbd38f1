/*
 * Lets the user add, edit or delete a single major-skill entry of a resume. onCreate reads the
 * entry id and resume id from the Intent and, in edit mode (id > 0), fetches the entry so
 * freshData can fill the name and mastery. The mastery dialog sets both the label and the numeric
 * mastery; the OK button validates and commits, and the delete button asks for confirmation before
 * dialogOk issues the delete. Each CommonRequest calls back getUrl and getParams to build its
 * request and onSuccessCommon with the result, all dispatched on the URL_* constants and sharing
 * the id, resumeId, mastery and tv_name state.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.MajorSkillBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.SelectItemsDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResumeMajorInputActivity extends BaseActionbarActivity implements CommonRequest.ICommonView{

    private TextView tv_name , tv_level1 , tv_del_item ;
    /**
     * An id of 0 means a new entry and any positive id means editing an existing one; resumeId
     * stays 0 unless the Intent supplies it.
     */
    private int id = 0 , resumeId ;
    /**
     * A 1-based index into Constants.skill_level, sent as the mastery parameter on commit.
     */
    private int mastery;
    private CommonRequest requset , commit_request , request_del ;
    public Map<String, String> map = new HashMap<>();
    /**
     * Request type codes passed to CommonRequest and used to pick the URL, parameters and result
     * handling.
     */
    private static final int URL_COMMIT = 239, URL_DETAIL = 8, URL_DEL=9;
    private final int EDIT_EDU = 823;
    private SelectItemsDialog itemsDialog, sexDialog;
    private MajorSkillBean bean ;
    private String title = "专业技能", snEdu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_major_input);
        initBarView();
        id = getIntent().getIntExtra("id", 0);
        resumeId = getIntent().getIntExtra("resumeId" , resumeId);

        if(!isEmpty(getIntent().getStringExtra("title"))){
            title = getIntent().getStringExtra("title");
        }
        setActionBarTitle(title);
        initView();

        // Only an existing entry has details to load; a new entry starts with empty fields.
        if(id  > 0 ){
            request(URL_DETAIL);
        }
        checkLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void freshData(){
        if(bean != null){
            setText(tv_name , bean.getName());
            // Mastery is 1-based, so a mastery of 2 shows skill_level[1]; a value of 0 or past the
            // array length would throw here.
            setText(tv_level1 , Constants.skill_level[bean.getMastery() - 1 ]);
            mastery = bean.getMastery();
        }
    }


    private void initView() {

        tv_name = fv(R.id.tv_name);
        tv_level1 = fv(R.id.tv_level1);
        tv_del_item = fv(R.id.tv_del_item);
        setOnClickListener(fv(R.id.tv_level1));
        setOnClickListener(fv(R.id.btn_ok));

        // The delete button is only shown and wired up in edit mode, so a new entry cannot trigger
        // a delete.
        if (id > 0) {
            tv_del_item.setVisibility(View.VISIBLE);
            setOnClickListener(tv_del_item);
        }

    }

    private void checkCommitData() {
        // The name is checked before the mastery label, so only the first missing field is
        // reported and nothing is sent until both are filled.
        if (isEmpty(tv_name.getText().toString())) {
            toast("请输入技能名称");
        } else if (isEmpty(tv_level1.getText().toString())) {
            toast("请选择熟练程度");
        }  else {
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
            case R.id.tv_del_item:
                // The trailing 1 is the code handed back to dialogOk when the user confirms.
                showTipDialog("", "是否删除该条技能?", "狠心删除", "我再想想", 1);
                break;
            case R.id.rl_job_desc:
                startActivity(EDIT_EDU, SelectListActivity.class, new Object[]{"key", "学历"});
                break;
            case R.id.tv_level1:
                showItemsDialog("1");
                break;
            default:
                break;
        }

    }

    @Override
    public void dialogOk(int what) {
        super.dialogOk(what);
        // Only the delete confirmation uses code 1, so other tip dialogs fall through to the base
        // handling alone.
        if (what == 1) {
            requstDel(resumeId);
        }
    }

    private void showItemsDialog(String index) {
        List<String> list_sex = Arrays.asList(Constants.skill_level);
        // The dialog is built once and reused, but its items and click listener are reset on every
        // show.
        if (itemsDialog == null) {
            itemsDialog = new SelectItemsDialog((BaseActivity) context, list_sex);
        }
        // 更新列表
        itemsDialog.setItemsStrs(list_sex);
        // 列表项监听
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, int... what) {
                // Guards against a position outside the level list before storing position + 1,
                // e.g. position 0 gives mastery 1.
                if (Constants.skill_level.length > position) {
                    tv_level1.setText(Constants.skill_level[position]);
                    // mastery is 1-based
                    mastery = position + 1;
                }
                itemsDialog.hideDialog();
            }

        });
        itemsDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An EDIT_EDU result copies preValue into the name field and keeps sn in snEdu; a missing
        // data Intent is caught by the try block.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_EDU:// 学历
                    try {
                        tv_name.setText(data.getStringExtra("preValue"));
                        snEdu = data.getStringExtra("sn");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }


    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载...");
    }


    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSuccess) {
        hideDialog();
    }


    private void request(int urlType) {

        // Each request kind keeps its own lazily created CommonRequest, reused on later calls.
        if (requset == null) {
            requset = new CommonRequest(this, true);
        }
        requset.reqData(urlType, 0,true);
    }

    private void request_commit() {
        if (commit_request == null) {
            commit_request = new CommonRequest(this,  true);
        }
        commit_request.reqData(URL_COMMIT, 0);
    }

    private void requstDel(int id) {
        if (request_del == null) {
            request_del = new CommonRequest(this, true);
        }
        // The URL and parameters come back through getUrl and getParams for URL_DEL, which read
        // the id and resumeId fields.
        request_del.reqData(URL_DEL, 0);
    }

    @Override
    public String getUrl(int url_type) {
        // Detail and delete get their own endpoints; URL_COMMIT and any other type use the save
        // endpoint.
        return url_type == URL_DETAIL? UrlApi.URL_USER_RESUME_VIEW_MAJOR : url_type == URL_DEL? UrlApi.URL_USER_RESUME_DEL_MAJOR : UrlApi.URL_USER_RESUME_MAJOR;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();

        if (url_type == URL_DETAIL) {
            map.put("id", id + "");
            map.put("resumeId", resumeId + "");
        } else if(url_type == URL_DEL){
            map.put("id", id + "");
            map.put("resumeId", resumeId + "");
        } else if (url_type == URL_COMMIT) {
            // The id is sent only when editing, so a new entry is committed without one.
            if(id > 0){
                map.put("id", id + "");
            }

            map.put("resumeId", resumeId + "");
            map.put("mastery", mastery+"");
            map.put("name", tv_name.getText().toString().trim());
        }
        return map;
    }


    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same path as the action bar back button, which finishes
        // the activity, and the event is not reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject json) {
        if (url_type == URL_COMMIT) {
            if (success) {
                // The toast wording follows the mode: an id above 0 means an edit, otherwise a new
                // skill.
                toast(id > 0? "修改技能成功" : "新增技能完成");
                setResultOK();
                delayFinish(1500);
            } else {
                toast(msg);
            }
        } else if (url_type == URL_DETAIL) {
            bean = ParserUtils.parseObject(json, MajorSkillBean.class);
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

}
