/*
 * Collects photos of both sides of an identity card, uploads each one, has the server read the
 * pair, and then registers a shop with the recognised details. A pick from the image picker comes
 * back through onActivityResult to freshImage, which previews the file and uploads it.
 * onSuccessUpDownResult stores the returned key in front_url or back_url according to edit_image,
 * and once both are set requestCheckCard runs. The check result in onSuccessCommon fills the name,
 * number and expiry fields and sets resultIDOk, after which the confirm button calls
 * requestCommit, whose success saves the new shop locally and opens the success screen. getUrl and
 * getParams choose the endpoint and body from the url_type each request carries.
 */
package com.zalroto.android.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.OwnerShopBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.camera.CameraActivity;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.SelectPicUtil;
import com.zalroto.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback view for the upload request and for both common requests; the url_type
 * passed to each callback tells which request finished.
 */
public class StoreUploadIDCardActivity extends BaseActionbarActivity implements UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView {

    private ImageView iv_idcard_front, iv_idcard_back;
    private TextView tv_real_name, tv_id_card, tv_id_time;
    private View ll_btn_back, ll_btn_front,rl_real_name,rl_id_card,rl_id_time;

    /**
     * Request code passed to the image picker and matched in onActivityResult to recognise its
     * result.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 23804;
    private SelectPicUtil picUtils;
    private Bundle extras;
    /**
     * Which card side the next picked image belongs to; it is set on each side's click and read
     * again when the upload answers, so it decides whether the returned key becomes front_url or
     * back_url.
     */
    private int edit_image = 7;
    private static final int EDIT_FRONT = 7;
    private static final int EDIT_BACK = 8;
    /**
     * EDIT_FRONT doubles as the url_type of every file upload, while EDIT_CHECK_CARD and
     * EDIT_ADD_STOP are the url_types of the recognition and shop-creation requests; getUrl and
     * getParams switch on these values.
     */
    private static final int EDIT_CHECK_CARD = 9;
    private static final int EDIT_ADD_STOP = 10;

    private String front_path = "";
    private String back_path = "";

    /**
     * Server keys returned by the uploads; recognition starts only when both are non-empty.
     */
    private String front_url = "";
    private String back_url = "";
    private UserInfoBean info;

    private CommonRequest requset,requsetCommit;
    private UpDownResultRequest up_downt_result_requst;

    private String name = "";
    private String company="";
    private String imgBusinessLicense = "";
    private String address = "";
    private String provinceId = "";
    private String cityId = "";
    private String creditCode = "";
    private String businessLicenseValidity = "";
    private String ownerName = "";
    private String itemId = "";
    /**
     * Sent as levelId when the shop is created and stored as the shop level; nothing here changes
     * it from 1.
     */
    private int levelId = 1;

