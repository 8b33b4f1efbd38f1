/*
 * Shows the share code for one resume and offers two ways to share it. onCreate reads the resume
 * id, type and name from the intent, builds the share URL and mini-program page paths, then asks
 * the server for a code image. CommonRequest calls back into this activity through ICommonView:
 * getUrl and getParams build the request, showLoadingUI and hideLoadingUI wrap it, and
 * onSuccessCommon stores the returned image URL in codeUrl and loads it. One click handler shares
 * a mini-program card through ShareUtil. The other first checks storage permissions, then shares
 * the rendered rl_share view as an image, using codeUrl as its icon.
 */
package com.zalroto.android.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.ShareUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.QRCodeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class InviteCodeActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    /**
     * Request code passed to EasyPermissions when storage access has to be asked for.
     */
    private final int REQUEST_CODE_SAVE_IMG = 881;

    private ImageView iv_share_code;
    private View rl_wx;
    private View rl_wx_circle;
    private TextView tv_resume_name;
    private View rl_share;
    private String filePath;
    public String shareUrl = UrlApi.BASE_SHARE_URL;
    private int id = 0;
    private CommonRequest request;//加载数据
    /**
     * Tag given to reqData and matched again in onSuccessCommon to recognise the code response.
     */
    private final int URL_SHARE_CODE = 7;
    private ShareUtil shareUtil;
    /**
     * 1 selects the w-detail resume page; any other value selects the detail page.
     */
    private int type = 1;

    /**
     * Image URL of the code from the server; it stays empty until onSuccessCommon succeeds.
     */
    private String codeUrl = "";
    private String sharePage="";
    private String sharePageAll = "";
    private String shareContent = "青智通用户简历";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode);
        initBarView();
        setActionBarTitle("扫码分享");
        // With no id extra the id stays 0 and the share URL is the bare base; an id of 42 gives
        // the base followed by "42".
        id = getIntent().getIntExtra("id", id);
        shareUrl = UrlApi.BASE_SHARE_URL + (id == 0 ? "" : id + "");
        ininView();
        type = getIntent().getIntExtra("type", type);
        if (!isEmpty(getIntent().getStringExtra("resumeName"))){
            shareContent = getIntent().getStringExtra("resumeName");
        }
        // Must be set before requestCode, because getParams sends sharePage and type to the
        // server.
        sharePage = 1 == type ? "pages/laborshop/resume/w-detail": "pages/laborshop/resume/detail";
        // For example, type 2 with id 42 gives
        // "/pages/laborshop/resume/detail?share=1&resumeId=42"; unlike sharePage, it has a leading
        // slash and a query.
        sharePageAll = type==1 ? "/pages/laborshop/resume/w-detail?share=1&resumeId="+id : "/pages/laborshop/resume/detail?share=1&resumeId="+id;
        requestCode();
        setText(tv_resume_name, shareContent+"的简历码");
    }

    /**
     * Creates the CommonRequest once and reuses it; the URL_SHARE_CODE tag routes the reply to
     * onSuccessCommon.
     */
    private void requestCode() {
        if (request == null) {
            request = new CommonRequest(this, true);
        }
        request.reqData(URL_SHARE_CODE, 0, true);
    }

    private void ininView() {
        iv_share_code = (ImageView) fv(R.id.iv_share_code);
        tv_resume_name = (TextView) fv(R.id.tv_resume_name);
        rl_share = fv(R.id.rl_share);
        rl_wx = fv(R.id.rl_wx);
        rl_wx_circle = fv(R.id.rl_wx_circle);
        setOnClickListener(rl_wx);
        setOnClickListener(rl_wx_circle);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_wx:
                shareUtil = new ShareUtil(this, shareUrl, "", "青智通", false);
                // The card text is the label already shown, that is, shareContent plus the suffix
                // set in onCreate.
                shareUtil.wechatShareMini(context, 0, rl_share, sharePageAll, "青智通", tv_resume_name.getText().toString());
                break;
            case R.id.rl_wx_circle:
                // Image sharing writes to storage, so it goes through the permission check first.
                requestPermission();
                break;
        }

    }

    //保存布局到图片
    public void viewSaveToImage(View view) {
        // The drawing cache enabled here is released by destroyDrawingCache at the end of the
        // method.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        //从控件中获取Bitmap
        Bitmap cachebmp = loadBitmapFromView(view);
        FileOutputStream fos;
        String imagePath = "";
        try {
            // 判断手机设备是否有SD卡
            boolean isHasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isHasSDCard) {
                // SD卡根目录
                File sdRoot = Environment.getExternalStorageDirectory();
                // The current time in milliseconds names the PNG at the external storage root, so
                // repeated saves don't overwrite each other.
                File file = new File(sdRoot, Calendar.getInstance().getTimeInMillis() + ".png");
                fos = new FileOutputStream(file);
                imagePath = file.getAbsolutePath();
                cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } else throw new Exception("创建文件失败!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("imagePath=" + imagePath);
        view.destroyDrawingCache();
    }

    /**
     * Sizes the bitmap from the view's current width and height, so the view must already be laid
     * out; createBitmap rejects a zero size.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // Before Android M, storage permissions are granted at install time, so saving goes
        // straight ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(context, mPermissionList)) {
                saveImage();
            } else {
                // In this branch saveImage is not called; only the permission request is made.
                EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限", REQUEST_CODE_SAVE_IMG, mPermissionList);
            }
        } else {
            saveImage();
        }
    }

    private void saveImage() {
        try {
            rl_share.buildDrawingCache();
            shareUtil = new ShareUtil(this, shareUrl, "", "青智通", false);
            // If the code request has not returned yet, codeUrl is still empty at this point.
            shareUtil.setShareIconUrl(codeUrl);
            shareUtil.wechatShareImage(context, 1, sharePageAll, rl_share, "青智通", tv_resume_name.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a link from shareUrl plus a fixed suffix, then draws a 600x600 QR image with the app
     * icon into filePath on a background thread. On success it posts "shareCode" on EventBus from
     * the UI thread.
     */
    private void createCode(String url) {
        log(url);
        String uidStr = "&shareFrom=android&u=";
        if (LLApplication.getUser_2() != null) {
            LLApplication.getUser_2();
        }

        String finalUrl = shareUrl + uidStr;

        // A timestamped name in the directory chosen by getFileRoot keeps each generated code in
        // its own file.
        filePath = getFileRoot(this) + File.separator + "code" + System.currentTimeMillis() + ".jpg";

        log("pre CreateCode = " + filePath);
        log(finalUrl);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean success = QRCodeUtil.createQRImage(finalUrl, 600, 600,
                            BitmapFactory.decodeResource(getResources(), R.drawable.icon), filePath);
                    if (success) {
                        // hideDialog and the EventBus post run on the UI thread, not on the worker
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                log("filePath===" + filePath);
                                hideDialog();
                                EventBus.getDefault().post("shareCode");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }).start();
    }

    public void displayCode(ImageView iv, View view, int index) {
        // When no code file exists yet, the ImageView is left unchanged.
        if (filePath != null && new File(filePath).exists()) {
            iv.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
    }


    /**
     * Prefers the app's own external files directory while storage is mounted, and otherwise falls
     * back to internal storage.
     */
    private String getFileRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }


    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (URL_SHARE_CODE == url_type) {
            if (success) {
                // The image URL comes from the response's "data" field.
                codeUrl = ParserUtils.getJsonStringValue(dataJson, "data");
                log(codeUrl);
                loadImageNoScaleType(iv_share_code, codeUrl);
            } else {
                log(msg);
                toast(msg);
            }
        }
    }


    @Override
    public String getUrl(int url_type) {
        // Every request tag in this activity goes to the same endpoint.
        return UrlApi.URL_WX_CODE;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // For example, type 1 with id 42 sends page=pages/laborshop/resume/w-detail,
        // scene=share=1&id=42, type=1 and resumeId=42.
        Map<String, String> map = new HashMap<>();
        map.put("page", sharePage);
        map.put("scene", "share=1&id=" + id);
        map.put("type", type + "");
        map.put("resumeId", id + "");
        return map;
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
}
