/*
 * Main screen of the app: a five-tab bottom bar whose tab views and fragments share one index,
 * with setTab choosing which fragment sits in the main layout. onCreate and onNewIntent both run
 * getCacheData, which reloads the cached role from preferences, handles deep-link and
 * push-notification extras, registers the push alias and requests the commission settings. A
 * 1.5-second delayed task then requests the shop's new sign-up count and shows the cached
 * home-page ad dialog. Network work goes through CommonRequest, which calls back into getUrl,
 * getParams and onSuccessCommon keyed by the integer url-type constants. EventBus strings drive
 * the badge dots, the radar animation and role changes.
 */
package com.zalroto.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaeger.library.StatusBarUtil;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AdCommonBean;
import com.zalroto.android.bean.MessageUnReadBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.fragment.HomeFragment;
import com.zalroto.android.fragment.MessageFragment;
import com.zalroto.android.fragment.MineFragment;
import com.zalroto.android.fragment.StoreFragment;
import com.zalroto.android.fragment.ViewsTabFragment;
import com.zalroto.android.receiver.TagAliasOperatorHelper;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ClipUtils;
import com.zalroto.android.utils.CommonAdEvent;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.FragmentManagerUtil;
import com.zalroto.android.utils.ImageLoader;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.dialog.TipDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the CommonRequest view, so every request it starts reports back through the ICommonView
 * callbacks below.
 */
public class MainActivity extends BaseActivity implements CommonRequest.ICommonView {
    /**
     * Fragment for each tab, filled lazily by setTab; a null slot means that tab's fragment has
     * not been created yet, or was dropped on "changeRole".
     */
    private BaseFragment[] fragments;
    /**
     * Tab icons and labels use the same index as fragments (4 is the store tab, 3 is the mine
     * tab), set up in ininView.
     */
    private ImageView[] imgs;
    private TextView[] tvs;
    private View ll_store;
    private View ll_mine;
    private AdCommonBean homeAdCommonBean;
    private TipDialog signupNum_dialog;
    private ShopLocalInfo shopInfoBean;
    public static final String MESSAGE_RECEIVED_ACTION = "com.zalroto.android.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String RONG_KEY_MESSAGE = "rong_message";
    /**
     * Static flag, set true in onResume and false in onPause; onSuccessCommon shows the sign-up
     * dialog only while it is true.
     */
    public static boolean isForeground = false;
    private View view_circle_point;
    private View view_me_point;