    /**
     * Becomes true once recognition succeeds; it switches the confirm button from the upload
     * reminder to submitting the shop, and it blocks new picks.
     */
    private boolean resultIDOk = false;
    /**
     * Shop type taken from the launching intent's type extra, or 1 when the extra is absent; it is
     * sent with the shop and saved as the current store type.
     */
    private int type =1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_upload_idcard);
        info = LLApplication.getUser_2();
        type = getIntent().getIntExtra("type",type);
        initBarView();

        setActionBarTitle("信息认证");
        initView();
        // Registered here and unregistered in onDestroy so that update can receive posted strings
        // only while the screen exists.
        EventBus.getDefault().register(this);
        checkLogin();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the name and ID number fields from the cached user when one exists.
     */
    private void setData() {
        if (info != null) {
            setText(tv_real_name, info.getUserName());
            setText(tv_id_card, info.getIdcard());
        }
    }

    private void initView() {
        iv_idcard_front = fv(R.id.iv_idcard_front);
        iv_idcard_back = fv(R.id.iv_idcard_back);

        tv_real_name = fv(R.id.tv_real_name);
        tv_id_card = fv(R.id.tv_id_card);
        tv_id_time = fv(R.id.tv_id_time);

        ll_btn_back = fv(R.id.ll_idcard_back);
        ll_btn_front = fv(R.id.ll_idcard_front);
        rl_real_name = fv(R.id.rl_real_name);
        rl_id_card = fv(R.id.rl_id_card);
        rl_id_time= fv(R.id.rl_id_time);
        setOnClickListener(fv(R.id.tv_service_phone));
        setOnClickListener(fv(R.id.btn_ok));
        setOnClickListener(ll_btn_back);
        setOnClickListener(fv(R.id.iv_idcard_back));
        setOnClickListener(fv(R.id.iv_idcard_front));
        setOnClickListener(ll_btn_front);



    }

    /**
     * Receives posted strings on the main thread and closes the screen only for resumeFinish; the
     * resumeFinishID string that this screen posts after recognition does not match it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String msg) {
        if ("resumeFinish".equals(msg)) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // Before recognition succeeds, the button only shows a reminder through
                // checkUploadImg.
                if(resultIDOk){
                    requestCommit();
                }else{
                  checkUploadImg(true);
                }

                break;
            case R.id.tv_service_phone:
                checkPermission(Constants.servicePhone);
                break;
            case R.id.iv_idcard_front:
            case R.id.ll_idcard_front:
                if(!resultIDOk){
                    edit_image = EDIT_FRONT;
                    checkCameraPicture(true);
                }else{
                    toast("已认证成功，请勿重复上传");
                }

                break;
            case R.id.iv_idcard_back:
            case R.id.ll_idcard_back:
                if(!resultIDOk){
                    edit_image = EDIT_BACK;
                    checkCameraPicture(true);
                }else{
                    toast("已认证成功，请勿重复上传");
                }

                break;
        }
    }

    /**
     * Opens the picker for a single still image, optionally offering the camera; the chosen path
     * list comes back in onActivityResult under REQUEST_SELECT_IMAGES_CODE.
     */
    private void checkCameraPicture(boolean is_show_carmer) {
        ImagePicker.getInstance()

                .setTitle("选择图片")

                .showCamera(is_show_carmer)

                .showImage(true)

                .showVideo(false)

                .setMaxCount(1)

                .setImageLoader(new GlideLoader())

                .start(context, REQUEST_SELECT_IMAGES_CODE);


    }

    /**
     * Asks for storage permission with request code 1 if it is missing. It then asks for camera
     * permission with request code 18, or opens CameraActivity with the side number when that
     * permission is already granted; frontIdCard passes 1 and backIdCard passes 2. After a camera
     * permission request, nothing opens until the user taps again.
     */
    private void takePhoto(int type){
        if (ActivityCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        if (ContextCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA}, 18);
        } else {
            CameraActivity.navToCamera(this, type);
        }
    }
    public void frontIdCard(View view) {
        takePhoto(1);
    }

    public void backIdCard(View view) {
       takePhoto(2);
    }


    /**
     * Hands permission results on to picUtils when it exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (picUtils != null) {
            picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * When both keys are present it shows the document-validity message and returns; otherwise,
     * when called for a commit, it asks for the card photos.
     */
    private void checkUploadImg(boolean isCommit) {

        if (!isEmpty(back_url)&&!isEmpty(front_url)) {
            toast("请上传正规的证件");
            return;
        }
        if (isCommit)
            toast("请上传证件照片");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted picker results are handled, and the picker returns its paths in the
        // selectItems extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
                List<String> resultList = data.getStringArrayListExtra("selectItems");

                log(resultList.toString());
                freshImage(resultList);
            }
        }
    }

    private synchronized void freshImage(List<String> resultList) {
        String current_upload_path = "";
        if (!isEmpty(resultList)) {
            //取选择的图片

            current_upload_path = resultList.get(0);
            if (edit_image == EDIT_FRONT) {
                //人像面
                front_path = current_upload_path;
                ll_btn_front.setVisibility(View.INVISIBLE);
                loadImageNoScaleType(iv_idcard_front, "file://" + front_path);
            } else if (edit_image == EDIT_BACK) {
                //国徽面
                back_path = current_upload_path;
                ll_btn_back.setVisibility(View.INVISIBLE);
                loadImageNoScaleType(iv_idcard_back, "file://" + back_path);

            }

            BaseUpDownloadRequest.UploadFileWrap uploadFileWrap = new BaseUpDownloadRequest.UploadFileWrap();
            uploadFileWrap.key = "file";
            uploadFileWrap.path = current_upload_path;
            reqDatabaseUpDownload(1, extras, uploadFileWrap);
        }

    }

    /**
     * Creates the recognition request on first use and reuses it afterwards; the two card keys
     * travel in the URL that getUrl builds.
     */
    private void requestCheckCard(){
        if (null == requset) {
            requset = new CommonRequest(this, true);
        }
        requset.reqData(EDIT_CHECK_CARD, 0);
    }

    private void requestCommit(){
        if (null == requsetCommit) {
            requsetCommit = new CommonRequest(this, true);
        }
        requsetCommit.reqData(EDIT_ADD_STOP, 0);
    }

    /**
     * Every upload is posted with EDIT_FRONT as its url_type, so getUrl and getParams treat front
     * and back uploads alike.
     */
    private void reqDatabaseUpDownload(int load_type, Bundle bundle, BaseUpDownloadRequest.UploadFileWrap upload) {
        if (null == up_downt_result_requst)
            up_downt_result_requst = new UpDownResultRequest(this, true);
        up_downt_result_requst.post(EDIT_FRONT, load_type, bundle, upload);
    }

    @Override
    public String getUrl(int url_type) {
        // For example, url_type 9 with keys a and b yields
        // URL_STOP_IDCARD?faceImgUrl=a&backImgUrl=b, and any url_type other than 7, 9 or 10 falls
        // through to URL_RESUME_IDCARD.
        return url_type == EDIT_FRONT ? UrlApi.URL_FILE_UPLOAD :
                url_type == EDIT_ADD_STOP ? UrlApi.URL_SHOP_ADD :
                url_type == EDIT_CHECK_CARD ? UrlApi.URL_STOP_IDCARD+"?faceImgUrl="+front_url+"&backImgUrl="+back_url:
                        UrlApi.URL_RESUME_IDCARD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // The upload carries only the user token. Shop creation sends the held shop fields plus
        // the name, number and expiry shown on screen and both card keys. Every other url_type,
        // including recognition, gets only faceImgUrl.
        Map<String, String> params = new HashMap<>();
        if (url_type == EDIT_FRONT) {
            params.put("token", LLApplication.getInstance().getUserToken());
        }else if (url_type == EDIT_ADD_STOP) {
            params.put("name", name);
            params.put("idCard", tv_id_card.getText().toString());
            params.put("company", company);
            params.put("levelId", ""+levelId);
            params.put("type", ""+type);
            params.put("imgFront", front_url);
            params.put("imgBack", back_url);

            params.put("endDate", tv_id_time.getText().toString());
            params.put("imgBusinessLicense", imgBusinessLicense);
            params.put("address", address);
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("creditCode", creditCode);
            params.put("businessLicenseValidity", businessLicenseValidity);
            params.put("ownerName", tv_real_name.getText().toString());
            params.put("itemId", itemId);

        } else {
            params.put("faceImgUrl", front_url);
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
    public void hideLoadingUI(int url_type, int load_type, boolean is_success) {
        hideDialog();
    }

    /**
     * The server message is shown as a toast on every call. On success the key is stored for the
     * side in edit_image; once both keys exist, recognition starts and both previews switch to the
     * remote images.
     */
    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean is_ok, String result, String key) {
        toast(result);
        if (is_ok) {
            try {
                if (edit_image == EDIT_FRONT) {
                    front_url = key;
                }
                if (edit_image == EDIT_BACK) {
                    back_url = key;
                }
                if(!isEmpty(front_url) && !isEmpty(back_url)){
                    requestCheckCard();
                    loadImageNoScaleType(iv_idcard_front, front_url);
                    loadImageNoScaleType(iv_idcard_back, back_url);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean is_ok, String msg, JSONObject json) {
        // Handles the shop-creation result; the else branch handles the recognition result.
        if (url_type == EDIT_ADD_STOP) {
            if (is_ok) {
//           把认证的姓名更新
                LLApplication.getUser_2().setUserName(tv_real_name.getText().toString());

                // The new shop id is read from data as an int; if that fails, the JSONException
                // skips all local saving below, but the success screen still opens.
                ShopLocalInfo shopLocal = new ShopLocalInfo();
                try {
                    shopLocal.setShopId(json.getInt("data"));
                    shopLocal.setShopType(type);
                    shopLocal.setLevel(levelId);
                    shopLocal.setShopName(name);
                    LLApplication.getInstance().setShopInfo(shopLocal);
                    // User type 1 and the store type are set in memory and in preferences, and
                    // then changeRole is posted so that listeners can refresh.
                    Constants.USER_TYPE_CURRENT = "1";
                    Constants.STORE_TYPE_CURRENT = type;
                    SharePreferenceUtil.saveString(context, "cache_user_type", Constants.USER_TYPE_CURRENT);
                    SharePreferenceUtil.saveInt(context, "cache_shop_type", type);
                    EventBus.getDefault().post("changeRole");
                    try {
                        // Rebuilds ownerShopList from the new shop, putting the first previously
                        // stored shop in front when one exists; a stored list of [A, B] is saved
                        // as [A, new]. An unreadable stored list leaves just [new].
                        Map<String, Object> shopInfo = new HashMap<>();
                        shopInfo.put("shopId", shopLocal.getShopId());
                        shopInfo.put("levelId", levelId);
                        shopInfo.put("shopName", name);
                        shopInfo.put("type", type);
                        List<Object> objects = new ArrayList<>();
                        objects.add(shopInfo);
                        String shopListStr = SharePreferenceUtil.getString(context, "ownerShopList", "");
                        try {
                            List<OwnerShopBean> listShops = JSON.parseArray(shopListStr,OwnerShopBean.class);
                            if (!isEmpty(listShops)) {
                                shopInfo = new HashMap<>();
                                shopInfo.put("shopId", listShops.get(0).getShopId());
                                shopInfo.put("levelId", listShops.get(0).getLevelId());
                                shopInfo.put("shopName", listShops.get(0).getShopName());
                                shopInfo.put("type", listShops.get(0).getType());

                                objects.add(0,shopInfo);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        SharePreferenceUtil.saveString(context, "ownerShopList", com.alibaba.fastjson.JSONObject.toJSONString(objects));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(StoreSuccessActivity.class, "type", type);
                finish();

            } else {
                toast(msg);
            }
        } else {
            // A missing name, num or endDate throws after any earlier fields were already set, so
            // resultIDOk becomes true only once both name and num have been read.
            if (is_ok && !isEmpty(json)) {
                try {
                    info.setUserName(json.getString("name"));
                    name = info.getUserName();
                    info.setIdcard(json.getString("num"));
                    info.setConfirmIdCard(1);
                    resultIDOk = true;
                    setText(tv_id_card, info.getIdcard());
                    setText(tv_real_name, info.getUserName());
                    setText(tv_id_time, json.getString("endDate"));

                    // Reveals the rows that hold the recognised details, returns the updated user
                    // to the caller through setResultOK, caches it, and posts resumeFinishID.
                    setViewVisible(rl_real_name,true);
                    setViewVisible(rl_id_card,true);
                    setViewVisible(rl_id_time,true);
                    setResultOK("userInfo", info);
                    SharePreferenceUtil.saveCacheUser(context, info);
                    EventBus.getDefault().post("resumeFinishID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                toast(msg);
            }
        }
    }
}
