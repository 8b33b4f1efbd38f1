/*
 * Collects a business-license photo and the company details read from it, then hands them to a
 * level-selection screen. Tapping the license area opens a one-image picker, and onActivityResult
 * passes the chosen path to freshImage. freshImage shows the image and uploads it through
 * UpDownResultRequest, whose getUrl and getParams callbacks pick the endpoint and form fields by
 * the url_type code. The upload response is parsed as JSON into front_url and the company fields,
 * which freshViewData copies into the text views. checkCommit reads the views back, checks them in
 * order and starts StoreLevelActivity; the EventBus string "enterpriseInfoOk" closes the screen.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseUpDownloadRequest;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.ShopLocalAuthInfo;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.UpDownResultRequest;
import com.zalroto.android.utils.GlideLoader;
import com.zalroto.android.utils.SelectPicUtil;
import com.zalroto.android.utils.Util_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreUploadEnterpriseActivity extends BaseActionbarActivity
		implements UpDownResultRequest.IUpDownResultView, CommonRequest.ICommonView {

	
    /**
     * Passed to ImagePicker.start and matched again in onActivityResult, so both sides must keep
     * using this one field.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 23804;

    /**
     * EDIT_FRONT is both the edit_image slot marker and the url_type that reqDatabaseUpDownload
     * posts with, which getUrl maps to the enterprise file upload endpoint.
     */
    private static final int EDIT_FRONT = 7;// 正面
    private static final int EDIT_BACK = 8;// 反面
    /**
     * getUrl falls back to URL_RESUME_IDCARD for any code other than these and EDIT_FRONT.
     */
    private static final int EDIT_CHECK_CARD = 9;
	private static final int EDIT_LEVEL  = 11;

    /**
     * freshImage and onSuccessUpDownResult update the license preview and front_url only while
     * this equals EDIT_FRONT.
     */
    private int edit_image = EDIT_FRONT;

    private ImageView iv_idcard_front;

    /** 图片操作工具 **/
    private SelectPicUtil picUtils;
    private String front_path = "";
    private String validPeriod = "";

    /**
     * Stays empty until an upload result sets it, and checkCommit stops with a toast while it is
     * empty.
     */
    private String front_url = "";
    private String back_url = "";

    private String name = "";

    private Bundle extras;

    private View ll_btn_front;

    private TextView tv_real_name;

    private TextView tv_id_card;

    private TextView tv_id_time;

    
    private TextView btn_ok;

    
    private UpDownResultRequest up_downt_result_requst;

    private UserInfoBean info;

    private View rl_id_card;

    private View rl_id_time;

    private View rl_real_name;

    private TextView tv_service_phone;
    private View rl_addr;
    private TextView tv_real_addr;

    /**
     * Filled from the upload response or the BEBUG_SERVER branch of onError; checkCommit re-reads
     * all but ownerName from the views, and ownerName comes only from those two places.
     */
    private String company = "";
    private String imgBusinessLicense = "";
    private String address = "";
    private String creditCode = "";
    private String businessLicenseValidity = "";
    private String ownerName = "";
    private String itemId = "";
    private int levelId  = 1;

    /**
     * Set by a successful identity-check result in onSuccessCommon; after that, taps on the
     * license image only toast instead of opening the picker.
     */
    private boolean resultIDOk = false;

    private int type = 1;
    private int shopId = 0;
    private TextView tv_photo_need;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_upload_enterprise);
        info = LLApplication.getUser_2();
        // Missing extras keep the defaults, so type stays 1 and shopId stays 0.
        type = getIntent().getIntExtra("type",type);
        shopId = getIntent().getIntExtra("shopId", shopId);
        initBarView();

        initView();

        // Paired with the unregister in onDestroy; update must stay public and annotated for
        // EventBus to call it.
        EventBus.getDefault().register(this);

        // A positive shopId hides the service phone link and changes the button text and title;
        // shopId is also sent as a field in the EDIT_LEVEL params.
        if(shopId > 0){
            tv_service_phone.setVisibility(View.GONE);
            btn_ok.setText("确定");
            setActionBarTitle("企业主体认证");
        }else{
            setActionBarTitle("信息认证");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        iv_idcard_front = (ImageView) fv(R.id.iv_idcard_front);

        tv_real_name = (TextView) fv(R.id.tv_real_name);
        tv_id_card = (TextView) fv(R.id.tv_id_card);
        tv_id_time = (TextView) fv(R.id.tv_id_time);
        tv_real_addr = (TextView) fv(R.id.tv_real_addr);
        tv_photo_need = (TextView) fv(R.id.tv_photo_need);

        btn_ok = (TextView) fv(R.id.btn_ok);

        rl_addr = fv(R.id.rl_addr);
        ll_btn_front = fv(R.id.ll_idcard_front);
        rl_real_name = fv(R.id.rl_real_name);
        rl_id_card = fv(R.id.rl_id_card);
        rl_id_time = fv(R.id.rl_id_time);
        tv_service_phone = (TextView) fv(R.id.tv_service_phone);

        setOnClickListener(fv(R.id.btn_ok));

        setOnClickListener(fv(R.id.iv_idcard_front));
        setOnClickListener(ll_btn_front);

        // highlight the part of the hint between "名称" and "若为"
        String  str = tv_photo_need.getText().toString();
        // Both bounds are indexes into the hint's current text, so rewording that layout string
        // moves or drops the coloured span.
        Util_2.changeTextColor(tv_photo_need,str,getResources().getColor(R.color.color_money), str.indexOf("名称"), str.indexOf("若为"));
    }

    /**
     * Enables the views as well as filling them, so the user can correct the parsed values before
     * checkCommit reads them back.
     */
    private void freshViewData(){
        setText(tv_id_card, creditCode);
        setText(tv_id_time, businessLicenseValidity);
        setText(tv_real_name, company);
        setText(tv_real_addr, address);
        tv_id_card.setEnabled(true);
        tv_id_time.setEnabled(true);
        tv_real_name.setEnabled(true);
        tv_real_addr.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String ev) {
        // Only this exact string finishes the screen; every other String event is ignored.
        if ("enterpriseInfoOk".equals(ev)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
		
            case R.id.btn_ok://下一步
				checkCommit(true);
                break;      
            case R.id.tv_service_phone://联系客服
				checkPermission(Constants.servicePhone);
				break;
			case R.id.iv_idcard_front://营业执照
			case R.id.ll_idcard_front://营业执照
                if(resultIDOk){
                    toast("已认证成功，请勿重复上传");
                }else{
                    checkCameraPicture(true);
                }
				
				break;
        }
    }



	/**
	 * One image at most and no video; take decides whether the camera button appears, and the
	 * result returns to onActivityResult under REQUEST_SELECT_IMAGES_CODE.
	 */
	private void checkCameraPicture(boolean take) {

		ImagePicker.getInstance()
				.setTitle("选择图片")//设置标题
				.showCamera(take)//设置是否显示拍照按钮
				.showImage(true)//设置是否展示图片
				.showVideo(false)//设置是否展示视频
				.setMaxCount(1)//设置最大选择图片数目
				.setImageLoader(new GlideLoader())
				.start(context, REQUEST_SELECT_IMAGES_CODE);
		
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only when picUtils has been set.
        if (picUtils != null) {
            picUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    
    /**
     * Stops at the first empty value with a toast, in this order: uploaded license URL, credit
     * code, validity, company name, address. The values are taken from the views, not the fields,
     * so edits the user made after freshViewData are what get passed on.
     */
    private void checkCommit(boolean next) {
        if(isEmpty(front_url)){
            toast("请上传营业执照");
            return;
        }

        creditCode =  tv_id_card.getText().toString();
        if(isEmpty(creditCode)){
            toast("请输入信用代码");
            return;
        }

        businessLicenseValidity =  tv_id_time.getText().toString();
        if(isEmpty(businessLicenseValidity)){
            toast("请输入有效期");
            return;
        }

        businessLicenseValidity = tv_id_time.getText().toString();
        if(isEmpty(businessLicenseValidity)){
            toast("请输入有效期");
            return;
        }

        company = tv_real_name.getText().toString();
        if(isEmpty(company)){
            toast("请输入商户名称");
            return;
        }

        address = tv_real_addr.getText().toString();
        if(isEmpty(address)){
            toast("请输入详细地址");
            return;
        }

        ShopLocalAuthInfo shopInfo = new ShopLocalAuthInfo();
        shopInfo.setAddress(address);
        shopInfo.setImgUrl(front_url);
        shopInfo.setBusinessLicenseValidity(businessLicenseValidity);
        shopInfo.setCreditCode(creditCode);
        shopInfo.setCompany(company);
        shopInfo.setOwnerName(ownerName);

        // The collected ShopLocalAuthInfo travels under the key "ety" and the screen type under
        // "type".
        startActivity(StoreLevelActivity.class,"ety",shopInfo, "type",type);
    }






    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves all state unchanged; the chosen
        // paths arrive in the "selectItems" extra.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGES_CODE) {
            List<String> images = data.getStringArrayListExtra("selectItems");
            log(images.toString());
            freshImage(images);
        }
    }


    private synchronized void freshImage(final List<String> images) {
        if (!isEmpty(images)) {
            String currentImageUrl = images.get(0);
            if (edit_image == EDIT_FRONT) {
                front_path = currentImageUrl;
                ll_btn_front.setVisibility(View.INVISIBLE);
                loadImageNoScaleType(iv_idcard_front, "file://" + front_path);
            }

            BaseUpDownloadRequest.UploadFileWrap uploadWrap = new BaseUpDownloadRequest.UploadFileWrap();
            uploadWrap.key = "file";// 服务器定义的key
            uploadWrap.path = currentImageUrl;// 本地图片路径

            reqDatabaseUpDownload(1, extras, uploadWrap);
        }
    }


    /**
     * The request object is created on first use and reused, and every post uses url_type
     * EDIT_FRONT so getUrl and getParams answer for the license upload.
     */
    private void reqDatabaseUpDownload(int load_type, Bundle extras,
            BaseUpDownloadRequest.UploadFileWrap uploadWrap) {
        if (up_downt_result_requst == null) {
            up_downt_result_requst = new UpDownResultRequest(this, true);
        }
        up_downt_result_requst.post(EDIT_FRONT, load_type, extras, uploadWrap);
    }

    

    @Override
    public String getUrl(int url_type) {
        // For example, url_type 9 gives the identity-check URL with faceImgUrl and backImgUrl
        // appended from front_url and back_url exactly as stored, without encoding.
        return url_type == EDIT_FRONT ? UrlApi.URL_ENTERPRISE_FILE_UPLOAD
				: url_type == EDIT_LEVEL ? UrlApi.URL_SHOP_ADD
				: url_type == EDIT_CHECK_CARD ? UrlApi.URL_STOP_IDCARD + "?faceImgUrl=" + front_url + "&backImgUrl=" + back_url
                        : UrlApi.URL_RESUME_IDCARD;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type,
            Bundle extras) {
        Map<String, String> params = new HashMap<String, String>();
        // The upload sends only the user token; EDIT_LEVEL sends the shop fields with empty
        // province and city ids; any other code sends an empty map.
        if (url_type == EDIT_FRONT) {
            params.put("token", LLApplication.getInstance().getUserToken());
        } else if(url_type == EDIT_LEVEL){
            params.put("shopId",""+shopId);
            params.put("imgBusinessLicense",front_url);
            params.put("address",address);
            params.put("provinceId","");
            params.put("cityId","");
            params.put("creditCode",creditCode);
            params.put("businessLicenseValidity",businessLicenseValidity);
            params.put("ownerName",ownerName);
            params.put("company",company);
            return params;
        }
        return params;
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
    public void onError(int url_type, int load_type, String error) {
        super.onError(url_type, load_type, error);
        // With BEBUG_SERVER set, a failed license upload fills fixed sample values and shows them,
        // so checkCommit can pass without a working upload.
        if(url_type == EDIT_FRONT && Config.BEBUG_SERVER){
            try{
                front_url = "http://files.example/bbs/sample.png";
                company = "测试商户";
                ownerName = "测试用户";
                address = "测试地址1号";
                creditCode = "000000000000000000";
                businessLicenseValidity = "20301010";
                freshViewData();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSuccess) {
        hideDialog();
    }

    @Override
    public void onSuccessUpDownResult(int url_type, int load_type, boolean isSuccess, String msg, String url) {
        // The url argument is parsed as a JSON object string: front_url first takes the raw
        // string, then its "imgUrl" value. A missing key throws and lands in the catch, keeping
        // only the fields assigned before it; for example, without "regNum", front_url, company,
        // ownerName and address change, creditCode and validity keep their old values, and
        // freshViewData is skipped.
        if (isSuccess) {
            try {
                log(url);
                if (edit_image == EDIT_FRONT) {
                    front_url = url;
                }
                toast(msg);
                JSONObject jO = new JSONObject(url);
                front_url = jO.getString("imgUrl");
                company = jO.getString("name");
                ownerName = jO.getString("person");
                address = jO.getString("address");
                creditCode = jO.getString("regNum");
                businessLicenseValidity = jO.getString("validPeriod");
                freshViewData();


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // An empty failure message is replaced by a generic prompt to upload a proper
            // certificate.
            toast(isEmpty(msg)?"请上传正规证件":msg );
        }
    }
    @Override
    public void onSuccessCommon(int url_type, int load_type,
            boolean isSuccess, String msg, JSONObject jO) {
        // An EDIT_LEVEL result only toasts; every other url_type is treated as an identity-check
        // result.
        if (url_type == EDIT_LEVEL) {
            if (isSuccess) {
            	toast("升级成功");
            } else {
                toast(msg);
            }
        } else {
            // Copies the name and number into the shared user info, marks it confirmed, shows the
            // three rows, returns the info through setResultOK and posts "resumeFinishID".
            if (isSuccess && !isEmpty(jO)) {
                try {
                    info.setUserName(jO.getString("name"));
                    info.setIdcard(jO.getString("num"));
                    info.setConfirmIdCard(1);
                    resultIDOk = true;
                    setText(tv_id_card, info.getIdcard());
                    setText(tv_real_name, info.getUserName());
                    setText(tv_id_time, jO.getString("endDate"));

                    setViewVisible( rl_real_name , true );
					setViewVisible( rl_id_card  , true );
					setViewVisible( rl_id_time , true );

                    setResultOK("userInfo", info);
                    EventBus.getDefault().post("resumeFinishID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				
				// Runs whenever the result succeeded with a non-empty object, even if a missing
				// key stopped the parsing above partway.
				startActivity(StoreSuccessActivity.class, "type", type);
            } else {
                toast(msg);
            }
        }
    }
}
