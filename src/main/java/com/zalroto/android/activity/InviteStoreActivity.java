/*
 * Lets a shop member invite others, with one tab per invitation kind; there is only one tab when
 * the "join" extra is set. Each server call has its own lazily created CommonRequest and an int
 * tag; getUrl and getParams switch on that tag, and onSuccessCommon dispatches on it. The staff
 * response stores staff and recId and then starts the first-tab code request and both count
 * requests, because their parameters need recId. The second tab's code is fetched the first time
 * that tab is selected. displayCode loads a tab's code URL into an ImageView and records that view
 * in views, which the share actions use for the current tab.
 */
package com.zalroto.android.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.InviteFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.bean.ShopUserBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.third.ShareUtil;
import com.zalroto.android.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class InviteStoreActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    /**
     * Request code passed to EasyPermissions when storage access has to be asked for.
     */
    private final int REQUEST_CODE_SAVE_IMG = 881;

    private SlidingTabLayout mTabLayout_7;
    private ViewPager viewpager;
    private BaseFragmentPagerAdapter adapter;
    private TextView tv_invite_1;
    private TextView tv_invite_2;
    private TextView tv_invite_tag1;
    private TextView tv_invite_tag2;
    private View rl_wx;
    private View rl_wx_circle;
    private TextView tv_invite_tag;
    private TextView tv_invite_type;
    private View rl_tabs1;
    private View ll_invite_count;

    public String shareUrl = UrlApi.BASE_SHARE_URL;
    private int shopId = 0;
    private CommonRequest request;//加载数据
    /**
     * Request tags: 7 and 8 fetch the first and second tab codes, 9 the staff user, 10 and 11 the
     * two counts, and 12 the invite code.
     */
    private final int URL_SHARE_CODE = 7;
    private final int URL_SHARE_CODE2 = 8;
    private final int URL_STAFF_USER = 9;
    private final int URL_REG_USER = 10;
    private final int URL_REG_SHOP = 11;
    private final int URL_INVITE_CODE = 12;
    private ShareUtil shareUtil;
    /**
     * The selected tab's position plus one: 1 for the first tab, 2 for the second.
     */
    private int type = 1;
    /**
     * Staff id from the staff response; it is 0 until that response arrives.
     */
    private int recId;

    private String codeUrl = "";
    private String inviteCode = "";
    private String shareContent = "青智通用户简历";

    // 标题
    private String[] TITLES = new String[]{"邀请开店", "邀请求职者"};
    // url
    private String[] urls = new String[2];
    /**
     * ImageView registered by displayCode for each tab; it is the view shared as an image.
     */
    private View[] views = new View[2];

    /**
     * Position of the selected tab; it indexes urls and views.
     */
    private int index = 0;
    private CommonRequest request2;
    private CommonRequest requestUser;
    private CommonRequest requestCode;
    private CommonRequest requestRegister;
    private CommonRequest requestShopCount;
    private int registerCount;
    private int shopCount;
    /**
     * Null until the staff request succeeds; both share clicks check it before sharing.
     */
    private ShopUserBean staff;
    private boolean join = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_invitecode);
        initBarView();
        setActionBarTitle("邀请用户");
        join = getIntent().getBooleanExtra("join", join);
        if (join) {
            setActionBarTitle("邀请企业入驻");
            // TITLES is replaced before ininView, so the adapter and tab strip are built with the
            // single title.
            TITLES = new String[]{"邀请开店"};
        }

        shopId = getIntent().getIntExtra("shopId", shopId);
        if (shopId <= 0) {
            // A missing or non-positive shopId extra falls back to the shop id supplied by the
            // base activity.
            shopId = getShopId();
        }
        // For example, shopId 12 gives the base URL followed by "12"; a shopId of 0 leaves the
        // base unchanged.
        shareUrl = UrlApi.BASE_SHARE_URL + (shopId == 0 ? "" : shopId + "");
        type = getIntent().getIntExtra("type", type);

        if (!isEmpty(getIntent().getStringExtra("resumeName"))) {
            shareContent = getIntent().getStringExtra("resumeName");
        }
        ininView();
        requestUser();
        requestInvite();
        // Runs after ininView, which looked up both labels.
        if (join) {
            tv_invite_tag.setText("邀请企业");
            tv_invite_type.setText("免费进驻");
        }
    }

    /**
     * Each request method creates its CommonRequest once and reuses it, so each tag has its own
     * request object.
     */
    private void requestUser() {
        if (requestUser == null) {
            requestUser = new CommonRequest(this, true);
        }
        requestUser.reqData(URL_STAFF_USER, 0, true);
    }

    private void requestInvite() {
        if (requestCode == null) {
            requestCode = new CommonRequest(this, true);
        }
        requestCode.reqData(URL_INVITE_CODE, 0, true);
    }

    private void requestRegisterCount() {
        if (requestRegister == null) {
            requestRegister = new CommonRequest(this, true);
        }
        requestRegister.reqData(URL_REG_USER, 0, true);
    }

    private void requestShopCount() {
        if (requestShopCount == null) {
            requestShopCount = new CommonRequest(this, true);
        }
        requestShopCount.reqData(URL_REG_SHOP, 0, true);
    }

    private void requestCode() {
        if (request == null) {
            request = new CommonRequest(this, true);
        }
        request.reqData(URL_SHARE_CODE, 0, true);
    }

    private void requestCode2() {
        if (request2 == null) {
            request2 = new CommonRequest(this, true);
        }
        request2.reqData(URL_SHARE_CODE2, 0, true);
    }


    private void ininView() {
        mTabLayout_7 = (SlidingTabLayout) fv(R.id.tl_7);
        tv_invite_1 = (TextView) fv(R.id.tv_invite_1);
        tv_invite_2 = (TextView) fv(R.id.tv_invite_2);
        tv_invite_tag1 = (TextView) fv(R.id.tv_invite_tag1);
        tv_invite_tag2 = (TextView) fv(R.id.tv_invite_tag2);
        tv_invite_tag = (TextView) fv(R.id.tv_invite_tag);
        tv_invite_type = (TextView) fv(R.id.tv_invite_type);

        rl_wx = fv(R.id.rl_wx);
        rl_wx_circle = fv(R.id.rl_wx_circle);
        ll_invite_count = fv(R.id.ll_invite_count);

        viewpager = (ViewPager) fv(R.id.viewpager);
        if (join) {
            // In join mode the invitation counts are hidden.
            ll_invite_count.setVisibility(View.GONE);
        }
        adapter = new InviteFragmentAdapter(getSupportFragmentManager(), TITLES);
        viewpager.setAdapter(adapter);
        mTabLayout_7.setViewPager(viewpager, TITLES);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 gives type 1 and index 0; position 1 gives type 2 and index 1.
                type = position + 1;
                index = position;
                // A code is fetched only if that tab has none yet: tag 7 for the first tab and tag
                // 8 for the second. The staff response also requests the first tab's code.
                if (isEmpty(urls[position])) {
                    if (position == 0) {
                        requestCode();
                    } else {
                        requestCode2();
                    }
                }
                setText(tv_invite_type, position == 0 ? "开店创业" : "应聘工作");


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rl_tabs1 = fv(R.id.rl_tabs1);
        // The tab strip is hidden when there is only one title.
        rl_tabs1.setVisibility(TITLES.length > 1 ? View.VISIBLE : View.GONE);
        setOnClickListener(rl_wx);
        setOnClickListener(rl_wx_circle);
        setOnClickListener(tv_invite_tag1);
        setOnClickListener(tv_invite_tag2);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_wx:
                // Without staff data the click only retries the staff request and shares nothing.
                if (staff != null) {
                    // The default text invites the friend to join the shop. An office role
                    // switches it to the shop-entry text; otherwise type 1, the first tab,
                    // switches it to the open-a-shop text.
                    shareContent = staff.getUserName() + "邀请您加入" + staff.getShopName() + "找高薪工作";
                    if (isOfficeRole()) {
                        shareContent = staff.getShopName() + "邀请您入驻青智通";
                    } else if (type == 1) {
                        shareContent = staff.getUserName() + "邀请您上青智通一键开店创业";
                    }
                    shareUtil = new ShareUtil(this, shareUrl, "", "青智通", false);
                    // For example, recId 5, invite code "ab" and type 2 give
                    // "/pages/laborshop/manage/register?recId=5&iCode=ab&type=2".
                    shareUtil.wechatShareMini(context, 0, views[index], "/pages/laborshop/manage/register?recId=" + recId + "&iCode="
                            + inviteCode + "&type=" + type, "青智通", shareContent);
                } else {
                    requestUser();
                }
                break;
            case R.id.rl_wx_circle:
                if (staff != null) {
                    requestPermission();
                } else {
                    requestUser();
                }
                break;
            case R.id.tv_invite_tag1:
                // The first label opens FriendActivity with type 1 and this staff id; the second
                // opens it with type 3 and no staff id.
                startActivity(FriendActivity.class, "shopId", shopId, "type", 1, "staffId", recId);
                break;
            case R.id.tv_invite_tag2:
                startActivity(FriendActivity.class, "shopId", shopId, "type", 3);
                break;
        }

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
                EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限", REQUEST_CODE_SAVE_IMG, mPermissionList);
            }
        } else {
            saveImage();
        }
    }


    /**
     * Loads the tab's URL, which may still be null, and remembers the view so later shares of that
     * tab use it.
     */
    public void displayCode(ImageView iv, int index) {
        loadImage(iv, urls[index]);
        views[index] = iv;
    }


    private void saveImage() {
        try {
            shareUtil = new ShareUtil(this, shareUrl, "", "青智通", false);
            shareUtil.setShareIconUrl(codeUrl);
            // Here the path carries only recId, without the invite code or type. onClick reaches
            // this method only when staff is set, which staff.getUserName needs.
            shareUtil.wechatShareImage(context, 1, "/pages/laborshop/manage/register?recId=" + recId, views[index], "青智通", staff.getUserName() + "邀请您加入" + staff.getShopName() + "找高薪工作");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (URL_SHARE_CODE == url_type) {
            if (success) {
                // codeUrl keeps the most recent code of either tab, and saveImage uses it as the
                // share icon.
                codeUrl = ParserUtils.getJsonStringValue(dataJson, "data");
                log(codeUrl);
                urls[0] = codeUrl;
                // The event is posted only after urls holds the new URL, so a subscriber that
                // reads it sees the value.
                EventBus.getDefault().post("shareCode");
            } else {
                log(msg);
                toast(msg);
            }
        } else if (URL_SHARE_CODE2 == url_type) {
            if (success) {
                codeUrl = ParserUtils.getJsonStringValue(dataJson, "data");
                log(codeUrl);
                urls[1] = codeUrl;
                EventBus.getDefault().post("shareCode");
            } else {
                log(msg);
                toast(msg);
            }
        } else if (URL_REG_USER == url_type) {
            if (success) {
                // The "data" field holds the count, which is shown with its unit.
                registerCount = ParserUtils.getJsonintValue(dataJson, "data");
                setText(tv_invite_2, registerCount + "个");
            } else {
                log(msg);
                toast(msg);
            }
        } else if (URL_REG_SHOP == url_type) {
            if (success) {
                shopCount = ParserUtils.getJsonintValue(dataJson, "data");
                setText(tv_invite_1, shopCount + "家");
            } else {
                toast(msg);
            }
        } else if (URL_INVITE_CODE == url_type) {
            if (success) {
                inviteCode = ParserUtils.getJsonStringValue(dataJson, "data");
            } else {
                toast(msg);
            }
        } else if (URL_STAFF_USER == url_type) {
            if (success) {
                // A local variable is parsed first; the field and recId change only when parsing
                // returns an object.
                ShopUserBean staff = ParserUtils.parseObject(dataJson, ShopUserBean.class);
                if (staff != null) {
                    this.staff = staff;
                    this.recId = staff.getId();
                    // These three requests start only after recId is set, because getParams sends
                    // recId for each of them.
                    requestCode();
                    requestRegisterCount();
                    requestShopCount();
                }
            } else {
                toast(msg);
            }
        }
    }


    @Override
    public String getUrl(int url_type) {
        // Tags 7 and 8, and any tag not listed, go to the shop code endpoint.
        return URL_STAFF_USER == url_type ? UrlApi.URL_STAFF_USER
                : URL_REG_USER == url_type ? UrlApi.URL_REG_USER_COUNT
                : URL_REG_SHOP == url_type ? UrlApi.URL_REG_SHOP_COUNT
                : URL_INVITE_CODE == url_type ? UrlApi.URL_SHOP_INVITE_CODE : UrlApi.URL_SHOP_WX_CODE;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();

        if (URL_STAFF_USER == url_type) {
            // Both the staff lookup and the invite code are keyed by shopId; both counts are keyed
            // by the staff id.
            map.put("shopId", shopId + "");
        } else if (URL_INVITE_CODE == url_type) {
            map.put("shopId", shopId + "");
        } else if (URL_REG_USER == url_type) {
            map.put("staffId", recId + "");
        } else if (URL_REG_SHOP == url_type) {
            map.put("staffId", recId + "");
        } else {
            // Both share-code requests land here and differ only by type. The first-tab code uses
            // type 1 while the second tab is selected; otherwise the current type is sent.
            map.put("path", "/pages/laborshop/manage/register?recId=" + recId);
            map.put("type", (URL_SHARE_CODE == url_type && index != 0 ? 1 : type) + "");
            map.put("shopId", shopId + "");
        }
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
