/*
 * Shows a shop's job postings so the user can pick one and send a batch interview invitation for
 * resumes passed in as JSON. onCreate resolves the shop id, requests the shop detail and the album
 * list, and the album response selects the first album and loads job page 1. Tapping an album
 * chip, returning from the filter screen, pulling to refresh or scrolling to the end reloads or
 * extends the list through the shared page and is_last_page state. Every request goes through
 * CommonRequest, which calls back getUrl, getParams, getParamsJson and onSuccessCommon keyed by
 * url_type, where 1 is the job list. The commit button opens an invite dialog prefilled from the
 * selected job; its OK button validates the fields and posts one sign-up entry per selected
 * resume.
 */
package com.zalroto.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalroto.android.R;
import com.zalroto.android.adapter.RecommondJobItemAdapter;
import com.zalroto.android.adapter.SpecialAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.AreaBean;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.JobItemsBean;
import com.zalroto.android.bean.JobTypeBean;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonArrayRequest;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.FormAuthUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.dialog.BottomDateDialog;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.dialog.BottomTimeDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both request callback interfaces, but the array callback has an empty body, so all
 * response handling happens in onSuccessCommon and onError.
 */
public class RecommendActivity extends BaseActionbarActivity implements CommonRequest.ICommonView,CommonArrayRequest.ICommonArrayView {

//    提交招聘要求
    private View                    bt_commit;
    private View                      ll_filter;
      /**
       * Horizontal strip of album titles backed by list_keys; a tap on a chip switches specialId
       * and reloads the job list.
       */
      private RecyclerView        filter_recyclerview;


    /**
     * The adapter shares this list with the response handler, and its selected index is used
     * directly as an index into the list when the invite is built.
     */
    private RecommondJobItemAdapter jobsAdapter;
    private List<JobItemsBean> list = new ArrayList<>();

//        招聘详情，企业信息
    private int shopId;
    private StoreDetailBean bean;
    private CommonRequest           requestDetail;
    /**
     * Request codes must stay different from 1 and from each other, because getUrl sends any code
     * other than 11, 14 and 16 to the job list URL.
     */
    private final int URL_DETAIL = 11;
//        招聘详情，企业信息

    //        招聘专辑
    private int                         specialId = 1;
    private CommonRequest       requestSpecial;
    private final int URL_SHOP_SPECIAL = 14;
    private SpecialAdapter keywordsAdapter;
    private String categoryName = "";           //搜索关键词
    private String type = "0";           //筛选类型
    private String salary = "";             //薪资待遇
    private String post = "";         //职位标签
    private String welfare = "";          //职位福利
    /**
     * "0" means no area chosen; getParams sends it as an empty longCode.
     */
    private String cityLongCode = "0";           //职位地址
    /**
     * list_keys and list_types are parallel: entry i of list_keys is the title of entry i of
     * list_types. The chip click handler depends on this when it reads an id by the tapped
     * position.
     */
    private List<String>               list_keys      = new ArrayList<>();
     private List<JobTypeBean> list_types = new ArrayList<>();
//        招聘专辑

    private Dialog invite_dialog;
    private CommonRequest request_invite;
    private final int URL_INVITE = 16;
    private TextView tv_company,tv_date,tv_time,tv_addr,tv_concat,tv_phone,bt_dialog_cancle;
    /**
     * Starts at now plus 86,400,000 ms, so opening at 09:00 gives 09:00 the next day. The date and
     * time pickers overwrite it, and checkInvite compares it with the current time.
     */
    private long tomorrowTime = 24 * 60 * 60 * 1000 + System.currentTimeMillis();

    private boolean isListLoading;

    private final int ID_SELECT_FILTER = 100;

    /**
     * Carries the filter criteria to SelectFilterActivity and back through the "ety" extra.
     */
    private FilterSelectBean filterSelectBean = new FilterSelectBean();
    private AreaBean         areaBean;


