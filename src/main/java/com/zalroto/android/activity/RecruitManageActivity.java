/*
 * Shows shop statistics, either recruitment or shop performance depending on the shopType extra,
 * in five tabs (today, yesterday, last 7 days, last 30 days, cumulative) plus a custom date range.
 * Each tab position, and slot 5 for the range, owns a lazily created CommonRequest whose url_type
 * is that slot number; getParams turns the slot into the server's type code through types. A
 * successful reply is parsed into beans[slot] and announced on EventBus as "achievement" plus the
 * slot, so listeners can redraw. The activity registers on EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.zalroto.android.R;
import com.zalroto.android.adapter.ShopCountFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.RecruitManageCount;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.dialog.BottomDateDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 描述：招聘管理 / 店铺业绩统计，按时间段分页展示
 */

public class RecruitManageActivity extends BaseActionbarActivity implements CommonRequest.ICommonView{


    private SlidingTabLayout mTabLayout_7;
    private ViewPager viewpager;
    private ShopCountFragmentAdapter adapter;
    private View rl_tabs1;
    private TextView tv_end_time;
    private TextView tv_start_time;
    private BottomDateDialog date_dialog;
    private LinearLayout ll_center_content;
    private long endTime;
    private long startTime;


    private final String[] TITLES = { "今日", "昨日", "近七日", "近30日","累计"};
    private int index = 0;
    private int shopId;
    /**
     * Six request slots: indices 0 to 4 match the tabs and index 5 serves the custom date range.
     */
    private CommonRequest[] commonRequest_getNum = new CommonRequest[6];
    private long lastGetTime = 0;
    /**
     * Maps slot to server type code: slots 0 to 3 send 1 to 4, slot 4 (累计) sends 0 and slot 5
     * (custom range) sends 5.
     */
    private int[] types = new int[]{ 1,2,3,4,0,5};
    private int type;
    public int shopType = 2; // 1店铺业绩 2 招聘业绩
    /**
     * One day in milliseconds, 86,400,000, used to shift the date dialog's default.
     */
    private long oneDay = 24*60*60*1000L;
    private Fragment[] fragments = new Fragment[TITLES.length];
    /**
     * One parsed result per slot, sized from types so the range slot 5 has room too.
     */
    public RecruitManageCount[] beans = new RecruitManageCount[types.length];
    /**
     * Default time for the date dialog when no start or end has been chosen; it moves after each
     * accepted pick.
     */
    private long dateTime = new Date().getTime(); //默认时间


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_tab);
        EventBus.getDefault().register(this);
        initBarView();
        // A shopType of 2 keeps the recruitment title; any other value gives the shop performance
        // title.
        shopType = getIntent().getIntExtra("shopType",shopType);
        String title = "招聘管理" ;
        if(shopType == 2){
            title = "招聘管理" ;
        } else {
            title = "店铺业绩" ;
        }
        setActionBarTitle(title);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme), 0);
        // Intent data is read before the views are built, and only then is today's tab (slot 0)
        // requested.
        getData();
        initView();
        requestCount(0);
    }


    private void getData() {
        index = getIntent().getIntExtra("index",0);
        shopId = getIntent().getIntExtra("shopId",shopId);
    }

    private void initView() {
        ll_center_content = fv(R.id.ll_center_content) ;
        View view = inflateView(R.layout.layout_recruit);
        ll_center_content.addView(view,0);
        viewpager = fv(R.id.viewpager);
        tv_start_time = fv(R.id.tv_start_time);
        tv_end_time = fv(R.id.tv_end_time);

        setOnClickListener(tv_start_time);
        setOnClickListener(tv_end_time);
        mTabLayout_7 = fv(R.id.tl_7);
        rl_tabs1 = fv(R.id.rl_tabs1);
        // The tab bar is shown only when there is more than one title; with the five fixed titles
        // it is always visible.
        rl_tabs1.setVisibility(TITLES.length > 1 ? View.VISIBLE : View.GONE);
        adapter = new ShopCountFragmentAdapter(getSupportFragmentManager(), TITLES);


        viewpager.setAdapter(adapter);
        mTabLayout_7.setViewPager(viewpager, TITLES);
        mTabLayout_7.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                log("onTabSelect=" + position);

                // Already loaded data for the tab is announced first, then a fresh request for the
                // same slot is sent.
                freshDataView(position);
                requestCount(position);
            }


            @Override
            public void onTabReselect(int position) {
                log("onTabReselect=" + position);
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_start_time:
                // The dialog opens on the chosen start date, or on the default time when none is
                // set.
                showDate(startTime == 0 ? dateTime : startTime,"start");
                break;
            case R.id.tv_end_time:
                showDate(endTime == 0 ? dateTime : endTime,"end");
                break;
        }

    }


    private void freshDataView(int position) {
        // Nothing is posted until a result for this slot has arrived; the event string is e.g.
        // "achievement2" for the 7-day tab.
        if(beans[position] != null){
            EventBus.getDefault().post("achievement"+position);
        }

    }


    private void showDate(long time, final String keyStr) {
        // The dialog is created once and reused; its listener is replaced on every show, so the
        // latest keyStr decides which end of the range a pick sets.
        if(date_dialog==null)
            date_dialog=new BottomDateDialog(context,new Date());
        date_dialog.setDateTime(time);

        date_dialog.showDialog(true);

        date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override
            public void onDateSet(Date date) {
                if("start".equals(keyStr)){
                    startTime = date.getTime();
                    // A start later than the chosen end is rejected: the end label and endTime are
                    // cleared, and the start label is left unchanged.
                    if(endTime > 0 && startTime > endTime){
                        toast("开始时间不能大于结束时间");
                        tv_end_time.setText("");
                        endTime = 0;
                    } else {
                        tv_start_time.setText(date_dialog.dateFormat.format(date));
                        // After an accepted start, the next dialog defaults to the following day,
                        // e.g. a start at 00:00 gives a default 24 hours later.
                        dateTime = startTime + oneDay;
                        if(!isEmpty(tv_end_time.getText().toString())){
                            // The range request for slot 5 is sent only once both date labels are
                            // filled.
                            requestCount(5);
                        }
                    }
                }else {
                    endTime = date.getTime();
                    // An end earlier than the chosen start clears both labels and both times, so
                    // the range must be picked again.
                    if(startTime > 0 && startTime > endTime){
                        toast("结束时间不能小于开始时间");
                        tv_start_time.setText("");
                        startTime = 0;
                        endTime = 0;
                    } else {
                        tv_end_time.setText(date_dialog.dateFormat.format(date));
                        // After an accepted end, the next dialog defaults to one day before it.
                        dateTime = endTime - oneDay;
                        if(!isEmpty(tv_start_time.getText().toString())){
                            requestCount(5);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload){
        if("followMess".equals(reload)){
            // A "followMess" event resets the inherited page counter to 1; other strings are
            // ignored.
            page = 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The parameter is the slot number and hides the index field; it is passed on as url_type so
     * the reply and parameters are tied to that slot.
     */
    private void requestCount(int index){
        if(commonRequest_getNum[index] == null){
            commonRequest_getNum[index] = new CommonRequest(RecruitManageActivity.this,true);
        }
        commonRequest_getNum[index].reqData(index,0,true);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Only slots 0 to 5 are handled, matching the beans and types arrays.
        if(url_type > -1 && url_type<6){
            if (success) {
                beans[url_type] = ParserUtils.parseObject(dataJson,RecruitManageCount.class);
                freshDataView(url_type);
            } else {
                log(msg);
            }
        }
    }

    @Override
    public String getUrl(int url_type) {
        return UrlApi.URL_SHOP_COUNT_ALL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String,String> map = new HashMap<>();
        map.put("shopId",shopId+"");
        map.put("type",types[url_type]+"");
        // Labels become whole-day bounds, the start with " 0:00" appended and the end with "
        // 23:59"; with empty labels only the time parts are sent.
        map.put("starTime",tv_start_time.getText().toString()+" 0:00");
        map.put("endTime",tv_end_time.getText().toString()+" 23:59");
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
