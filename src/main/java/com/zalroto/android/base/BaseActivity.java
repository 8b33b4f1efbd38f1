/*
 * Shared base for the app's activities. It bundles view lookup, text and visibility helpers, a
 * full-screen loading/empty/error panel, one reusable loading dialog and one reusable tip dialog,
 * pull-to-refresh wiring, login checks and the call-phone permission flow. onCreate inflates the
 * list footers and sets a light status bar. A subclass then calls initLoadingView after its layout
 * is set and drives the panel through LOADING, DATA_NULL and onError. The tip dialog stays cached
 * in tip_dialog until dialogOk or dialogCancle clears it, so later show calls reuse the layout it
 * was first built with.
 */
package com.zalroto.android.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.zalroto.android.R;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IOnActivityDispatchListener;
import com.zalroto.android.interfaces.IOnTipListener;
import com.zalroto.android.utils.ActivityStartManager;
import com.zalroto.android.utils.ClipUtils;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.view.ProgressImageView;
import com.zalroto.android.view.dialog.LoadDialog;
import com.zalroto.android.view.dialog.TipDialog;
import com.zalroto.android.view.recyclerview.HeaderRefreshView;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AutoLayoutActivity implements View.OnClickListener,
        IOnActivityDispatchListener, OnRefreshListener, OnLoadMoreListener, IOnTipListener {
    /**
     * Derived from this instance through CommonUtils.getTag; log() always passes this tag.
     */
    public final String TAG = CommonUtils.getTag(this);
    protected Activity context;
    /**
     * Starts at 1; nothing in this class changes it.
     */
    protected int page = 1;
    public static final int LOAD_AUTO = 1;
    public static final int LOAD_TOP = 2;
    public static final int LOAD_MORE = 3;
    /**
     * Limits int values annotated with LoadingType to the three load constants; SOURCE retention
     * means it only guides static checks and is not kept at runtime.
     */
    @IntDef({LOAD_AUTO, LOAD_TOP, LOAD_MORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadingType {
    }
    /**
     * Aliases of the View visibility flags, so subclasses can write them without the View prefix;
     * DEFAULT equals VISIBLE.
     */
    public static final int GONE = View.GONE;
    public static final int INVISIBLE = View.INVISIBLE;
    public static final int VISIBLE = View.VISIBLE;
    public static final int DEFAULT = VISIBLE;
    protected ProgressImageView loadview_pb;
    protected LinearLayout loadview_ll;
    protected TextView loadview_tv;
    private TextView foot_text;
    protected View foot;
    protected RecyclerViewWrap recyclerview;
    protected View rl_load;
    protected ImageView loading_view;
    protected ImageView dialog_loading_view;
    protected ImageView img_load_tip;
    protected TextView tv_load_tip;
    protected LoadDialog mLoadDialog;
    protected View loadmore;
    protected boolean is_last_page;
    public static final int URL_LIST = 1;
    public int shopId;
    /**
     * Type passed to every LoadDialog this class builds; it never changes.
     */
    private int DIALOG_LOAD_TYPE = 1;
    protected TipDialog tip_dialog;
    /**
     * Image and text that DATA_NULL shows; public so a subclass can set its own empty-state
     * content before calling it.
     */
    public int res_error_nodata = R.drawable.notcontent;
    public String str_nodata = "空空如也~";
    public TextView tv_load_tip2;
    public TextView tv_load_tip3;
    //金额数字字体
    private Typeface moneyTextType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the activity itself; inflateView and the dialogs read it, so it must be set
        // before the footer inflation below.
        context = this;
        // The footers are inflated without a parent so a list can attach them later; foot_text and
        // rl_foot are searched inside foot, not in the activity layout.
        loadmore = inflateView(R.layout.layout_foot_loadmore);
        foot = inflateView(R.layout.layout_foot_view);
        foot_text = fv(R.id.foot_text, foot);
        rl_foot = fv(R.id.rl_foot, foot);
        setStatusBar();
    }

    /**
     * Returns the shop id from LLApplication's shop info when the current user type is "1" or "4"
     * (the codes isShopRole and isOfficeRole test) or when the caller passes true; otherwise it
     * returns 0. It also stores the result in shopId, which gets 0 when no shop info is loaded.
     * Example: type "3" with no argument gives 0; type "3" with true gives the loaded shop id.
     */
    public int getShopId(boolean... bool) {
        if ("1".equals(Constants.USER_TYPE_CURRENT) || "4".equals(Constants.USER_TYPE_CURRENT) ||
                (bool.length > 0 && bool[0])) {
            shopId =
                    LLApplication.getInstance()
                            .getShopInfo() != null ? LLApplication.getInstance().getShopInfo().getShopId() : 0;
            return shopId;
        }
        return 0;

    }


    /**
     * 设置状态栏深色浅色切换.
     */
    public void setStatusBar() {
            StatusBarUtil.setLightMode(this);
    }

    /**
     * rl_foot is found in onCreate, so this works at any time after super.onCreate.
     */
    public void setFootBackground(int resid){
        rl_foot.setBackgroundResource(resid);
    }

    private RelativeLayout rl_foot;

    public void setFoot_text(String content) {
        setText(foot_text, content);
    }

    /**
     * activity
     */
    public Activity getContext() {
        return context;

    }

    /**
     * 网络请求出错后，隐藏dialog并显示错误提示
     */
    public void onError(int url_type, int load_type, String error) {
        hideDialog();
        NETWORK_ERROR();
    }

    /**
     * Must run after the layout holding the panel is set, since fv searches the activity content.
     * The animated spinner comes from a drawable resource loaded through Glide, and taps on the
     * tip image go to onClick, which subclasses can override.
     */
    protected void initLoadingView() {
        rl_load = fv(R.id.rl_load);
        loading_view = fv(R.id.loading_view);
        img_load_tip = fv(R.id.img_load_tip);
        tv_load_tip = fv(R.id.tv_load_tip);
        tv_load_tip2 = fv(R.id.tv_load_tip2);
        tv_load_tip3 = fv(R.id.tv_load_tip3);
        Glide.with(this).load(R.drawable.load_gif).into(loading_view);
        setOnClickListener(img_load_tip);

    }

    /**
     * 显示loading框.
     */
    protected void LOADING() {
        // Shows the panel with the spinner while both tip texts are hidden.
        setViewVisible(tv_load_tip, false);
        setViewVisible(tv_load_tip2, false);
        setViewVisible(rl_load, true);
        setViewVisible(loading_view, true);
        setViewVisible(img_load_tip);
        setText(tv_load_tip, "正在加载中...");
    }

    /**
     * 连接错误.
     */
    private void NETWORK_ERROR() {
        // Swaps the spinner for the error image and message inside the panel; img_load_tip is
        // null-checked because setImageResource is called on it directly.
        setViewVisible(tv_load_tip, true);
        setViewVisible(rl_load, true);
        setViewVisible(loading_view);
        setViewVisible(img_load_tip, true);
        // Server errors come here too, so the text does not name the network.
        if (img_load_tip != null)
            img_load_tip.setImageResource(R.drawable.net_error);
        setText(tv_load_tip, "访问不到数据!");
    }

    /**
     * 数据为空
     */
    protected void DATA_NULL() {
        // Same panel state as the error case, but it uses the overridable res_error_nodata and
        // str_nodata.
        setViewVisible(tv_load_tip, true);
        setViewVisible(rl_load, true);
        setViewVisible(loading_view);
        setViewVisible(img_load_tip, true);
        if (img_load_tip != null)
            img_load_tip.setImageResource(res_error_nodata);
        setText(tv_load_tip, str_nodata);

    }

    /**
     * 主动抓取，传递数据的时候被回调
     */
    public Object onDispatchData(int what, Object... obj) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * When true, onResume passes the activity to ClipUtils.GetCopyClip every time the screen comes
     * back to the foreground.
     */
    public boolean listenCopy = false;

    /**
     * Sent as the "back" extra to LoginActivity by checkLogin; activities other than MainActivity
     * reset it to 1 before each check.
     */
    public int back = 1;

    protected void onResume() {
        super.onResume();
        if (listenCopy)
            ClipUtils.GetCopyClip(this);
    }

    protected void onPause() {
        super.onPause();
    }

    public boolean isEmpty(Object list) {
        return CommonUtils.isEmpty(list);
    }

    public void toast(CharSequence text) {
        CommonUtils.toast(getContext(), text);
    }

    public void log(String msg, String... tags) {
        CommonUtils.log(msg, TAG);
    }

    public void println(Object text) {
        CommonUtils.println(text);
    }

    public String format(String format, Object... args) {
        return CommonUtils.format(format, args);
    }

    public String formatDouble(double number, int... n) {
        return CommonUtils.formatDouble(number, n);
    }

    public String formatDouble(BigDecimal frozenAmount) {
        // A null amount is formatted as zero instead of failing on doubleValue().
        return frozenAmount == null ? formatDouble(Double.valueOf(0)) : formatDouble(frozenAmount.doubleValue());
    }

    public void setViewVisible(View view, boolean... isVisible) {
        CommonUtils.setViewVisible(view, isVisible);
    }

    public void setOnClickListener(View view) {
        CommonUtils.setOnClickListener(view, this);
    }

    public void setViewSelect(View view, boolean... isSelect) {
        CommonUtils.setViewSelect(view, isSelect);
    }

    public void setText(TextView view, CharSequence text) {
        CommonUtils.setText(view, text);
    }

    public void setViewEnable(View view, boolean... isEnable) {
        CommonUtils.setViewEnable(view, isEnable);
    }

    public Dialog createDialog(int layout, int theme, boolean... cancel) {
        return CommonUtils.createDialog(getContext(), layout, theme, cancel);
    }

    public Dialog createDialog(View view, int theme, boolean... cancel) {
        return CommonUtils.createDialog(getContext(), view, theme, cancel);
    }

    /**
     * attachToRoot is false, so a given root only supplies layout params. With no root, the XML
     * root's layout attributes are not applied until the view gets a parent.
     */
    public View inflateView(int layoutId, ViewGroup... root) {
        return LayoutInflater.from(context).inflate(layoutId, root.length > 0 ? root[0] : null, false);
    }

    /**
     * Builds the count dialog only when none is cached. If tip_dialog already holds a dialog from
     * another show method, that dialog's layout and type are reused and only the texts change.
     */
    public void showCountDialog(String title, String content, String tip, int type) {
        if (isEmpty(tip_dialog)) {
            tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_post_count), type);
            tip_dialog.setListener(this);
        }
        tip_dialog.setData(content);
        tip_dialog.setTitle(title);
        tip_dialog.setTip(tip);
        tip_dialog.showDialog();
    }

    /**
     * Any non-empty gone array, even {false}, calls setdialogunvisible(), whereas showImgDialog
     * passes gone[0] on.
     */
    public void showTipDialog(String content, String btndata, int type, boolean... gone) {
        if (isEmpty(tip_dialog)) {
            tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip), type);
            tip_dialog.setListener(this);
        }
        if (!isEmpty(gone))
            tip_dialog.setdialogunvisible();
        tip_dialog.setBtnData(btndata);
        tip_dialog.setData(content);
        tip_dialog.showDialog();
    }

    public void showTipDialog(String content, String btndata, String btnCancle, int type, boolean... gone) {
        if (isEmpty(tip_dialog)) {
            tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip), type);
            tip_dialog.setListener(this);
        }
        if (!isEmpty(gone))
            tip_dialog.setdialogunvisible();
        tip_dialog.setBtnData(btndata);
        tip_dialog.setBtnCancle(btnCancle);
        tip_dialog.setData(content);
        tip_dialog.showDialog();
    }

    /**
     * The title is applied only when it is non-empty, and the image is loaded into the dialog's
     * iv_content without a scale type.
     */
    public void showImgDialog(String title, String imgUrl, String btndata, int type, boolean... gone) {
        if (isEmpty(tip_dialog)) {
            tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip_img), type);
            tip_dialog.setListener(this);
        }
        if (!TextUtils.isEmpty(title))
            tip_dialog.setTitle(title);
        if (!isEmpty(gone))
            tip_dialog.setdialogunvisible(gone[0]);
        tip_dialog.setBtnData(btndata);
        loadImageNoScaleType(tip_dialog.iv_content, imgUrl);
        tip_dialog.showDialog();
    }

    /**
     * The title is set only when the dialog is first built, so a cached dialog keeps its earlier
     * title. An empty btnCancle hides the cancel button; otherwise it becomes the button's label.
     */
    public void showTipDialog(String title, String content, String btndata, String btnCancle, int type,
                              boolean... gone) {
        if (isEmpty(tip_dialog)) {
            tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip), type);
            tip_dialog.setListener(this);
            if (!TextUtils.isEmpty(title))
                tip_dialog.setTitle(title);
        }
        if (!isEmpty(gone))
            tip_dialog.setdialogunvisible();
        if (isEmpty(btnCancle)) {
            setViewVisible(tip_dialog.bt_dialog_cancle);
        } else {
            setText(tip_dialog.bt_dialog_cancle, btnCancle);
        }
        tip_dialog.setBtnData(btndata);
        tip_dialog.setData(content);
        tip_dialog.showDialog();
    }

    /**
     * Like the variant above, but with no cancel label it also hides the centre divider, and it
     * sets a top image from imgUrl or resImg.
     */
    public void showTipDialog(String title, String content, String btndata, String btnCancle, int type, String imgUrl,
                              int resImg, boolean... gone) {
        if (isEmpty(tip_dialog)) {
            tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip), type);
            tip_dialog.setListener(this);
            if (!TextUtils.isEmpty(title))
                tip_dialog.setTitle(title);
        }
        if (!isEmpty(gone))
            tip_dialog.setdialogunvisible();
        if (isEmpty(btnCancle)) {
            setViewVisible(tip_dialog.bt_dialog_cancle);
            setViewVisible(tip_dialog.fv(R.id.line_center));
        } else {
            setText(tip_dialog.bt_dialog_cancle, btnCancle);
        }
        tip_dialog.setTopImg(imgUrl, resImg);
        tip_dialog.setBtnData(btndata);
        tip_dialog.setData(content);
        tip_dialog.showDialog();
    }

    /**
     * One LoadDialog serves the whole activity; when it is already visible, only its text is
     * updated.
     */
    public void showDialog(String content) {
        if (mLoadDialog == null) {
            View view = inflateView(R.layout.dialog_loading_ui);
            mLoadDialog = new LoadDialog(context, view, DIALOG_LOAD_TYPE);
        }
        mLoadDialog.setData(content);
        if (!mLoadDialog.isShowing())
            mLoadDialog.showDialog();
    }

    /**
     * The around layout is used only if no loading dialog exists yet; after showDialog has built
     * one, this call reuses that dialog's layout.
     */
    public void showDialogType2(String content){
        if (mLoadDialog == null) {
            View view = inflateView(R.layout.dialog_loading_ui_around);
            mLoadDialog = new LoadDialog(context, view, DIALOG_LOAD_TYPE);
        }
        mLoadDialog.setData(content);
        if (!mLoadDialog.isShowing())
            mLoadDialog.showDialog();
    }

    /**
     * Does nothing when no loading dialog was ever built, which lets onError call it
     * unconditionally.
     */
    public void hideDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.hideDialog();
        }
    }

    public void loadImage(ImageView view, String url, int... resId) {
        ImageLoader.loadImage(view, url, resId);
    }

    public void loadImageNoScaleType(ImageView view, String url, int... resId) {
        ImageLoader.loadImageNoScaleType(view, url, resId);
    }

    /**
     * With a view argument it searches inside that view, otherwise the activity content. The cast
     * is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    protected <T extends View> T fv(int id, View... view) {
        return view.length > 0 ? (T) view[0].findViewById(id) : (T) findViewById(id);
    }

    public Activity self() {
        return getContext();
    }

    public void showToast(Object msg) {
        toast(String.valueOf(msg));
    }

    /**
     * Reuses the intent that started this activity as the result and adds obj through
     * ActivityStartManager, so extras the caller sent come back too.
     */
    public void setResultOK(Object... obj) {
        Intent intent = getIntent();
        ActivityStartManager.putExtra(intent, obj);
        setResult(RESULT_OK, intent);
    }

    /**
     * Only above API 22: it pushes the given view down by the status bar height, keeps its other
     * margins, and makes the status bar transparent. The view's layout params must be
     * MarginLayoutParams or the cast fails.
     */
    public void setBarMarginAndTransparent(View actionbar_content) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) actionbar_content.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, DensityUtil.getStatusBarHeight(context),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        }
    }

    public void startActivity(Class<? extends Activity> clz, Object... obj) {
        ActivityStartManager.startActivity(getContext(), clz, obj);
    }

    public void startActivity(int requst_code, Class<? extends Activity> clz, Object... obj) {
        ActivityStartManager.startActivity(requst_code, getContext(), clz, obj);
    }

    public float getDimen_(int resId) {
        return CommonUtils.getDimen_(getContext(), resId);
    }

    public Drawable getDrawable_(int resId) {
        return CommonUtils.getDrawable_(getContext(), resId);
    }

    public int getColor_(int resId) {
        return CommonUtils.getColor_(getContext(), resId);
    }

    public void setViewColor(View view, int color_hex) {
        CommonUtils.setViewColor(view, color_hex);
    }

    public void setViewColorRes(View view, int resId) {
        CommonUtils.setViewColorRes(view, resId);
    }

    //  刷新数据回调接口
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Adds a fresh header and routes both pull-to-refresh and load-more to this activity's
     * onRefresh and onLoadMore, with both enabled.
     */
    protected void setRefreshLister(RecyclerViewWrap recyclerview) {
        HeaderRefreshView header = new HeaderRefreshView(getContext());
        header.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        recyclerview.setRefreshHeaderView(header);
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setLoadMoreEnabled(true);
        recyclerview.setRefreshEnabled(true);
    }

    /**
     * Same wiring, but the caller chooses which of the two gestures is enabled.
     */
    protected void setRefreshListers(RecyclerViewWrap recyclerview, boolean refreshEnable, boolean loadMore) {
        HeaderRefreshView header = new HeaderRefreshView(getContext());
        header.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        recyclerview.setRefreshHeaderView(header);
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setLoadMoreEnabled(loadMore);
        recyclerview.setRefreshEnabled(refreshEnable);
    }

    /**
     * Dropping the reference makes the next show call build a new dialog with its own layout and
     * type.
     */
    @Override
    public void dialogCancle(int type) {
        if (tip_dialog != null)
            tip_dialog.hideDialog();
        tip_dialog = null;
    }

    /**
     * Same cleanup as on cancel; a subclass overriding either method should keep it, or the cached
     * dialog is reused.
     */
    @Override
    public void dialogOk(int type) {
        if (tip_dialog != null)
            tip_dialog.hideDialog();
        tip_dialog = null;
    }


    /**
     * Kept so the permission callback can dial the number once access is granted.
     */
    private String call_phone = "";


    /**
     * On API 23 and later it requests CALL_PHONE if missing and dials at once only when it is
     * already granted; otherwise dialing waits for onRequestPermissionsResult. Older versions dial
     * straight away.
     */
    public void checkPermission(String phone) {
        call_phone = phone;
        final String[] PERMISSION = new String[]{
                Manifest.permission.CALL_PHONE,
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission(PERMISSION, CALL_PHONE_REQUEST_CODE)) {//1、权限请求
                CommonUtils.callup(context, phone);//2、已授权
            }
        } else {
            CommonUtils.callup(context, phone);//2、已授权
        }
    }

    /**
     * Links the call request to its case in onRequestPermissionsResult.
     */
    private final int CALL_PHONE_REQUEST_CODE = 0x45;

    //3、权限结果回调（所有带权限的都这里）
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log(JSON.toJSONString(requestCode));
        log(JSON.toJSONString(permissions));
        log(JSON.toJSONString(grantResults));
        switch (requestCode) {
            case CALL_PHONE_REQUEST_CODE:
                if (!isEmpty(call_phone)) {
                    if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager
                            .PERMISSION_GRANTED) { // 用户同意，执行操作
                        CommonUtils.callup(context, call_phone);
                    } else { // 用户拒绝，不执行拨打电话
                        toast("缺少拨打电话权限");
                    }
                }
                break;
            default:
                break;
        }
    }

    // 申请尚未授权的权限，有需要申请的返回true.
    public boolean checkPermission(String[] permission, int requstcode) {
        boolean isok = false;
        List<String> permissions = new ArrayList<String>();
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(this,
                    permission[i]) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission[i]);
            }
        }
        String per[] = new String[permissions.size()];
        per = permissions.toArray(per);
        if (permissions.size() > 0) {
            isok = true;
            ActivityCompat.requestPermissions(this, per, requstcode);
        }
        return isok;
    }

    /**
     * 设置自定义金额字体格式
     */
    public void setMoneyTextType(TextView tv) {
        // A null view is ignored; the font is read from assets only on the first call.
        if(tv != null){
            if(moneyTextType == null)
                moneyTextType = Typeface.createFromAsset(context.getAssets(), "fonts/helladinuniversal-medium.otf");
            tv.setTypeface(moneyTextType);
        }
    }

    public void showClipDialog(String valueStr) {
    }

    /**
     * 检查登录.
     */
    public boolean checkLogin() {
        // Defaults to opening the login screen when the user is not logged in.
        return checkLogin(true);
    }

    public boolean checkLogin(boolean gotoLogin) {
        // Outside MainActivity, back is forced to 1; inside it, whatever value back last held is
        // sent.
        if (!(context instanceof MainActivity))
            back = 1;
        return checkLogin(gotoLogin, back);
    }

    public boolean checkLogin(boolean gotoLogin, int back) {
        boolean isok = true;
        // The user counts as logged out when the application flag is off or the token is empty.
        // With gotoLogin, it toasts and starts LoginActivity with the "back" extra; either way the
        // result is false.
        if (!LLApplication.getInstance().isLogin() || TextUtils.isEmpty(LLApplication.getInstance().getUserToken())) {
            isok = false;
            if (gotoLogin) {
                toast("请先登录");
                startActivity(LoginActivity.class, "back", back);
            }
        }
        return isok;
    }

    public void delayFinish(long times) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, times);
    }


    @Override
    public void finish() {
        // Hides the keyboard first so it is not left over the next screen.
        hideInput();
        super.finish();
    }

    public void hideInput() {
        try {
            // isDestroyed needs API 17, hence the version check; the keyboard is hidden only when
            // the focused view has a window token. Exceptions are printed and swallowed so finish
            // always goes ahead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (!context.isDestroyed()) {
                    if (context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The role checks compare Constants.USER_TYPE_CURRENT against fixed codes, the same codes
     * getShopId tests.
     */
    public boolean isShopRole() {
        return "1".equals(Constants.USER_TYPE_CURRENT);
    }

    public boolean isCustomerRole() {
        return "3".equals(Constants.USER_TYPE_CURRENT);
    }

    public boolean isOfficeRole() {
        return "4".equals(Constants.USER_TYPE_CURRENT);
    }
}
