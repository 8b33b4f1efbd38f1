/*
 * Takes photos of both sides of an ID card, uploads one image and then asks the server to verify
 * it, returning the result as a UserInfoBean. Tapping a side records that side in edit_image and
 * opens the camera through takePhoto. onActivityResult with code 19 stores the returned local path
 * for that side and shows a preview. checkUploadImg proceeds only when both paths are set. It
 * posts the front path through UpDownResultRequest as url type 7, onSuccessUpDownResult keeps the
 * returned URL and calls request, and onSuccessCommon copies the verified name and number into
 * info. getUrl and getParams serve both requests and choose by url type 7 versus any other type.
 */
package com.zalroto.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.camera.CameraActivity;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.SelectPicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUploadIDCardActivity extends BaseActionbarActivity implements UpDownResultRequest.IUpDownResultView,
        CommonRequest.ICommonView {

    private ImageView iv_idcard_front, iv_idcard_back;
    private TextView tv_real_name, tv_id_card;
    private UpDownResultRequest up_downt_result_requst;
    private CommonRequest requset;
    /**
     * Written in onClick just before the camera opens and read in onActivityResult, so a photo is
     * applied to whichever side was tapped last.
     */
    private int edit_image = EDIT_FRONT;
    private SelectPicUtil picUtils;
    private Bundle extras;
    private String front_url = "", back_url = "";
    private String front_img_url = "";
    private static final int EDIT_FRONT = 7;
    private static final int EDIT_BACK = 8;
    private UserInfoBean info;
    private boolean resultIDOk = false;
    private View ll_btn_back, ll_btn_front;
    private boolean allowEdit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_upload_idcard);
        // info is read before the views are set up; setData, onSuccessUpDownResult and
        // onSuccessCommon all dereference it later.
        info = LLApplication.getUser_2();
        initBarView();
        setActionBarTitle("实名认证");
        initView();
        EventBus.getDefault().register(this);
        checkLogin();
        if (!isEmpty(getIntent().getStringExtra("preValueId"))) {
            tv_id_card.setText(getIntent().getStringExtra("preValueId"));
        }
        if (!isEmpty(getIntent().getStringExtra("preValueName"))) {
            tv_real_name.setText(getIntent().getStringExtra("preValueName"));
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setData() {

        if (info != null) {
            setText(tv_real_name, info.getUserName());
            setText(tv_id_card, info.getIdcard());
        }
    }

    private void initView() {

        iv_idcard_front = (ImageView) fv(R.id.iv_idcard_front);
        iv_idcard_back = (ImageView) fv(R.id.iv_idcard_back);
        tv_real_name = (TextView) fv(R.id.tv_real_name);
        tv_id_card = (TextView) fv(R.id.tv_id_card);
        ll_btn_back = fv(R.id.ll_idcard_back);
        ll_btn_front = fv(R.id.ll_idcard_front);
        setOnClickListener(fv(R.id.btn_ok));
        setOnClickListener(ll_btn_back);
        setOnClickListener(fv(R.id.iv_idcard_back));
        setOnClickListener(fv(R.id.iv_idcard_front));
        setOnClickListener(ll_btn_front);
    }

    @Override
    protected void action() {

        super.action();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String str) {

        if ("resumeFinish".equals(str)) finish();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                // When already verified, OK returns info to the caller and closes. Otherwise
                // checkUploadImg runs with true so that a missing photo produces a toast.
                if (resultIDOk) {
                    setResultOK("userInfo", info);
                    finish();
                } else {
                    checkUploadImg(true);
                }
                break;
            case R.id.ll_idcard_front:
            case R.id.iv_idcard_front:
                if (resultIDOk) {//认证成功
                    toast("已认证成功，请勿重复上传");
                    return;
                }
                // picUtils is created on the first tap of either side and reused afterwards, so
                // img_w is set only once, at creation.
                if (isEmpty(picUtils)) {
                    picUtils = new SelectPicUtil(this);
                    picUtils.img_w = 634;
                }
                edit_image = EDIT_FRONT;
                picUtils.setIs_allow_picture(false);
                frontIdCard(v);
                break;
            case R.id.ll_idcard_back:
            case R.id.iv_idcard_back:
                if (resultIDOk) {//认证成功
                    toast("已认证成功，请勿重复上传");
                    return;
                }
                if (isEmpty(picUtils)) {
                    picUtils = new SelectPicUtil(this);
                    picUtils.img_w = 634;
                }
                edit_image = EDIT_BACK;
                picUtils.setIs_allow_picture(false);
                backIdCard(v);
                break;
        }
    }

    /**
     * 拍照
     *
     * @param type 1正面,2反面
     */
    private void takePhoto(int type) {

        // The storage permission (request code 1) is only requested and does not stop the flow.
        // The camera opens right away only if the camera permission is already granted; otherwise
        // it is requested with code 18 and the camera is not opened in this call.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)//要使用的权限与申请成功后的回调id
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        else CameraActivity.navToCamera(this, type);
    }

    public void frontIdCard(View view) {
        takePhoto(1);
    }

    public void backIdCard(View view) {
        takePhoto(2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The forward happens only after a side has been tapped, because that is when picUtils is
        // created.
        if (picUtils != null)
            picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void checkUploadImg(boolean bool) {//判空处理

        // Called with false after every photo, so it stays silent until both paths exist. Taking
        // the front and then the back, for example, makes the second call start the upload with no
        // further tap.
        if (isEmpty(back_url) || isEmpty(front_url)) {
            if (bool) toast("请上传证件照片");
            return;
        }
        // Only front_url is wrapped and posted, as url type 7 with load type 1; "file" is the form
        // key and 11 is the what value carried by the wrapper.
        BaseUpDownloadRequest.UploadFileWrap uploadFile = new BaseUpDownloadRequest.UploadFileWrap();
        uploadFile.key = "file";
        uploadFile.path = front_url;
        uploadFile.what = 11;
        List<BaseUpDownloadRequest.UploadFileWrap> uploadList = new ArrayList<>();
        uploadList.add(uploadFile);
        reqDatabaseUpDownload(7, 1, extras, uploadFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only code 19 with a non-null intent is handled, and the photo path is read from the
        // "result" extra.
        if (resultCode == RESULT_OK && requestCode == 19 && data != null) {
            String path = data.getStringExtra("result");
            // An empty path returns before any state changes, so the previous photo and edit_image
            // stay as they were.
            if (TextUtils.isEmpty(path)) return;
            if (edit_image == EDIT_FRONT) {
                front_url = path;
                ll_btn_front.setVisibility(View.INVISIBLE);
                loadImageNoScaleType(iv_idcard_front, "file://" + front_url);
            } else if (edit_image == EDIT_BACK) {
                back_url = path;
                ll_btn_back.setVisibility(View.INVISIBLE);
                loadImageNoScaleType(iv_idcard_back, "file://" + back_url);
            }
            checkUploadImg(false);

        }
    }

    private void request() {

        if (requset == null) {
            requset = new CommonRequest(this, true);
        }
        // Url type 0 is not 7, so getUrl returns URL_RESUME_IDCARD and getParams sends faceImgUrl
        // for this call.
        requset.reqData(0, 0, true);
    }

    /**
     * 上传图片
     */
    private void reqDatabaseUpDownload(int requestCode, int loadType, Bundle extras, BaseUpDownloadRequest.UploadFileWrap uploadFile) {

        // Created on first use and reused for later uploads, the same way request() reuses its
        // CommonRequest.
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(requestCode, loadType, extras, uploadFile);

    }


    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url) {

        // The server message is shown whether or not the upload succeeded.
        toast(msg);
        if (success) {
            try {
                // resultIDOk takes the cached user's confirmIdCard flag as it stands at upload
                // time. Any exception in this block, including one from a null info, is printed,
                // and request is then skipped.
                resultIDOk = (info.getConfirmIdCard() == 1);
                // front_url keeps the local file path. The uploaded URL is kept apart, and getParams
                // sends that URL as faceImgUrl in the verification request.
                front_img_url = url;
                request();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getUrl(int url_type) {

        // Type 7 is the file upload; every other type, including the 0 used by request, goes to
        // the verification URL.
        if (url_type == 7) return UrlApi.URL_FILE_UPLOAD;
        return UrlApi.URL_RESUME_IDCARD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle tag_bundle) {

        Map<String, String> params = new HashMap<>();
        // The upload carries only the user token, and the verification request carries only the
        // image URL.
        if (url_type == 7) {//参数
            params.put("token", LLApplication.getInstance().getUserToken());
        } else {
            params.put("faceImgUrl", front_img_url);
        }
        return params;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle tag_bundle) {
        // No JSON body is built for either url type.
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
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, org.json.JSONObject dataJson) {

        // Success also needs a non-empty dataJson. If "name" or "num" is missing, the
        // JSONException skips setResultOK and the post, but setData, the toast and delayFinish
        // still run, with info possibly only partly updated.
        if (success && !isEmpty(dataJson)) {//认证成功
            try {
                info.setUserName(dataJson.getString("name"));
                info.setIdcard(dataJson.getString("num"));
                info.setConfirmIdCard(1);
                setResultOK("userInfo", info);
                // "resumeFinishID" does not equal "resumeFinish", so the update methods shown here
                // do not finish on this event.
                EventBus.getDefault().post("resumeFinishID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setData();
            toast("认证成功");
            delayFinish(1000);
        } else {
            toast(msg);
        }
    }

}
