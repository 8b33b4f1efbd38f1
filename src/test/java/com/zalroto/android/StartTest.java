package com.zalroto.android;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.activity.MainActivity;
import com.zalroto.android.activity.StartActivity;
import com.zalroto.android.activity.WebviewActivity;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.fragment.HomeFragment;
import com.zalroto.android.fragment.MessageFragment;
import com.zalroto.android.fragment.MineFragment;
import com.zalroto.android.fragment.StoreFragment;
import com.zalroto.android.fragment.ViewsTabFragment;
import com.zalroto.android.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.zalroto.android.TestApp.advance;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher and the main screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StartActivity launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        settle();
        return start;
    }

    @Test
    public void firstLaunchAgreeOpensHomeWithTheStoredJobs() {
        StartActivity start = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals(1, SharePreferenceUtil.getInt(start, "installed", 0));
        advance(1000);
        Intent next = started(start, MainActivity.class);
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        HomeFragment home = (HomeFragment) visibleFragment(main);
        assertEquals(1, SharePreferenceUtil.getInt(main, "installed", 0));
        RecyclerView list = home.getView().findViewById(R.id.recyclerview);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("普工"));
        assertTrue(texts.toString(), texts.contains("仓库管理员"));
        assertTrue(texts.toString(), texts.contains("4000-6000元/月"));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        SharePreferenceUtil.saveInt(RuntimeEnvironment.getApplication(), "installed", 1);
        StartActivity start = launch();
        assertNull(ShadowDialog.getLatestDialog());
        advance(2500);
        started(start, MainActivity.class);
    }

    @Test
    public void declineClosesTheApp() {
        StartActivity start = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancle).performClick();
        assertTrue(start.isFinishing());
        advance(3000);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void agreementTextOpensTheAgreementPage() {
        StartActivity start = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content).performClick();
        Intent web = started(start, WebviewActivity.class);
        assertEquals(UrlApi.BASE_DOMAIN_URL + "html/static/greement.html", web.getStringExtra("url"));
    }

    @Test
    public void startAdShowsAsHomePopupAndCloses() {
        SharePreferenceUtil.saveInt(RuntimeEnvironment.getApplication(), "installed", 1);
        launch();
        assertTrue(SharePreferenceUtil.getString(RuntimeEnvironment.getApplication(), "home_page_dialog_ad", "")
                .contains("新年招聘季"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(2000);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        assertNotNull(ad.findViewById(R.id.iv_home_ad_bg));
        ad.findViewById(R.id.iv_close).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void eachMainTabOpensItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(visibleFragment(main) instanceof HomeFragment);
        main.findViewById(R.id.ll_circle).performClick();
        settle();
        assertTrue(visibleFragment(main) instanceof ViewsTabFragment);
        main.findViewById(R.id.ll_award).performClick();
        settle();
        assertTrue(visibleFragment(main) instanceof MessageFragment);
        main.findViewById(R.id.ll_mine).performClick();
        settle();
        assertTrue(visibleFragment(main) instanceof MineFragment);

        SharePreferenceUtil.saveString(main, "cache_user_type", "1");
        MainActivity shopMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, shopMain.findViewById(R.id.ll_store).getVisibility());
        shopMain.findViewById(R.id.ll_store).performClick();
        settle();
        assertTrue(visibleFragment(shopMain) instanceof StoreFragment);
    }

    static Fragment visibleFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.rl_mainLayout && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Every text shown in the view's subtree. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
