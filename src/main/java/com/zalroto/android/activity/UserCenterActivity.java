/*
 * Shows a user's profile header with three count views and a ViewPager of three tabs, for the
 * CircleRecommendUser passed in the "ety" extra. initView must run before initData, because
 * initData writes to views that initView looks up. initData reads the extras and, when a user is
 * present, requests that user's info. onSuccessCommon parses "userInfo" and passes it to
 * freshData, which chains a second request for online status. setTotal lets other code push the
 * counts, and page changes restyle the count views so the one for the current tab is highlighted.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.CircleUserFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.CircleRecommendUser;
import com.zalroto.android.bean.SectionBean;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    private View actionbar_content;

    /**
     * The public totals are written only through setTotal, together with their text views.
     */
    public int reply_total = 0;
    public int topic_total = 0;
    public int focus_total;
    private SlidingTabLayout mTabLayout_7;
    private ViewPager viewpager;
    private CircleUserFragmentAdapter adapter;
    private TabLayout pagertab;
    int indexPoint = 4;
    private final String[] TITLES = {"提问", "回答", "关注"};
    /**
     * Type 0 updates the topic count, 1 the reply count, and any other value the focus count. It
     * needs initView to have run, or the text views are still null.
     */
    public void setTotal(int type,int total){
        if (type==0) {
            this.topic_total=total;
            tv_topic_total.setText(total+"");
        }
        else if(type==1) {
            this.reply_total=total;
            tv_reply_total.setText(total+"");}
        else {
            this.focus_total=total;
            tv_focus_total.setText(total+"");
        }
    }


    private TextView tv_topic_total, tv_reply_total, tv_focus_total, tv_name, tv_birthday, tv_addr, bt_ask, tv_job, tv_desc, tv_sex, tv_sex_tag, tv_birthday_tag;

    private ImageView img_user_level;
    private View ll_ask;
    private CircleRecommendUser recommendUser;
    /**
     * getUrl maps this url_type to the online-status URL and every other url_type to the user-info
     * URL.
     */
    private int URL_ONLINE = 19;

    private CommonRequest request, requestOnline;
    /**
     * Stays "" unless a CircleRecommendUser extra supplies it. It is sent under "account" for user
     * info and under "userId" for the online request.
     */
    public String account = "";
    public String userId = "";

    private int askExpertId = 0;
    private SectionBean sectionBean;
    private int themeColor;
    private int blackColor;
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circleusercenter);
        initBarView();
        setActionBarTitle("");
        initView();
        initData();

    }

    private void initData() {
        indexPoint = getIntent().getIntExtra("point", indexPoint);
        // Without a CircleRecommendUser extra, no request is made and the header stays empty.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof CircleRecommendUser) {
            recommendUser = (CircleRecommendUser) getIntent().getSerializableExtra("ety");
            if (recommendUser != null) {
                account = recommendUser.getUserAccount();
                // The ask entry is hidden when the viewed account equals the logged-in user's
                // mobile, that is, on one's own profile.
                if (!isEmpty(account) && account.equals(LLApplication.getUser_2().getMobile()))
                    ll_ask.setVisibility(View.GONE);
                // url_type 0 is not URL_ONLINE, so it fetches user info with load type 2.
                requst(0, 2);
                loadImage(img_user_level, recommendUser.getUserAvatar(), R.drawable.head_boy);
                setText(tv_name, recommendUser.getUserNickName());


            }
        }
        if (getIntent().getSerializableExtra("sectionBean") != null && getIntent().getSerializableExtra("sectionBean") instanceof SectionBean) {
            sectionBean = (SectionBean) getIntent().getSerializableExtra("sectionBean");
        }
        index = getIntent().getIntExtra("index", 0);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        // Both colors are read once and reused by the page-change listener to highlight the
        // selected count.
        themeColor = getResources().getColor(R.color.theme);
        blackColor = getResources().getColor(R.color.text_color);
        tv_name = (TextView) fv(R.id.tv_name);
        bt_ask = (TextView) fv(R.id.bt_ask);
        ll_ask = fv(R.id.ll_ask);
        tv_addr = (TextView) fv(R.id.tv_addr);
        img_user_level = (ImageView) fv(R.id.img_user_level);
        tv_sex = (TextView) fv(R.id.tv_sex);
        tv_sex_tag = (TextView) fv(R.id.tv_sex_tag);
        tv_birthday = (TextView) fv(R.id.tv_birthday);
        tv_topic_total = (TextView) fv(R.id.tv_topic_total);
        tv_reply_total = (TextView) fv(R.id.tv_reply_total);
        tv_focus_total = (TextView) fv(R.id.tv_focus_total);
        tv_job = (TextView) fv(R.id.tv_job);
        tv_desc = (TextView) fv(R.id.tv_desc_tip);


        setOnClickListener(bt_ask);
        setOnClickListener(ll_ask);
        // Page 0 is selected at start, so the topic count starts bold to match. postInvalidate
        // redraws it, because changing the paint alone does not trigger a redraw.
        tv_topic_total.getPaint().setFakeBoldText(true);
        tv_topic_total.postInvalidate();

        viewpager = (ViewPager) fv(R.id.viewpager);
        pagertab = (TabLayout) fv(R.id.pagertab);
        mTabLayout_7 = (SlidingTabLayout) fv(R.id.tl_7);
        // The adapter gets the same TITLES as the sliding tab strip, so both show three tabs.
        adapter = new CircleUserFragmentAdapter(getSupportFragmentManager(), TITLES);
        viewpager.setAdapter(adapter);
        // Both tab strips are bound to one pager, so selecting a tab in either moves the pager and
        // the other strip follows.
        pagertab.setupWithViewPager(viewpager);
        mTabLayout_7.setViewPager(viewpager, TITLES);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the topic count, 1 the reply count, and any other position
                // the focus count, in theme color and fake bold. All three views are redrawn after
                // each change.
                if (position == 0) {
                    tv_topic_total.setTextColor(themeColor);
                    tv_reply_total.setTextColor(blackColor);
                    tv_focus_total.setTextColor(blackColor);
                    tv_topic_total.getPaint().setFakeBoldText(true);
                    tv_reply_total.getPaint().setFakeBoldText(false);
                    tv_focus_total.getPaint().setFakeBoldText(false);
                    tv_topic_total.postInvalidate();
                    tv_reply_total.postInvalidate();
                    tv_focus_total.postInvalidate();
                } else if(position==1){
                    tv_topic_total.setTextColor(blackColor);
                    tv_focus_total.setTextColor(blackColor);
                    tv_reply_total.setTextColor(themeColor);
                    tv_topic_total.getPaint().setFakeBoldText(false);
                    tv_focus_total.getPaint().setFakeBoldText(false);
                    tv_reply_total.getPaint().setFakeBoldText(true);
                    tv_topic_total.postInvalidate();
                    tv_reply_total.postInvalidate();
                    tv_focus_total.postInvalidate();
                }else{
                    tv_topic_total.setTextColor(blackColor);
                    tv_reply_total.setTextColor(blackColor);
                    tv_focus_total.setTextColor(themeColor);
                    tv_topic_total.getPaint().setFakeBoldText(false);
                    tv_reply_total.getPaint().setFakeBoldText(false);
                    tv_focus_total.getPaint().setFakeBoldText(true);
                    tv_topic_total.postInvalidate();
                    tv_reply_total.postInvalidate();
                    tv_focus_total.postInvalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // index still holds 0 here, because initData, which reads the "index" extra, runs after
        // initView.
        pagertab.getTabAt(index).select();
        actionbar_content = fv(R.id.actionbar_content);
        setOnClickListener(tv_topic_total);
        setOnClickListener(tv_reply_total);
        setOnClickListener(tv_focus_total);
        setBarMarginAndTransparent(actionbar_content);
    }


    /**
     * A parsed bean only triggers the online-status request; none of its fields are shown here.
     */
    private void freshData(UserInfoBean bean) {
        if (bean != null) {
            requstOnline();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_ask:
            case R.id.bt_ask:
                // Both the ask button and the ask row open the topic editor. sectionBean is null
                // if the extra was absent, and askExpertId stays 0.
                startActivity(AddTopicActivity.class, "bean", sectionBean, "askExpertId", askExpertId);

                break;
            case R.id.tv_topic_total:
                // Selecting the tab moves the pager, which fires onPageSelected and restyles the
                // counts.
                index = 0;
                pagertab.getTabAt(index).select();
                break;
            case R.id.tv_reply_total:
                index = 1;
                pagertab.getTabAt(index).select();
                break;
            case R.id.tv_focus_total:
                index = 2;
                pagertab.getTabAt(index).select();
                break;
            case R.id.img_load_tip:
                // A retry resets the page and refetches user info with load type 1.
                page = 1;
                LOADING();
                requst(1, 1);
                break;

            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();


    }


    /**
     * One lazily created request object is reused for every user-info call.
     */
    private void requst(int url_type, int load_type) {
        if (request == null)
            request = new CommonRequest(this, true);

        request.reqData(url_type, load_type, true);
    }

    /**
     * The online-status call has its own request object, separate from the user-info request.
     */
    private void requstOnline() {
        if (requestOnline == null)
            requestOnline = new CommonRequest(this, true);

        requestOnline.reqData(URL_ONLINE, 0, true);
    }


    @Override
    public String getUrl(int url_type) {
        return url_type == URL_ONLINE ? UrlApi.URL_PERSON_ONLINE : UrlApi.URL_SSO_USERINFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        // The online request sends the account value under the "userId" key.
        if (URL_ONLINE == url_type)
            map.put("userId", account);
        else {
            map.put("account", account);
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
    public void hideLoadingUI(int url_type, int load_type, boolean success) {

    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean bSuccess, String msg,
                                JSONObject dataJson) {
        // Online-status responses are ignored. Only user-info responses are handled, and a failed
        // one shows its message as a toast.
        if (url_type != URL_ONLINE) {
            if (bSuccess) {
                UserInfoBean bean = ParserUtils.parseObject(dataJson, UserInfoBean.class, "userInfo");
                freshData(bean);

            } else {
                toast(msg);
            }
        }
    }




}
