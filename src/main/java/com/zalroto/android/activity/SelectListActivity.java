/*
 * Shows one dictionary list, chosen by the "key" intent extra, and returns the tapped entry to the
 * caller. onCreate reads the key, titles the bar and builds the adapter over the shared list. It
 * then starts the load through a lazily created CommonArrayRequest. That request calls back into
 * getUrl, getParams, showLoadingUI, hideLoadingUI and onSuccessArrayCommon, which refills the list
 * in place. A tap sends back the key, the entry's sn and its name, then closes the screen.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zalroto.android.R;
import com.zalroto.android.adapter.SelectListItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//分类页面
public class SelectListActivity extends BaseActionbarActivity implements
        BaseAdapter.OnItemClickListener, CommonArrayRequest.ICommonArrayView {

    private SelectListItemAdapter adapter;//列表适配器
    /**
     * Created once in initView and handed to the adapter; onSuccessArrayCommon clears and refills
     * this same object instead of reassigning it, because the adapter holds this reference.
     */
    private List<DictPostBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        initBarView();
        // The extra is optional; without it the default 学历 (education) both titles the bar and
        // picks the URL in getUrl.
        if (getIntent().getStringExtra("key") != null)
            key = getIntent().getStringExtra("key");
        setActionBarTitle(key);
        initView();
        // Load type 2 is the one showLoadingUI and hideLoadingUI react to, so the first load shows
        // the pull-to-refresh spinner.
        requst(2);
    }

    private String key = "学历";//get参数

    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        list = new ArrayList<>();
        adapter = new SelectListItemAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        // The whole dictionary arrives in one response, so load-more is off and only
        // pull-to-refresh or the retry tip reloads it.
        recyclerview.setLoadMoreEnabled(false);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the load tip retries from page 1 with load type 1, which the loading
            // callbacks ignore, so only the LOADING view shows progress.
            case R.id.img_load_tip:
                page = 1;
                LOADING();
                requst(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        super.onLoadMore();
    }

    private CommonArrayRequest requst;

    /**
     * The request object is built on first use and reused. url_type is always 0 here; getUrl
     * ignores it and chooses by key.
     */
    private void requst(int load_type) {
        if (requst == null)
            requst = new CommonArrayRequest(this, true);
        requst.reqData(0, load_type, true);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // Positions at or past the data size, such as extra wrapper rows, are ignored.
        if (position < list.size()) {
            // The key is returned along with sn and name so the caller can tell which field this
            // pick belongs to.
            setResultOK(
                    "key", key,
                    "sn", list.get(position).getSn(),
                    "preValue", list.get(position).getName()
            );
            finish();
        }
    }

    @Override
    public String getUrl(int url_type) {
        // Both salary keys (期望薪资 and 当前薪资) share one list URL. Any key not matched here falls
        // through to URL_AGENT_VIEW_CHILDREN.
        if ("学历".equals(key))
            return UrlApi.URL_DICT_EDU_LIST;
        if ("期望薪资".equals(key) || "当前薪资".equals(key))
            return UrlApi.URL_DICT_EMOLUMENT_LIST;
        if ("性别".equals(key))
            return UrlApi.URL_DICT_GENDER_LIST;
        if ("年龄".equals(key))
            return UrlApi.URL_DICT_AGE_LIST;
        if ("经验".equals(key))
            return UrlApi.URL_DICT_EXPERIENCE_LIST;
        if ("学历".equals(key))
            return UrlApi.URL_DICT_EDU_LIST;
        if ("企业性质".equals(key))
            return UrlApi.URL_DICT_NATURE_LIST;
        if ("企业规模".equals(key))
            return UrlApi.URL_DICT_SCALE_LIST;
        return UrlApi.URL_AGENT_VIEW_CHILDREN;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // page is reset to 1 by refresh and retry; with a page size of 20, page 1 covers entries 1
        // to 20.
        map.put("pageNumber", page + "");//页码
        map.put("pageSize", "20");//每页查询条数
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only load type 2 drives the refresh indicator; types 0 and 1 leave it alone.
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
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (success) {
            List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
            if (!isEmpty(list)) {
                //去除部分页面的不选项
                if ("学历".equals(key)) {
                    // For education only, the first entry named 不限 (no limit) is dropped. The
                    // break right after remove ends the loop before the iterator touches the
                    // modified list.
                    for (DictPostBean bean : list) {
                        if ("不限".equals(bean.getName())) {
                            list.remove(bean);
                            break;
                        }
                    }
                }
                // The visible rows are replaced wholesale, not appended, so a refresh never
                // duplicates entries.
                this.list.clear();
                this.list.addAll(list);
                setViewVisible(rl_load);
            } else {
                // A null or empty parse result switches to the empty-data state.
                DATA_NULL();
            }
            adapter.notifyDataSetChanged();
        } else {
            // On failure only the message is shown; the current rows stay as they were.
            toast(msg);
        }
    }
}
