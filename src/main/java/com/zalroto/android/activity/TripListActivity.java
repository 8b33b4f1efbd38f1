/*
 * Shows a paged list of trip items in one of two modes chosen by the "type" intent extra: 1 by
 * default, or 2, which is the history screen opened from mode 1's action button. The CommonRequest
 * calls back into getUrl and getParams to build each request, then into showLoadingUI,
 * hideLoadingUI and onSuccessCommon around it. onSuccessCommon merges each parsed page into the
 * list the adapter renders and updates the inherited page counter and is_last_page flag.
 * freshListData then marks which rows show a date header. Load type 2 is the first load or a
 * pull-to-refresh and replaces the rows, 3 is load-more and appends, and 1 follows a retry tap.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.TripListAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.TripItemBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TripListActivity extends BaseActionbarActivity implements
        BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    private RelativeLayout actionbar_back_rl;
    private TripListAdapter adapter;
    /**
     * url_type for the detail request; getUrl maps any url_type other than 1 to the
     * enterprise-info URL, and a successful response posts an EventBus message.
     */
    private final int URL_DETAIL = 8;
    private CommonRequest request_trip_list, request_apply_detail;
    /**
     * Shared with the adapter by reference, so rows are changed in place and then shown through
     * notifyDataSetChanged.
     */
    private List<TripItemBean> list = new ArrayList<>();
    /**
     * Sent as the "type" request parameter; it also decides whether the action button opens the
     * history screen.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_list);
        initView();
        initBarView();
        // A missing extra keeps the default of 1.
        type = getIntent().getIntExtra("type", type);
        if (2 == type) {
            setActionBarTitle("历史行程");
            // History mode shows no action text, and action() ignores taps when type is 2, so the
            // history screen never opens another history screen.
            tv_actionbar_action.setText("");
        } else {
            setActionBarTitle("行程日程表");
            tv_actionbar_action.setText("历史行程");
        }
        // Load type 2 turns the refresh spinner on through showLoadingUI.
        requsetTripList(2);

    }


    private void initView() {
        initLoadingView();
        LOADING();
        actionbar_back_rl = (RelativeLayout) fv(R.id.actionbar_back_rl);
        setOnClickListener(actionbar_back_rl);
        setViewVisible(fv(R.id.rl_project));
        tv_actionbar_action = (TextView) fv(R.id.tv_actionbar_action);

        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new TripListAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);

        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        adapter.setOnItemClickListener(this);
        setRefreshLister(recyclerview);
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                // The bounds check skips positions past the end of the list, so get() is never
                // called out of range.
                if (position < list.size())
                    startActivity(ShopEnrollDetailActivity.class, "id", list.get(position).getSignupId());
            }

            @Override
            public void onHearImgeviewClick(int position) {
                if (position < list.size()) {
                    if (list.get(position).getAddressInfo() != null)
                        startActivity(MapActivity.class, "company", list.get(position).getCompanyInfo(), "address", list.get(position).getAddressInfo());
                }
            }
        });
        // Load-more is switched off on the view; onLoadMore still checks is_last_page before it
        // requests anything.
        recyclerview.setLoadMoreEnabled(false);


    }

    @Override
    public void action() {
        super.action();
        // Only mode 1 starts the history screen, passing type 2.
        if (1 == type)
            startActivity(TripListActivity.class, "type", 2);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requsetTripList(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!is_last_page) {
            // Any existing footer is cleared first, so the loading footer is the only one shown.
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            // Load type 3 makes onSuccessCommon append the page instead of clearing the list.
            requsetTripList(3);
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // The parameter shadows the field, so 2 here is the dialog code, not the trip mode.
        if (type == 2) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.img_load_tip:
                LOADING();
                // Load type 1 neither drives the spinner nor appends, so the list is replaced.
                requsetTripList(1);
                break;

            default:
                break;
        }
    }

    private void requsetTripList(int load_type) {
        if (request_trip_list == null)
            request_trip_list = new CommonRequest(this, true);
        // url_type 1 selects the trip URL in getUrl and adds the paging parameters in getParams.
        request_trip_list.reqData(1, load_type);
    }

    private void requsetApplyDetail() {
        if (request_apply_detail == null)
            request_apply_detail = new CommonRequest(this, true);
        request_apply_detail.reqData(URL_DETAIL, 0, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public String getUrl(int url_type) {
        return url_type == 1 ? UrlApi.URL_TRIP_INFO : UrlApi.URL_SSO_ENTERPRISEINFO;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (1 == url_type) {
            map.put("type", type + "");
            // pageSize 20 must match the "< 20" end-of-data check in onSuccessCommon.
            map.put("pageIndex", page + "");
            map.put("pageSize", "20");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }


    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only load type 2 drives the spinner; load-more and retry loads leave it alone.
        if (load_type == 2)
            recyclerview.setRefreshing(true);
    }


    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2)
            recyclerview.setRefreshing(false);


    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean bSuccess, String msg,
                                JSONObject dataJson) {
        if (url_type == 1) {
            if (bSuccess) {
                List<TripItemBean> list = ParserUtils.parseArray(dataJson,
                        TripItemBean.class, "list");
                int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                if (load_type != 3)
                    this.list.clear();
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // The end is reached on a short page or when page has reached pages. For
                    // example, with pages = 3, full pages move page from 1 to 2 to 3, and the
                    // third response sets is_last_page and shows the no-more-data footer.
                    if (list.size() < 20 || page >= pages) {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0) {
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    } else {
                        is_last_page = false;
                        page++;
                    }
                    setViewVisible(rl_load);
                    //同一天只显示一次日期
                    freshListData();
                } else {
                    checkListData();
                }
                adapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }
        } else if (url_type == URL_DETAIL) {
            if (bSuccess)
                EventBus.getDefault().post("enrollMess");
        }
        // Runs for every response, including failures, so an empty list always ends on the
        // empty-data view.
        checkListData();
    }


    /**
     * Within each run of consecutive rows whose date info shares its first 10 characters, only the
     * first row shows the date. Rows with date prefixes A, A, B, A get true, false, true, true,
     * because each row is compared only with the current run. A null or too-short date throws; the
     * catch then stops the pass, and later rows keep their old flags.
     */
    private void freshListData() {
        if (!isEmpty(list)) {
            try {
                String date = list.get(0).getDateInfo().substring(0, 10);
                list.get(0).setDateShow(true);
                for (int i = 1; i < list.size(); i++) {
                    if (date.equals(list.get(i).getDateInfo().substring(0, 10))) {
                        list.get(i).setDateShow(false);
                    } else {
                        list.get(i).setDateShow(true);
                        date = list.get(i).getDateInfo().substring(0, 10);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void checkListData() {
        // Only an empty list switches to the empty-data view; a non-empty list leaves the view as
        // it is.
        if (list.isEmpty()) {
            DATA_NULL();
        }
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        //预约详情
        startActivity(ShopEnrollDetailActivity.class, "id", list.get(position).getSignupId());
    }
}
