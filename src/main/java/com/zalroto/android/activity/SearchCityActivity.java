/*
 * Lets the user pick a province, then a city, then a district from three side-by-side lists, and
 * hands the choice back as an AreaSaveBean under the "ety" extra with result code -1 (RESULT_OK).
 * Provinces load at start. Tapping a row clears the columns to its right, stores the tapped id in
 * pid_city or pid_area, and requests the next level through a CommonArrayRequest. That request's
 * url_type then selects the URL, the parameters and the target column in getUrl, getParams and
 * onSuccessArrayCommon. With selectLevel 2 a city tap ends the page; in agent mode, district taps
 * only update a label and the OK button returns the last tapped id as "areaId".
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.TextAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.AreaSaveBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function 选择区域页
 */

public class SearchCityActivity extends BaseActionbarActivity implements CommonArrayRequest.ICommonArrayView {
    private RecyclerViewWrap recyclerview_selected;
    private Button btn_ok;
    private RecyclerViewWrap recyclerview_center;
    private RecyclerViewWrap recyclerview_right;
    private EditText et_search;
    /**
     * Bean lists and the name lists below are kept parallel by index: a clicked adapter position
     * indexes the bean list, so each pair is cleared and refilled together.
     */
    private List<AreaBean> list = new ArrayList<>();
    private List<AreaBean> list_center = new ArrayList<>();
    private List<AreaBean> list_right = new ArrayList<>();
    /**
     * The adapters are built on these exact list objects, so the code changes them in place with
     * clear/addAll and then notifies; assigning a new list would leave an adapter showing the old
     * one.
     */
    private List<String> listStr = new ArrayList<>();
    private List<String> listStr_center = new ArrayList<>();
    private List<String> listStr_right = new ArrayList<>();
    private TextAdapter adapter;
    private TextAdapter adapter_center;
    private TextAdapter adapter_right;
    private String keyword = "";
    private View rl_actionbar_search;
    /**
     * Parent ids read by getParams: pid_city is the tapped province's id sent for URL_CITY,
     * pid_area the tapped city's id sent for URL_AREA.
     */
    private int pid_city = 0;
    private int pid_area = 0;
    private Map<String, List<AreaBean>> map = new HashMap<>();
    private long lastSearchTime = 0;
    private TextView actionbar_title;
    private String title = "选择城市";
    /**
     * Request kinds passed as url_type, where 1 (no constant) means the province list; getUrl maps
     * URL_CITY and URL_AREA to the same area-list URL, so only the pid parameter differs.
     */
    private final int URL_CITY = 812;
    private final int URL_AREA = 813;
    private final int URL_SEARCH = 814;
    private CommonArrayRequest requst;
    private CommonArrayRequest requst_city;
    private CommonArrayRequest requst_area;
    private CommonArrayRequest requst_search;
    /**
     * Accumulates the chosen province, city and district; choosing a higher level nulls the lower
     * ones, so a stale city or district never survives a new province or city tap.
     */
    private AreaSaveBean areaSaveBean = new AreaSaveBean();
    private String key = "";
    private boolean isSelectAgent = false;
    private TextView tv_area;
    /**
     * In agent mode, the id of the most recently tapped row at any level; while it is 0, btn_ok
     * refuses to finish.
     */
    private int agent_area_id = 0;
    /**
     * Read from the "selectLevel" extra: 2 finishes on a city tap, and any other value goes on to
     * the district column.
     */
    private int selectLevel = 3;//默认选到最后一级
    //用户选择的每级名称
    private String agent_province;
    private String agent_city;
    private String agent_area;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);

        initBarView();

        initView();

        initData();

        // Loads provinces with load_type 2, so showLoadingUI uses the first list's refresh spinner
        // rather than the dialog.
        requst(2);


        // A non-empty "title" extra replaces the default caption.
        if (!isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        actionbar_title.setText(title);
    }


    /**
     * 初始化视图
     */
    private void initView() {

        initLoadingView();
        LOADING();
        et_search = (EditText) fv(R.id.et_search);
        actionbar_title = (TextView) fv(R.id.actionbar_title);
        rl_actionbar_search = fv(R.id.rl_actionbar_search);

        // The bottom bar holding the OK button and agent label starts hidden; initData runs after
        // this method and shows it again only in agent mode.
        fv(R.id.ll_bottom).setVisibility(View.GONE);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers, and only when more than 500 ms have passed
                // since search() last stamped lastSearchTime, so repeated key events do not fire
                // duplicate requests; returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && (System.currentTimeMillis() - lastSearchTime) > 500) {
                    search();
                }
                return false;
            }
        });
        //初始化 已选择视图
        recyclerview_selected = (RecyclerViewWrap) fv(R.id.recyclerview_selected);
        btn_ok = (Button) fv(R.id.btn_ok);
        setOnClickListener(btn_ok);

        //初始化 省去市 地区
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        recyclerview_center = (RecyclerViewWrap) fv(R.id.recyclerview_center);
        recyclerview_right = (RecyclerViewWrap) fv(R.id.recyclerview_right);

        list = new ArrayList<>();
        adapter = new TextAdapter(context, listStr);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        recyclerview.setLoadMoreEnabled(false);
        // Only the first column takes pull-to-refresh, which onRefresh turns into a province
        // reload.
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // getParams reads pid_city from the field, so it must hold the new province id
                // before requst_city is issued.
                pid_city = list.get(position).getId();
                listStr_center.clear();
                list_center.clear();

                if (map.containsKey(pid_city) && !isEmpty(map.get(pid_city))) {
                    list_center.addAll(map.get(pid_city));
                    listStr_center.addAll(getStrList(list_center));

                } else {
                    // Fetches the cities of pid_city; the response fills the center column in
                    // onSuccessArrayCommon, while the clear above empties it at once.
                    requst_city(1);

                }

                // Resetting both lower adapters' index to -1 and notifying redraws the emptied
                // city and district columns immediately; districts stay empty until a city is
                // tapped.
                adapter_center.setIndex(-1);
                adapter_center.notifyDataSetChanged();
                list_right.clear();
                listStr_right.clear();
                adapter_right.setIndex(-1);
                adapter_right.notifyDataSetChanged();



                // Example: tapping a province after a full pick sets the new province bean and
                // nulls city and district, so areaSaveBean holds only the province.
                areaSaveBean.setProvinceBean(list.get(position));
                areaSaveBean.setCityBean(null);
                areaSaveBean.setAreaBean(null);
                adapter.setIndex(position);

                // In agent mode a province tap alone is enough for btn_ok: agent_area_id becomes
                // this province's id, e.g. 11, and the label shows just its name.
                if(isSelectAgent){
                    agent_province = list.get(position).getName();
                    agent_area_id = list.get(position).getId();
                    tv_area.setText(list.get(position).getName());
                }
            }
        });

        adapter_center = new TextAdapter(context, listStr_center);
        LinearLayoutManager managerCenter = new LinearLayoutManager(context);
        recyclerview_center.setLayoutManager(managerCenter);
        recyclerview_center.setHasFixedSize(true);
        recyclerview_center.setIAdapter(adapter_center);
        recyclerview_center.setRefreshEnabled(false);
        recyclerview_center.setLoadMoreEnabled(false);
        adapter_center.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Ignores positions beyond list_center, which a newer province tap may have
                // cleared.
                if (list_center.size() > position) {

                    areaSaveBean.setCityBean(list_center.get(position));
                    areaSaveBean.setAreaBean(null);
                    // With selectLevel 2 the city is the final level, even in agent mode: the
                    // result carries province and city with a null district, and the page finishes
                    // before any district request.
                    if(selectLevel == 2){
                        itemView.setSelected(true);
                        Intent intent = getIntent();
                        intent.putExtra("ety",areaSaveBean);
                        setResult(-1, intent);
                        finish();
                    }else {

                        // Set before requst_area for the same reason as pid_city: getParams reads
                        // it when the district request is issued.
                        pid_area = list_center.get(position).getId();
                        listStr_right.clear();
                        list_right.clear();

                        if (map.containsKey(pid_area) && !isEmpty(map.get(pid_area))) {
                            list_right.addAll(map.get(pid_area));
                            listStr_right.addAll(getStrList(list_right));

                        } else {
                            requst_area(1);

                        }

                        adapter_right.setIndex(-1);
                        adapter_right.notifyDataSetChanged();
                        adapter_center.setIndex(position);

                        // agent_area_id moves from the province id to this city's id, e.g. 11 to
                        // 1101, and the label joins the stored province name with the city name.
                        if(isSelectAgent){
                            agent_city = list_center.get(position).getName();
                            agent_area_id = list_center.get(position).getId();
                            tv_area.setText(agent_province + agent_city );
                        }
                    }
                }
            }
        });

        adapter_right = new TextAdapter(context, listStr_right);
        LinearLayoutManager managerRight = new LinearLayoutManager(context);
        recyclerview_right.setLayoutManager(managerRight);
        recyclerview_right.setHasFixedSize(true);
        recyclerview_right.setIAdapter(adapter_right);
        recyclerview_right.setRefreshEnabled(false);
        recyclerview_right.setLoadMoreEnabled(false);
        adapter_right.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                if (list_right.size() > position) {
                    // A district is the deepest level: outside agent mode the tap returns the
                    // result at once; in agent mode it only records the choice, and the user
                    // confirms with btn_ok.
                    areaSaveBean.setAreaBean(list_right.get(position));
                    if(isSelectAgent){
                        agent_area = list_right.get(position).getName();
                        agent_area_id = list_right.get(position).getId();
                        // agent_city still holds the last tapped city, so the label reads
                        // province, city and district joined without separators.
                        tv_area.setText(agent_province + agent_city + agent_area);
                    }else {
                        itemView.setSelected(true);
                        Intent intent = getIntent();
                        intent.putExtra("ety", areaSaveBean);
                        setResult(-1, intent);
                        finish();
                    }

                }
            }
        });

        // The selected-items list may be absent from the layout, hence the null check; when
        // present it gets a three-column grid.
        if (recyclerview_selected != null) {
            recyclerview_selected.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerview_selected.setHasFixedSize(true);
        }
        setOnClickListener(rl_actionbar_search);
    }


    /**
     * Maps beans to their names in the same order, keeping positions aligned between a bean list
     * and its name list; an empty input gives an empty list.
     */
    private Collection<? extends String> getStrList(List<AreaBean> list_right) {
        List<String> list = new ArrayList<>();
        for (AreaBean bean : list_right) {
            list.add(bean.getName());
        }
        return list;
    }


    private void initData() {
        // Falls back to the field's current value (3) when the extra is missing.
        selectLevel = getIntent().getIntExtra("selectLevel",selectLevel);
        key = getIntent().getStringExtra("key");
        // tv_area is looked up only here, so it is non-null exactly when isSelectAgent is true;
        // every use of tv_area sits behind that flag.
        if("代理".equals(key)){
            isSelectAgent = true;
            tv_area = (TextView) fv(R.id.tv_area);
            fv(R.id.ll_bottom).setVisibility(View.VISIBLE);
        }

        freshSelectView();

    }

    private void freshSelectView() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search:
                // The toolbar search calls search() directly and so skips the 500 ms check applied
                // to the keyboard action.
                search();
                break;
            case R.id.btn_ok:
                // agent_area_id changes only on taps in agent mode; a positive id returns both
                // "areaId" and the areaSaveBean, which may hold only a province or a province and
                // city.
                if(agent_area_id>0) {
                    Intent intent = getIntent();
                    intent.putExtra("areaId", agent_area_id);
                    intent.putExtra("ety",areaSaveBean);
                    setResult(-1, intent);
                    finish();
                }else {
                    toast("请选择区域");
                }
                break;
            // Retrying from the load-tip view reloads provinces with dialog-style loading.
            case R.id.img_load_tip:
                LOADING();
                requst(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 顶部搜索
     */
    private void search() {
        // Stamps the time first, so the editor-action check in initView rejects a second search
        // within 500 ms; the keyword is stored, and the province list is reloaded through
        // requst(1).
        lastSearchTime = System.currentTimeMillis();
        keyword = et_search.getText().toString();
        LOADING();
        requst(1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // page is reset, then provinces reload with load_type 2, so the spinner rather than the
        // dialog shows progress.
        page = 1;
        requst(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    /**
     * Each request kind lazily creates and then reuses its own CommonArrayRequest; the first
     * argument of reqData is the url_type that comes back in getUrl, getParams, the loading
     * callbacks and onSuccessArrayCommon.
     */
    private void requst(int load_type) {
        if (requst == null) {
            requst = new CommonArrayRequest(this, true);
        }
        requst.reqData(1, load_type, true);
    }

    private void requstSearch(int load_type) {
        if (requst_search == null) {
            requst_search = new CommonArrayRequest(this, true);
        }
        requst_search.reqData(URL_SEARCH, load_type, true);
    }

    private void requst_area(int load_type) {
        if (requst_area == null) {
            requst_area = new CommonArrayRequest(this, true);
        }
        requst_area.reqData(URL_AREA, load_type, true);
    }


    private void requst_city(int load_type) {
        if (requst_city == null) {
            requst_city = new CommonArrayRequest(this, true);
        }
        requst_city.reqData(URL_CITY, load_type, true);
    }

    @Override
    public String getUrl(int url_type) {
        return url_type == 1 ? UrlApi.URL_DICT_PROVINCES_LIST :
                url_type == URL_SEARCH ? UrlApi.URL_DICT_AREA_LIST_LEVEL : UrlApi.URL_DICT_AREA_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        // The province request (type 1) sends no parameters; city and district requests send the
        // parent id as pid, e.g. pid=11 after tapping province 11; search sends the keyword with
        // level fixed at "3".
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_CITY) {
            map.put("pid", pid_city + "");
        } else if (url_type == URL_AREA) {
            map.put("pid", pid_area + "");
        } else if (url_type == URL_SEARCH) {
            map.put("name", keyword + "");
            map.put("level","3");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // load_type 2 drives the first list's pull-refresh spinner; other load types show a dialog
        // unless rl_load is already visible, so two loaders are not shown at once.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        } else {
            if (rl_load.getVisibility() != View.VISIBLE) {
                showDialog("正在加载...");
            }
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // Mirrors showLoadingUI by load_type, so each request hides the same indicator it showed.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }


    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        if (success) {
            // A non-empty result goes by url_type to the matching column, replacing its bean and
            // name lists; an empty one calls DATA_NULL and leaves the lists as they are, and a
            // failed call only toasts the message.
            List<AreaBean> list = ParserUtils.parseArray(jsonArray, AreaBean.class);
            if (!isEmpty(list)) {
                if (url_type == 1) {
                    this.list.clear();
                    this.list.addAll(list);
                    listStr.clear();
                    listStr.addAll(getStrList(list));
                    adapter.notifyDataSetChanged();
                } else if (url_type == URL_CITY) {
                    list_center.clear();
                    list_center.addAll(list);
                    listStr_center.clear();
                    listStr_center.addAll(getStrList(list_center));
                    adapter_center.notifyDataSetChanged();
                } else if (url_type == URL_AREA) {
                    list_right.clear();
                    list_right.addAll(list);
                    listStr_right.clear();
                    listStr_right.addAll(getStrList(list_right));
                    adapter_right.notifyDataSetChanged();
                }
                setViewVisible(rl_load);
            } else {
                DATA_NULL();
            }
        } else {
            toast(msg);
        }
    }
}
