/*
 * Runs a four-page pager of basic-info questions and sends the answers as one JSON save request.
 * The answers come from the public map, which getParamsJson reads. On entry the activity keeps the
 * current user and token, then logs the app out. commit puts the token and login flag back and
 * sends the request through CommonRequest. A successful reply sets initUserInfo, and after a short
 * delay MainActivity starts and finish restores the kept user as logged in; any other exit runs
 * clearUserInfo again. Page changes go through setCurrentItem, which sets the action bar title and
 * tells each PagerFragment whether it is shown.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.UserInfoBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.fragment.Guide1Fragment;
import com.zalroto.android.fragment.Guide2Fragment;
import com.zalroto.android.fragment.Guide3Fragment;
import com.zalroto.android.fragment.Guide4Fragment;
import com.zalroto.android.fragment.PagerFragment;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    private ViewPager viewPager;

    private FragmentManager mManager = getSupportFragmentManager();

    private FragmentPagerAdapter adapter;

    /**
     * Action bar titles indexed by page, one per fragment in ViewPagerAdapter. setCurrentItem
     * reads title[item], so this array must be as long as the adapter's list.
     */
    private String[] title = new String[]{"基本信息1/4", "基本信息2/4", "基本信息3/4", "基本信息4/4"};

    private CommonRequest requst;

    /**
     * Public so other code can fill it. getParamsJson reads the keys sex, birthday, hope and
     * hope_sn, and casts the two hope entries to List.
     */
    public Map<String, Object> map = new HashMap<>();

    private UserInfoBean userInfoBean;

    /**
     * The login token, kept for the save and restored with the user after it.
     */
    private String userToken;

    /**
     * Set by commit. "1" sends both hope lists under the experience key and any other value sends
     * them under the hope key. The value also goes out as both state and status.
     */
    private String state = "1";

    /**
     * Set only by a successful save reply. onDestroy and finish use it to choose between restoring
     * the kept user and logging out.
     */
    private boolean initUserInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoBean = LLApplication.getUser_2();
        userToken = LLApplication.getInstance().getUserToken();
        setContentView(R.layout.activity_guide);
        initBarView();
        setActionBarTitle("基本信息");
        initView();
        // Runs after initView. From here on the app treats the user as logged out until commit
        // sends the save with the kept token; leaving without a successful save logs out again.
        clearUserInfo();
    }


    /**
     * Puts the app in the logged-out state: it writes a false logged-in flag and an empty token to
     * preferences, then calls SharePreferenceUtil.clear. It also empties the in-memory token and
     * flag and swaps the current user for an empty UserInfoBean.
     */
    private void clearUserInfo() {
        UserInfoBean user = new UserInfoBean();
        SharePreferenceUtil.saveString(context,
                "user_logined",
                Boolean.toString(false));
        SharePreferenceUtil.saveString(context,
                "loginusertoken",
               "");
        LLApplication.getInstance().setUserToken("");
        LLApplication.getInstance().setIsLogin(false);
        SharePreferenceUtil.clear(context);
        LLApplication.refreshUser(user);
    }

    /**
     * In the restore branch, preferences are cleared and then only the logged-in flag is written
     * back as true. The token is restored in memory from userToken but not written to preferences,
     * and the user comes from the bean captured in onCreate.
     */
    @Override
    protected void onDestroy() {
        if(!initUserInfo) {
            clearUserInfo();
        } else {
            SharePreferenceUtil.clear(context);
            SharePreferenceUtil.saveString(context,
                    "user_logined",
                    Boolean.toString(true));
            LLApplication.getInstance().setIsLogin(true);
            LLApplication.getInstance().setUserToken(userToken);
            LLApplication.refreshUser(userInfoBean);
        }
        super.onDestroy();
    }

    /**
     * Makes the same choice as onDestroy. The delayed success runnable calls finish with
     * initUserInfo already true, so that path restores the user, and onDestroy later repeats the
     * restore.
     */
    @Override
    public void finish() {
        if(!initUserInfo) {
            clearUserInfo();
        } else {
            SharePreferenceUtil.clear(context);
            SharePreferenceUtil.saveString(context,
                    "user_logined",
                    Boolean.toString(true));
            LLApplication.getInstance().setIsLogin(true);
            LLApplication.getInstance().setUserToken(userToken);
            LLApplication.refreshUser(userInfoBean);
        }
        super.finish();
    }

    private void initView() {
        initLoadingView();
        viewPager = fv(R.id.viewpager);
        rl_actionbar_back.setVisibility(View.GONE);
        viewPager.setAdapter(adapter = new ViewPagerAdapter(mManager));
        viewPager.setOnPageChangeListener(new ViewPageChangeListener());
        setCurrentItem(0);
    }

    /**
     * Keeps pager, title and fragment callbacks in step; item must be 0 to 3. If the page is
     * already current, the fragments are told directly. Otherwise the pager's onPageSelected calls
     * back in here with the same index, which then finds it current and notifies. Example: from
     * page 0, setCurrentItem(2) moves the pager, the callback notifies the fragments, and title[2]
     * is set.
     */
    public void setCurrentItem(int item) {
        if (item == viewPager.getCurrentItem()) {
            notifyPageChangeToFragments(item);
        } else {
            viewPager.setCurrentItem(item);
        }
        setActionBarTitle(title[item]);
    }

    /**
     * Final step of the guide; state picks the key layout in getParamsJson. The in-memory token
     * and login flag are put back before the request because clearUserInfo removed them in
     * onCreate.
     */
    public void commit(String state) {
        this.state = state;
        // The save is the user's own: it goes out with the kept token.
        LLApplication.getInstance().setUserToken(userToken);
        LLApplication.getInstance().setIsLogin(true);
        // Type and load code are both 0. getUrl ignores the type; load code 0 makes showLoadingUI
        // do nothing and hideLoadingUI call hideDialog.
        requst(0, 0);
    }

    /**
     * Walks every adapter entry. The entry at item gets onPageIn, every other PagerFragment gets
     * onPageOut, and entries of other types are skipped.
     */
    private void notifyPageChangeToFragments(int item) {
        for (int i = 0; i != adapter.getCount(); i++) {
            Fragment f = adapter.getItem(i);
            if (f instanceof PagerFragment) {
                if (i == item) {
                    ((PagerFragment) f).onPageIn();
                } else {
                    ((PagerFragment) f).onPageOut();
                }
            }
        }
    }

    /**
     * The server message is toasted for every reply. On success the flag is set before the delayed
     * finish, so finish keeps the user logged in. MainActivity starts 500 ms later and this
     * activity then finishes.
     */
    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        toast(msg);
        if (success) {
            initUserInfo = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(MainActivity.class);
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    /**
     * Creates one CommonRequest on first use and reuses it for later saves.
     */
    private void requst(int url_type, int load_type) {
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(url_type, load_type);
    }


    /**
     * Every request type maps to the same save URL.
     */
    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_SSO_SAVE_INFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        return new HashMap<>();
    }

    /**
     * Builds {userInfo:{sex, birthday, state, status}, work:{...}, workSN:{...}}, where work holds
     * the hope list and workSN the hope_sn list. putOpt leaves out any key whose value is null. On
     * JSONException the method returns null.
     */
    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        try {

            JSONObject jsonObjectInfo = new JSONObject();
            jsonObjectInfo.putOpt("sex", map.get("sex"));
            jsonObjectInfo.putOpt("birthday", map.get("birthday"));
            jsonObjectInfo.putOpt("state", state + "");
            jsonObjectInfo.putOpt("status", state + "");

            jsonObject.putOpt("userInfo", jsonObjectInfo);

            JSONObject jsonObjectWork = new JSONObject();
            JSONObject jsonObjectWorkSn = new JSONObject();
            // Example: state "1" gives work = {experience:[...]}, and state "2" gives work =
            // {hope:[...]}.
            if ("1".equals(state)) {
                jsonObjectWork.putOpt("experience", new JSONArray((List) map.get("hope")));
                jsonObjectWorkSn.putOpt("experience", new JSONArray((List) map.get("hope_sn")));
            } else {
                jsonObjectWork.putOpt("hope", new JSONArray((List) map.get("hope")));
                jsonObjectWorkSn.putOpt("hope", new JSONArray((List) map.get("hope_sn")));
            }

            jsonObject.putOpt("work", jsonObjectWork);
            jsonObject.putOpt("workSN", jsonObjectWorkSn);


            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Load code 2 drives the inherited recyclerview's refresh spinner; other load codes show
     * nothing here.
     */
    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        } else {

        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }


    @Override
    public void onError(int url_type, int load_type, String error) {
        super.onError(url_type, load_type, error);
    }


    /**
     * Holds one instance of each guide fragment for the activity's life. getItem therefore returns
     * the same objects that notifyPageChangeToFragments calls onPageIn and onPageOut on.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragments = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments.add(new Guide1Fragment());
            mFragments.add(new Guide2Fragment());
            mFragments.add(new Guide3Fragment());
            mFragments.add(new Guide4Fragment());
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Swipes reach setCurrentItem through here, which updates the title and the fragment
         * callbacks.
         */
        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }
    }

}
