/*
 * Lets the user pick a city from a list read from a bundled asset, or from the place reported by
 * the Baidu location SDK, and returns the pick to the caller as a FilterSelectBean under the "ety"
 * extra of the result intent. The launching intent chooses the mode. In expected-city mode, taps
 * add up to maxNum entries to city_dict_list, which is shown in a grid and returned by btn_ok.
 * Otherwise a single tap saves the area and finishes. A location fix fills locationCode,
 * locationCity and tv_localtion, and tapping tv_localtion feeds them into the same checkBean path
 * as list taps.
 */
package com.zalroto.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.zalroto.android.R;
import com.zalroto.android.adapter.CityKeyAdapter;
import com.zalroto.android.adapter.PostSelectAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.CityKeyBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.interfaces.IOnCityClikeListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ICommonArrayView so CommonArrayRequest can ask this screen for URLs and parameters
 * and report loading state and array results back to it.
 */
public class SelectCityActivity extends BaseActionbarActivity implements CommonArrayRequest.ICommonArrayView {

    private TextView tv_localtion;
    private TextView tv_china;
    /**
     * Backs city_adapter; getCitys replaces its contents only when the asset yields a non-empty
     * list.
     */
    private List<CityKeyBean> city_list = new ArrayList<>();
    private int provinceId = 0;//省份id
    /**
     * getUrl maps every type other than 1 to the area list URL, so this code selects
     * URL_DICT_AREA_LIST, and getParams adds the pid parameter for it.
     */
    private final int URL_CITY = 812; //获取城市列表
    private CityKeyAdapter city_adapter;
    private boolean isLikeCity = false;//是否为期望城市
    private RecyclerViewWrap recyclerview_selected;
    private PostSelectAdapter adapter_select;
    private View ll_bottom;
    /**
     * Upper bound on picks in expected-city mode: default 3, replaced by the "max" extra when
     * present.
     */
    private int maxNum = 3;

    /**
     * Both stay empty until a fix has a province, a city and an ad code longer than four
     * characters; tv_localtion clicks do nothing until both are set.
     */
    private String locationCode = "";
    private String locationCity = "";
    private LocationClient mLocationClient;// 定位相关
    private StringBuilder currentPosition;
    /**
     * Shared by adapter_select, checkBean, saveData and the btn_ok handler, which all read or
     * rewrite this one list.
     */
    private List<DictPostBean> city_dict_list = new ArrayList<>();//选中的集合
    private FilterSelectBean selectBean;
    private CommonArrayRequest requst_city;
    private boolean saveCache = true;//是否保存当前地区缓存


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and getCitys, since those use tv_china and
        // city_adapter created there; checkPermission(1) starts locating as soon as the screen
        // opens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initBarView();
        setActionBarTitle("选择城市");
        initView();
        initData();
        checkPermission(1);

