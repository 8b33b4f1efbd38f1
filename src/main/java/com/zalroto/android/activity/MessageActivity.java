/*
 * Message centre with three tabbed pages and a "全部已读" action in the bar. onCreate reads the
 * starting "index" extra and builds MessageFragmentAdapter from TITLES and STATES. It binds the
 * adapter to the sliding tabs. The action collects the msgType and message ids of the current
 * page, then a CommonRequest sends them to the read-all url. The reply callback shows a toast and,
 * on success, posts an EventBus string built from that msgType. readMsgType and readMsgIds carry
 * data from action through getParams to onSuccessCommon.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.MessageFragmentAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息中心：工作通知、用户消息、系统消息三个分页。推送和 messDetail 链接从 MainActivity 打开这里。
 */
public class MessageActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {
    private ViewPager viewpager;
    private SlidingTabLayout mTabLayout_7;
    private View rl_tabs1;
    private MessageFragmentAdapter adapter;
    /**
     * Page position → msgType, in the order MessageFragmentAdapter expects (its default states).
     * Position 1 is the talk page, which has no msgType of its own.
     */
    private final int[] STATES = {2, 3, 1};
    private final String[] TITLES = {"工作通知", "用户消息", "系统消息"};
    /**
     * Page to show first, already limited to a valid position by getData.
     */
    private int index = 0;

    private CommonRequest request_read_all;
    /**
     * Request id matched in getParams and onSuccessCommon.
     */
    private final int URL_READ_ALL = 6;
    /**
     * msgType of the page whose "全部已读" was tapped, kept for the request and its reply.
     */
    private int readMsgType;
    /**
     * Left empty when the page gave no ids; getParams then sends no msgIds.
     */
    private String readMsgIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        initBarView();
        setActionBarTitle("消息");
        setActionName("全部已读");
        getData();
        initView();
    }

    private void getData() {
        // "index" picks the first page shown; out-of-range values fall back to the first page.
        index = getIntent().getIntExtra("index", 0);
        // For example, an index of 5 or -1 opens page 0.
        if (index < 0 || index >= TITLES.length) {
            index = 0;
        }
    }

    private void initView() {
        viewpager = fv(R.id.viewpager);
        mTabLayout_7 = fv(R.id.tl_7);
        rl_tabs1 = fv(R.id.rl_tabs1);
        // The tab row is shown only with more than one title, which is always the case with the
        // three given here.
        setViewVisible(rl_tabs1, TITLES.length > 1);
        adapter = new MessageFragmentAdapter(getSupportFragmentManager(), TITLES);
        adapter.setStates(STATES);
        viewpager.setAdapter(adapter);
        mTabLayout_7.setViewPager(viewpager, TITLES);//关联翻页
        mTabLayout_7.setCurrentTab(index);//跳到哪个tab
    }

    /**
     * 全部已读：只对当前的消息分页（非用户消息页）生效。
     */
    @Override
    protected void action() {
        super.action();
        // Stops here when checkLogin reports false.
        if (!checkLogin(true)) {
            return;
        }
        int position = viewpager.getCurrentItem();
        // The talk page has no msgType in the read-all sense, so it sends no request.
        if (position == 1) {
            toast("当前页面没有可标记的消息");
            return;
        }
        // Page 0 gives msgType 2 and page 2 gives msgType 1.
        readMsgType = STATES[position];
        // The adapter keeps page 0 in slot 1 and page 2 in slot 0.
        readMsgIds = adapter.getMsgIds(position == 0 ? 1 : 0);
        requestReadAll();
    }

    private void requestReadAll() {
        if (request_read_all == null) {
            request_read_all = new CommonRequest(this, true);
        }
        // Each tap sends a new request with the current readMsgType and readMsgIds.
        request_read_all.reqData(URL_READ_ALL, 0, true);
    }

    @Override
    public String getUrl(int url_type) {
        // The read-all address is returned for every request type.
        return UrlApi.URL_MESSAGE_READALL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_READ_ALL) {
            map.put("account", LLApplication.getUser_2().getMobile() + "");
            map.put("msgType", readMsgType + "");
            if (!isEmpty(readMsgIds)) {
                map.put("msgIds", readMsgIds);
            }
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

    @Override
    public void onError(int url_type, int load_type, String error) {
        hideDialog();
        // Closes the dialog and shows the error text as a toast.
        toast(error);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_READ_ALL) {
            if (success) {
                // The event string carries the msgType, for example "readAllMess2" after marking
                // the first page.
                toast("已全部标记为已读");
                // MessageItemFragment of this msgType redraws its rows on this event.
                EventBus.getDefault().post("readAllMess" + readMsgType);
            } else {
                toast(msg);
            }
        }
    }
}
