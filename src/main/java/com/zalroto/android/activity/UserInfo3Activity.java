/*
 * Edits the identity part of the user's resume and submits the whole resume in one JSON body. The
 * caller passes the editable fields as a JSON string extra "map", four string lists ("history",
 * "hope", "history_sn", "hope_sn") and a UserResumeBean as "ety". Results from the ID-card editor
 * update the shared map and the displayed info. commit_request sends URL_COMMIT, and getParamsJson
 * builds the body from the map and the lists. On success the activity posts the "resumeFinish"
 * event and closes.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.bean.UserResumeBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的简历
 */
public class UserInfo3Activity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private TextView tv_real_name_status,tv_real_name,tv_id_card;



    /**
     * Request code for the save call; getUrl sends any other code to URL_USER_INFO.
     */
    private static final int URL_COMMIT = 4;

    /**
     * Request codes for child editors, matched against requestCode in onActivityResult to decide
     * which field the returned "preValue" or "userInfo" updates.
     */
    private static final int EDIT_IDCARD = 8;//编辑身份证
    private static final int EDIT_USERNAME = 9;//编辑真实姓名
    private static final int EDIT_IDCARD_IMG = 10;//编辑身份证照片

    private CommonRequest commin_request;
    /**
     * Field name to value, seeded from the "map" extra and updated by onActivityResult. Every
     * non-empty entry except "hopeMonthSalary" is sent under "userInfo".
     */
    public Map<String, Object> map = new HashMap<>();

    /**
     * These four lists are sent as the "hope" and "experience" arrays under "work" and "workSN".
     * They stay empty unless the caller supplied non-empty extras.
     */
    private List<String> key_hope=new ArrayList<>();
    private List<String> key_history=new ArrayList<>();
    private List<String> key_hope_sn=new ArrayList<>();
    private List<String> key_history_sn=new ArrayList<>();
    private  UserInfoBean info;

    private UserResumeBean userResumeBean;

    /**
     * Recomputed in setData from info; it decides whether tapping the status row opens the ID-card
     * editor or only shows a toast.
     */
    private boolean is_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info3);
        initBarView();
        setActionBarTitle("我的简历");
        initView();
        initData();
    }

    private void initData() {
        if(getIntent().getStringExtra("map")!=null)
        {
            try {
                log(getIntent().getStringExtra("map"));
                // If the string is not valid JSON the parse throws and the catch only prints it.
                // Because the lists are filled after the parse, map then stays the empty HashMap
                // and all four lists stay empty.
                map= JSON.parseObject(getIntent().getStringExtra("map"),new TypeReference<Map<String, Object>>() {});
                List<String> resultList=getIntent().getStringArrayListExtra("history");
                // The isEmpty checks make a missing or empty extra leave the current list
                // untouched instead of clearing it.
                if(!isEmpty(resultList))
                {
                    key_history.clear();
                    key_history.addAll(resultList);
                }
                resultList=getIntent().getStringArrayListExtra("hope");
                if(!isEmpty(resultList))
                {
                    key_hope.clear();
                    key_hope.addAll(resultList);
                }
                resultList=getIntent().getStringArrayListExtra("history_sn");
                if(!isEmpty(resultList))
                {
                    key_history_sn.clear();
                    key_history_sn.addAll(resultList);
                }
                resultList=getIntent().getStringArrayListExtra("hope_sn");
                if(!isEmpty(resultList))
                {
                    key_hope_sn.clear();
                    key_hope_sn.addAll(resultList);
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if(getIntent().getSerializableExtra("ety")!=null)
        {
            userResumeBean = (UserResumeBean) getIntent().getSerializableExtra("ety");
            // The view is filled only when both the bean and its nested user info are present;
            // otherwise the labels keep their layout defaults and is_confirm stays false.
            if(userResumeBean!=null&&userResumeBean.getUserInfo()!=null) {
                info = userResumeBean.getUserInfo();
                setData();
            }

        }
    }


    private void setData(){
        if(info!=null) {
            // Only a confirmIdCard value of exactly 1 counts as confirmed; 0 or any other value
            // shows the unconfirmed label.
            is_confirm = (info.getConfirmIdCard() == 1);

            setText(tv_real_name, info.getUserName());
            setText(tv_id_card, info.getIdcard());
            tv_real_name_status.setText(is_confirm ? "已认证/上传" : "未认证");
        }
    }

    private void initView() {
        tv_id_card=(TextView)fv(R.id.tv_id_card);
        tv_real_name=(TextView)fv(R.id.tv_real_name);
        tv_real_name_status=(TextView)fv(R.id.tv_real_name_status);

        setOnClickListener(fv(R.id.rl_real_name));
        setOnClickListener(fv(R.id.rl_id_card));
        setOnClickListener(fv(R.id.rl_real_name_status));

        setOnClickListener(fv(R.id.btn_ok));
    }

    @Override
    protected void action() {
        super.action();
        commit_request();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_ok:
                commit_request();
                break;
            case R.id.rl_real_name_status:
                // A confirmed user only gets a toast; otherwise the ID-card editor opens with the
                // current ID text and reports back under EDIT_IDCARD_IMG.
                if(is_confirm)
                {
                    toast("您已经完成身份证认证");
                }else{
                    startActivity(EDIT_IDCARD_IMG, UserInfoIDCardActivity.class, "preValue", tv_id_card.getText(),"key","身份证号","line",1);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child activities leave the map and the view unchanged.
        if(resultCode==RESULT_OK)
        {
            if(requestCode==EDIT_IDCARD)
            {
                tv_id_card.setText(data.getStringExtra("preValue"));
                // The text is trimmed before it is stored in the map, so " 123 " is saved as
                // "123".
                map.put("idCard",tv_id_card.getText().toString().trim());
            }else if(requestCode==EDIT_USERNAME)
            {
                tv_real_name.setText(data.getStringExtra("preValue"));
                map.put("userName",tv_real_name.getText().toString().trim());
            }else if(requestCode==EDIT_IDCARD_IMG)
            {
                // Only a returned UserInfoBean is accepted. It replaces info, is broadcast to
                // EventBus subscribers and redrawn by setData, which also recomputes is_confirm.
                if(data.getSerializableExtra("userInfo")!=null&&data.getSerializableExtra("userInfo") instanceof UserInfoBean) {
                    info = (UserInfoBean) data.getSerializableExtra("userInfo");
                    is_confirm=(info.getConfirmIdCard()==1);
                    if(info!=null)
                    {
                        EventBus.getDefault().post(info);
                    }
                    setData();
                }
            }
        }
    }

    private void commit_request() {
        if (commin_request == null)
            commin_request = new CommonRequest(this, true);
        // Submits URL_COMMIT with load type 0; the body comes from getParamsJson and the loading
        // dialog from showLoadingUI.
        commin_request.reqData(URL_COMMIT, 0);
    }

    @Override
    public String getUrl(int url_type) {
        return url_type == URL_COMMIT? UrlApi.URL_SSO_SAVE_INFO : UrlApi.URL_USER_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // The save call sends its data as the JSON body, so no form parameters are added.
        return new HashMap<>();
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        if (url_type == URL_COMMIT) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject jsonObjectInfo = new JSONObject();
                for (String key : this.map.keySet()) {
                    // Empty values are dropped. hopeMonthSalary is excluded here because it
                    // belongs under "resume" instead.
                    if(!isEmpty(map.get(key))&&!"hopeMonthSalary".equals(key))
                        jsonObjectInfo.putOpt(key, map.get(key));
                }
                jsonObject.putOpt("userInfo", jsonObjectInfo);

                // Example: map {"userName":"A","hopeMonthSalary":"5000"} with empty lists yields
                // {"userInfo":{"userName":"A"},"resume":{"hopeMonthSalary":"5000"},"work":{},"workSN":{}}.
                if (this.map.containsKey("hopeMonthSalary")&& !TextUtils.isEmpty(map.get("hopeMonthSalary").toString())) {
                    JSONObject jsonObjectResume= new JSONObject();
                    jsonObjectResume.putOpt("hopeMonthSalary", map.get("hopeMonthSalary"));
                    jsonObject.putOpt("resume", jsonObjectResume);
                }


                // "work" and "workSN" are always sent, as {} when their lists are empty.
                JSONObject jsonObjectWork= new JSONObject();
                if(!isEmpty(key_hope))
                    jsonObjectWork.putOpt("hope", new JSONArray(key_hope));
                if(!isEmpty(key_history))
                    jsonObjectWork.putOpt("experience", new JSONArray(key_history));
                jsonObject.putOpt("work",jsonObjectWork);

                JSONObject jsonObjectWorkSn= new JSONObject();
                if(!isEmpty(key_hope_sn))
                    jsonObjectWorkSn.putOpt("hope", new JSONArray(key_hope_sn));
                if(!isEmpty(key_history_sn))
                    jsonObjectWorkSn.putOpt("experience", new JSONArray(key_history_sn));
                jsonObject.putOpt("workSN", jsonObjectWorkSn);

                return jsonObject;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Null is returned for any other request type, or when building the JSON throws.
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSuccess) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean isSuccess, String msg, JSONObject data) {
        // On success the string event "resumeFinish" is posted before the screen closes; on
        // failure the server message is toasted and the screen stays open.
        if (isSuccess) {
            EventBus.getDefault().post("resumeFinish");
            finish();

        } else {
            toast(msg);
        }
    }


}
