/*
 * Builds a bottom-sheet share dialog and sends a job share to WeChat chats or Moments (as a web
 * link, a mini-program card or an image), to QQ or Qzone, to the clipboard, or to an optional
 * report listener. A constructor sets up the SDK handles, prepares the link, inflates the dialog
 * and routes every option to onClick, which calls the matching send method. The methods share
 * state through fields: an empty url switches the dialog to mini-program mode, setShareIconUrl
 * fills shareIcon and, later, thumbBmp on a background thread for use as the thumbnail, and
 * filePath names the QR image handed to QQ. Everything after construction runs on the activity's
 * UI thread except the QR and icon download threads.
 */
package com.zalroto.android.third;

import static com.zalroto.android.utils.CommonUtils.isEmpty;
import static com.zalroto.android.utils.CommonUtils.setOnClickListener;
import static com.zalroto.android.utils.CommonUtils.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.utils.BaseUiListener;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageViewTool;
import com.zalroto.android.utils.QRCodeUtil;
import com.zalroto.android.view.dialog.BottomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShareUtil implements View.OnClickListener {

    /**
     * Host activity: inflates the dialog, shows toasts, resolves resources and is passed as the
     * Activity for the QQ calls.
     */
    private BaseActivity context;

    /**
     * Replaced by the first constructor's title argument, even when that is null; the mini-program
     * constructor keeps this default.
     */
    private String title = "青智通";

    private String content = "我在青智通发现一个很不错的岗位，推荐给你哦~";

    /**
     * Mini-program user name for wechatShareMiniParam; wechatShareMini sets its own literal
     * instead.
     */
    private String wxMiniUserName = "YOUR_WX_MINI_USER_NAME";

    /**
     * Mini-program page path used by onClick when url is empty; the mini-program constructor and
     * setMiniPage replace it.
     */
    private String miniPage = "/pages/index/index";

    /**
     * Where createCode writes the QR image; set only for a non-empty url, and the file may still
     * be unwritten when a QQ option is tapped.
     */
    private String filePath;

    /**
     * Remote icon URL; besides supplying the QQ image URL, its ".png" suffix makes Bitmap2Bytes
     * encode PNG instead of JPEG.
     */
    private String shareIcon;

    /**
     * An empty value means mini-program mode: the WeChat-only layout and the mini-program branches
     * of onClick.
     */
    private String url = "";

    /**
     * When non-null, it is captured with the drawing cache as the share image; when null, the
     * downloaded icon or the bundled drawable is used.
     */
    private View shareView;

    /**
     * Written by the download thread in setShareIconUrl and read on the UI thread; null until that
     * download finishes or when it fails.
     */
    private Bitmap thumbBmp;

    /**
     * Image paths handed to QQ; each rl_share3 tap appends filePath and each Qzone share appends
     * shareIcon, so the list grows with repeated taps on one dialog.
     */
    private ArrayList<String> listPath;

    /**
     * First listener of the constructor's varargs; it decides whether rl_share6 is visible and is
     * called when it is tapped.
     */
    private View.OnClickListener reportClick;

    private Dialog dialog_share;

    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Exposes the QQ SDK instance created in initShare.
     */
    public Tencent getmTencent() {
        return mTencent;
    }

    private Tencent mTencent;
    private IWXAPI api;

    /**
     * Same as the full constructor with show set to true, so the dialog opens at once.
     */
    public ShareUtil(BaseActivity context, String url, String content, String title, View.OnClickListener... click) {
        this(context, url, content, title, true, click);
    }

    /**
     * Set-up order matters: initShare must run before any send, and reportClick must be read from
     * the varargs before the rl_share6 visibility is chosen.
     */
    public ShareUtil(BaseActivity context, String url, String content, String title, boolean show, View.OnClickListener... click) {
        this.context = context;
        this.content = content;
        this.title = title;
        initShare();
        if (url != null) {
            if (!url.contains("?")) {
                url = url + "?";
            }
        }
        this.url = url;
        // The QR code encodes the link after the "?" step, and nothing is generated for a null or
        // empty link.
        createCode(url);
        if (click != null && click.length > 0) {
            reportClick = click[0];
        }
        listPath = new ArrayList<>();
        // An empty or null link picks the WeChat-only layout; otherwise the full layout with QQ,
        // copy and report options.
        View mLlShareDialog = context.inflateView(isEmpty(url)?R.layout.dialog_wx_share:R.layout.dialog_share);
        // rl_share1, rl_share2, bt_cancle and rl_share6 are dereferenced directly, so both layouts
        // must contain them or construction throws.
        fv(R.id.rl_share1, mLlShareDialog).setOnClickListener(this);
        fv(R.id.rl_share2, mLlShareDialog).setOnClickListener(this);
        setOnClickListener(fv(R.id.rl_share3, mLlShareDialog), this);
        setOnClickListener(fv(R.id.rl_share4, mLlShareDialog), this);
        setOnClickListener(fv(R.id.rl_share5, mLlShareDialog), this);
        setOnClickListener(fv(R.id.rl_share6, mLlShareDialog), this);
        // INVISIBLE rather than GONE keeps the report slot's space in the row when no listener was
        // given.
        fv(R.id.rl_share6, mLlShareDialog).setVisibility(reportClick == null ? View.INVISIBLE : View.VISIBLE);
        fv(R.id.bt_cancle, mLlShareDialog).setOnClickListener(this);
        dialog_share = BottomDialog.initDialog(context, mLlShareDialog);
        if (show) {
            dialog_share.show();
        }
    }

    /**
     * Mini-program-only dialog: url stays empty so onClick takes the mini-program branches, no QR
     * code is made, and only the two WeChat options and cancel get listeners.
     */
    public ShareUtil(BaseActivity context, String content, String mPath, boolean show) {
        this.context = context;
        this.content = content;
        miniPage = mPath;
        initShare();
        listPath = new ArrayList<>();
        View mLlShareDialog = context.inflateView(R.layout.dialog_wx_share);
        fv(R.id.rl_share1, mLlShareDialog).setOnClickListener(this);
        fv(R.id.rl_share2, mLlShareDialog).setOnClickListener(this);
        fv(R.id.bt_cancle, mLlShareDialog).setOnClickListener(this);
        dialog_share = BottomDialog.initDialog(context, mLlShareDialog);
        if (show) {
            dialog_share.show();
        }
    }

    /**
     * Creates and registers the WeChat API handle on each call; the QQ instance is created only
     * while mTencent is still null.
     */
    private void initShare() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
    }

    /**
     * filePath is assigned before the thread starts, so callers see the path at once while the
     * 300x300 image with the app icon is written in the background; the name carries the current
     * milliseconds, e.g. "code<millis>.jpg", so instances do not overwrite each other's file.
     */
    private void createCode(final String url) {
        if (!isEmpty(url)) {
            filePath = getFileRoot(context) + File.separator + "code" + System.currentTimeMillis() + ".jpg";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QRCodeUtil.createQRImage(url, 300, 300,
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.icon), filePath);
                }
            }).start();
        }
    }


    /**
     * Prefers the app-specific external files directory when storage is mounted and that directory
     * resolves; otherwise uses internal app storage.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }

        // Fall back to internal storage when external storage is unavailable.
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 分享到微信 好友
     * 或者朋友圈
     *
     * @param context 上下文
     * @param api     微信api
     * @param flag    0:好友 1:朋友圈
     * @param url     链接
     * @param title   分享标题
     * @param content 分享内容
     */
    public void wechatShare(Context context, IWXAPI api, int flag, String url, String title, String content) {
        // A null api argument falls back to the handle from initShare.
        try {
            if (api == null) api = this.api;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            Bitmap thumbBmp;
            // The downloaded icon is used only when a URL was set and the download has finished;
            // otherwise the bundled drawable is the thumbnail.
            if (!isEmpty(shareIcon) && this.thumbBmp != null) {
                try {
                    msg.setThumbImage(this.thumbBmp);
                    // Scaled to 120x120 for thumbData, which replaces what setThumbImage stored;
                    // the source is then recycled, so the downloaded bitmap serves a single send.
                    thumbBmp = Bitmap.createScaledBitmap(this.thumbBmp, 120, 120, true);
                    this.thumbBmp.recycle();
                    msg.thumbData = Bitmap2Bytes(thumbBmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_angles);
                    msg.setThumbImage(thumbBmp);
                }
            } else {
                thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_angles);
                msg.setThumbImage(thumbBmp);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // The current milliseconds as text identify this request in the SDK's response.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Flag 0 sends to a chat; any other value sends to Moments.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            // The request is sent before the install check, so the toast only informs the user and
            // does not stop the send; any exception is printed and the share is dropped.
            api.sendReq(req);
            if (!isWeixinAvilible(context)) {
                toast(context, "尚未安装微信客户端，请使用其它方式分享");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享到微信小程序好友
     * 或者朋友圈
     *
     * @param context   上下文
     * @param flag      0 好友 1朋友圈
     * @param shareView 用作分享图片的视图
     * @param page      小程序页面路径
     * @param content   分享标题及内容
     */
    public void wechatShareMiniParam(Context context, int flag, View shareView, String page, String content) {
        // The web page URL is what clients that cannot open mini-programs show instead of the
        // card.
        try {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

            miniProgramObj.webpageUrl = "http://www.jobsite.example"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = wxMiniUserName;     // 小程序原始id
            miniProgramObj.path = page;            //小程序页面路径

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

            msg.title = content;                    // 小程序消息title
            msg.description = content;               // 小程序消息desc

            Bitmap thumbBmp;
            // The view must already be laid out: with no drawing cache, createBitmap throws and
            // the catch falls back to the bundled drawable.
            if (shareView != null) {
                try {
                    shareView.buildDrawingCache();
                    Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache());
                    msg.setThumbImage(bitmap);
                    // Moments take no mini-program card, so there the full capture is sent as an
                    // image; a chat keeps the card.
                    if (flag != 0) {
                        msg.mediaObject = new WXImageObject(bitmap);
                    }

                    // Scaled to 200x270 for the thumbnail.
                    thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 270, true);
                    bitmap.recycle();
                    msg.thumbData = Bitmap2Bytes(thumbBmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_angles);
                    msg.setThumbImage(thumbBmp);
                }
            } else if (!isEmpty(shareIcon) && this.thumbBmp != null) {
                try {
                    if (flag != 0) {
                        msg.mediaObject = new WXImageObject(this.thumbBmp);
                    }
                    thumbBmp = Bitmap.createScaledBitmap(this.thumbBmp, 120, 180, true);
                    this.thumbBmp.recycle();
                    msg.thumbData = Bitmap2Bytes(thumbBmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_angles);
                    msg.setThumbImage(thumbBmp);
                }

            } else {
                thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_angles);
                msg.setThumbImage(thumbBmp);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            // Uses the handle created in initShare, unlike wechatShare, which can take one as an
            // argument.
            api.sendReq(req);
            if (!isWeixinAvilible(context)) {
                toast(context, "尚未安装微信客户端，请使用其它方式分享");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享微信小程序给好友
     *
     * @param context 上下文
     * @param content 分享标题及内容
     */
    public void wechatShareMini(Context context,int flag, View shareView, String sharepage, String title, String content) {
        // Always sends to a chat scene; the message title and description both come from content,
        // and only a captured view or the bundled drawable becomes the thumbnail.
        try {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

            miniProgramObj.webpageUrl = "http://www.jobsite.example"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_WX_MINI_USER_NAME";     // 小程序原始id
            miniProgramObj.path = sharepage;            //小程序页面路径

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

            msg.title = content;                    // 小程序消息title
            msg.description = content;               // 小程序消息desc

            Bitmap thumbBmp;
            if (shareView != null) {
                try {
                    shareView.buildDrawingCache();
                    Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache());
                    msg.setThumbImage(bitmap);

                    thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 270, true);
                    bitmap.recycle();
                    msg.thumbData = Bitmap2Bytes(thumbBmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_angles);
                    msg.setThumbImage(thumbBmp);
                }
            } else {
                thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_angles);
                msg.setThumbImage(thumbBmp);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
            if (!isWeixinAvilible(context)) {
                toast(context, "尚未安装微信客户端，请使用其它方式分享");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到微信 好友 图片
     * @param context
     * @param flag 0:好友 1:朋友圈
     * @param shareView
     * @param title
     * @param content
     */
    public void wechatShareImage(Context context,int flag, String path, View shareView, String title, String content) {
        // Sends the captured view as a full image with a 120x180 thumbnail to a chat for flag 0
        // and to Moments otherwise; a null view only shows the failure toast and sends nothing.
        try {
            if (shareView != null) {

                shareView.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache());

                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 180, true);
                bitmap.recycle();
                msg.thumbData = Bitmap2Bytes(thumbBmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
                if (!isWeixinAvilible(context)) {
                    toast(context, "尚未安装微信客户端，请使用其它方式分享");
                }
            } else {
                toast(context, "分享图片失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The format follows shareIcon, not the bitmap: "icon.png" gives PNG, while ".jpg", ".PNG" or
     * no icon gives JPEG; quality 100 matters only for JPEG, since PNG is lossless.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (!isEmpty(shareIcon) && shareIcon.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(format, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 分享到qq或qq空间
     *
     * @param context 上下文
     * @param flag    0:qq 1:qq空间
     * @param url     链接
     * @param title   分享标题
     * @param content 分享内容
     */
    public void share(final Activity context, Tencent mTencent, int flag, String url, String title, String content, ArrayList<String> listPath) {
        // Flag 0 shares a link to QQ, any other value to Qzone; errors, including an empty list in
        // the QQ branch, are printed and the share is skipped.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("summary", content);

            if (flag == 0) {
                bundle.putString("targetUrl", url);
                // Reads only the first path, so after several rl_share3 taps QQ still gets the
                // first filePath added.
                bundle.putString("imageLocalUrl", listPath.get(0));
                if (!isEmpty(shareIcon)) {
                    bundle.putString("imageUrl", shareIcon);
                }
                mTencent.shareToQQ(context, bundle, new BaseUiListener(context));
            } else {
                bundle.putInt("req_type", 1);
                bundle.putString("targetUrl", url);
                if (!isEmpty(shareIcon)) {
                    // Appends to the caller's list, so the field listPath keeps the icon URL and
                    // each further Qzone tap adds it again.
                    listPath.add(shareIcon);
                    bundle.putStringArrayList("imageUrl", listPath);
                } else {
                    bundle.putStringArrayList("imageUrl", listPath);
                }
                mTencent.shareToQzone(context, bundle, new BaseUiListener(context));
            }
            // As with WeChat, the install check comes after the SDK call and only shows a hint.
            if (!isQQClientAvailable(context)) {
                toast(context, "尚未安装QQ客户端，请使用其它方式分享");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否安装了微信
     *
     * @param context
     * @return 是返回true、否则false
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package looking for the exact WeChat package name; an unlisted
        // package returns false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否安装了QQ
     *
     * @param context
     * @return 是返回true、否则false
     */
    public static boolean isQQClientAvailable(Context context) {
        // Same scan as isWeixinAvilible, matching the QQ package name instead.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With a view argument the search is limited to that view's tree, e.g. the inflated dialog;
     * without one it searches the activity, and the result is cast unchecked to the caller's type.
     */
    protected <T extends View> T fv(int id, View... v) {
        return v.length > 0 ? v[0].findViewById(id) : (T) context.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_share1: // 微信  好友 或者 微信小程序好友 链接
                // With no link this shares the mini-program page; with a link it shares the web
                // page.
                if (isEmpty(url)) {
                    wechatShareMiniParam(context, 0, shareView, miniPage, content);
                } else {
                    wechatShare(context, api, 0, url, title, content);
                }
                dialog_share.dismiss();
                break;
            case R.id.rl_share2: // 微信 朋友圈 或者 微信小程序朋友圈 链接
                // In mini-program mode the Moments share waits 100 ms, or 1500 ms when no image is
                // ready yet: no icon URL and no view, or an icon URL whose download has not
                // finished. This gives the download thread time to fill thumbBmp. The dialog
                // closes right away while the delayed send runs later on the UI thread.
                long times = 100;
                if (isEmpty(url)) {
                    // wait longer while the share image may still be loading
                    if (isEmpty(shareIcon) && shareView == null) {
                        times = 1500;
                    } else if (!isEmpty(shareIcon) && thumbBmp == null) {
                        times = 1500;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wechatShareMiniParam(context, 1, shareView, miniPage, content);
                        }
                    }, times);
                } else {
                    wechatShare(context, api, 1, url, title, content);
                }
                dialog_share.dismiss();
                break;
            case R.id.rl_share3:
                // Adds the QR path before sharing so share() has an element at index 0 for QQ.
                listPath.add(filePath);
                share(context, mTencent, 0, url, title, content, listPath);
                dialog_share.dismiss();
                break;
            case R.id.rl_share4:
                // Nothing is added here; Qzone receives whatever earlier QQ taps and icon appends
                // left in listPath.
                share(context, mTencent, 1, url, title, content, listPath);
                dialog_share.dismiss();
                break;
            case R.id.rl_share5:
                ClipboardManager clip = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the link as stored, including any "?" added by the constructor.
                clip.setText(url); // 复制
                context.toast("分享链接复制成功");
                dialog_share.dismiss();
                break;
            case R.id.rl_share6:
                if (reportClick != null) reportClick.onClick(v);
                dialog_share.dismiss();
                break;
            case R.id.bt_cancle:
                dialog_share.dismiss();
                break;
        }
    }


    /**
     * The download runs on its own thread; an unreadable stream or image leaves thumbBmp null, so
     * later sends use the bundled drawable.
     */
    public void setShareIconUrl(String shareIcon) {
        this.shareIcon = shareIcon;
        CommonUtils.log("url=icon==" + shareIcon);
        if (!isEmpty(this.shareIcon)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        thumbBmp = BitmapFactory.decodeStream(new URL(ShareUtil.this.shareIcon).openStream());
                        CommonUtils.log("url=iconok==" + ShareUtil.this.shareIcon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * Skips the SDK and opens WeChat's Moments screen with an explicit intent; the captured view
     * is first saved to the gallery under a random UUID name and passed as a stream URI. When
     * capturing or saving fails, the list stays empty and only the failure toast is shown.
     */
    public void wechatShareViewImage(View view, String content) {
        if (!isWeixinAvilible(context)) {
            toast(context, "尚未安装微信客户端，请使用其它方式分享");
            return;
        }
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<>();
        try {
            view.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            Uri uri = ImageViewTool.saveBmp2Gallery(bitmap, UUID.randomUUID().toString());
            bitmap.recycle();
            if (uri != null) {
                imageUris.add(uri);
                CommonUtils.log(uri.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isEmpty(imageUris)) {
            toast(context, "分享图片失败");
        } else {
            // The text goes in the "Kdescription" extra next to the image streams.
            intent.putExtra("Kdescription", content);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            context.startActivity(intent);
        }
    }

    /**
     * Affects only sends made after this call; the dialog itself does not show the content.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Read by onClick the next time a mini-program share is sent.
     */
    public void setMiniPage(String miniPage) {
        this.miniPage = miniPage;
    }

    /**
     * Opens a dialog built with show set to false; calling it again re-shows the same dialog and
     * the same listPath.
     */
    public void setShow() {
        dialog_share.show();
    }
}