    private ImageView iv_tab_find_gif; // gif动画
    private ImageView iv_home_ad_bg;//首页弹窗广告
    private Dialog home_ad_dialog;//首页弹窗广告
    /**
     * Set once the home ad dialog has been shown, so getHomeDialogAd shows it at most once for
     * this activity instance.
     */
    private boolean showHomeAdDialoged = false;
    /**
     * Sizes all three arrays; setTab and ininView address indices 0 to 4 directly, so the arrays
     * must hold at least five slots.
     */
    private int tab_num = 5;
    /**
     * Starting tab, 0 unless the launching intent carries a "tab" extra.
     */
    private int tab_index = 0;
    private CommonAdEvent commonAdEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listenCopy = true;
        testUser();
        setContentView(R.layout.activity_main);
        imgs = new ImageView[tab_num];
        tvs = new TextView[tab_num];
        fragments = new BaseFragment[tab_num];
        // Registration here is paired with the unregister in onDestroy; the @Subscribe update
        // methods receive nothing until it runs.
        EventBus.getDefault().register(this);
        ininView();
        checkPermission(1);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme), 0);
        // setTab runs here, before getCacheData reloads the role from preferences, so its choice
        // whether to pre-create the store fragment uses the role value held before that reload.
        tab_index = getIntent().getIntExtra("tab", tab_index);
        setTab(tab_index);
        getCacheData(getIntent());
        fixOppoAssetManager();
        log("proxy==" + System.getProperty("http.proxyHost") + "==" + System.getProperty("http.proxyPort"));
        // The delay gives the activity time to settle before the network request and the ad
        // dialog; getHomeDialogAd checks isDestroyed in case the activity has closed in the
        // meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the current user type is "3", the sign-up count request is skipped, but the
                // ad dialog is still attempted.
                if (!Constants.USER_TYPE_CURRENT.equals("3")) {
                    requstSignNum();
                }
                getHomeDialogAd();
            }
        }, 1500);// 延迟1.5秒

    }

    /**
     * 请求职位报名简历数量
     */
    private void requstSignNum() {
        // Returns with no request when checkLogin(false) reports false, or when there is no shop
        // or its id is 0 or less.
        if (!checkLogin(false)) {
            return;
        } else {
            // Kept in a field because getParams and dialogOk read the shop id from it later, when
            // the response and the dialog buttons arrive.
            shopInfoBean = LLApplication.getInstance().getShopInfo();
            if (shopInfoBean == null || shopInfoBean.getShopId() <= 0) {
                return;
            } else {
                // A single CommonRequest is created on first use and reused for later calls.
                if (messRequst == null) {
                    messRequst = new CommonRequest(this, true);
                }
                // The response comes back through onSuccessCommon under URL_SIGN_NUMBER.
                messRequst.reqData(URL_SIGN_NUMBER, 1, true);
            }
        }
    }

    /**
     * 请求管理员佣金比例
     */
    private void requestCommonsion() {
        // Created on first use; called from getCacheData, so it runs on each create and each new
        // intent.
        if (requestCommonsion == null) {
            requestCommonsion = new CommonRequest(this, true);
        }
        requestCommonsion.reqData(URL_COMMISSION, 1, true);
    }

    public void getHomeDialogAd() {
        if (isDestroyed()||showHomeAdDialoged){
            return;
        }
        // The preference holds a JSON array of ads; only its first element is shown.
        String dataAd = SharePreferenceUtil.getString(context, "home_page_dialog_ad", "");
        if (!isEmpty(dataAd)) {
            try {
                // A malformed string throws, which is caught below, so no dialog is shown and the
                // flag stays false.
                List<AdCommonBean> listbean = JSON.parseArray(dataAd, AdCommonBean.class);
                if (!isEmpty(listbean)) {
                    homeAdCommonBean = listbean.get(0);
                    home_showADDialog(homeAdCommonBean);
                    showHomeAdDialoged = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OPPO 5.1/6.0 设备上停止FinalizerWatchdogDaemon，并取消finalize超时限制
     */
    private void fixOppoAssetManager() {
        // Both reflective workarounds below run only when the manufacturer string is non-empty.
        String device = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(device)) {
            if (device.startsWith("OPPO")) {
                // The watchdog stop applies only on API 22 and 23 and only when the manufacturer
                // starts with the checked prefix.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    try {
                        // Reaches the runtime's internal finalizer watchdog singleton through
                        // reflection and invokes the stop method declared on its superclass; every
                        // Throwable is caught, so a runtime without these members only logs.
                        Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                        Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                        method.setAccessible(true);
                        Field field = clazz.getDeclaredField("INSTANCE");
                        field.setAccessible(true);
                        method.invoke(field.get(null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs for any manufacturer with a non-empty name, not just the prefix above. Setting
            // MAX_FINALIZE_NANOS to Long.MAX_VALUE makes the finalize time limit effectively
            // unreachable.
            try {
                Class<?> antiDieClass = Class.forName("java.lang.Daemons");
                Field antiDeleFiled = antiDieClass.getDeclaredField("MAX_FINALIZE_NANOS");
                antiDeleFiled.setAccessible(true);
                antiDeleFiled.set(null, Long.MAX_VALUE);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void testUser() {
    }

    private void fromHtml(Intent intent) {
        // Only ACTION_VIEW intents are treated as links; others are ignored.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            // An intent with no data Uri throws on toString and is swallowed by the catch.
            try {
                Uri uri = intent.getData();
                String str = uri.toString();
                str = Uri.decode(str);
                if (!isEmpty(str)) {
                    // The decoded link is split by CommonUtils.spil into a key/value map; only its
                    // "path" value decides the result, and a path of "messDetail" opens
                    // MessageActivity.
                    Map<String, String> sqiltmap = CommonUtils.spil(str);
                    String path = sqiltmap.get("path");
                    String id = sqiltmap.get("id");
                    if (!"jobDetails".equals(path) && "messDetail".equals(path)) {
                        startActivity(MessageActivity.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int recId = 0;

    /**
     * Runs on the main thread, so the view changes below are safe from any poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String dataStr) {
        log(dataStr);
        if (!isEmpty(dataStr)) {
            // clickGif with start false posts nothing, so this branch only produces a log line.
            if (dataStr.startsWith("closeRadarTab")) {
                clickGif(false, current_index);
            } else if ("me_no_mess".equals(dataStr)) {
                view_me_point.setVisibility(View.GONE);
            } else if ("me_have_mess".equals(dataStr)) {
                view_me_point.setVisibility(View.VISIBLE);
            } else if ("changeRole".equals(dataStr)) {
                // Clearing slot 1 makes the next setTab(1) build a new ViewsTabFragment and add it
                // with isadd true.
                fragments[1] = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(MessageUnReadBean bean) {
        // Only the "talkMess" key is handled; the dot is shown for a count above 0, but a count of
        // 0 does not hide it here.
        if (bean != null) {
            String key = bean.getMessKey();
            if ("talkMess".equals(key)) {
                talkMessNum = bean.getUnReadNum();
                if (talkMessNum > 0) {
                    view_circle_point.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private int talkMessNum;
    /**
     * Starts at -1, so the first setTab call always differs from it and always commits a fragment.
     */
    public int current_index = -1;

    private CommonRequest messRequst;
    private CommonRequest requestCommonsion;

    @Override
    protected void onResume() {
        // Set before super.onResume so the flag is already true for any work the base class
        // starts.
        isForeground = true;
        super.onResume();
        // User types "1" and "4" get the store tab in place of the mine tab; if the mine tab (3)
        // is current, focus moves to its replacement, and the reverse holds in the else branch.
        if ("1".equals(Constants.USER_TYPE_CURRENT) || "4".equals(Constants.USER_TYPE_CURRENT)) {
            ll_store.setVisibility(View.VISIBLE);
            ll_mine.setVisibility(View.GONE);
            if (current_index == 3) {
                setTab(4);
                // Not null here: setTab(4) creates a StoreFragment in slot 4 when none exists.
                fragments[4].checkFreshData();
            }
        } else {
            ll_store.setVisibility(View.GONE);
            ll_mine.setVisibility(View.VISIBLE);
            if (current_index == 4) {
                setTab(3);
                // Not null here: setTab always pre-creates slot 3 before selecting.
                fragments[3].checkFreshData();
            }

        }
        clickGif(false, current_index);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    private void initjpush() {
        UserInfoBean user = LLApplication.getUser_2();
        // Needs a logged-in user with a mobile number; that number becomes the push alias.
        if (user != null && !isEmpty(user.getMobile())) {
            Set<String> tags = null;
            String alias = user.getMobile();
            boolean isAliasAction = true;
            int actionType = 2;// 设置别名
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = actionType;
            // Incremented before use, so each registration is sent with a new sequence number.
            TagAliasOperatorHelper.sequence++;
            if (isAliasAction) {
                tagAliasBean.alias = alias;
            } else {
                tagAliasBean.tags = tags;
            }
            tagAliasBean.isAliasAction = isAliasAction;
            // With isAliasAction fixed true and action 2, this sets the alias, not tags.
            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
        }
    }

    private void ininView() {
        // Indices here must match the cases in setTab: 0 job, 1 circle, 2 award, 3 mine, 4 store.
        imgs[4] = fv(R.id.img_store);//商家
        imgs[3] = fv(R.id.img_mine);
        imgs[2] = fv(R.id.img_award);
        imgs[1] = fv(R.id.img_circle);
        imgs[0] = fv(R.id.img_job);
        tvs[4] = fv(R.id.tv_store);//商家
        tvs[3] = fv(R.id.tv_mine);
        tvs[2] = fv(R.id.tv_award);
        tvs[1] = fv(R.id.tv_circle);
        tvs[0] = fv(R.id.tv_job);
        ll_store = fv(R.id.ll_store);
        ll_mine = fv(R.id.ll_mine);
        iv_tab_find_gif = fv(R.id.iv_tab_find_gif);// 招聘查找雷达
        view_circle_point = fv(R.id.view_circle_point);
        view_me_point = fv(R.id.view_me_point);
        // Both listener methods return false, which lets Glide go on with its default handling and
        // place the GIF into the image view.
        Glide.with(context).asGif().load(R.drawable.tab_find).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(iv_tab_find_gif);
        iv_tab_find_gif.buildDrawingCache();
        iv_tab_find_gif.refreshDrawableState();
        // These locals look up the same ids as the ll_mine and ll_store fields; each is used only
        // to attach the click listener.
        View ll_mine = fv(R.id.ll_mine);
        View ll_award = fv(R.id.ll_award);
        View ll_circle = fv(R.id.ll_circle);
        View ll_job = fv(R.id.ll_job);
        View ll_store = fv(R.id.ll_store);//商家
        setOnClickListener(ll_award);
        setOnClickListener(ll_circle);
        setOnClickListener(ll_mine);
        setOnClickListener(ll_job);
        setOnClickListener(ll_store);//商城
        // Taps on the radar GIF go to onClick and on to clickGif(true, current_index).
        setOnClickListener(iv_tab_find_gif);
    }

    public void clickGif(boolean start, int tab) {
        log("click___gif==" + start + "--------index_tab=" + tab);

        // Posts only when start is true and tab is in 0 to 4; for example, tab 1 posts
        // "startRadarTab1".
        if (start && tab > -1) {
            try {
                if (tab < tab_num) {
                    EventBus.getDefault().post("startRadarTab" + tab);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch maps the view id to a tab or to
        // an ad action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_award://算佣金
                setTab(2);
                break;
            case R.id.ll_job://首页
                setTab(0);
                break;
            case R.id.ll_circle://雷达
                setTab(1);
                break;
            case R.id.iv_tab_find_gif://雷达
                clickGif(true, current_index);
                break;
            case R.id.ll_mine://我的
                setTab(3);
                break;
            case R.id.ll_store://商家-商城
                setTab(4);
                break;
            case R.id.iv_home_ad_bg://弹窗广告
                // Runs the ad's action only when one was loaded, then always dismisses the dialog.
                if (homeAdCommonBean != null) {
                    if (commonAdEvent == null) {
                        commonAdEvent = new CommonAdEvent(this);
                    }
                    commonAdEvent.OnClickCommonAd(homeAdCommonBean);
                }
                home_ad_dialog.dismiss();
                break;
            // Both close buttons fall through to the same dismiss.
            case R.id.home_ad_dialog_close:
            case R.id.iv_close://弹窗广告
                home_ad_dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void home_showADDialog(AdCommonBean bean) {
        // The dialog is built once and reused; its three clickable views are looked up inside the
        // inflated layout, not the activity.
        if (isEmpty(home_ad_dialog)) {
            View dialog = inflateView(R.layout.dialog_home_ads);
            AutoUtils.auto(dialog);
            setOnClickListener(fv(R.id.home_ad_dialog_close, dialog));
            setOnClickListener(fv(R.id.iv_close, dialog));
            setOnClickListener(fv(R.id.iv_home_ad_bg, dialog));
            // Kept in a field so later calls can load a new image into the same dialog.
            iv_home_ad_bg = fv(R.id.iv_home_ad_bg, dialog);
            home_ad_dialog = BottomDialog.initCenterDialog(context, dialog);
        }
        if (bean != null) {
            // The bean's content string is used as the image source.
            ImageLoader.loadImageNoScaleType(iv_home_ad_bg, bean.getContent());
            if (!home_ad_dialog.isShowing()) {
                home_ad_dialog.show();
            }
            // Touches outside the dialog do not cancel it; it closes only through the buttons or
            // the ad image.
            home_ad_dialog.setCanceledOnTouchOutside(false);
        }
    }


    private boolean isadd = false;

    private void setTab(int index) {
        // Out-of-range input falls back to tab 0; for example, -1 or 7 become 0.
        if (index < 0 || index > fragments.length - 1) {
            index = 0;
        }
        // Reset on every call so only a fragment created in this call is added instead of
        // re-shown.
        isadd = false;
        // The mine fragment is created and added before the requested tab is handled, so slot 3 is
        // never null after the first call.
        if (fragments[3] == null) {//提前初始化
            fragments[3] = new MineFragment();
            FragmentManagerUtil.setForegroundFragment(getSupportFragmentManager(),
                    fragments[3], R.id.rl_mainLayout, true);
        }
        if (fragments[4] == null) {//提前初始化
            //商户
            if (Constants.USER_TYPE_CURRENT.equals("1")) {
                fragments[4] = new StoreFragment();
                FragmentManagerUtil.setForegroundFragment(getSupportFragmentManager(),
                        fragments[4], R.id.rl_mainLayout, true);
            }
        }
        BaseFragment f = fragments[index];
        // All ten tab views are first set to unselected, then the switch selects only the chosen
        // tab's pair.
        setViewSelect(imgs[0]);
        setViewSelect(imgs[1]);
        setViewSelect(imgs[2]);
        setViewSelect(imgs[3]);
        setViewSelect(imgs[4]);
        setViewSelect(tvs[0]);
        setViewSelect(tvs[1]);
        setViewSelect(tvs[2]);
        setViewSelect(tvs[3]);
        setViewSelect(tvs[4]);
        // Each case creates its fragment if the slot is empty and sets the status-bar colour; tabs
        // 3 and 4 use their own colours.
        switch (index) {
            case 0://首页
                if (f == null) {
                    f = new HomeFragment();
                }
                setViewSelect(imgs[index], true);
                setViewSelect(tvs[index], true);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.theme), 0);
                break;
            case 1://雷达-圈子
                if (f == null) {
                    f = new ViewsTabFragment();
                }
                setViewSelect(imgs[index], true);
                setViewSelect(tvs[index], true);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.theme), 0);
                break;
            case 2://佣金-消息
                if (f == null) {
                    f = new MessageFragment();
                }
                setViewSelect(imgs[index], true);
                setViewSelect(tvs[index], true);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.theme), 0);
                break;
            case 3://我的
                if (f == null) {
                    f = new MineFragment();
                }
                setViewSelect(imgs[index], true);
                setViewSelect(tvs[index], true);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.mine_head), 0);
                break;
            case 4://商家中心-商城
                if (f == null) {
                    f = new StoreFragment();
                }
                setViewSelect(imgs[index], true);
                setViewSelect(tvs[index], true);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.store_head), 0);
                break;
            default:
                break;
        }
        // A fragment made in this call is stored and flagged for adding. For example, on the first
        // call with index 0 a HomeFragment is stored, isadd is true and it is added; a later
        // setTab(3) finds the pre-created fragment, so isadd stays false and it is only brought
        // forward.
        if (fragments[index] == null && f != null) {
            fragments[index] = f;
            isadd = true;
        }
        // Re-selecting the current tab does nothing here, unless a fragment was created on this
        // call, in which case it is added.
        if (f != null && (current_index != index || isadd)) {
            // Updated only when a fragment is shown, so it always names the tab whose fragment is
            // in front.
            current_index = index;
            FragmentManagerUtil.setForegroundFragment(getSupportFragmentManager(),
                    f, R.id.rl_mainLayout, isadd);
        }

    }

    private long outTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Counted in whole seconds; outTime starts at 0, so the first press always shows the
            // toast.
            long nowTime = System.currentTimeMillis() / 1000;
            long time = nowTime - outTime;
            // A second press at most 2 seconds later finishes the activity; for example, presses
            // at 1000 and 1002 exit, while 1000 and 1003 show the toast again and restart the
            // window at 1003.
            if (time <= 2) {
                finish();
            } else {
                toast("再次点击，退出应用");
                outTime = nowTime;
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Role, push and link data are processed before switching tabs, so setTab sees the
        // reloaded role.
        getCacheData(intent);
        if (intent != null && intent.hasExtra("tab")) {
            try {
                // -1 marks a missing or unusable value, and the current tab is kept.
                int tab = intent.getIntExtra("tab", -1);
                if (tab != -1) {
                    setTab(tab);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getCacheData(Intent intent) {
        // Keeps the current tab_index when the intent has no "tab" extra.
        tab_index = intent.getIntExtra("tab", tab_index);
        // The cached user type replaces the current one; the current value is only the fallback
        // when nothing is cached.
        Constants.USER_TYPE_CURRENT = SharePreferenceUtil.getString(context, "cache_user_type", Constants.USER_TYPE_CURRENT);
        if (isShopRole()) {
            // The shop type is reloaded only when isShopRole() is true.
            Constants.STORE_TYPE_CURRENT = SharePreferenceUtil.getInt(context, "cache_shop_type", Constants.STORE_TYPE_CURRENT);
        }
        if (!isCustomerRole()) {
            LLApplication.getInstance().freshShop();
        }
        ClipUtils.GetCopyClip(this);
        // Link handling, push alias, push extras and the commission request run in this order on
        // each create and new intent.
        fromHtml(intent);
        initjpush();
        checkPushMess(intent);
        requestCommonsion();
    }

    private void checkPushMess(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only intents carrying the push library's extra JSON are handled; everything else leaves
        // this method without opening anything.
        if (bundle != null && bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
            try {
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                if (json != null) {//customMessage 处理
                    log(JSON.toJSONString(json));
                    // A non-empty interviewId wins and opens the enrollment detail. Without it, a
                    // non-empty recruitId opens the job web page; for example, {"recruitId":"12"}
                    // passes "12" as id and the job URL with "12" appended.
                    if (!json.has("interviewId") || isEmpty(json.getString("interviewId"))) {//面试没有
                        if (json.has("recruitId") && !isEmpty(json.getString("recruitId"))) {//招聘有
                            startActivity(ShareWebDetailActivity.class, "id", json.getString("recruitId"), "url", UrlApi.URL_WEB_JOB + json.getString("recruitId"));
                            return;
                        }
                    } else {//面试不空
                        if (!isEmpty(json.getString("interviewId"))) {
                            startActivity(ShopEnrollDetailActivity.class, "id", json.getString("interviewId"));
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when neither id is usable or the JSON fails to parse, so the message list
            // opens as the fallback.
            startActivity(MessageActivity.class);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting outTime means the next instance starts with no back-press window open.
        outTime = 0;
        EventBus.getDefault().unregister(this);
    }

    private void checkPermission(int type) {
        if (type == 1) {//系统定位权限
            // Runtime permission checks apply only from API 23; earlier versions grant at install
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
                // The request code must match ACCESS_FINE_LOCATION_CODE so that
                // onRequestPermissionsResult recognises the reply.
                if (!checkPermission(PERMISSION, ACCESS_FINE_LOCATION_CODE)) {
                    return;
                }
            }
        }
    }

    private final int ACCESS_FINE_LOCATION_CODE = 66;
    /**
     * These url-type values tie reqData calls to their entries in getUrl, getParams and
     * onSuccessCommon; they must stay distinct.
     */
    private final int URL_COMMISSION = 7;
    private final int URL_SIGN_NUMBER = 6;
    private final int CHECK_VERSION_URL = 5;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_FINE_LOCATION_CODE:
                // Only the first result is checked, which matches the single permission requested;
                // on grant, "enableLocation" is broadcast to EventBus subscribers.
                if (!isEmpty(grantResults) && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许使用定位权限
                        EventBus.getDefault().post("enableLocation");
                    }
                }
                break;
        }
    }

    @Override
    public String getUrl(int url_type) {
        // An unknown url type yields an empty string.
        String url = "";
        switch (url_type) {
            case URL_SIGN_NUMBER:
                url = UrlApi.URL_SIGNUP_NUMBER;
                break;
            case CHECK_VERSION_URL:
                url = UrlApi.BASE_2_0_URL;
                break;
            case URL_COMMISSION:
                url = UrlApi.URL_USER_ENROLL_COMMISSION;
                break;
        }
        return url;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        switch (url_type) {
            case URL_SIGN_NUMBER:
                // Reads the shopInfoBean set in requstSignNum, which only sends this request after
                // checking the shop exists.
                map.put("shopId", shopInfoBean.getShopId() + "");
                map.put("status", "1");
                break;
            case URL_COMMISSION://查看招聘简历佣金
                break;
            case CHECK_VERSION_URL:
                map.put("version", Config.VERSION);
                map.put("app_type", "1");
                break;
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean isSuccess) {
    }

    @Override
    public void showClipDialog(String valueStr) {
        super.showClipDialog(valueStr);
    }

    @Override
    public void dialogOk(int dialogType) {
        super.dialogOk(dialogType);
        // Type 2 is the value given to the TipDialog built in onSuccessCommon; confirming opens
        // the recruit list for the cached shop and closes the dialog.
        if (dialogType == 2) {
            startActivity(MyRecruitActivity.class, "shopId", shopInfoBean.getShopId());
            signupNum_dialog.hideDialog();
        }
    }

    @Override
    public void dialogCancle(int dialogType) {
        super.dialogCancle(dialogType);
        // Cancelling the same dialog only hides it.
        if (dialogType == 2) {//稍候处理
            signupNum_dialog.hideDialog();
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean isSuccess,
                                String information, JSONObject jsonObject) {
        switch (url_type) {
            case URL_SIGN_NUMBER:
                if (isSuccess) {
                    int signupNum = ParserUtils.getJsonintValue(jsonObject, "signupNum");
                    // The dialog appears only for a positive count while the activity is in front;
                    // a new TipDialog is built for each response, for example a count of 3 gives
                    // the title with 3 in it.
                    if (signupNum > 0 && isForeground) {

                        signupNum_dialog = new TipDialog(context, inflateView(R.layout.dialog_resume_count), 2);
                        signupNum_dialog.setListener(this);
                        signupNum_dialog.setTitle("恭喜您收到" + signupNum + "份求职简历");
                        signupNum_dialog.showDialog();
                    }
                }
                break;
            case URL_COMMISSION:
                if (isSuccess) {
                    try {
                        // Each of the four values is copied as a string into Constants only when
                        // present and non-empty, so a missing key keeps the previous value.
                        if (jsonObject.has("ownerRatio") && !isEmpty(jsonObject.get("ownerRatio"))) {
                            Constants.OWNERRATIO = jsonObject.get("ownerRatio").toString();
                        }
                        if (jsonObject.has("agentRatio") && !isEmpty(jsonObject.get("agentRatio"))) {
                            Constants.AGENTRATIO = jsonObject.get("agentRatio").toString();
                        }
                        if (jsonObject.has("ownerDay") && !isEmpty(jsonObject.get("ownerDay"))) {
                            Constants.OWNERDAY = jsonObject.get("ownerDay").toString();
                        }
                        if (jsonObject.has("agentDay") && !isEmpty(jsonObject.get("agentDay"))) {
                            Constants.AGENTDAY = jsonObject.get("agentDay").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure, the server's message is only logged and Constants is left
                    // unchanged.
                    log(information);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result with request code 23804 is passed to the home fragment when slot 0
        // holds a HomeFragment; other results are only logged.
        if (resultCode == RESULT_OK && requestCode == 23804
                && fragments[0] != null && fragments[0] instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragments[0];
            homeFragment.returnImageData(data);
        }
        log("---------" + requestCode);

    }
}
