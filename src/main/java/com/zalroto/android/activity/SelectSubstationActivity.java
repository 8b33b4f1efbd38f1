/*
 * Lists the substations fetched from the server and returns the chosen one to the caller. onCreate
 * reads the launch extras, builds the views and issues a single type-1 request.
 * onSuccessArrayCommon splits the response by type: type-2 entries go into a chip row
 * (schoolNames/schoolItems) and all other entries go into a three-column grid
 * (city_list/cityItems). Chip clicks and grid clicks both lead to checkBean. schoolIndex and
 * areaIndex exclude each other, so only one side shows a selection. In registration mode the pick
 * waits for the confirm button and is returned as station; otherwise it becomes an AreaBean, is
 * returned as ety, and the screen closes at once.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.SubstationBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.FlowLayout;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择分站
 */
public class SelectSubstationActivity extends BaseActionbarActivity implements CommonArrayRequest.ICommonArrayView {

    private RecyclerViewWrap city_recyclerview;       //城市
    private TextView btn_ok;                      //确定
    private DictAdapter city_adapter;
    /**
     * Grid rows, kept in the same order as cityItems so that a grid position picks the matching
     * SubstationBean in onCheck.
     */
    private List<DictPostBean> city_list = new ArrayList<DictPostBean>();
    private List<SubstationBean> cityItems = new ArrayList<SubstationBean>();
    private List<String> city_names = new ArrayList<String>();
    private IOnClassifyClikeListener city_listener;
    private TextView tv_selected;
    private View ll_select;
    private CommonArrayRequest requst_city;
    /**
     * True only when the int extra isResgister is 1; it switches checkBean from returning at once
     * to waiting for confirmation.
     */
    private boolean isResgister;                        //是否是注册使用
    private FilterSelectBean selectBean;
    private SubstationBean substation;
    /**
     * Sent as pid only for requests of type URL_CITY; this screen itself only issues type 1
     * requests.
     */
    private int provinceId = 0;
    private final int URL_CITY = 812;                 //区域
    private View rl_school;
    private FlowLayout school_flowlayout;
    /**
     * Id of the substation to preselect, parsed from the subId string extra; it stays -1 when the
     * extra is absent or not an integer, which turns preselection off.
     */
    private int preSubId = -1;
    private int unSelectColor;
    private ViewGroup.MarginLayoutParams lp;
    /**
     * When true, saveData also writes the chosen area to shared preferences; callers can turn this
     * off with the saveCache extra.
     */
    private boolean saveCache = true;
    private List<String> schoolNames = new ArrayList<>();
    private List<SubstationBean> schoolItems = new ArrayList<>();
    /**
     * Selected chip index and selected grid index; -1 means none, and choosing on one side resets
     * the other to -1.
     */
    private int schoolIndex = -1, areaIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_station);
        initBarView();

        isResgister = getIntent().getIntExtra("isResgister", 0) == 1;
        if(getIntent().getStringExtra("subId")!=null) {
            try {
                // A non-numeric subId throws here, and the catch leaves preSubId at -1.
                preSubId = Integer.valueOf(getIntent().getStringExtra("subId"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        setActionBarTitle(isResgister ? "选择所属分站" : "选择分站");

        unSelectColor = getResources().getColor(R.drawable.tv_special_select);
        initView();
        initData();
        requst_city();
        // Shared layout params that give every chip 10 px left and right margins in
        // checkCompanyData.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        // Falls back to the field's current value, true, when the extra is missing.
        saveCache = getIntent().getBooleanExtra("saveCache", saveCache);
        // selectBean is set up only for the expected-city title; otherwise it stays null until
        // saveData creates one.
        if ("期望城市".equals(title)) {
            if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof FilterSelectBean) {
                selectBean = (FilterSelectBean) getIntent().getSerializableExtra("ety");
            } else {
                selectBean = new FilterSelectBean();
            }
            setTitle(title);
            setOnClickListener(fv(R.id.btn_ok));
        }
    }

    /**
     * Rebuilds the chip row from schoolNames, so it must run after the lists are filled. Passing
     * null as the listener gives each chip the default selection handler from getTextView. A
     * schoolIndex preselected in onSuccessArrayCommon is highlighted here.
     */
    private void checkCompanyData() {
        school_flowlayout.removeAllViews();
        if (!isEmpty(schoolNames)) {
            for (String str : schoolNames) {
                school_flowlayout.addView(getTextView(str, school_flowlayout, null), lp);
            }
            if (schoolIndex >= 0 && schoolIndex < schoolItems.size()) {
                school_flowlayout.getChildAt(schoolIndex).setSelected(true);
                ((TextView) school_flowlayout.getChildAt(schoolIndex)).setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Builds one chip. A non-null click replaces the default handler, which moves the highlight
     * between chips in viewGroup and passes the chosen SubstationBean to checkBean.
     */
    private View getTextView(final String txt, final ViewGroup viewGroup, View.OnClickListener click) {
        TextView tV = new TextView(SelectSubstationActivity.this);
        tV.setGravity(Gravity.CENTER);
        tV.setTextColor(unSelectColor);
        tV.setText(txt);
        tV.setSingleLine();
        tV.setEllipsize(TextUtils.TruncateAt.END);
        tV.setBackgroundResource(R.drawable.btn_theme_white_press);
        tV.setTextSize(12.5f);
        tV.setPadding(DensityUtil.dip2px(SelectSubstationActivity.this, 10),
                DensityUtil.dip2px(SelectSubstationActivity.this, 8),
                DensityUtil.dip2px(SelectSubstationActivity.this, 10),
                DensityUtil.dip2px(SelectSubstationActivity.this, 8));
        tV.setOnClickListener(click==null?new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String s = ((TextView) v).getText().toString();
                    if (schoolIndex >= 0 && schoolIndex < viewGroup.getChildCount()) {
                        viewGroup.getChildAt(schoolIndex).setSelected(false);
                        ((TextView) viewGroup.getChildAt(schoolIndex)).setTextColor(unSelectColor);
                    }
                    // The index is found from the chip's text, so with duplicate names the first
                    // match wins. If the text is not in schoolNames the index is -1, getChildAt
                    // returns null, and the catch below absorbs the failure.
                    schoolIndex = schoolNames.indexOf(s);
                    // Clearing areaIndex and the adapter index removes any grid highlight, so only
                    // the chip stays selected.
                    areaIndex = -1;
                    city_adapter.setIndex(areaIndex);
                    viewGroup.getChildAt(schoolIndex).setSelected(true);
                    ((TextView) viewGroup.getChildAt(schoolIndex)).setTextColor(Color.WHITE);
                    checkBean(schoolItems.get(schoolIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }:click);
        return tV;
    }

    /**
     * 保存
     *
     * @param bean
     */
    private void saveData(AreaBean bean) {
        if (bean != null) {
            // Nothing is saved or returned unless the bean has a non-empty longCode or name.
            if (!isEmpty(bean.getLongCode()) || !isEmpty(bean.getName())) {
                if (saveCache) {
                    // Stored as JSON under the key station.
                    SharePreferenceUtil.saveString(context, "station", JSON.toJSONString(bean));
                }
                if (selectBean == null) {
                    selectBean = new FilterSelectBean();
                }
                selectBean.setAreaBean(bean);
                Intent intent = getIntent();
                intent.putExtra("ety", selectBean);
                // Also publishes the chosen id, as a string, through the shared Constants.subId
                // field.
                Constants.subId = bean.getId() + "";
                // The result is set but the activity is not finished here; checkBean calls finish
                // right after.
                setResult(RESULT_OK, intent);
            }
        }
    }

    private void initView() {
        initLoadingView();
        LOADING();
        school_flowlayout = (FlowLayout) fv(R.id.school_flowlayout);
        city_recyclerview = (RecyclerViewWrap) fv(R.id.area_recyclerview);
        tv_selected = (TextView) fv(R.id.tv_selected);
        ll_select = fv(R.id.ll_select);
        btn_ok = (TextView) fv(R.id.btn_ok);
        rl_school = fv(R.id.rl_school);
        //城市
        city_adapter = new DictAdapter(context, city_list);
        // At most one grid cell can be checked at a time.
        city_adapter.setMaxCount(1);
        // Three cells per row.
        GridLayoutManager manager_city = new GridLayoutManager(context, 3);
        manager_city.setOrientation(LinearLayoutManager.VERTICAL);
        city_recyclerview.setLayoutManager(manager_city);
        city_recyclerview.setHasFixedSize(true);
        city_recyclerview.setIAdapter(city_adapter);
        setOnClickListener(btn_ok);
        //城市
        city_listener = new IOnClassifyClikeListener() {

            @Override
            public void onCheck(int position) {
                areaIndex = position;
                if (schoolIndex >= 0 && schoolIndex < school_flowlayout.getChildCount()) {
                    school_flowlayout.getChildAt(schoolIndex).setSelected(false);
                    ((TextView) school_flowlayout.getChildAt(schoolIndex)).setTextColor(unSelectColor);
                }
                schoolIndex = -1;
                city_adapter.setIndex(areaIndex);
                // position indexes cityItems directly, which relies on it having the same order as
                // city_list, as built in onSuccessArrayCommon.
                checkBean(cityItems.get(position));
            }
        };
        city_adapter.setListener(city_listener);
    }

    /**
     * 选中分站操作
     *
     * @param substationBean
     */
    private void checkBean(SubstationBean substationBean) {
        if (substationBean != null) {
            // Entries without a code are ignored, so clicking them changes only the highlight.
            if (!isEmpty(substationBean.getCode())) {
                // In registration mode the choice is only shown and kept; it is returned when
                // btn_ok is pressed.
                if (isResgister) {
                    btn_ok.setVisibility(View.VISIBLE);
                    ll_select.setVisibility(View.VISIBLE);
                    tv_selected.setText(substationBean.getFullName());
                    substation = substationBean;
                } else {
                    AreaBean areaBean = new AreaBean();
                    areaBean.setName(substationBean.getName());
                    areaBean.setId(substationBean.getId());
                    areaBean.setCode(substationBean.getCode());
                    // The code fills both code and longCode, and it was already checked non-empty,
                    // so the condition in saveData always passes from here.
                    areaBean.setLongCode(substationBean.getCode());
                    saveData(areaBean);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok: {
                Intent intent = getIntent();
                // Returns the last choice made in registration mode; substation is still null if
                // nothing was picked.
                intent.putExtra("station", substation);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            case R.id.img_load_tip:
                //重新加载
                LOADING();
                // Retry after a failed load: shows the loading state again and repeats the same
                // request.
                requst_city();
                break;
            default:
                break;
        }
    }

    /**
     * 请求城市
     */
    private void requst_city() {
        if (requst_city == null) {
            requst_city = new CommonArrayRequest(this, true);
        }
        // Url type 1 with load type 0, so getUrl picks the substation list and the loading hooks
        // below take no refresh action.
        requst_city.reqData(1, 0);
    }

    @Override
    public String getUrl(int url_type) {
        // Any url type other than 1 maps to the area dictionary URL.
        return url_type == 1 ? UrlApi.URL_CITY_SUBSTATION_LIST : UrlApi.URL_DICT_AREA_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (url_type == 1) {
            // Type 1 sends an empty type filter and status 1.
            map.put("type", "");
            map.put("status", "1");
        } else if (url_type == URL_CITY) {
            map.put("pid", provinceId + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only load type 2 toggles the refresh indicator; this screen requests with load type 0.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean is_success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean status, String message, JSONArray array) {
        if (status) {
            if (url_type == 1) {
                List<SubstationBean> list = ParserUtils.parseArray(array, SubstationBean.class);
                // All five lists are rebuilt from scratch on each response, so a retry does not
                // duplicate entries.
                cityItems.clear();
                city_names.clear();
                schoolItems.clear();
                schoolNames.clear();
                city_list.clear();
                for (SubstationBean bean : list) {
                    DictPostBean city = new DictPostBean();
                    city.setName(bean.getFullName());
                    city.setSn(bean.getCode());
                    // Type-2 entries become chips; every other type goes to the grid.
                    if (bean.getType() == 2) {
                        if (preSubId > -1 && preSubId == bean.getId()) {
                            schoolIndex = schoolItems.size();
                        }
                        schoolNames.add(bean.getFullName());
                        schoolItems.add(bean);
                    } else {
                        if (preSubId > -1 && preSubId == bean.getId()) {
                            // Reading the size before the add gives the new entry's index: with
                            // preSubId 7 and the response [A type 1, B type 2, C type 1 id 7],
                            // city_list becomes [A, C], areaIndex becomes 1, and schoolNames
                            // becomes [B].
                            areaIndex = city_list.size();
                            city_adapter.setIndex(areaIndex);
                        }
                        city_list.add(city);
                        city_names.add(bean.getFullName());
                        cityItems.add(bean);
                    }
                }
                setViewVisible(rl_load);
                checkListData();
                city_adapter.notifyDataSetChanged();
                // A match at index 0 was already applied inside the loop; indexes above 0 are
                // applied again after the data set changes.
                if (areaIndex > 0) {
                    city_adapter.setIndex(areaIndex);
                }
                // The chip section is hidden when no type-2 entries arrived.
                rl_school.setVisibility(schoolNames.isEmpty() ? View.GONE : View.VISIBLE);
                checkCompanyData();
            }
        } else {
            toast(message);
            checkListData();
        }
    }

    private void checkListData() {
        // Only an empty grid triggers the empty state, even if chips exist.
        if (city_list.isEmpty()) {
            DATA_NULL();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
