/*
 * Builds a two-tab records screen: createView inflates the layout once, reads the starting tab
 * from the "index" argument and registers with EventBus, then initView wires one ViewPager to both
 * a TabLayout and a SlidingTabLayout and builds a row of title-plus-badge cells. EventBus events
 * then drive it on the main thread: an IndexBean switches the selected tab, and a count string
 * updates the badges. onDestroy unregisters to end the registration made in createView.
 */
package com.zalroto.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ViewsFragmentAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.IndexBean;
import com.zalroto.android.bean.TabEntity;
import com.zalroto.android.config.Constants;
import com.zalroto.android.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 职位简历浏览
 */
public class ViewsTabFragment extends BaseLazyFragment {
    private TabLayout pagertab;
    private SlidingTabLayout mTabLayout_7;
    private ViewPager viewpager;
    private ViewsFragmentAdapter adapter;
    private final String[] TITLES = {"职位浏览记录", "职位报名记录"};

    /**
     * Starting tab position, taken from the "index" argument; stays 0 when there are no arguments.
     */
    private int index=0;
    @Override
    public void onNetworkLazyLoad() {}

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and registers only on the first call; later calls return the cached view, so
        // EventBus registration happens once per fragment instance.
        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_award_tab, container, false);
            if(getArguments()!=null){
                index=getArguments().getInt("index");
            }
            EventBus.getDefault().register(this);
            // TITLES is a per-instance array, so renaming the first title affects only this
            // fragment, and it must happen before initView hands TITLES to the adapter and both
            // tab layouts.
            if(Constants.USER_TYPE_CURRENT.equals("1")){
                TITLES[0]="简历浏览记录";
            }
            initView();
        }
        return main_layout;
    }

    private void initView() {
        // From API 23 up, pushes the tab bar below the status bar by setting its top margin to the
        // status bar height.
        if(Build.VERSION.SDK_INT >22){
            View rl_tabs= fv(R.id.rl_tabs);
            ViewGroup.MarginLayoutParams layoutParams =(ViewGroup.MarginLayoutParams) rl_tabs.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, DensityUtil.getStatusBarHeight(context), layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        mTabLayout_7 = fv(R.id.tl_7);
        viewpager = fv(R.id.viewpager);
        pagertab = fv(R.id.pagertab);
        adapter = new ViewsFragmentAdapter(getChildFragmentManager(), TITLES);
        viewpager.setAdapter(adapter);
        pagertab.setupWithViewPager(viewpager);
        // Selecting through the TabLayout also moves the ViewPager, because setupWithViewPager
        // linked the two.
        pagertab.getTabAt(index).select();
        setTabRedPoint();
        for (String tabtitle:TITLES){
            mTabEntities.add(new TabEntity(tabtitle, 0, 0));
        }
        mTabLayout_7.setViewPager(viewpager, TITLES);

    }

    private List<TextView> listReds = new ArrayList<>();
    private LinearLayout ll_tabPoints;
    private void setTabRedPoint(){
        ll_tabPoints= (LinearLayout) main_layout.findViewById(R.id.ll_tabPoints);
        LayoutInflater inflater = LayoutInflater.from(context);
        // -1 is MATCH_PARENT for both sides; weight 1 gives every cell an equal share of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1, 1.0f);
        for (int i = 0; i < TITLES.length; i++)
        {
            View tempView = inflater.inflate(R.layout.tab_redpoint, null,false);
            ((TextView) tempView.findViewById(R.id.tab_title)).setText(TITLES[i]);
            // listReds holds the badge views in title order, so tab position i maps to
            // listReds.get(i).
            listReds.add((TextView) tempView.findViewById(R.id.tab_red));
            ll_tabPoints.addView(tempView, lp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(IndexBean position) {
        pagertab.getTabAt(position.getPosition()).select();
    }

    // Expects counts as "key=value&key=value"
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String date) {
        // Both key names must appear, but values are read by position: the first pair feeds badge
        // 1 and the second badge 2. For "wait_pay_count=3&wait_consume_count=0", strs[0] is
        // "wait_pay_count=3", which splits to ["wait_pay_count","3"], giving setTabRedNum(1,"3").
        if(date!=null&&date.contains("wait_pay_count")&&date.contains("wait_consume_count")){
            String[] strs=date.split("&");
            if(strs.length>1){
                String[] numPay=strs[0].split("=");
                String[] numConsume=strs[1].split("=");
                if (numPay.length>1){setTabRedNum(1,numPay[1]);}
                if (numConsume.length>1){setTabRedNum(2,numConsume[1]);}
            }
        }
    }

    private void setTabRedNum(int i,String s){
        // Indices not below listReds.size() are ignored. An empty or "0" count hides the badge
        // with INVISIBLE, which keeps its layout space so the cells don't shift.
        if(i<listReds.size()){
            listReds.get(i).setText(s);
            listReds.get(i).setVisibility(TextUtils.isEmpty(s)||"0".equals(s)?View.INVISIBLE:View.VISIBLE);
        }
    }

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription begun in createView so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