    private String interviewCompany;
    private String interviewTime;
    private String interviewPhone;
    private String interviewAddress;
    private String interviewContacts;

    private int                 enrollIndex;             //签到索引

    /**
     * Filled from the "json" extra; each entry becomes one element of batchSignUp in the invite
     * body.
     */
    private List<HomeResumeItemBean> selectedBeans     = new ArrayList<>();       //已推荐列表
    /**
     * Passed with cityLongCode to the filter screen, so it opens on the current region.
     */
    private String                 regionName = "全国";      //片区名称
    private int                      signupId;
    private CommonRequest            requstList;

    /**
     * EventBus registration here is paired with unregistration in onDestroy. initView must run
     * before the responses are handled, because they touch the adapters and views it creates.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        initBarView();
        setActionBarTitle("面试推荐");
        EventBus.getDefault().register(this);
        // The instanceof test is also false when the extra is missing, so a null extra leaves bean
        // null.
        if (getIntent().getSerializableExtra("ety") instanceof StoreDetailBean) {
            bean = (StoreDetailBean) getIntent().getSerializableExtra("ety");
            shopId = bean.getShopId();
            if (isEmpty(shopId) || shopId == 0) {
                shopId = bean.getId();
            }
        }
        if (shopId == 0) {
            // With a "shopId" extra of 5, shopId becomes 5; without it getIntExtra returns the
            // current 0, which is not above 0, so the application's shop info is used, or 0 if
            // there is none.
            shopId = getIntent().getIntExtra("shopId", shopId) > 0 ? getIntent().getIntExtra("shopId", shopId) : LLApplication.getInstance().getShopInfo() != null ? LLApplication.getInstance().getShopInfo().getShopId() : 0;
        }
        if (!isEmpty(shopId) && shopId > 0) {
            requestDetail();
        }
        if (!isEmpty(getIntent().getStringExtra("json"))) {
            String         json = getIntent().getStringExtra("json");
            // If parsing fails, the trace is printed and selectedBeans stays empty, so an invite
            // would carry an empty batchSignUp array.
            try {
                List<HomeResumeItemBean> beans = JSON.parseArray(json, HomeResumeItemBean.class);
                selectedBeans.addAll(beans);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initView();
        tv_actionbar_action.getPaint().setFakeBoldText(true);
        tv_actionbar_action.postInvalidate();
        requestSpacial();
        // Load-more does nothing until a list response shows that more pages exist.
        is_last_page = true;
        if (bean != null) {
            freshStoreView(bean);
        }
    }

    @Override protected void onDestroy() {
        // Dismissed here because checkInvite and the cancel button only hide it, so it can still
        // be attached when the activity ends.
        if (invite_dialog != null) {
            invite_dialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        bt_commit =fv(R.id.bt_commit);
        ll_filter =fv(R.id.ll_filter);
        setOnClickListener(bt_commit);
        initLoadingView();
        LOADING();
        setOnClickListener(ll_filter);
        recyclerview =(RecyclerViewWrap)fv(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        jobsAdapter = new RecommondJobItemAdapter(context, list);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(jobsAdapter);
        // Pull-to-refresh is turned off in the wrapper and load-more is on; paging is driven by
        // onLoadMore and the page counter.
        recyclerview.setRefreshEnabled(false);
        recyclerview.setLoadMoreEnabled(true);
        jobsAdapter.setHideBottomView(true);
            filter_recyclerview =(RecyclerView)fv(R.id.filter_recyclerview);
         keywordsAdapter = new SpecialAdapter(context, list_keys);
        LinearLayoutManager manager_recommend = new LinearLayoutManager(context);
        manager_recommend.setOrientation(LinearLayoutManager.HORIZONTAL);
        filter_recyclerview.setLayoutManager(manager_recommend);
        filter_recyclerview.setHasFixedSize(true);
        filter_recyclerview.setAdapter(keywordsAdapter);
        // 2 dp on each side, so neighbouring chips sit 4 dp apart.
        final int padright = DensityUtil.dip2px(context, 2);
        filter_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.right = padright;
                outRect.left = padright;
            }
        });
        keywordsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // Wraps positions past the end; with 3 titles, position 4 becomes 4 % 3 = 1. The
                // wrapped index is then used on list_types, which is why the two lists must stay
                // the same length.
                position =
                    position >= list_keys.size() ? position % list_keys.size() : position;
                // Tapping the album already selected does nothing; a different album resets the
                // page to 1, moves the highlight and reloads with load_type 1.
                if (specialId != list_types.get(position).getId()) {
                    specialId = list_types.get(position).getId();
                    page = 1;
                    keywordsAdapter.setIndex(position);
                    requstList(1);
                    keywordsAdapter.notifyDataSetChanged();
                }
            }
        });
        // Tapping the load tip image shows the loading state again and re-requests the list.
        setOnClickListener(img_load_tip);
        recyclerview.refreshDrawableState();
        setRefreshLister(recyclerview);
        // Both callbacks are empty, so subscribe and header taps in the job list have no effect
        // here.
        jobsAdapter.setListener(new IOnSubscribeBtnListener() {
            @Override public void onSubscribe(int id) {

            }

            @Override public void onHearImgeviewClick(int id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_filter:
                // A fresh AreaBean is built from the current area each time, so the filter screen
                // opens on whatever region the list now uses.
                AreaBean areaBean = new AreaBean();
                areaBean.setLongCode(cityLongCode);
                areaBean.setName(regionName);
                filterSelectBean.setAreaBean(areaBean);
                startActivity(ID_SELECT_FILTER, SelectFilterActivity.class, new Object[]{"ety", filterSelectBean});
                break;
            case R.id.bt_commit:
                // The bounds check keeps showInviteDialog from reading the list outside its range
                // when no job is selected.
                if (jobsAdapter.getSelectIndex() >= 0 && jobsAdapter.getSelectIndex() < list.size()) {
                    showInviteDialog();
                } else {
                    toast("请先选择岗位");
                }
                break;
            case R.id.bt_dialog_cancle:
                // Hidden rather than dismissed, so the same dialog and its field values are reused
                // on the next opening.
                invite_dialog.hide();
                break;
            case R.id.bt_dialog_ok:
                checkInvite();
                break;
            case R.id.tv_time://选择面试时间 默认面试日是第二天
                showTime(tomorrowTime);
                break;
            case R.id.tv_date://选择面试日期 默认面试日是第二天
                showDate(tomorrowTime);
                break;
            case R.id.img_load_tip:
                LOADING();
                requstList(1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void update(String str) {

    }

    /**
     * Copies the dialog fields into members first, because getParams and getParamsJson read them
     * later when the request is built. The checks run in order and stop at the first failure with
     * a toast; only when all pass is the invite sent. The time is the date text, a space and the
     * time text, such as a date followed by " 10:00".
     */
    private void checkInvite() {
        interviewCompany = tv_company.getText().toString();
        interviewAddress = tv_addr.getText().toString();
        interviewTime = tv_date.getText().toString() +" "+ tv_time.getText().toString();
        interviewContacts = tv_concat.getText().toString();
        interviewPhone = tv_phone.getText().toString();
        if (isEmpty(interviewCompany)) {
            toast("请填写公司名称");
        } else if (isEmpty(tv_date.getText().toString())) {
            toast("请选择面试日期");
        } else if (isEmpty(tv_time.getText().toString())) {
            toast("请选择面试时间");
        } else if (isEmpty(interviewAddress)) {
            toast("请填写公司地址");
        } else if (tomorrowTime < System.currentTimeMillis()) {
            toast("面试时间不能早于当前时间");
        }
        else if (isEmpty(interviewContacts)) {
            toast("请填写联系人姓名");
        } else if (isEmpty(interviewPhone)) {
            toast("请填写联系人电话");
        } else if (!FormAuthUtil.isFixedPhone(interviewPhone) && FormAuthUtil.checkPhone(interviewPhone) != null) {
            toast(isEmpty(interviewPhone) ? "请填写联系人电话" : "请填写正确的联系电话");
        } else {
            request_invite();
        }
    }

