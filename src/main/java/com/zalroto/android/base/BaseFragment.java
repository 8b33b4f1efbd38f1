/*
 * Base fragment that gives subclasses shared view lookup, a loading/error/empty overlay, tip and
 * loading dialogs, pull-to-refresh wiring, a phone-call permission flow and a login check.
 * onCreate caches the host activity and inflates the list footers. initLoadingView binds the
 * overlay views, which LOADING, onError and DATA_NULL then switch between. The tip dialog and the
 * loading dialog are each built on first use and kept in a field. dialogOk and dialogCancle drop
 * the tip dialog, so the next show builds a new one. A call request stores the number in a field,
 * and onRequestPermissionsResult reads it to place the call once the permission is granted.
 */
package com.zalroto.android.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.zalroto.android.R;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.config.Constants;
import com.zalroto.android.interfaces.IOnTipListener;
import com.zalroto.android.utils.ActivityStartManager;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.view.ProgressImageView;
import com.zalroto.android.view.dialog.LoadDialog;
import com.zalroto.android.view.dialog.TipDialog;
import com.zalroto.android.view.recyclerview.HeaderRefreshView;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：fragment基类
 */
public abstract class BaseFragment extends Fragment
        implements View.OnClickListener,OnRefreshListener ,OnLoadMoreListener ,IOnTipListener{


    /**
     * Built per instance from this fragment by CommonUtils.getTag and used as the tag for every
     * log call.
     */
    public final String TAG = CommonUtils.getTag(this);
    private TipDialog tip_dialog;
    //是否显示
    public static final int VISIBLE = View.VISIBLE;
    public static final int INVISIBLE = View.INVISIBLE;
    public static final int GONE = View.GONE;
    //请求列表地址
    public static final int URL_LIST = 1;
    //加载模式
    public static final int LOAD_AUTO = 1;
    public static final int LOAD_TOP = 2;
    public static final int LOAD_MORE = 3;
    public static final int URL_LIST_CATEGORY1 = 1;
    public static final int URL_LIST_CATEGORY2 = 2;
    //fragment位置
    protected int frag_index;
    //fragment标识
    protected int frag_what;
    //fragment标题
    protected String frag_title;
    //最终页
    protected boolean is_last_page;
    //页数
    protected int page = 1;
    /**
     * Host activity, set in onCreate and refilled lazily by getContext; inflateView and the
     * dialogs read it directly.
     */
    protected Activity context;
    protected View main_layout;
    protected RecyclerViewWrap recyclerview;
    protected View loadmore;
    protected View foot;
    protected View rl_load;
    protected ImageView img_load_tip;
    protected LinearLayout loadview_ll;
    protected TextView tv_load_tip;
    protected TextView tv_load_tip2;
    protected ProgressImageView loadview_pb;
    protected TextView loadview_tv;
    protected ImageView loading_view;
    protected ImageView dialog_loading_view;
    private LoadDialog mLoadDialog;
    /**
     * Read only when the loading dialog is first built in showDialog; nothing shown here changes
     * it from LOAD_AUTO.
     */
    private int LOAD_TYPE = LOAD_AUTO;
    /**
     * Public so subclasses can change the icon and text that DATA_NULL shows for an empty result.
     */
    public int res_error_nodata = R.drawable.notcontent;
    public String str_nodata = Constants.NODATA;
    private TextView foot_text;

    @Nullable
    @Override
    public Activity getContext() {
        // Narrows the return type to Activity; getActivity gives null while the fragment is
        // detached, so this can still return null.
        if (context == null) {
            context = getActivity();
        }
        return context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before the inflateView calls below, because inflateView builds its
        // LayoutInflater from this field.
        context = getActivity();
        loadmore = inflateView(R.layout.layout_foot_loadmore);
        foot = inflateView(R.layout.layout_foot_view);
        // The footer is passed in explicitly because main_layout and getView() are not available
        // yet during onCreate.
        foot_text = fv(R.id.foot_text,foot);
    }

    public void setFoot_text(String content){
        setText(foot_text,content);
    }

    public boolean isShopRole(){
        // The literal is the receiver of equals, so a null USER_TYPE_CURRENT gives false instead
        // of throwing.
        return "1".equals(Constants.USER_TYPE_CURRENT);
    }

    public boolean isOfficeRole(){
        return "4".equals(Constants.USER_TYPE_CURRENT);
    }

    public boolean isCustomerRole(){
        return "3".equals(Constants.USER_TYPE_CURRENT);
    }



    /**
     * All three arguments are ignored: any failure hides the loading dialog and shows the same
     * network-error overlay.
     */
    public void onError(int url_type, int load_type, String error) {
        hideDialog();
        NETWORK_ERROR();
    }


    /****** 错误页面 **/
    protected void initLoadingView() {
        // With no view argument, fv searches main_layout and then getView(), so call this only
        // once one of them exists.
        rl_load = fv(R.id.rl_load);
        loading_view = (ImageView) fv(R.id.loading_view);
        img_load_tip = (ImageView) fv(R.id.img_load_tip);
        tv_load_tip = (TextView) fv(R.id.tv_load_tip);
        tv_load_tip2 = (TextView) fv(R.id.tv_load_tip2);

        Glide.with(this).load(R.drawable.load_gif).into(loading_view);

        // Taps on the tip icon go to onClick, which is empty here; subclasses override it to
        // retry.
        setOnClickListener(img_load_tip);
    }

    /**
     * Variant for an overlay that sits inside a given view, such as an inflated header or a
     * dialog.
     */
    protected void initLoadingView(View view) {
        rl_load =  fv(R.id.rl_load,view);
        loading_view = (ImageView) fv(R.id.loading_view,view);
        img_load_tip = (ImageView) fv(R.id.img_load_tip,view);
        tv_load_tip = (TextView) fv(R.id.tv_load_tip,view);
        tv_load_tip2 = (TextView) fv(R.id.tv_load_tip2,view);

        Glide.with(this).load(R.drawable.load_gif).into(loading_view);
        setOnClickListener(img_load_tip);
    }

    protected void LOADING() {
        setViewVisible(tv_load_tip,false);
        setViewVisible(rl_load,true);
        setViewVisible(loading_view,true);
        setViewVisible(img_load_tip);
        setText(tv_load_tip,"正在加载中...");
    }

    /**
     * Reached through onError; shows the container, the tip icon with the net_error image, both
     * tip texts and a no-data message.
     */
    private void NETWORK_ERROR() {
        setViewVisible(tv_load_tip,true);
        setViewVisible(rl_load,true);
        setViewVisible(loading_view);
        setViewVisible(img_load_tip,true);
        setViewVisible(tv_load_tip2,true);

        setText(tv_load_tip,"访问不到数据!");
        if (img_load_tip!=null){
            img_load_tip.setImageResource(R.drawable.net_error);
        }
    }

    /**
     * Same view states as NETWORK_ERROR, with an empty-content message but the same net_error
     * image.
     */
    private void DateWORK_ERROR() {
        setViewVisible(tv_load_tip,true);
        setViewVisible(rl_load,true);
        setViewVisible(loading_view);
        setViewVisible(img_load_tip,true);
        setViewVisible(tv_load_tip2,true);

        setText(tv_load_tip,"空空如也~");
        if (img_load_tip!=null){
            img_load_tip.setImageResource(R.drawable.net_error);
        }
    }

    /**
     * Hides the loading dialog first, then shows the overlay with res_error_nodata and str_nodata;
     * tv_load_tip2 gets a refresh hint but its visibility is not changed here.
     */
    protected void DATA_NULL() {
        hideDialog();
        setViewVisible(tv_load_tip,true);
        setViewVisible(rl_load,true);
        setViewVisible(loading_view);
        setViewVisible(img_load_tip,true);
        if (img_load_tip!=null){
            img_load_tip.setImageResource(res_error_nodata);
        }
        setText(tv_load_tip2,"请点击图标或下拉界面刷新一下吧");
        setText(tv_load_tip,str_nodata);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 获取fragment标题
     */
    public String getTitle() {
        return frag_title;
    }

    /**
     * 设置fragment标题
     */
    public void setTitle(String title) {
        frag_title = title;
    }

    /**
     * 获取fragment 索引
     */
    public int getIndex() {
        return frag_index;
    }

    /**
     * 设置fragment 索引
     */
    public void setIndex(int index) {
        frag_index = index;
    }

    /**
     * 获取fragment 标识
     */
    public int getWhat() {
        return frag_what;
    }

    /**
     * 设置fragment 标识
     */
    public void setWhat(int what) {
        frag_what = what;
    }

    /********************* ---> logic,简单测试组件等 **/
    public boolean isEmpty(Object list) {
        return CommonUtils.isEmpty(list);
    }
    public void toast(CharSequence text) {
        CommonUtils.toast(getContext(), text);
    }
    /**
     * The tags argument is ignored; TAG is always the tag passed on.
     */
    public void log(String msg, String... tags) {
        CommonUtils.log(msg,TAG);
    }
    public void println(Object text) {
        CommonUtils.println(text);
    }
    public String format(String format,Object... args) {
        return CommonUtils.format(format,args);
    }
    public String formatDouble(double number,int... n) {
        return CommonUtils.formatDouble(number,n);
    }

    public String formatDouble(BigDecimal frozenAmount) {
        // A null amount is formatted as 0; any other value goes through doubleValue, so very large
        // or long-fraction amounts are rounded to the nearest double first.
        return frozenAmount == null? formatDouble(0)
                : formatDouble(frozenAmount.doubleValue());
    }


    /********************* ---> apply,组件加操作 **/
    /**把视图设置可见，不可见**/
    public void setViewVisible(View view,boolean... isVisible) {
        CommonUtils.setViewVisible(view,isVisible);
    }
    //给视图设置点击监听事件
    public void setOnClickListener(View view) {
        CommonUtils.setOnClickListener(view,this);
    }

    public void setViewSelect(View view, boolean... isSelect) {
        CommonUtils.setViewSelect(view, isSelect);
    }

    public void setText(TextView view,CharSequence text) {
        CommonUtils.setText(view,text);
    }
    public void setViewEnable(View view,boolean... isEnable) {
        CommonUtils.setViewEnable(view,isEnable);
    }

    /**
     * The dialog is built once and then reused, so its layout and type come from the first call; a
     * later type is ignored until dialogOk or dialogCancle clears the field.
     */
    public void showTipDialog(String content,String btndata,int type) {
        if (isEmpty(tip_dialog)){
            tip_dialog = new TipDialog(context,inflateView(R.layout.dialog_tip),type);
            tip_dialog.setListener(this);
        }
        tip_dialog.setBtnData(btndata);
        tip_dialog.setData(content);
        tip_dialog.showDialog();
    }

    public void showTipDialog(String title,String content,String btndata,String btnCancle,int type,boolean... gone) {
        if (isEmpty(tip_dialog)){
            tip_dialog = new TipDialog(context,inflateView(R.layout.dialog_tip),type);
            tip_dialog.setListener(this);
            // The title is only applied when the dialog is created, so on a reused dialog the
            // title argument has no effect.
            if (!TextUtils.isEmpty(title)){
                tip_dialog.setTitle(title);
            }
        }
        // Only the presence of the varargs is checked, so passing false still calls
        // setdialogunvisible.
        if (!isEmpty(gone)){
            tip_dialog.setdialogunvisible();
        }
        // An empty cancel label passes the cancel button to setViewVisible with no flag; otherwise
        // the button text is replaced.
        if (isEmpty(btnCancle)){
            setViewVisible(tip_dialog.bt_dialog_cancle);
        }else {
            setText(tip_dialog.bt_dialog_cancle,btnCancle);
        }
        tip_dialog.setBtnData(btndata);
        tip_dialog.setData(content);
        tip_dialog.showDialog();
    }

    /**
     * Shares tip_dialog with showTipDialog: if a tip dialog still exists, it is reused with its
     * dialog_tip layout rather than dialog_post_count.
     */
    public void showCountDialog(String title,String content,String tip,int type) {
        if (isEmpty(tip_dialog)){
            tip_dialog = new TipDialog(context,inflateView(R.layout.dialog_post_count),type);
            tip_dialog.setListener(this);
        }
        tip_dialog.setData(content);
        tip_dialog.setTitle(title);
        tip_dialog.setTip(tip);
        tip_dialog.showDialog();
    }


    public void showDialog(String content) {
        // Built once and never cleared, so later calls only change the text and show it again.
        if (mLoadDialog == null) {
            View view = inflateView(R.layout.dialog_loading_ui);
            mLoadDialog = new LoadDialog(context,view,LOAD_TYPE);
        }
        mLoadDialog.setData(content);
        mLoadDialog.showDialog();

    }
    public void hideDialog() {
        // Does nothing when no loading dialog was ever shown, which lets onError and DATA_NULL
        // call it unconditionally.
        if (null != mLoadDialog){
            mLoadDialog.hideDialog();
        }
    }

    public Dialog createDialog(int layout,int theme,boolean... cancel) {
        return CommonUtils.createDialog(getContext(),layout,theme,cancel);
    }
    public Dialog createDialog(View view,int theme,boolean... cancel) {
        return CommonUtils.createDialog(getContext(),view,theme,cancel);
    }

    public View inflateView(int layoutId,ViewGroup... root) {
        // The first root only supplies layout params because attachToRoot is false; any further
        // roots are ignored and the caller must add the view itself.
        return LayoutInflater.from(context).inflate(layoutId,
                root.length > 0 ? root[0] : null,false);
    }


    /********************* ---> __,简单组件操作 **/
    /** 加载图片 **/
    public void loadImage(ImageView view, String url, int... resId) {
        ImageLoader.loadImage(view, url, resId);
    }
    public void loadImageNoScaleType(ImageView view, String url, int... resId) {
        ImageLoader.loadImageNoScaleType(view,url,resId);
    }
    /**
     *根据id在传递的View、main_layout或fragment根视图中查找视图
     */
    protected <T extends View> T fv(int id,View... view) {
        // Lookup order is the explicit view, then main_layout (by recursing with it as the
        // argument), then getView(). The cast is unchecked, so a wrong target type fails with
        // ClassCastException at the caller's assignment.
        return (T)(view.length > 0? view[0].findViewById(id)
                : main_layout != null ? fv(id,main_layout) : getView().findViewById(id));
    }


    /**
     * 返回当前所在的Activity
     * @return Activity
     */
    public Activity self() {
        return getContext();
    }

    public void showToast(Object msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        toast(String.valueOf(msg));
    }
    /**
     * 启动Activity
     * @param clz 需要启动的类
     * @param obj 启动参数
     */
    public void startActivity(Class<? extends Activity> clz, Object... obj) {
        ActivityStartManager.startActivity(getContext(),clz,obj);
    }


    /**
     * 带请求码启动Activity
     * @param clz 需要启动的类
     * @param obj 启动参数
     */
    public void startActivity(int requst_code, Class<? extends Activity> clz, Object... obj) {
        // Passes this fragment rather than the activity to ActivityStartManager, along with the
        // request code.
        ActivityStartManager.startActivity(requst_code,this,clz,obj);
    }


    /********************* ---> get,简单获取资源 **/
    public float getDimen_(int resId) {
        return CommonUtils.getDimen_(getContext(),resId);
    }
    public Drawable getDrawable_(int resId) {
        return CommonUtils.getDrawable_(getContext(), resId);
    }
    public int getColor_(int resId) {
        return CommonUtils.getColor_(getContext(),resId);
    }
    public static void setViewColor(View view, int color_hex) {
        CommonUtils.setViewColor(view, color_hex);
    }
    public static void setViewColorRes(View view, int resId) {
        CommonUtils.setViewColorRes(view, resId);
    }

    /**
     * Empty hook; setRefreshLister registers this fragment as the load-more and refresh listener,
     * so subclasses override both to fetch data.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }


    /**
     * Installs a full-width HeaderRefreshView as the pull header, routes both callbacks to this
     * fragment and turns on both refresh and load-more.
     */
    protected void setRefreshLister(RecyclerViewWrap recyclerview){
        HeaderRefreshView headerRefreshView = new HeaderRefreshView(getContext());
        headerRefreshView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        recyclerview.setRefreshHeaderView(headerRefreshView);
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setLoadMoreEnabled(true);
        recyclerview.setRefreshEnabled(true);
    }

    @Override
    public void dialogCancle(int type) {
        // Both dialog callbacks do the same thing: hide the dialog and drop it, so the next show
        // call builds a new one with its own layout and type.
        if (tip_dialog!=null){
            tip_dialog.hideDialog();
        }
        tip_dialog = null;
    }

    @Override
    public void dialogOk(int type) {
        if (tip_dialog!=null){
            tip_dialog.hideDialog();
        }
        tip_dialog = null;
    }

    /**
     * Returns true when a request was issued for the missing permissions and false when all are
     * already granted; e.g. with CALL_PHONE already granted the list stays empty and it returns
     * false without prompting.
     */
    public boolean checkPermission(String [] permission, int requstcode){
        List<String> permissions = new ArrayList<>();
        for (int i =0 ;i<permission.length;i++){
            if (ContextCompat.checkSelfPermission(context, permission[i])
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission[i]);
            }
        }
        String[] per = permissions.toArray(new String[permissions.size()]);
        if (permissions.size()>0){
            // Fragment.requestPermissions sends the result to this fragment's
            // onRequestPermissionsResult, not to the activity.
            requestPermissions(per, requstcode);
            return true;
        }else {
            return false;
        }
    }

    /**
     * Request code that ties the permission result back to the phone call.
     */
    public int CALL_PHONE_REQUEST_CODE = 0x45;
    private String phone = "";

    public void checkPermission(String phone) {
        // The number is kept so the call can be placed later from onRequestPermissionsResult.
        this.phone = phone;
        String [] PERMISSION = {
                Manifest.permission.CALL_PHONE,
        };
        // Before API 23 permissions are granted at install, so the call is placed directly; from
        // 23 on it is placed now only if no request was needed.
        if (Build.VERSION.SDK_INT >= 23) {
            if ( checkPermission(PERMISSION,CALL_PHONE_REQUEST_CODE)){
                //noinspection MissingPermission
            }else {
                //noinspection MissingPermission
                CommonUtils.callup(context,phone);
            }
        } else
        {
            CommonUtils.callup(context,phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log(JSON.toJSONString(requestCode));
        log(JSON.toJSONString(permissions));
        log(JSON.toJSONString(grantResults));
        // Reacts only to the call request code, and only when a number was stored; the number is
        // not cleared afterwards.
        if (requestCode == CALL_PHONE_REQUEST_CODE && !isEmpty(phone)){
            // 0 equals PERMISSION_GRANTED; only the first entry is checked because one permission
            // is requested, and an empty array from a cancelled prompt falls through to the toast.
            if (!isEmpty(grantResults)&& grantResults.length>0 && grantResults[0] == 0) {
                CommonUtils.callup(context,phone);
            } else {
                // 缺少拨打电话权限
                toast("缺少拨打电话权限");
            }
        }
    }


    public boolean checkLogin(){
        return checkLogin(true);
    }

    public boolean checkLogin(boolean gotoLogin){
        boolean login = false;
        // Counts as logged in only when the application flag is set and the user token is
        // non-empty.
        if (LLApplication.getInstance().isLogin()&&!TextUtils.isEmpty(LLApplication.getInstance().getUserToken())){
            login = true;
        }else {
            // With gotoLogin false a logged-out user just gets false, with no toast and no
            // navigation.
            if (gotoLogin){
                toast("请先登录");
                startActivity(LoginActivity.class);
            }
        }
        return login;
    }

    /**
     * Empty hook for subclasses to reload their data.
     */
    public void checkFreshData() {
    }

}
