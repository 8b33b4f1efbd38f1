/*
 * Edits a store's customer-service contact: avatar, name and phone, all held on a StoreDetailBean
 * received under the "ety" extra. The avatar is chosen through SelectPicUtil and uploaded at once;
 * the returned URL is stored on the bean and in avatar. Saving validates the fields through
 * checkSave, then posts them through CommonRequest. This activity supplies each request's URL and
 * parameters by url_type. On success, the updated bean is handed back as the activity result and
 * the screen closes after a delay.
 */
package com.zalroto.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.SelectPicUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ServicePhoneEditActivity extends BaseActionbarActivity implements UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView {


    private ImageView img_user_header;
    private TextView tv_name, tv_phone;


    private SelectPicUtil picUtils;

    /**
     * Used as the url_type for the save request; getUrl maps it to the service-phone endpoint and
     * getParams builds its form only for it.
     */
    private static final int URL_COMMIT = 4;

    /**
     * Sent as contactsImg on save. It starts empty, takes the bean's image in freshData and is
     * replaced by the URL returned from a successful avatar upload.
     */
    private String avatar = "", mobile, name;

    /**
     * EDIT_AVATAR doubles as the upload url_type (so getUrl picks the file-upload endpoint);
     * EDIT_PHONE is the request code whose result carries a new phone in "preValue".
     */
    private static final int EDIT_AVATAR = 18, EDIT_PHONE = 21;

    private CommonRequest commit_request;

    private UpDownResultRequest up_downt_result_requst;


    private StoreDetailBean info;

    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_phone_edit);
        initBarView();
        setActionBarTitle("更改客服电话");
        initView();
        // The extra must be a StoreDetailBean; any other value, or none, sends control to the else
        // branch.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof StoreDetailBean) {
            info = (StoreDetailBean) getIntent().getSerializableExtra("ety");
            freshData();
        } else {
            // An empty bean keeps info non-null while the activity is finishing, since later
            // callbacks dereference it without checks.
            info = new StoreDetailBean();
            finish();
        }


    }


    /**
     * Activity onDestroy时调用
     */
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        img_user_header = fv(R.id.img_user_header);
        tv_name = fv(R.id.tv_name);
        tv_phone = fv(R.id.tv_phone);
        setOnClickListener(fv(R.id.btn_ok));
        setOnClickListener(fv(R.id.rl_user_header));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:// 保存信息
                // checkSave returns an empty string when every check passes, otherwise the first
                // message to show, so only an empty result starts the save.
                String checkStr = checkSave();
                if (isEmpty(checkStr)) {// 验证通过
                    commit_request();
                } else {// 验证失败
                    toast(checkStr);
                }
                break;
            case R.id.rl_user_header:
                // The picker helper is created on first tap and reused, so its path and permission
                // callbacks belong to the same instance.
                if (isEmpty(picUtils)) {
                    picUtils = new SelectPicUtil(this);
                }
                picUtils.show();
                break;

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: avatar on the bean, name present,
     * name at least 2 characters, phone present.
     */
    private String checkSave() {
        String nullMsg = "";
        if (isEmpty(info.getContactsImg())) {
            nullMsg = "请上传客服头像";
        } else if (isEmpty(tv_name.getText().toString().trim())) {
            nullMsg = "请输入客服名称";
        } else {
            // The bean is updated before the length check, so a one-character name such as "A" is
            // written to info even though validation fails.
            info.setContactsName(tv_name.getText().toString().trim());
            if (tv_name.getText().toString().trim().length() < 2) {
                nullMsg = "姓名必须两个字以上!";
            } else {// 验证手机号码
                String phone = tv_phone.getText().toString().trim();
                if (isEmpty(phone)) {
                    nullMsg = "请输入手机号";
                } else {
                    info.setContactsTel(phone);
                }
            }
        }
        return nullMsg;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (picUtils != null) {
            picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results other than RESULT_OK are ignored; every request code except EDIT_PHONE is
            // treated as coming from the picture picker.
            if (resultCode == Activity.RESULT_OK) {// 结果OK
                if (requestCode == EDIT_PHONE) {// 修改手机号
                    tv_phone.setText(data.getStringExtra("preValue"));
                } else {// 选择头像
                    // A null bitmap means no picture was produced, and nothing is shown or
                    // uploaded.
                    Bitmap bm = picUtils.onActivityResult(requestCode, resultCode, data);
                    if (!isEmpty(bm)) {
                        picUtils.setPicToView(bm);// 显示头像
                        extras = data.getExtras();
                        BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
                        // The file is sent under form key "file" from picUtils.path, with load
                        // type 1, and previewed locally before the server returns a URL.
                        uploadFileWrap.key = "file";
                        uploadFileWrap.path = picUtils.path;
                        reqDatabaseUpDownload(EDIT_AVATAR, 1, extras, uploadFileWrap);
                        loadImage(img_user_header, picUtils.path, R.drawable.personal_data_avatar);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 提交信息到服务器
     */
    private void commit_request() {
        if (commit_request == null) {
            commit_request = new CommonRequest(this, true);
        }
        commit_request.reqData(URL_COMMIT, 0);// 第二个参数为加载方式 1 预加载 0 非预加载
    }

    /**
     * 上传头像到数据库 获得url地址返回
     */
    private void reqDatabaseUpDownload(int url_type, int load_type, Bundle extras, BaseUpDownloadRequest.UploadFileWrap uploadFileWrap) {
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(url_type, load_type, extras, uploadFileWrap);// 第二个参数为加载方式 1预加载 0 非预加载
    }

    /* 上传头像成功时回调 */
    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {
        toast(msg);
        // Only a successful upload replaces the avatar; on failure the old image and URL stay and
        // just the message is shown.
        if (success) {// 获得url地址
            try {
                loadImage(img_user_header, url, R.drawable.personal_data_avatar);
                if (info != null) {
                    info.setContactsImg(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatar = url;
        }

    }

    @Override
    public String getUrl(int url_type) {
        // Example: url_type 18 gives the upload URL, 4 gives the service-phone URL, any other
        // value falls back to the user-info URL.
        return url_type == EDIT_AVATAR ? UrlApi.URL_FILE_UPLOAD
                : (url_type == URL_COMMIT ? UrlApi.URL_SHOP_SERVICE_TEL : UrlApi.URL_USER_INFO);
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle extras) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_COMMIT) {
            // A nonzero shop id wins; with shopId 0 and id 57 the id sent is "57".
            map.put("id", info.getShopId() == 0 ? info.getId() + "" : info.getShopId() + "");
            map.put("contactsName", info.getContactsName());
            // The image comes from the avatar field rather than the bean, although a successful
            // upload sets both to the same URL.
            map.put("contactsImg", avatar);
            map.put("contactsTel", info.getContactsTel());
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle extras) {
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

    /* 请求结果 */
    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // A successful save returns the bean under "ety" and closes after 1500 ms; this inner
        // branch runs only for the save request.
        if (url_type == URL_COMMIT) {
            if (success) {
                toast("保存成功");
                setResultOK("ety", info);
                delayFinish(1500);
            } else {
                toast(msg);
            }
        }
        // Runs for every url_type: success broadcasts "resumeFinish1" on the EventBus, failure
        // shows the server message.
        if (success) {
            EventBus.getDefault().post("resumeFinish1");
        } else {
            toast(msg);
        }


    }

    /* 刷新用户信息 */
    private void freshData() {
        if (info != null) {
            // Copies the bean into the three fields and views, so avatar holds the original image
            // until a new upload replaces it.
            avatar = info.getContactsImg();
            mobile = info.getContactsTel();
            name = info.getContactsName();
            loadImage(img_user_header, avatar);
            tv_name.setText(name);
            tv_phone.setText(mobile);
        }

    }

}