    /**
     * The dialog is built once; the default date and "10:00" are set only then, so later picks
     * persist across openings. Each opening overwrites company, contacts, phone and address with
     * the selected job's recruit details, replacing any earlier edits.
     */
    private void showInviteDialog() {
        if (isEmpty(invite_dialog)) {
            View dialog = inflateView(R.layout.dialog_invite);
            AutoUtils.autoSize(dialog);
            tv_company = (TextView) fv(R.id.tv_company, dialog);
            tv_date = (TextView) fv(R.id.tv_date, dialog);
            tv_time = (TextView) fv(R.id.tv_time, dialog);
            tv_addr = (TextView) fv(R.id.tv_addr, dialog);
            tv_concat = (TextView) fv(R.id.tv_concat, dialog);
            tv_phone = (TextView) fv(R.id.tv_phone, dialog);
            bt_dialog_cancle = (TextView) fv(R.id.bt_dialog_cancle, dialog);
            setOnClickListener(bt_dialog_cancle);
            setOnClickListener(tv_date);
            setOnClickListener(tv_time);
            setOnClickListener(fv(R.id.bt_dialog_ok, dialog));
            invite_dialog = BottomDialog.initCenterDialog(context, dialog);
            tv_date.setText(TimeUtil.longToDated(tomorrowTime));
            tv_time.setText("10:00");
        }
        if (jobsAdapter.getSelectIndex() >= 0) {
            JobItemsBean enrollBean = list.get(jobsAdapter.getSelectIndex());
            tv_company.setText(enrollBean.getShopRecruit().getEntName());
            tv_concat.setText(enrollBean.getShopRecruit().getContacts());
            tv_phone.setText(enrollBean.getShopRecruit().getTelephone());
            tv_addr.setText(enrollBean.getShopRecruit().getAddress());
        }
        invite_dialog.show();
    }




