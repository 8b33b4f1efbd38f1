/*
 * Shows a paged list of recommended experts, either as a three-column grid that opens an expert's
 * page or as a one-column picker that returns the chosen expert to the caller. onCreate picks the
 * mode from the intent, initView builds the matching adapter and layout, and requst drives
 * CommonRequest, which calls back into getUrl, getParams and onSuccessCommon. The inherited page
 * and is_last_page fields carry paging state between the refresh and load-more callbacks. Load
 * type 1 is a retry after an error, 2 is a pull-to-refresh and 3 is a load-more.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.CircleExpertAdapter;
import com.zalroto.android.adapter.CircleExpertSelectAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CircleExpertBean;
import com.zalroto.android.bean.SectionBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the item click target and the request view; list_recommend_expert is the one list
 * shared with whichever adapter initView creates.
 */
public class ExpertListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    /* 控件、数据 */
    private List<CircleExpertBean> list_recommend_expert = new ArrayList<CircleExpertBean>();
    private BaseAdapter adapter;
    /* 网络请求 */
    private CommonRequest requst;
    /**
     * True in picker mode, set by the "isSelect" extra or by a non-empty "atExpert" extra.
     */
    private boolean isSelectType = false;
    /**
     * Optional section filter; only values above zero are sent to the server.
     */
    private int sectionId;
    private List<CircleExpertBean> haveAtExpert;
    /**
     * Account ids of experts the caller has already chosen, used to leave them out of the picker
     * list.
     */
    private List<Integer> haveAtExpertIds = new ArrayList<>();

    /* 初始化 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the views are built, because initView chooses the adapter and layout manager
        // from this flag.
        isSelectType = getIntent().getBooleanExtra("isSelect", false);
        setContentView(R.layout.activity_common_list);
        initBarView();
        setActionBarTitle("行业专家");
        sectionId = getIntent().getIntExtra("sectionId", 0);
        String atExpert = getIntent().getStringExtra("atExpert");
        // Any non-empty "atExpert" string forces picker mode, even if it fails to parse; a parse
        // failure just leaves the exclusion id list empty.
        if (!isEmpty(atExpert)) {
            try {
                // Expects a JSON object whose "list" array holds the chosen experts; each
                // accountId goes into haveAtExpertIds for the filter in onSuccessCommon.
                haveAtExpert = ParserUtils.parseArray(new JSONObject(atExpert), CircleExpertBean.class, "list");
                for (CircleExpertBean ety : haveAtExpert) {
                    haveAtExpertIds.add(ety.getAccountId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSelectType = true;
            setActionBarTitle("选择专家");
        }
        initView();
        requst(2);
    }

    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        // Picker mode uses a single-column list; browse mode uses a three-column grid with
        // spacing.
        if (isSelectType) {
            adapter = new CircleExpertSelectAdapter(context, list_recommend_expert);
            LinearLayoutManager Manager = new LinearLayoutManager(context);
            recyclerview.setLayoutManager(Manager);
        } else {
            adapter = new CircleExpertAdapter(context, list_recommend_expert);
            GridLayoutManager Manager = new GridLayoutManager(context, 3);
            recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    // Only the third column in each row gets no right gap, so position 5 (5 % 3 =
                    // 2) gets 0 and positions 3 and 4 get 25; every item gets a 20 bottom gap.
                    outRect.right = (itemPosition % 3) == 2 ? 0 : 25;
                    outRect.bottom = 20;
                    log("pisition=" + itemPosition + "right=" + outRect.right + " bottom=" + outRect.bottom);
                }
            });
            recyclerview.setLayoutManager(Manager);
        }

        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
    }

    /* OnClickListener */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                LOADING();
                requst(1);
                break;
            default:
                break;
        }
    }

    /* 刷新 */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets to the first page before reloading; onSuccessCommon then clears the old rows
        // because the load type is not 3.
        page = 1;
        requst(2);

    }

    /* 加载更多 */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Once the last page is known, no request is made; otherwise the load-more footer replaces
        // any existing footer first.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    /* 请求网络 */
    private void requst(int load_type) {
        // Creates the request object on first use and reuses it after that.
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(0, load_type);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // In picker mode the activity's own intent is sent back as the result with the chosen
        // expert under "ety", and the activity closes.
        if (isSelectType) {
            Intent intent = getIntent();
            intent.putExtra("ety", list_recommend_expert.get(position));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // In browse mode a SectionBean built from the expert's section id and name goes to
            // UserExpertActivity along with the expert.
            SectionBean sectionBean = new SectionBean();
            sectionBean.setId(list_recommend_expert.get(position).getSectionId());
            sectionBean.setName(list_recommend_expert.get(position).getSectionName());

            startActivity(UserExpertActivity.class, "ety", list_recommend_expert.get(position),"sectionBean",sectionBean);
        }
    }

    /* 网络请求回调 */

    @Override
    public String getUrl(int url_type) {
        return UrlApi.BBS_RECOMMEND_EXPERT;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // The page number comes from the shared page field, which onSuccessCommon moves forward
        // after each full page.
        map.put("pageNumber", page + "");
        map.put("pageSize", "20");
        if (sectionId > 0) {
            map.put("sectionId", sectionId + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only pull-to-refresh shows and hides the refresh indicator; retry and load-more use
        // other views.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }

    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (success) {
            List<CircleExpertBean> list = ParserUtils.parseArray(dataJson, CircleExpertBean.class, "list");
            int pages = ParserUtils.getJsonintValue(dataJson, "pages");
            // Refresh and retry replace the list; only load-more (type 3) appends.
            if (load_type != 3) {
                list_recommend_expert.clear();
            }
            if (!isEmpty(list)) {
                // A page counts as full when it has at least the 20 rows asked for and page is
                // below the server's "pages" total; for example 20 rows with page 1 of 3 makes
                // page 2 and keeps paging, while 12 rows marks the last page and shows the end
                // footer.
                if (list.size() >= 20 && page < pages) {
                    is_last_page = false;
                    page++;
                } else {
                    is_last_page = true;
                    if (recyclerview.getFooterViewCount() > 0) {
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
                // Filtering comes after the paging decision, so a page still counts as full even
                // when some of its rows are dropped here.
                if (isSelectType && !isEmpty(haveAtExpertIds)) {
                    for (CircleExpertBean ety : list) {
                        if (!haveAtExpertIds.contains(ety.getAccountId())) {
                            list_recommend_expert.add(ety);
                        }
                    }
                } else {
                    list_recommend_expert.addAll(list);
                }

                setViewVisible(rl_load);
            } else {
                // An empty page, like a failed request, shows the no-data view only when the list
                // holds nothing from earlier pages.
                checkListData();
            }
            adapter.notifyDataSetChanged();
        } else {
            toast(msg);
            checkListData();
        }

    }


    /* 检查集合数据和UI */
    private void checkListData() {
        if (list_recommend_expert.isEmpty()) {
            DATA_NULL();
        }
    }

}
