package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SelectPicUtil;
import com.zalroto.android.view.SelectItemsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreInfoActivity extends BaseActionbarActivity implements
        UpDownResultRequest.IUpDownResultView,
        CommonRequest.ICommonView,
        CommonArrayRequest.ICommonArrayView {

    /**
     * URL_INFO and URL_COMMIT are request types passed to the request objects; getUrl and
     * getParams switch on them.
     */
    private static final int URL_INFO = 5;
    private static final int URL_COMMIT = 4;

    /**
     * EDIT_AVATAR is a request type for the upload request, not an activity request code.
     */
    private static final int EDIT_AVATAR = 18;
    /**
     * Activity request codes; onActivityResult compares them, so each value must stay distinct
     * from the others.
     */
    private static final int EDIT_DESC = 9;
    private static final int EDIT_LEVEL = 22;

    private ImageView img_user_header;
    private ImageView iv_name_tag;

    private RelativeLayout rl_user_header;

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_addr;
    private TextView tv_desc;
    private TextView tv_type;
    private TextView tv_level;
    private TextView tv_auth;
    private TextView tv_name_tag,tv_describe_tag;

    private CommonRequest requset;
    private CommonArrayRequest commonArrayRequest;
    private CommonRequest commit_request;
    private UpDownResultRequest up_downt_result_requst;

    /**
     * Extras of the picker result Intent, passed on unchanged to the upload request.
     */
    private Bundle extras;

    private int shopId;//店铺Id
    private StoreDetailBean info;


    private static final int EDIT_NICKNAME = 20;
    private static final int EDIT_PHONE = 21;
    private static final int EDIT_TYPE = 12;
    private SelectPicUtil picUtils;//大头像

    /**
     * Values mirrored from the fetched shop by freshData and rendered by freshDataView; descript
     * is also replaced by the notice editor's result and is sent as the slogan.
     */
    private String name;
    private String addr;
    private String descript;
    private String mobile;

    private final String KEY_JOB_STATUS="job_status";

    /**
     * These start as empty strings, so a save made before info loads or before a type is picked
     * sends empty values for them.
     */
    private String avatar="";//头像
    private String industry="";//行业名称
    private String industrySn="";//行业sn
    private String industrySec="";//业务分类名称
    private String industrySecSn="";//业务sn

    private SelectItemsDialog itemsDialog;
    private List<DictPostBean> list_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_info);
        initBarView();
        setActionBarTitle("店铺信息");

        // The default is the field's own initial value, 0, so a missing extra leaves shopId at 0
        // and skips the info request.
        shopId=getIntent().getIntExtra("shopId",shopId);
        if(shopId>0){
            requestInfo();
        }
        initView();

        // Registered here and unregistered in onDestroy, so update only receives posts while the
        // activity exists.
        EventBus.getDefault().register(this);
        // Must run after initView, because it writes to tv_name_tag and tv_describe_tag, which
        // initView looks up.
        checkOffice();
    }

    private void checkOffice(){
        if(isOfficeRole()){
            setActionBarTitle("官方账号管理");
            tv_name_tag.setText("官方账号名称");
            tv_describe_tag.setText("官方账号公告");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        img_user_header = (ImageView) fv(R.id.img_user_header);
        iv_name_tag = (ImageView) fv(R.id.iv_name_tag);

        rl_user_header = (RelativeLayout) fv(R.id.rl_user_header);

        tv_name = (TextView) fv(R.id.tv_name);
        tv_phone = (TextView) fv(R.id.tv_phone);
        tv_addr = (TextView) fv(R.id.tv_addr);
        tv_desc = (TextView) fv(R.id.tv_user_describe);
        tv_type = (TextView) fv(R.id.tv_type);
        tv_level = (TextView) fv(R.id.tv_level);
        tv_auth = (TextView) fv(R.id.tv_auth);
        tv_name_tag = (TextView) fv(R.id.tv_name_tag);
        tv_describe_tag = (TextView) fv(R.id.tv_describe_tag);

        setOnClickListener(rl_user_header);
        setOnClickListener(iv_name_tag);
        setOnClickListener(fv(R.id.rl_type));
        setOnClickListener(fv(R.id.rl_job_status));
        setOnClickListener(fv(R.id.rl_desc));
        setOnClickListener(fv(R.id.rl_phone));
        setOnClickListener(fv(R.id.btn_ok));
    }

    @Override
    protected void action() {
        super.action();
    }

    /**
     * 接收信息变化的监听方法
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String msg) {
        // The "resumeFinish" event has an empty branch; this activity itself posts "resumeFinish1"
        // after any successful common request.
        if ("resumeFinish".equals(msg)) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // An empty string from checkSave means the form passed, and only then is the
                // commit request sent.
                String msg = checkSave();
                if (isEmpty(msg)) {
                    commit_request();//提交保存信息
                } else {
                    toast(msg);
                }
                break;
            case R.id.rl_user_header:
                // The picture helper is created on first use and reused;
                // onRequestPermissionsResult and onActivityResult forward to it.
                if (isEmpty(picUtils)) {
                    picUtils = new SelectPicUtil(this);
                }
                picUtils.show();
                break;
            case R.id.rl_phone:
                // Without loaded shop data, tapping phone refetches the shop instead of opening
                // the editor; ServicePhoneActivity returns an updated StoreDetailBean under "ety".
                if(info==null){
                    requestInfo();
                }else{
                    startActivity(EDIT_PHONE,ServicePhoneActivity.class, new Object[]{"ety", info});
                }
                break;
            case R.id.rl_desc:
                // The editor gets the current notice text, a label and a line count of 6, and
                // returns the new text under "preValue".
                startActivity(EDIT_DESC,EditNameActivity.class,new Object[]{"preValue",tv_desc.getText(), "key","店铺公告","line",6});
                break;
            case R.id.rl_job_status:
                //店铺星级审核页面
                startActivity(EDIT_LEVEL,StoreUploadEnterpriseActivity.class,new Object[]{"ety", info});
                break;
            case R.id.rl_type:
                //选择业务类型
                startActivity(EDIT_TYPE,SelectTradeActivity.class);
                break;
        }
    }

    /**
     * Returns the first failing rule's message, or "" when all pass; FormAuthUtil.checkPhone
     * returning null is treated as a valid number. Example: name "AB" with a valid phone and an
     * empty notice gives the notice prompt. The same name with a non-empty invalid phone returns
     * checkPhone's own message.
     */
    private String checkSave() {

        String msg = "";

        if (isEmpty(tv_name.getText().toString().trim())) {
            msg = "请输入姓名";
        }else if (tv_name.getText().toString().trim().length() < 2) {
            msg = "姓名必须两个字以上!";
        } else if (!isEmpty(tv_phone.getText().toString().trim()) && FormAuthUtil.checkPhone(tv_phone.getText().toString().trim()) == null){
            if (isEmpty(tv_desc.getText().toString().trim())) { // 检查输入
                msg = "请填写店铺公告";
            }
        } else if (isEmpty(tv_phone.getText().toString().trim())) {
            msg = "请输入手机号";
        } else {
            msg = FormAuthUtil.checkPhone(tv_phone.getText().toString().trim());
        }

        return msg;
    }

    /**
     * 权限请求处理回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results matter only to the picture helper, which exists once the avatar row
        // has been tapped.
        if (picUtils != null)
            picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any exception from these branches, such as a null data Intent, is caught and printed at
        // the end, and the result is dropped.
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == EDIT_NICKNAME) {
                    tv_name.setText(data.getStringExtra("preValue"));
                } else if (requestCode ==EDIT_PHONE){
                    // The result replaces info entirely and re-renders every field from it,
                    // discarding unsaved edits made in other fields.
                    if(data.getSerializableExtra("ety")!=null&&data.getSerializableExtra("ety") instanceof StoreDetailBean) {
                        info=(StoreDetailBean)data.getSerializableExtra("ety");
                        freshData();
                    }

                } else if (requestCode==EDIT_DESC){
                    tv_desc.setText(data.getStringExtra("preValue"));
                    // Kept in descript as well as on screen, because getParams sends descript as
                    // the slogan rather than reading tv_desc.
                    descript=data.getStringExtra("preValue");
                }else if (requestCode==EDIT_TYPE){
                    try{
                        DictPostBean selectBean = (DictPostBean) data.getSerializableExtra("ety");
                        // SelectTradeActivity returns the chosen second-level entry under "ety"
                        // and its first-level parent under "etyFirst"; both are needed to fill the
                        // four industry fields.
                        DictPostBean firstBean = (DictPostBean) data.getSerializableExtra("etyFirst");

                        // If either entry is missing, the result is ignored and the earlier
                        // industry values stay.
                        if(selectBean==null||firstBean==null){
                            return;
                        }

                        tv_type.setText(selectBean.getName());

                        industrySecSn=selectBean.getSn();
                        industrySec=selectBean.getName();

                        //修改上一级参数
                        industry=firstBean.getName();
                        industrySn=firstBean.getSn();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {

                    // A null bitmap means the helper did not produce an image, and nothing is
                    // uploaded.
                    Bitmap bm = picUtils.onActivityResult(requestCode, resultCode, data);
                    if (!isEmpty(bm)) {
                        picUtils.setPicToView(bm);

                        extras = data.getExtras();

                        BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
                        uploadFileWrap.key = "file";
                        uploadFileWrap.path = picUtils.path;
                        // Uploads the cropped file under form key "file" with method 1; the
                        // returned URL arrives in onSuccessUpDownResult.
                        reqDatabaseUpDownload(EDIT_AVATAR, 1, extras, uploadFileWrap);

                        // The local file is shown right away as a preview, before the upload
                        // completes.
                        loadImage(img_user_header, picUtils.path, R.drawable.personal_data_avatar);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @declare 请求店铺信息
     */
    private void requestInfo() {

        // Each request object is created lazily and reused, with separate instances for fetching
        // and for committing.
        if (requset == null) {
            requset = new CommonRequest(this, true);
        }
        requset.reqData(URL_INFO, 0, true);
    }

    /**
     * @declare 提交上传内容
     */
    private void commit_request() {

        if (commit_request == null) {
            commit_request = new CommonRequest(this, true);
        }
        commit_request.reqData(URL_COMMIT, 0);
    }

    /**
     * @declare 字典请求
     */
    private void requestDict(int type) {

        if (commonArrayRequest == null) {
            commonArrayRequest = new CommonArrayRequest(this, true);
        }
        commonArrayRequest.reqData(type, 0, true);
    }

    /**
     * @param requestType
     */
    private void reqDatabaseUpDownload(int requestType, int method, Bundle bundle,
                                       BaseUpDownloadRequest.UploadFileWrap uploadFileWrap) {

        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(requestType, method, bundle, uploadFileWrap);
    }

    /**
     * 处理上传文件回调
     *
     * @param requestType
     * @param method
     * @param arg1
     * @param info
     * @param url
     */
    @Override
    public void onSuccessUpDownResult(int requestType, int method, boolean arg1, String info,
                                      String url) {
        // The server message is shown whether or not the upload succeeded.
        toast(info);
        if (arg1) {

            try {
                // The header is reloaded from the uploaded URL only once shop data has loaded, but
                // the URL is kept in avatar in either case.
                if(this.info!=null){
                    loadImage(img_user_header, url, R.drawable.personal_data_avatar);//设置用户头图
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored so that the next commit sends the new image as imgShop.
            this.avatar=url;
        }
    }

    @Override
    public String getUrl(int requestType) {

        // EDIT_AVATAR maps to the upload endpoint and URL_COMMIT to the edit endpoint; any other
        // type, such as URL_INFO, gets URL_SHOP with the id appended. Example: shopId 15 yields
        // URL_SHOP followed by "15".
        return requestType == EDIT_AVATAR ? UrlApi.URL_FILE_UPLOAD :requestType==URL_COMMIT? UrlApi.URL_SHOP_EDIT: UrlApi.URL_SHOP + shopId;
    }

    @Override
    public Map<String, String> getParams(int requestType, int method, Bundle bundle) {
        Map<String, String> map = new HashMap<>();

        // Request types other than URL_INFO and URL_COMMIT get an empty map.
        if(requestType==URL_INFO){
            map.put("id", shopId+"");

        }else if(requestType==URL_COMMIT){

            // slogan comes from the field filled by freshData and the description editor, while
            // name and address are read from the views.
            map.put("id", shopId + "");
            map.put("name",tv_name.getText().toString().trim());
            map.put("imgShop",avatar);
            map.put("slogan",descript);//店铺口号，简介
            map.put("address",tv_addr.getText().toString());
            map.put("industrySn",industrySn);
            map.put("industrySecSn",industrySecSn);
            map.put("industry",industry);
            map.put("industrySec",industrySec);
        }

        return map;
    }

    @Override
    public JSONObject getParamsJson(int requestType, int method, Bundle bundle) {
        // No JSON body is supplied for any request type; only the map from getParams is provided.
        return null;
    }

    @Override
    public void showLoadingUI(int requestType, int method) {
        showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int requestType, int method, boolean arg2) {
        hideDialog();
    }

    @Override
    public void onSuccessCommon(int requestType, int method, boolean success, String msg, JSONObject
            data) {
        if(requestType==URL_INFO){
            if (success) {
                // On a failed fetch info keeps its previous value, possibly null, which the phone
                // row checks before opening its editor.
                info = ParserUtils.parseObject(data, StoreDetailBean.class);
                freshData();//刷新数据
            }
        }else if(requestType==URL_COMMIT){
            if (success) {
                toast("保存成功");
                setResult(RESULT_OK);
                // RESULT_OK is set before the delayed finish, so the calling screen receives it
                // when this one closes after 1500 ms.
                delayFinish(1500);
            } else {
                toast(msg);
            }
        }

        // On success "resumeFinish1" is broadcast for every request type. On failure the message
        // is shown here only for non-commit types, because the commit branch above already showed
        // it.
        if (success) {
            EventBus.getDefault().post("resumeFinish1");
        }else if (requestType != URL_COMMIT) {
            toast(msg);
        }
    }

    /**
     * info != null 时调用刷新数据。刷新所有界面数据显示
     */
    private void freshData(){
        // With info null the fields keep their current values, but freshDataView still runs and
        // rewrites the views from them.
        if(info!=null){
            avatar=info.getImgShop();
            mobile=info.getContactsTel();
            name=info.getName();
            descript=info.getSlogan();
            addr=info.getAddress();
            //行业
            industrySn=info.getIndustrySn();
            industry=info.getIndustry();

            //业务
            industrySec=info.getIndustrySec();
            industrySecSn=info.getIndustrySecSn();

            // An identification status of 1 shows the verified label; any other value shows the
            // unverified one.
            setText(tv_auth,info.getIdentificationStatus() == 1 ? "已认证" : "未认证");
        }

        freshDataView();
    }

    /**
     * 刷新数据显示
     */
    private void freshDataView() {

        // Reads only the mirrored fields, never info, so it can be run whether or not info is
        // loaded.
        loadImage(img_user_header, avatar);
        tv_name.setText(name);
        tv_type.setText(industrySec);
        tv_addr.setText(addr);
        tv_phone.setText(mobile);
        tv_desc.setText(descript);
    }

    /**
     *字典请求服务器返回
     *
     * @param requestType
     * @param method
     * @param success
     * @param msg
     * @param data
     */
    @Override
    public void onSuccessArrayCommon(int requestType, int method, boolean success, String msg, JSONArray
            data) {

        // On failure the server message is shown.
        if(success){
            ParserUtils.parseArray(data, DictPostBean.class);
        }else{
            toast(msg);
        }
    }
}