    private BottomDateDialog         date_dialog;
    /**
     * The picker is created once from tomorrowTime; each call resets it to the given time and
     * registers a new listener. A picked date replaces tomorrowTime with that date's milliseconds
     * and updates the date text.
     */
    private void showDate(long time) {
        if (date_dialog == null) {
             date_dialog = new BottomDateDialog(context, new Date(tomorrowTime));
        }
         date_dialog.setDateTime(time);
         date_dialog.showDialog(true);
         date_dialog.setMyOnDateSetListener(new BottomDateDialog.MyOnDateSetListener() {
            @Override public void onDateSet(Date date) {
                tv_date.setText(date_dialog.dateFormat.format(date));
                tomorrowTime = date.getTime();
            }
         });
    }
    private BottomTimeDialog         time_dialog;
    /**
     * A picked time is written into the date held in tomorrowTime, so the chosen day is kept. Hour
     * 9 and minute 5 give the text "09:05". The Date setters work in the default time zone.
     */
    private void showTime(long time) {
        if (time_dialog == null) {
             time_dialog = new BottomTimeDialog(context, new Date(tomorrowTime));
        }
           time_dialog.setDateTime(time);
             time_dialog.showDialog(true);
             time_dialog.setMyOnDateSetListener(new BottomTimeDialog.MyOnTimeSetListener() {
            @Override public void onTimeSet(int hourOfDay, int minute) {
                Date date = new Date(tomorrowTime);
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                tomorrowTime = date.getTime();
                tv_time.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
            }
        });
    }

