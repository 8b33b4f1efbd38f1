/*
 * Lets the user pick job posts from a three-level dictionary and hands the picks back to the
 * caller. The left list loads with an empty sn. Tapping a left item loads the center list by that
 * item's sn, and tapping a center item loads the right list by its sn. Every level is fetched from
 * one URL and cached in map by parent sn. Tapping a right item toggles it in key_more, which the
 * grid shows and btn_ok returns inside a FilterSelectBean; all three requests report back here,
 * told apart by url_type.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.PostAdapter;
import com.zalroto.android.adapter.PostSelectAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPostActivity extends BaseActionbarActivity implements CommonArrayRequest.ICommonArrayView {

    /**
     * One request object per level, each created on first use and then reused; all three call back
     * into this activity.
     */
    private CommonArrayRequest requst;
    private CommonArrayRequest requstCenter;
    private CommonArrayRequest requstRight;
    private EditText et_search;
    private View rl_actionbar_search;
    /**
     * Backing lists of the left, center and right adapters; the adapters hold these instances, so
     * they are cleared and refilled in place rather than reassigned.
     */
    private List<DictPostBean> list = new ArrayList<>();
    private List<DictPostBean> list_center = new ArrayList<>();
    private List<DictPostBean> list_right = new ArrayList<>();
    /**
     * Chosen posts, newest first, shared with adapter_select and handed back on btn_ok; its size
     * is kept at or below allCount.
     */
    private List<DictPostBean> key_more = new ArrayList<>();
    private RecyclerViewWrap recyclerview_selected;
    private PostAdapter adapter;
    private PostAdapter adapter_center;
    private PostAdapter adapter_right;

    /**
     * Maximum number of picks; this 1 is replaced in initData by the intent extra, which defaults
     * to 3.
     */
    private int allCount = 1;
    private String keyword = "";
    private String sn_center = "";
    private String sn_right = "";
    /**
     * The sn the latest center request was sent with.
     */
    private String sn_center_req = "";
    /**
     * When above zero, btn_ok refuses to finish with nothing chosen; read from the intent, keeping
     * 0 when the extra is absent.
     */
    private int miniCount;
    private FilterSelectBean selectBean;
    private PostSelectAdapter adapter_select;
    /**
     * Cache from a parent sn to the children the server returned for it, shared by the center and
     * right levels; an empty entry counts as a miss and triggers a request.
     */
    private Map<String, List<DictPostBean>> map = new HashMap<String, List<DictPostBean>>();
    private RecyclerViewWrap recyclerview_center;
    private RecyclerViewWrap recyclerview_right;
    /**
     * Time of the last search(), from either the keyboard or the action bar button.
     */
    private long lastSearchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        initBarView();
        // initView must run before initData, which notifies adapter_select; the first load uses
        // type 2, so the left list shows its refresh indicator.
        initView();
        initData();
        requst(2);
    }

    private void initView() {
        initLoadingView();
        LOADING();
        et_search = (EditText) fv(R.id.et_search);
        rl_actionbar_search = fv(R.id.rl_actionbar_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searches only if more than 500 ms passed since the last search, so two
                    // keyboard presses 300 ms apart send one request.
                    long poor = System.currentTimeMillis() - lastSearchTime;
                    if (poor > 500) {
                        search();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        recyclerview_selected = (RecyclerViewWrap) fv(R.id.recyclerview_selected);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        recyclerview_center = (RecyclerViewWrap) fv(R.id.recyclerview_center);
        recyclerview_right = (RecyclerViewWrap) fv(R.id.recyclerview_right);

        //Left
        {
            // A fresh list is made before the adapter wraps it; from here on the same instance
            // must be kept.
            list = new ArrayList<>();
            adapter = new PostAdapter(context, list);
            LinearLayoutManager Manager = new LinearLayoutManager(context);
            recyclerview.setLayoutManager(Manager);
            recyclerview.setHasFixedSize(true);
            recyclerview.setIAdapter(adapter);
            recyclerview.setLoadMoreEnabled(false);
            recyclerview_center.setLoadMoreEnabled(false);
            recyclerview_right.setLoadMoreEnabled(false);
            setRefreshLister(recyclerview);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, int... what) {

                    // sn_center must be set before requst_center, which records it and sends it as
                    // the sn parameter.
                    sn_center = list.get(position).getSn();
                    list_center.clear();
                    list_right.clear();
                    // A cached, non-empty center list is shown at once; otherwise the lists stay
                    // empty until the response fills them.
                    if (!map.containsKey(sn_center) || isEmpty(map.get(sn_center))) {
                        requst_center(1);
                    } else {
                        list_center.addAll(map.get(sn_center));
                    }
                    // The center and right lists were just cleared, so their index goes to -1; a
                    // position from the earlier list no longer points at the same row.
                    adapter_center.setIndex(-1);
                    adapter_center.notifyDataSetChanged();
                    adapter_right.setIndex(-1);
                    adapter_right.notifyDataSetChanged();
                    adapter.setIndex(position);
                }
            });
        }

        //Center
        {
            adapter_center = new PostAdapter(context, list_center);
            LinearLayoutManager managerCenter = new LinearLayoutManager(context);
            recyclerview_center.setLayoutManager(managerCenter);
            recyclerview_center.setHasFixedSize(true);
            recyclerview_center.setIAdapter(adapter_center);
            recyclerview_center.setRefreshEnabled(false);
            recyclerview_center.setLoadMoreEnabled(false);
            adapter_center.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, int... what) {

                    // The center list may have been cleared by a left tap, so a stale position is
                    // ignored.
                    if (list_center.size() > position) {
                        sn_right = list_center.get(position).getSn();
                        list_right.clear();

                        // Same cache rule as the left tap, keyed by sn_right for the right level.
                        if (!map.containsKey(sn_right) || isEmpty(map.get(sn_right))) {
                            requst_right(1);
                        } else {
                            list_right.addAll(map.get(sn_right));
                        }
                        adapter_right.setIndex(-1);
                        adapter_right.notifyDataSetChanged();
                        adapter_center.setIndex(position);
                    }

                }
            });
        }

        //Right
        {
            adapter_right = new PostAdapter(context, list_right);
            LinearLayoutManager Manager = new LinearLayoutManager(context);
            recyclerview_right.setLayoutManager(Manager);
            recyclerview_right.setHasFixedSize(true);
            recyclerview_right.setIAdapter(adapter_right);
            recyclerview_right.setRefreshEnabled(false);
            recyclerview_right.setLoadMoreEnabled(false);
            adapter_right.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, int... what) {
                    if (list_right.size() > position) {

                        // Toggles the tapped post: if one with the same name is chosen it is
                        // removed, otherwise it is added at the front while fewer than allCount
                        // are chosen. With allCount 3 and three chosen, a fourth tap only shows a
                        // toast.
                        int preDataIndex = checkData(key_more, list_right.get(position));
                        if (preDataIndex >= 0) {
                            key_more.remove(preDataIndex);
                        } else {
                            if (key_more.size() < allCount) {
                                key_more.add(0, list_right.get(position));
                            } else {
                                toast("只能选择" + allCount + "条数据");
                            }
                        }
                        adapter_select.notifyDataSetChanged();
                    }

                }
            });
        }

        {
            //选中岗位View
            adapter_select = new PostSelectAdapter(context, key_more);
            // Chosen posts are laid out three per row.
            recyclerview_selected.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerview_selected.setHasFixedSize(true);
            recyclerview_selected.setIAdapter(adapter_select);
            adapter_select.setListener(new IItemPositionListener() {
                @Override
                public void onClickPosition(int position) {
                    // Guards against a position past the end; the grid is refreshed either way.
                    if (key_more.size() > position) {
                        key_more.remove(position);
                    }
                    adapter_select.notifyDataSetChanged();
                }
            });

        }

        setOnClickListener(rl_actionbar_search);
        setOnClickListener(fv(R.id.btn_ok));
    }

    /**
     * Returns the index of the first entry whose name equals the bean's name, or -1 when the list
     * or bean is empty or the bean has no name; matching is by name, not sn.
     */
    private int checkData(List<DictPostBean> list, DictPostBean dictPostBean) {
        int index = -1;
        if (isEmpty(dictPostBean) || isEmpty(list)) {
            return index;
        }
        if (isEmpty(dictPostBean.getName())) {
            return index;
        }
        for (DictPostBean bean : list) {
            if (dictPostBean.getName().equals(bean.getName())) {
                index = list.indexOf(bean);
                return index;
            }
        }
        return index;
    }

    private void initData() {
        allCount = getIntent().getIntExtra("allCount", 3);
        miniCount = getIntent().getIntExtra("miniCount", miniCount);
        // Posts chosen earlier by the caller are preloaded into key_more, so they show as selected
        // and count toward allCount.
        if (getIntent().getSerializableExtra("ety") != null) {
            selectBean = (FilterSelectBean) getIntent().getSerializableExtra("ety");
            if (selectBean != null && !isEmpty(selectBean.getListPosts())) {
                for (DictPostBean bean : selectBean.getListPosts()) {
                    key_more.add(bean);
                }
            }
        }
        freshSelectView();
    }

    private void freshSelectView() {
        adapter_select.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search:
                search();
                break;
            case R.id.btn_ok:
                // With miniCount above zero, an empty selection keeps the screen open.
                if (miniCount > 0 && isEmpty(key_more)) {
                    toast("请至少选择一个岗位");
                    return;
                }
                // The launching intent is reused as the result, so its other extras go back with
                // it.
                Intent intent = getIntent();
                if (selectBean == null) {
                    selectBean = new FilterSelectBean();
                }
                // The live key_more list is stored; industry and occupation get the last center
                // and right sn, and sn_right stays empty until a center item is tapped.
                selectBean.setListPosts(key_more);
                selectBean.setOccupation(sn_right);
                selectBean.setIndustry(sn_center);
                intent.putExtra("ety", selectBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.img_load_tip:
                // Retrying from the load tip resets page and sn_center, then reloads the left list
                // with type 1, which shows no refresh indicator.
                page = 1;
                LOADING();
                sn_center = "";
                requst(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void search() {
        // The time is taken first so the keyboard handler can measure the 500 ms gap from here.
        lastSearchTime = System.currentTimeMillis();
        keyword = et_search.getText().toString();
        LOADING();
        requst(1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh exists only on the left list; it reloads with type 2 so the indicator is
        // driven by the loading callbacks.
        page = 1;
        requst(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    private void requst(@LoadingType int load_type) {
        if (requst == null) {
            requst = new CommonArrayRequest(this, true);
        }
        // url_type 1 marks the left-level request in getParams and onSuccessArrayCommon.
        requst.reqData(1, load_type, true);
    }

    /**
     * Request ids for the center and right levels, checked next to 1 in getParams and
     * onSuccessArrayCommon to route each call.
     */
    private final int URL_CENTER = 812;
    private final int URL_RIGHT = 813;

    private void requst_center(@LoadingType int load_type) {
        if (requstCenter == null) {
            requstCenter = new CommonArrayRequest(this, true);
        }
        // Recorded so the response handler can tell whether another left item was chosen before
        // the response arrived.
        sn_center_req = sn_center;
        requstCenter.reqData(URL_CENTER, load_type, true);
    }

    private void requst_right(@LoadingType int load_type) {
        if (requstRight == null) {
            requstRight = new CommonArrayRequest(this, true);
        }
        requstRight.reqData(URL_RIGHT, load_type, true);
    }

    @Override
    public String getUrl(int url_type) {
        // Every level uses the same URL; only the sn parameter differs.
        return UrlApi.URL_DICT_JOB_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, @LoadingType int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // The left level sends an empty sn; the others send the sn of the tapped parent.
        if (url_type == 1) {
            map.put("sn", "");
        } else if (url_type == URL_CENTER) {
            map.put("sn", sn_center);
        } else if (url_type == URL_RIGHT) {
            map.put("sn", sn_right);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, @LoadingType int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only type 2 drives the left list's refresh indicator; type 1 loads show none here.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // The indicator stops whether or not the request succeeded.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (success) {
            List<DictPostBean> list = ParserUtils.parseArray(jsonArray, DictPostBean.class);
            // An empty result goes to DATA_NULL for any level and leaves the lists and the cache
            // unchanged, so no empty list is cached from here.
            if (isEmpty(list)) {
                DATA_NULL();
            } else {
                if (url_type == 1) {
                    this.list.clear();
                    this.list.addAll(list);
                    adapter.notifyDataSetChanged();
                    // The left list was just checked non-empty, so item 0 exists and its center
                    // list is loaded or restored at once.
                    autoSelectIndex(list, 0);
                } else if (url_type == URL_CENTER) {
                    // A cached left item may have been chosen since the request was sent.
                    if (sn_center.equals(sn_center_req)) {
                        list_center.clear();
                        list_center.addAll(list);
                        adapter_center.notifyDataSetChanged();
                    }
                    // The cache key is the sn the request was sent with.
                    map.put(sn_center_req, list);
                } else if (url_type == URL_RIGHT) {
                    // The right list is replaced and cached under sn_right as it stands when the
                    // response arrives.
                    list_right.clear();
                    list_right.addAll(list);
                    adapter_right.notifyDataSetChanged();
                    map.put(sn_right, list);
                }
                setViewVisible(rl_load);
            }
        } else {
            // On failure the server message is shown and every list is left as it was.
            toast(msg);
        }
    }

    private boolean get_first = true;
    private boolean get_second = true;

    /**
     * Selects the left item at position as a tap would, loading or restoring its center list and
     * clearing the right one; the caller must pass a valid index, as onSuccessArrayCommon does
     * with 0 on a non-empty list.
     */
    private void autoSelectIndex(List<DictPostBean> list, int position) {
        //自动获取第一个数据
        sn_center = list.get(position).getSn();
        list_center.clear();
        list_right.clear();
        if (!map.containsKey(sn_center) || isEmpty(map.get(sn_center))) {
            requst_center(1);
        } else {
            list_center.addAll(map.get(sn_center));
        }
        adapter_center.setIndex(-1);
        adapter_center.notifyDataSetChanged();
        adapter_right.setIndex(-1);
        adapter_right.notifyDataSetChanged();
        adapter.setIndex(position);
    }

}