        getCitys();
    }


    private void getCitys() {
        try {
            // Expects a JSON object whose "citys" array parses into CityKeyBean; any read or parse
            // failure is printed and leaves the list unchanged.
            String json = ParserUtils.getAssetsText(context, "citys.json");
            JSONObject data = new JSONObject(json);
            List<CityKeyBean> list = ParserUtils.parseArray(data, CityKeyBean.class, "citys");
            if (!isEmpty(list)) {
                city_list.clear();
                city_list.addAll(list);
                city_adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initData() {
        // Only the expected-city title switches on multi-pick mode; any other value, or none,
        // leaves the single-pick behaviour.
        String key = getIntent().getStringExtra("title");
        // Keeps the default of true when the caller passes no "saveCache" extra.
        saveCache = getIntent().getBooleanExtra("saveCache",saveCache);
        if ("期望城市".equals(key)) {
            maxNum = getIntent().getIntExtra("max", maxNum);
            // A previous selection is restored only when "ety" holds a FilterSelectBean, and its
            // entries preload the list so the user edits earlier picks. Otherwise a fresh bean is
            // made so btn_ok always has one to fill.
            if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof FilterSelectBean) {
                selectBean = (FilterSelectBean) getIntent().getSerializableExtra("ety");
                if (!isEmpty(selectBean.getListPosts())) {
                    city_dict_list.addAll(selectBean.getListPosts());
                }
            } else {
                selectBean = new FilterSelectBean();
            }
            // Hiding the nationwide entry here means its save-and-finish path is reachable only in
            // single-pick mode.
            tv_china.setVisibility(View.GONE);
            isLikeCity = true;
            setTitle(key);
            recyclerview_selected = (RecyclerViewWrap) fv(R.id.recyclerview_selected);
            ll_bottom = fv(R.id.ll_bottom);
            adapter_select = new PostSelectAdapter(context, city_dict_list);
            recyclerview_selected.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerview_selected.setHasFixedSize(true);
            recyclerview_selected.setIAdapter(adapter_select);
            adapter_select.setListener(new IItemPositionListener() {
                @Override
                public void onClickPosition(int position) {
                    // Ignores positions past the end of the list, but still refreshes the grid and
                    // bottom bar.
                    if (city_dict_list.size() > position) {
                        city_dict_list.remove(position);
                    }
                    adapter_select.notifyDataSetChanged();
                    checkSelectView();
                }
            });
            setOnClickListener(fv(R.id.btn_ok));
            checkSelectView();
        }

    }

    /**
     * 展示底部栏
     */
    private void checkSelectView() {
        // ll_bottom is only assigned in the expected-city branch of initData, so this must only
        // run in that mode.
        ll_bottom.setVisibility(!isEmpty(city_dict_list) ? View.VISIBLE : View.GONE);
    }

    private void saveData(AreaBean bean) {
        // Rejects a null bean or one with neither code nor name. The nationwide bean has a name
        // and no code, so it passes.
        if (bean == null || (isEmpty(bean.getLongCode()) && isEmpty(bean.getName()))) return;
        // Stored as JSON under "area" only when the caller allowed caching.
        if(saveCache) SharePreferenceUtil.saveString(context, "area", JSON.toJSONString(bean));
        if(selectBean == null) selectBean = new FilterSelectBean();
        selectBean.setAreaBean(bean);
        Intent intent = getIntent();
        // Any earlier picks are dropped, so in single-pick mode the returned list holds exactly
        // this one entry.
        city_dict_list.clear();
        city_dict_list.add(new DictPostBean(bean.getLongCode(), bean.getName()));
        selectBean.setListPosts(city_dict_list);
        intent.putExtra("ety", selectBean);
        // Only the result is set here; callers finish the activity themselves.
        setResult(RESULT_OK, intent);
    }

    private void initView() {
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        tv_localtion = (TextView) fv(R.id.tv_localtion);
        tv_china = (TextView) fv(R.id.tv_china);

        city_adapter = new CityKeyAdapter(context, city_list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(city_adapter);
        city_adapter.setListener(new IOnCityClikeListener() {
            @Override
            public void onCheck(AreaBean bean) {
                 checkBean(bean);
            }
        });


        //热门城市
        GridLayoutManager manager_hotcity = new GridLayoutManager(context, 4);
        manager_hotcity.setOrientation(OrientationHelper.VERTICAL);
        //城市


        GridLayoutManager manager_city = new GridLayoutManager(context, 4);
        manager_city.setOrientation(OrientationHelper.VERTICAL);
        //区县
        GridLayoutManager manager_district = new GridLayoutManager(context, 4);
        manager_district.setOrientation(OrientationHelper.VERTICAL);

        setOnClickListener(fv(R.id.ll_localtion));
        setOnClickListener(tv_localtion);
        setOnClickListener(tv_china);
        setOnClickListener(fv(R.id.btn_ok));
    }

    /**
     * Example with maxNum 3 and two picks: a new name is appended, giving three; a fourth tap only
     * shows the limit toast. A duplicate name toasts and returns before checkSelectView. In
     * single-pick mode the bean is saved and the screen closes at once.
     */
    private void checkBean(AreaBean bean){
        if(bean==null)return;
        if(isLikeCity){
            if (city_dict_list.size() < maxNum) {
                boolean have = false;
                for(DictPostBean dictPostBean:city_dict_list){
                    // Duplicates are found by name only, so two areas sharing a name count as the
                    // same city whatever their codes.
                    if(bean.getName().equals(dictPostBean.getName())){
                        have = true;
                        break;
                    }
                }
                if(!have){
                    DictPostBean bean1 = new DictPostBean();
                    bean1.setSn(bean.getLongCode());
                    bean1.setName(bean.getName());
                    city_dict_list.add(bean1);
                    adapter_select.notifyDataSetChanged();
                } else {
                    toast("选择城市已存在");
                    return;
                }
            }else{
                toast("选择城市不能大于"+maxNum+"个");
            }
            checkSelectView();
        }else {
            saveData(bean);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok://确定
                // Returns whatever city_dict_list holds, including an empty list after the user
                // removed every pick.
                Intent intent = getIntent();
                selectBean.setListPosts(city_dict_list);
                intent.putExtra("ety", selectBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_localtion: //定位城市
                // The located city goes through checkBean, so it obeys the same mode rules and
                // duplicate and limit checks as a list tap. With no break, execution then
                // continues into the next case.
                if (!isEmpty(locationCode) && !isEmpty(locationCity)) {
                    AreaBean bean = new AreaBean();
                    bean.setName(locationCity);
                    bean.setLongCode(locationCode);
                    checkBean(bean);
                }
            case R.id.ll_localtion: //定位城市
                // Locating is retried only while no city has been shown yet, since the listener
                // fills tv_localtion on the first usable fix.
                if (isEmpty(tv_localtion.getText().toString())) {
                    checkPermission(1);
                }
                break;
            case R.id.tv_china:
                // Nationwide is saved with a name and no code, then the screen closes.
                AreaBean areaBean = new AreaBean();
                areaBean.setName("全国");
                saveData(areaBean);
                finish();
                break;
        }
    }

    /**
     * Must match the code checked in onRequestPermissionsResult, or a grant would never start
     * locating.
     */
    private final int ACCESS_FINE_LOCATION_CODE = 44;

    /**
     * 请求 定位权限
     */
    private void checkPermission(int type) {
        if (type == 1) {
            // Below Android 6 the permission is granted at install time, so locating starts
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                // When the overload returns true, locating starts later from
                // onRequestPermissionsResult, if a grant arrives under ACCESS_FINE_LOCATION_CODE.
                if (!checkPermission(PERMISSION, ACCESS_FINE_LOCATION_CODE)) {
                    requestLocation();
                }
            } else {
                requestLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == ACCESS_FINE_LOCATION_CODE) {
            // Only the first result is read because exactly one permission is requested.
            if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                log("enableLocation selectcity");
                requestLocation();
            }
        }
    }

    /**
     * 请求 定位 资源
     */
    private void requestLocation() {
        log("start request location");
        initLocation();
        // A running client is asked for a fresh fix instead of being started a second time.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    private void initLocation() {
        // The client and its listener are created once; the options below are rebuilt on every
        // call.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            //注册监听函数
            mLocationClient.registerNotifyLocationListener(new MyLocationListener());
        }
        LocationClientOption locationOption = new LocationClientOption();
        //设置定位模式为高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回的定位结果坐标系
        locationOption.setCoorType("gcj02");
        //设置连续定位请求的间隔
        locationOption.setScanSpan(1000);
        //设置需要地址信息
        locationOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(locationOption);
    }

    /**
     * Builds the request lazily, then reuses it for each area-list load.
     */
    private void requst_city() {
        if (requst_city == null) requst_city = new CommonArrayRequest(this, true);
        requst_city.reqData(URL_CITY, 0, true);
    }

    @Override
    public String getUrl(int url_type) {
        // Type 1 selects the province list; every other type selects the area list.
        return url_type == 1 ? UrlApi.URL_DICT_PROVINCES_LIST : UrlApi.URL_DICT_AREA_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {

        } else if (url_type == URL_CITY) {
            // provinceId starts at 0, so without an assignment pid is sent as "0".
            map.put("pid", provinceId + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        // Returns null for every type.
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
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray jsonArray) {
        // For type 1 the parsed list is only checked for emptiness, which calls DATA_NULL. A
        // failed request shows the server message as a toast.
        if (success) {
            if (url_type == 1) {
                List<AreaBean> list = ParserUtils.parseArray(jsonArray, AreaBean.class);
                if (isEmpty(list)) DATA_NULL();
                city_adapter.notifyDataSetChanged();
            } else if (url_type == URL_CITY) {

            }
        } else {
            toast(msg);
        }

    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {

            // Posted to the UI thread because the handler changes tv_localtion and fields that
            // click handlers read.
            runOnUiThread(new Runnable() { //需要在UI thread 实现
                @Override
                public void run() {
                    currentPosition = new StringBuilder();
                    currentPosition.append("纬度:").append(location.getLatitude()).append("\n");
                    currentPosition.append("经度:").append(location.getLongitude()).append("\n");
                    currentPosition.append("国家:").append(location.getCountry()).append("\n");
                    currentPosition.append("省:").append(location.getProvince()).append("\n");
                    currentPosition.append("市:").append(location.getCity()).append("\n");
                    currentPosition.append("区:").append(location.getDistrict()).append("\n");
                    currentPosition.append("乡镇:").append(location.getTown()).append("\n");
                    currentPosition.append("街道:").append(location.getStreet()).append("\n");
                    currentPosition.append("门牌号:").append(location.getStreetNumber()).append("\n");
                    currentPosition.append("定位方式：");
                    if (location.getLocType() == BDLocation.TypeGpsLocation) {
                        currentPosition.append("GPS");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        currentPosition.append("网络");
                    }

                    log(currentPosition.toString());
                    log(new Gson().toJson(location));

                    // The shared coordinates in Config are updated, as strings, only when the fix
                    // names a city.
                    if (!isEmpty(location.getCity())) {
                        Config.latitude = "" + location.getLatitude();
                        Config.longitude = "" + location.getLongitude();
                    }
                    if (!isEmpty(location.getProvince()) && !isEmpty(location.getCity())) {
                        String code = location.getAdCode();
                        // Only the first four characters are kept; for example, an ad code
                        // "123456" gives locationCode "1234". Codes of four characters or fewer
                        // leave the previous values.
                        if (!isEmpty(code) && code.length() > 4) {

                            locationCode = code.substring(0, 4);

                            locationCity = location.getCity();
                        }
                        // The label is written only while empty, so later fixes from the repeating
                        // scan never overwrite the first city shown.
                        if (isEmpty(tv_localtion.getText())) tv_localtion.setText(location.getCity());

                    }

                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping ends the repeating scan, and nulling the field makes any later initLocation
        // build a new client.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }

    }
}