    /**
     * When more pages exist, the footer is replaced with the loading view and the next page is
     * requested with load_type 3, which appends rather than clears.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requstList(3);
        }
        super.onLoadMore();
    }

    private void freshStoreView(StoreDetailBean bean) {
      }


    /**
     * Each endpoint gets one CommonRequest, created on first use and reused after that.
     */
    private void request_invite() {
        if (request_invite == null) {
            request_invite = new CommonRequest(this, true);
        }
        request_invite.reqData(URL_INVITE, 0);
    }

    /**
     * url_type 1 is the job list. The handlers treat load_type 1 as a first load or album switch,
     * 2 as a refresh and 3 as load-more.
     */
    private void requstList(final int load_type) {
        if (requstList == null) {
            requstList = new CommonRequest(this, true);
        }
        requstList.reqData(1, load_type);
    }


    private void requestDetail() {
        if (requestDetail == null) {
            requestDetail = new CommonRequest(this, true);
        }
        requestDetail.reqData(URL_DETAIL, 0, true);
    }
    private void requestSpacial() {
        if (requestSpecial == null) {
            requestSpecial = new CommonRequest(this, true);
        }
        requestSpecial.reqData(URL_SHOP_SPECIAL, 0, true);
    }

    /**
     * Detail appends the shop id, so shopId 42 gives URL_SHOP followed by "42". Every code not
     * matched, including 1, falls through to the job list URL.
     */
    @Override public String getUrl(int url_type) {
        return url_type == URL_DETAIL ? UrlApi.URL_SHOP+shopId : url_type == URL_SHOP_SPECIAL ? UrlApi.URL_SHOP_SPECIAL : url_type == URL_INVITE ? UrlApi.URL_SIGNUP_BATCH :
            UrlApi.URL_HOME_JOB_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle params) {
        Map<String, String> map = new HashMap<>();
        // Unset filters are sent as empty strings. The page size of 20 must match the 20-item
        // threshold in onSuccessCommon that decides whether another page exists.
        if (url_type == 1) { //首页列表
            map.put("shopId", shopId+"");
            map.put("pageIndex", page + "");
            map.put("pageSize", "20");
            map.put("special_id", specialId+"");
            map.put("categoryName", categoryName);
            map.put("salary", !isEmpty(salary) ? salary : "");
            map.put("typeId", type);
            map.put("sort_id", "2");
            map.put("longCode", !"0".equals(cityLongCode) ? cityLongCode : "");
            map.put("post", !isEmpty(post) ? post : "");
            map.put("welfare", !isEmpty(welfare) ? welfare : "");
        }else if (url_type == URL_INVITE) {
            map.put("shopId", shopId + "");
            map.put("signupId", signupId + "");
            map.put("interviewCompany", interviewCompany);
            map.put("interviewAddress", interviewAddress);
            map.put("interviewTime", interviewTime);
            map.put("interviewContacts", interviewContacts);
            map.put("interviewPhone", interviewPhone);
        }else if (url_type == URL_SHOP_SPECIAL) {//招岗专辑
            map.put("pageIndex", "1");
            map.put("pageSize", "20");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle params) {
        // The body holds one entry per selected resume, each paired with the same selected job's
        // recId and entId; 3 resumes give a batchSignUp array of 3 objects. A JSONException
        // returns null, as does any other url_type.
        if (url_type == URL_INVITE) {
            JSONObject object = new JSONObject();
            List<Map<String, Integer>> listMap = new ArrayList<>();
            JobItemsBean enrollBean = list.get(jobsAdapter.getSelectIndex());
            for (HomeResumeItemBean bean : selectedBeans) {
                Map<String, Integer> map = new HashMap<>();
                map.put("workersId", bean.getId());//工人ID
                map.put("resumeId", bean.getResumeId());//简历ID
                map.put("accountId", bean.getUserId());//用户ID
                map.put("recId", enrollBean.getEnterpriseRecruit().getRecId());//岗位ID
                map.put("entId", enrollBean.getEnterpriseRecruit().getEntId());//企业ID
                listMap.add(map);
            }
            try {
                object.putOpt("batchSignUp",new JSONArray(listMap));
                object.putOpt("shopId", shopId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("interviewCompany", interviewCompany);
                jsonObject.put("interviewAddress", interviewAddress);
                jsonObject.put("interviewTime", interviewTime);
                jsonObject.put("interviewContacts", interviewContacts);
                jsonObject.put("interviewPhone", interviewPhone);
                object.put("shopInterview", jsonObject);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only the job list request is tracked through this flag.
        if (url_type == 1) {
            isListLoading = true;
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // A refresh (load_type 2) stops the refresh indicator whatever the request; a list refresh
        // also posts "storeListComplete" on EventBus.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        }
        if (url_type == 1) {
            isListLoading = false;
            if (load_type == 2) {
                EventBus.getDefault().post("storeListComplete");
            }
         }
    }

    /**
     * The base error UI is shown only when the list is empty, so rows already loaded stay visible.
     * A failed list refresh posts "listRefreshComplete", which is a different string from the one
     * posted in hideLoadingUI.
     */
    @Override
    public void onError(int url_type, int load_type, String msg) {
        log("eeeeeeeeeeeeeeerrror");
        hideDialog();
        if (isEmpty(list)) {
            super.onError(url_type, load_type, msg);
        }
        checkNetEnd(url_type, load_type);
        if (url_type == 1) {
            isListLoading = false;
            if (load_type == 2) {
                EventBus.getDefault().post("listRefreshComplete");
            }
            checkListEmpty();
        }
    }

    /**
     * Shows the empty state when there are no jobs, otherwise makes rl_load visible.
     */
    private void checkListEmpty() {
        if (isEmpty(list)) {
             DATA_NULL();
        } else {
            setViewVisible(rl_load);
         }
    }

    private void checkNetEnd(final int url_type, final int load_type) {

    }


    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (url_type == URL_DETAIL) {
            if (success) {
                bean = ParserUtils.parseObject(dataJson, StoreDetailBean.class);
                freshStoreView(bean);
             } else {
                toast(msg);
            }
        }else if (url_type == URL_INVITE) {
              if (success) {
                      // On success, EnrollResultActivity opens with the server message, the
                      // success flag and the current filter type, and the dialog is hidden.
                      startActivity(EnrollResultActivity.class, "message", msg, "status", success, "type", type);
                  invite_dialog.hide();
              } else {
                toast(msg);
            }
        } else if (url_type == 1) {
            if (success) {
                  // Load-more (3) appends to the list; any other load type clears it first.
                  if (load_type != 3) {//刷新，重新拉取
                    list.clear();
                }
                List<JobItemsBean> list_temp = ParserUtils.parseArray(dataJson, JobItemsBean.class, "list");
                int pagesReturn = ParserUtils.getJsonintValue(dataJson, "pages");
                if (!isEmpty(list_temp)) {
                    if (!isEmpty(list_temp)) {
                        list.addAll(list_temp);
                        // More pages exist only when a full page of 20 came back and page is below
                        // the server's page count. With page 1 of 3 and 20 items, page becomes 2;
                        // with page 3 of 3, the list is marked last and the end footer is shown.
                        // After this, page holds the next page to request.
                        if (list_temp.size() >= 20 && page < pagesReturn) {
                            is_last_page = false;
                            page++;
                        } else {
                            is_last_page = true;
                            checkBottomView();
                        }
                    }
                    setViewVisible(rl_load);
                } else {
                    // An empty page shows the empty state and a toast, but the checkListEmpty call
                    // below restores rl_load when earlier rows remain.
                    DATA_NULL();
                    toast("暂无更多数据");
                }
                jobsAdapter.notifyDataSetChanged();
            } else {
                toast(msg);
            }
            checkListEmpty();
        } else if (url_type == URL_SHOP_SPECIAL) {
            if (success) {
                List<JobTypeBean> list_temp = ParserUtils.parseArray(dataJson, JobTypeBean.class, "list");
                if (!isEmpty(list_temp)) {
                    list_keys.clear();
                    list_types.clear();
                    if (!isEmpty(list_temp)) {
                        list_types.addAll(list_temp);
                        for (JobTypeBean bean : list_temp) {
                            list_keys.add(bean.getTitle());
                        }
                    }
                    if (!isEmpty(list_types)) {
                        specialId = list_types.get(0).getId();
                        keywordsAdapter.setIndex(0);
                        requstList(1);
                    }
                    keywordsAdapter.notifyDataSetChanged();
                } else {
                    DATA_NULL();
                }
            } else {
                toast(msg);
            }
        }
    }

    /**
     * Replaces any footer, such as the loading view added by onLoadMore, with the end footer and
     * its text.
     */
    private void checkBottomView() {
        if (is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(foot);
            setFoot_text("没有更多数据");
        }
    }

    @Override
    public void onSuccessArrayCommon(int url_type, int load_type, boolean success, String msg, JSONArray dataArray) {

    }

    /**
     * Resets to page 1 and reloads with load_type 2, which clears the list; if the album list
     * never arrived, it is requested again as well.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requstList(2);
        if (isEmpty(list_types)) {
            requestSpacial();
        }
    }

    /**
     * Only a RESULT_OK from the filter screen is handled; a cancelled filter leaves the current
     * criteria as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ID_SELECT_FILTER:
                    freshFilterData(data);
                    break;
            }
        }
    }

    /**
     * Joins the sn values of each label list with commas and removes the trailing comma; sn values
     * 3 and 7 give "3,7". Salary uses the salary bean's name. When no salary, labels or posts are
     * set, all three filters are cleared. The area changes only when its longCode differs, and a
     * null longCode becomes "0". The list then reloads from page 1 with load_type 2.
     */
    private void freshFilterData(Intent data) {
        if (data.getSerializableExtra("ety") != null && data.getSerializableExtra("ety") instanceof FilterSelectBean) {
            filterSelectBean = (FilterSelectBean) data.getSerializableExtra("ety");
            if (filterSelectBean.getCalaryBean() == null && isEmpty(filterSelectBean.getListJobLabels()) && isEmpty(filterSelectBean.getListPosts())) {
                post = "";
                welfare = "";
                salary = "";
            } else {
                if (filterSelectBean.getCalaryBean() != null) {
                    salary = filterSelectBean.getCalaryBean().getName();
                } else {
                    salary = "";
                }
                if (!isEmpty(filterSelectBean.getListJobLabels())) {
                    StringBuffer sf = new StringBuffer();
                    for (DictPostBean bean : filterSelectBean.getListJobLabels()) {
                        sf.append(bean.getSn() + ",");
                    }
                    if (sf.length() > 0) {
                        sf.delete(sf.length() - 1, sf.length());
                    }
                    welfare = sf.toString();
                } else {
                    welfare = "";
                }
                if (!isEmpty(filterSelectBean.getListPosts())) {
                    StringBuffer sf = new StringBuffer();
                    for (DictPostBean bean : filterSelectBean.getListPosts()) {
                        sf.append(bean.getSn() + ",");
                    }
                    if (sf.length() > 0) {
                        sf.delete(sf.length() - 1, sf.length());
                    }
                    post = sf.toString();
                } else {
                    post = "";
                }
            }
            if (filterSelectBean != null && !isEmpty(filterSelectBean.getAreaBean())) {
                areaBean = filterSelectBean.getAreaBean();
                String newLongCode = areaBean.getLongCode();
                String newName = areaBean.getName();
                if (!cityLongCode.equals(newLongCode)) {
                     cityLongCode = newLongCode == null ? "0" : newLongCode;
                    regionName = newName;
                }
            }
            page = 1;
            requstList(2);
        }
    }
}
