/*
 * Edits the contact part of an entry registration: current address, phone, and an emergency
 * contact's name, relation and phone. The record arrives as a serialized EnrollRecordBean in the
 * "ety" extra, and any fields already collected arrive as a JSON string in the "map" extra. Each
 * EditText is paired with a CheckBox whose selected state follows whether the field is non-empty.
 * `checkCommitData` turns the edits into entries of `map`, holding only the fields whose text
 * differs from the loaded record. The OK button passes that map on to the next step as JSON, while
 * the save action posts it directly with the staffId. An EventBus String "recordFinish" closes
 * this screen, and a successful save posts "recordFinish2".
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.EnrollRecordBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.dialog.TipDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 完善个人信息
 */
public class EnrollRecord2Activity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private EnrollRecordBean info;

    private CheckBox cb_live_addr,cb_urgent_relation,cb_mobile,cb_urgent,cb_urgent_mobile;
    private EditText tv_live_addr,tv_urgent_relation,tv_mobile,tv_urgent,tv_urgent_mobile;

    private static final int EDIT_IDCARD_IMG = 10;
    private int id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_enroll_record2);
        initBarView();
        setActionBarTitle("入职登记");

        // If the record extra is missing, the screen schedules its own close but still builds its
        // views. Every later use of `info` is guarded against null for that case.
        id = getIntent().getIntExtra("id", 0);
        if(getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof EnrollRecordBean)
            info = (EnrollRecordBean) getIntent().getSerializableExtra("ety");
        else {
            toast("未查到入职信息");
            delayFinish(1500);
        }
        initView();
        initData();

        EventBus.getDefault().register(this);
        checkLogin();
    }

    private void initData() {

        if(getIntent().getStringExtra("map") != null){
            try {
                log(getIntent().getStringExtra("map"));
                // The incoming map replaces the empty default. If parsing fails, the exception is
                // logged and the empty map is kept.
                map = JSON.parseObject(getIntent().getStringExtra("map"), new TypeReference<Map<String, String>>(){});
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof EnrollRecordBean) {
            info = (EnrollRecordBean) getIntent().getSerializableExtra("ety");
            if (info != null)
                setData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setData() {
       if(info!=null){

           setText(tv_live_addr, info.getLiveAddress());
           // If the record has no phone, the logged-in user's phone is filled in. The field can
           // then differ from the stored value before any typing, and it is then treated as an
           // edit.
           setText(tv_mobile, isEmpty(info.getMobile())? LLApplication.getUser_2().getMobile(): info.getMobile());
           setText(tv_urgent, info.getUrgentName());
           setText(tv_urgent_mobile, info.getUrgentTell());
           setText(tv_urgent_relation, info.getUrgentRelation());

           checkInput();
        }
    }

    //检测输入
    private void checkInput(){

        // This syncs the check marks once after text is set in code. Later typing updates them
        // through the listeners from `setInputListener`.
        cb_live_addr.setSelected(!isEmpty(tv_live_addr.getText().toString().trim()));
        cb_mobile.setSelected(!isEmpty(tv_mobile.getText().toString().trim()));
        cb_urgent.setSelected(!isEmpty(tv_urgent.getText().toString().trim()));
        cb_urgent_mobile.setSelected(!isEmpty(tv_urgent_mobile.getText().toString().trim()));
        cb_urgent_relation.setSelected(!isEmpty(tv_urgent_relation.getText().toString().trim()));
    }

    /**
     * Returns true as soon as any of the five trimmed fields differs from the loaded record.
     * Callers must make sure `info` is not null.
     */
    private boolean haveInputOne() {
        return !checkTextValueEqualsPre(tv_mobile, info.getMobile()) || //联系电话
                !checkTextValueEqualsPre(tv_live_addr, info.getLiveAddress()) || //现居地址
                !checkTextValueEqualsPre(tv_urgent, info.getUrgentName()) || //紧急联系人
                !checkTextValueEqualsPre(tv_urgent_relation, info.getUrgentRelation()) || //与之关系
                !checkTextValueEqualsPre(tv_urgent_mobile, info.getUrgentTell()); //联系电话
    }

    private boolean checkTextValueEqualsPre(TextView tv_value,String preValue){
        // The stored value goes through CommonUtils.changeStrNull before the comparison. The field
        // text is trimmed, so changes that only add spaces at the ends are not counted.
        return tv_value.getText().toString().trim().equals(CommonUtils.changeStrNull(preValue));
    }

    private void initView() {

        cb_mobile= (CheckBox) fv(R.id.cb_mobile);
        cb_live_addr= (CheckBox) fv(R.id.cb_live_addr);
        cb_urgent= (CheckBox) fv(R.id.cb_urgent);
        cb_urgent_relation= (CheckBox) fv(R.id.cb_urgent_relation);
        cb_urgent_mobile= (CheckBox) fv(R.id.cb_urgent_mobile);

        tv_mobile= (EditText) fv(R.id.tv_mobile);
        tv_live_addr= (EditText) fv(R.id.tv_live_addr);
        tv_urgent= (EditText) fv(R.id.tv_urgent);
        tv_urgent_relation= (EditText) fv(R.id.tv_urgent_relation);
        tv_urgent_mobile= (EditText) fv(R.id.tv_urgent_mobile);

        setActionName("保存");
        setInputListener(tv_mobile, cb_mobile);
        setInputListener(tv_live_addr, cb_live_addr);
        setInputListener(tv_urgent, cb_urgent);
        setInputListener(tv_urgent_relation, cb_urgent_relation);
        setInputListener(tv_urgent_mobile, cb_urgent_mobile);

        setOnClickListener(fv(R.id.actionbar_back_rl));
        setOnClickListener(fv(R.id.btn_ok));

    }

    @Override
    protected void action() {
        super.action();
        // With no record loaded, saving does nothing, because the commit parameters need the
        // record's staffId.
        if(info == null)
            return;
        checkCommitData();
        // The map is rebuilt from the current fields right before the request, so `getParams`
        // reads the latest edits.
        commit_request();
    }

    //设置输入监听
    private void setInputListener(EditText tv_name,final CheckBox cb_name){

        tv_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the selected state is toggled, which marks whether the field has text;
                // whether the box is checked is not touched.
                cb_name.setSelected(!isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void checkCommitData(){

        // Only fields that differ from the loaded record are put in the map, on top of any entries
        // passed in. Fields equal to the loaded record are removed from the map.
        if(info == null)
            return;
        if(!checkTextValueEqualsPre(tv_mobile, info.getMobile())) //联系电话
            map.put("mobile",tv_mobile.getText().toString().trim());
        else
            map.remove("mobile");
        if(!checkTextValueEqualsPre(tv_live_addr, info.getLiveAddress())) //现居地址
            map.put("liveAddress",tv_live_addr.getText().toString().trim());
        else
            map.remove("liveAddress");
        if(!checkTextValueEqualsPre(tv_urgent, info.getUrgentName())) //紧急联系人
            map.put("urgentName",tv_urgent.getText().toString().trim());
        else
            map.remove("urgentName");
        if(!checkTextValueEqualsPre(tv_urgent_relation, info.getUrgentRelation())) //与之关系
            map.put("urgentRelation",tv_urgent_relation.getText().toString().trim());
        else
            map.remove("urgentRelation");
        if(!checkTextValueEqualsPre(tv_urgent_mobile, info.getUrgentTell())) //联系电话
            map.put("urgentTell",tv_urgent_mobile.getText().toString().trim());
        else
            map.remove("urgentTell");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String str){

        if("recordFinish".equals(str))
            finish();
    }

    /**
     * Holds the commit entries shared by `checkCommitData`, the OK button and `getParams`. It is
     * initialised at declaration, so it exists before `initData` may replace it.
     */
    public  Map<String,String> map = new HashMap<>(); //提交map

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

            case R.id.actionbar_back_rl:
                // Leaving with edits asks for confirmation first. The dialog is created with type
                // 2, which `dialogOk` matches to finish.
                if(info!=null && haveInputOne()) {
                    TipDialog tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip_no_title), 2);
                    tip_dialog.setListener(this);
                    tip_dialog.showCancleImg();
                    tip_dialog.setBtnData("放弃");
                    tip_dialog.setData("是否放弃本页编辑？");
                    tip_dialog.showDialog();
                }else
                    finish();
                break;

            case R.id.btn_ok:
                String str = "{}";
                checkCommitData();
                // With no changed fields, the next step receives "{}" instead of an empty JSON
                // object built by Gson.
                if(!isEmpty(map))
                   str = new Gson().toJson(map);
                startActivity(EnrollRecord3Activity.class, "map", str, "ety", info);
                break;

        }

    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        if(type == 2) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // The hardware back key goes through the same path as the action bar back button.
            // super is not called for this key, so the back button's click handling is the only
            // back handling.
            onClick(findViewById(R.id.actionbar_back_rl));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Returning from another screen with RESULT_OK only refreshes the check marks; the
            // result Intent is not read.
            checkInput();
        }
    }

    private static final int URL_COMMIT = 4;

    private CommonRequest commit_request;
    private void commit_request() {
        if(commit_request == null)
            commit_request = new CommonRequest(this, true);
        commit_request.reqData(URL_COMMIT, 0);
    }

    @Override
    public String getUrl(int url_type) {
        // The commit type goes to the save endpoint; any other type, including 0, fetches the
        // staff info.
        return url_type == URL_COMMIT? UrlApi.URL_SSO_SAVE_STAFFINFO: UrlApi.URL_SSO_STAFFINFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {

        Map<String,String> params = new HashMap<>();

        if(url_type == 0){
            // The fetch is keyed by the sign-up id from the "id" extra, which defaults to 0 when
            // absent.
            params.put("signUpId", id+"");
        }else if(url_type == URL_COMMIT){

            params.put("staffId", info.getStaffId()+"");
            for (String key : map.keySet()){
                // Empty values are dropped. A field the user cleared is stored in `map` as "" and
                // is therefore not sent in the save request.
                if(!isEmpty(map.get(key)))
                    params.put(key, map.get(key));
            }

        }

        return params;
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
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {

        if (url_type == URL_COMMIT){
            toast(msg);
            // Success is announced as "recordFinish2", not the "recordFinish" string this screen
            // listens for, so a save does not close this screen by itself.
            if(success)
                EventBus.getDefault().post("recordFinish2");
        }else if (url_type == 0){
            // A fetched record replaces `info`, and its values are written into the fields,
            // overwriting any typed text.
            info = ParserUtils.parseObject(dataJson, EnrollRecordBean.class);
            setData();
        }

    }

}
