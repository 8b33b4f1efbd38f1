/*
 * Lets the user view, edit and submit a job intention: up to three expected posts, one city, one
 * job nature, one industry and up to three expected companies. On create, the screen sets up four
 * list sections and a row of company chips, then asks CommonRequest for the stored intention.
 * onSuccessCommon fills the lists from the reply and refreshes every view. Tapping an add slot
 * launches a picker under a request code that onActivityResult matches to replace that section's
 * list, while tapping a chosen item removes it. Pressing OK sends the commit request, whose JSON
 * body getParamsJson builds from the current lists.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.DictAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.bean.FilterSelectBean;
import com.zalroto.android.bean.IntentionBean;
import com.zalroto.android.config.Constants;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.FlowLayout;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意向界面
 */
public class IntentionActivity extends BaseActionbarActivity implements CommonRequest.ICommonView {

    /**
     * Each section pairs a RecyclerViewWrap, a DictAdapter and a click listener with one of the
     * lists below, which the adapter displays. Edits always go to the list and appear only after
     * notifyDataSetChanged.
     */
    private RecyclerViewWrap hope_recyclerview;
    private RecyclerViewWrap city_recyclerview;
    private RecyclerViewWrap joblabel_recyclerview;
    private RecyclerViewWrap trade_recyclerview;
    private FlowLayout company_flowlayout;
    private IOnClassifyClikeListener hope_listener;
    private IOnClassifyClikeListener city_listener;
    private IOnClassifyClikeListener joblabel_listener;
    private IOnClassifyClikeListener trade_listener;
    private DictAdapter hope_adapter;
    private DictAdapter city_adapter;
    private DictAdapter joblabel_adapter;
    private DictAdapter trade_adapter;

    /**
     * These lists hold the chosen DictPostBean entries. An entry named "添加" (or "修改" for posts) is
     * the add slot rather than a choice; it sits last in the post list and alone in the other
     * three when nothing is chosen.
     */
    private List<DictPostBean> hope_list = new ArrayList<>();
    private List<DictPostBean> city_list = new ArrayList<>();
    private List<DictPostBean> joblabel_list = new ArrayList<>();
    private List<DictPostBean> trade_list = new ArrayList<>();
    /**
     * Parallel lists of expected company names and ids, where index i of one matches index i of
     * the other. Chip removal and the hand-off to the company picker both rely on this pairing.
     */
    private List<String> entItems = new ArrayList<>();
    private List<String> entIds = new ArrayList<>();
    /**
     * Shared margin params for every company chip. Both checkCompanyData and checkCompanyViews add
     * views with it, so it must be set before either of them runs.
     */
    private ViewGroup.MarginLayoutParams lp;

    /**
     * url_type values passed to reqData and handed back to getUrl, getParams, getParamsJson and
     * onSuccessCommon, which use them to tell the requests apart.
     */
    private final int URL_HOPE = 812;
    private final int URL_COMMIT = 813;  //意向设置
    private final int URL_DETAIL = 814;  //意向详情
    /**
     * Request codes for the picker activities; onActivityResult dispatches on them.
     */
    private final int code_more_post = 934;
    private final int code_select_city = 935;
    private final int code_select_company = 919;
    private final int code_select_trade = 918;
    /**
     * Each request object is created on first use and reused for later requests of the same kind.
     */
    private CommonRequest requst_commit;
    private CommonRequest requst_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intention);
        initBarView();
        setActionBarTitle("岗位意向");
        initData();
        // initView must run before requst_detail because onSuccessCommon writes into the lists and
        // adapters that initView sets up.
        initView();
        requst_detail();

        // lp is assigned before checkCompanyData adds the first chips with it. The margins are raw
        // pixels, not converted through DensityUtil like the padding.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        checkCompanyData();
    }

    /**
     * Rebuilds the chip row from entItems. Every view is removed, then one chip is added per name
     * with no explicit listener, so each chip gets the remove-on-tap handler. checkCompanyViews
     * then appends the add chip if there is room.
     */
    private void checkCompanyData() {
        company_flowlayout.removeAllViews();
        if (!isEmpty(entItems))
            for (String txt : entItems) {
                company_flowlayout.addView(getTextView(txt, company_flowlayout, null), lp);
            }
        checkCompanyViews();
    }

    /**
     * Appends the "添加" chip only while there are fewer than three children and the last child is
     * not already that chip. Example: two companies give two chips plus the add chip, three
     * children in all; three companies fill the row, so no add chip appears.
     */
    private void checkCompanyViews() {
        if (company_flowlayout.getChildCount() < 3) {
            if (company_flowlayout.getChildCount() > 0) {
                // Checking the last child stops a second add chip from appearing when this runs
                // again after a removal.
                String key = ((TextView) company_flowlayout.getChildAt(company_flowlayout.getChildCount() - 1)).getText().toString();
                if ("添加".equals(key)) return;
            }
            company_flowlayout.addView(getTextView("添加", company_flowlayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 完善岗位意向-添加期望公司 */
                    FilterSelectBean selectBean=new FilterSelectBean();
                     // Current companies go to the picker only when the id and name lists have the
                     // same length, so each DictPostBean built below gets a matching id and name.
                     if(!isEmpty(entIds)&&entIds.size()==entItems.size()){
                         List<DictPostBean> list=new ArrayList<>();

                         for(int i=0;i<entItems.size();i++){
                             list.add(new DictPostBean(entIds.get(i),entItems.get(i)));
                         }
                         selectBean.setListPosts(list);
                     }
                    startActivity(code_select_company, SelectCompanyActivity.class, new Object[]{"ety",selectBean});
                }
            }), lp);
        }
    }

    /**
     * Builds one chip. Company names are shown selected with white text, while the "添加" chip stays
     * unselected. With a null listener the chip removes itself on tap; otherwise the given
     * listener is used.
     */
    private View getTextView(String txt, final ViewGroup viewGroup, View.OnClickListener click) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.drawable.tv_special_select));
        textView.setText(txt);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.btn_theme_white_press);
        textView.setTextSize(12.5f);
        textView.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 8));
        setViewSelect(textView, !"添加".equals(txt));
        if (!"添加".equals(txt)) textView.setTextColor(Color.WHITE);
        textView.setOnClickListener(click == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String str = ((TextView) v).getText().toString();
                    // The position is found by name, so if names repeat, the first match is
                    // removed from both lists. The view is removed before checkCompanyViews so the
                    // child count already reflects the removal: three chips drop to two, and the
                    // add chip is appended.
                    int index = entItems.indexOf(str);
                    viewGroup.removeView(v);
                    checkCompanyViews();
                    entIds.remove(index);
                    entItems.remove(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } : click);
        return textView;
    }

    private void initData() {
        if (getIntent().getSerializableExtra("ety") != null) {

        }
    }

    private void initView() {
        hope_recyclerview = (RecyclerViewWrap) fv(R.id.hope_recyclerview);
        joblabel_recyclerview = (RecyclerViewWrap) fv(R.id.welfare_recyclerview);
        trade_recyclerview = (RecyclerViewWrap) fv(R.id.trade_recyclerview);
        city_recyclerview = (RecyclerViewWrap) fv(R.id.city_recyclerview);
        company_flowlayout = (FlowLayout) fv(R.id.company_flowlayout);

        // Posts allow several selections capped at three, matching the allCount of 3 passed to the
        // search screen. checkHopeList then seeds the trailing add slot.
        hope_adapter = new DictAdapter(context, hope_list);
        hope_adapter.setIs_single(false);
        hope_adapter.setMaxCount(3);
        GridLayoutManager manager_hope = new GridLayoutManager(context, 3);
        manager_hope.setOrientation(GridLayoutManager.VERTICAL);
        hope_recyclerview.setLayoutManager(manager_hope);
        hope_recyclerview.setHasFixedSize(true);
        hope_recyclerview.setIAdapter(hope_adapter);
        checkHopeList();
        hope_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                /** 完善岗位意向-添加期望岗位 */
                try {
                    // The last entry is the slot, named "添加" when there are fewer than three posts
                    // and "修改" at three. Tapping it sends every entry except the slot to the
                    // search screen, so [A, B, slot] passes [A, B].
                    if ("添加".equals(hope_list.get(position).getName())
                            || "修改".equals(hope_list.get(position).getName())) {

                        List<DictPostBean> list=new ArrayList<>();
                        if(hope_list.size()>1){
                            for(int i=0;i<hope_list.size()-1;i++){
                                list.add(hope_list.get(i));
                            }
                        }
                        filterBean.setListPosts(list);

                        startActivity(code_more_post, SearchPostActivity.class, new Object[]{"allCount", 3,"ety",filterBean});
                    } else {
                        // Tapping a chosen post removes it, then renames and unselects the slot
                        // according to the new size. Removing one of three posts leaves [X, Y,
                        // slot] of size 3, so the slot reads "添加" again.
                        hope_list.remove(position);
                        hope_list.get(hope_list.size() - 1).setName(hope_list.size() == 4 ? "修改" : "添加");
                        hope_list.get(hope_list.size() - 1).setBase_select(false);
                    }
                    hope_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        hope_adapter.setListener(hope_listener);

        city_adapter = new DictAdapter(context, city_list);
        city_adapter.setMaxCount(1);
        GridLayoutManager manager_city = new GridLayoutManager(context, 3);
        manager_city.setOrientation(GridLayoutManager.VERTICAL);
        city_recyclerview.setLayoutManager(manager_city);
        city_recyclerview.setHasFixedSize(true);
        city_recyclerview.setIAdapter(city_adapter);
        checkCityList();
        city_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {
                /** 完善岗位意向-添加期望地点 */
                try {
                    // The first entry is passed to the picker only when the list has more than one
                    // entry; for the lone slot the picker receives an empty list.
                    if ("添加".equals(city_list.get(position).getName())) {
                        List<DictPostBean> list=new ArrayList<>();
                        if(city_list.size()>1){
                            list.add(city_list.get(0));
                        }
                        filterBean.setListPosts(list);
                        startActivity(code_select_city, SelectCityActivity.class, new Object[]{"allCount", 1,"ety",filterBean});
                    }
                    else {
                        // Removing the chosen city can empty the list, in which case checkCityList
                        // puts the add slot back. notifyDataSetChanged sits outside the try, so
                        // the view refreshes even when a step throws.
                        city_list.remove(position);
                        city_adapter.setIndex(-1);
                        if (isEmpty(city_list)) checkCityList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                city_adapter.notifyDataSetChanged();
            }
        };
        city_adapter.setListener(city_listener);

        joblabel_list.add(new DictPostBean("", "添加"));
        joblabel_adapter = new DictAdapter(context, joblabel_list);
        joblabel_adapter.setMaxCount(1);
        GridLayoutManager manager_joblabel = new GridLayoutManager(context, 4);
        manager_joblabel.setOrientation(GridLayoutManager.VERTICAL);
        joblabel_recyclerview.setLayoutManager(manager_joblabel);
        joblabel_recyclerview.setHasFixedSize(true);
        joblabel_recyclerview.setIAdapter(joblabel_adapter);
        // Any tap on this section, whether on the slot or on the chosen label, opens the job
        // nature dialog. The list is replaced only from the dialog's item click.
        joblabel_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {

                /** 完善岗位意向-添加期望工作性质 */

                try {
                    showItemsDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                joblabel_adapter.notifyDataSetChanged();
            }
        };
        joblabel_adapter.setListener(joblabel_listener);

        // The industry list starts with only the add slot and shows one entry per row.
        trade_list.add(new DictPostBean("", "添加"));
        trade_adapter = new DictAdapter(context, trade_list);
        trade_adapter.setMaxCount(1);
        GridLayoutManager manager_trade = new GridLayoutManager(context, 1);
        manager_trade.setOrientation(GridLayoutManager.VERTICAL);
        trade_recyclerview.setLayoutManager(manager_trade);
        trade_recyclerview.setHasFixedSize(true);
        trade_recyclerview.setIAdapter(trade_adapter);
        trade_listener = new IOnClassifyClikeListener() {
            @Override
            public void onCheck(int position) {

                /** 完善岗位意向-添加期望行业 */

                try {
                    // The slot opens the industry picker with an empty FilterSelectBean. Tapping
                    // the chosen industry resets the list to the lone slot.
                    if ("添加".equals(trade_list.get(position).getName())) {
                        FilterSelectBean selectBean=new FilterSelectBean();
                        startActivity(code_select_trade, SelectTradeActivity.class, new Object[]{"ety",selectBean});
                    } else {
                        trade_list.clear();
                        trade_list.add(new DictPostBean("", "添加"));
                        trade_adapter.setIndex(-1);
                    }
                    trade_adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        trade_adapter.setListener(trade_listener);

        setOnClickListener(fv(R.id.btn_ok));
        setOnClickListener(fv(R.id.btn_reset));
    }

    /**
     * Appends the add slot and names it from the resulting size. With three posts already present
     * the size becomes 4 and the slot reads "修改"; otherwise it reads "添加".
     */
    private void checkHopeList() {
        hope_list.add(new DictPostBean("", "添加"));
        hope_list.get(hope_list.size() - 1).setName(hope_list.size() == 4 ? "修改" : "添加");
    }

    /**
     * Appends the add slot and resets the adapter index to -1, the value used whenever no real
     * choice is shown. Callers clear the list first.
     */
    private void checkTradeList() {
        trade_list.add(new DictPostBean("", "添加"));
        trade_adapter.setIndex(-1);
    }

    /**
     * Same as checkTradeList for the city section; it is called after clearing, or when a removal
     * has emptied the list.
     */
    private void checkCityList() {
        city_list.add(new DictPostBean("", "添加"));
        city_adapter.setIndex(-1);
    }

    /**
     * The dialog is created once and reused. items is the same list object each time, cleared and
     * refilled, so both the dialog and the click handler see its current contents.
     */
    private SelectItemsDialog itemsDialog;
    List<String> items = new ArrayList<>();

    /**
     * Refills items from Constants.job_nature, hands them to the dialog, and installs a click
     * handler that replaces joblabel_list with the picked entry.
     */
    private void showItemsDialog() {
        items.clear();
        for (String bean : Constants.job_nature) {
            items.add(bean);
        }
        if (itemsDialog == null)
            itemsDialog = new SelectItemsDialog((BaseActivity) context, items);
        itemsDialog.setItemsStrs(items);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                if (items.size() > position) {
                    joblabel_list.clear();
                    // The id is the 1-based position as a string, so picking the third item gives
                    // sn "3". Positions beyond the list are ignored, and the dialog is hidden in
                    // either case.
                    DictPostBean bean = new DictPostBean(position + 1 + "", items.get(position));
                    bean.setBase_select(true);
                    joblabel_list.add(bean);
                    joblabel_adapter.setIndex(0);
                    joblabel_adapter.notifyDataSetChanged();
                }
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first; only the OK and reset buttons are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                requst_commit();
                break;
            case R.id.btn_reset:
                resetData();
                break;
        }
    }

    /**
     * Returns every section to its starting state: posts, industry and city hold only the add
     * slot, job nature holds the slot with index -1, and companies show only the add chip. The
     * adapters are refreshed after all the lists are rebuilt.
     */
    private void resetData() {
        hope_list.clear();
        checkHopeList();
        entItems.clear();
        entIds.clear();
        checkCompanyData();
        trade_list.clear();
        checkTradeList();
        city_list.clear();
        checkCityList();
        joblabel_list.clear();
        joblabel_list.add(new DictPostBean("", "添加"));
        joblabel_adapter.setIndex(-1);
        trade_adapter.notifyDataSetChanged();
        city_adapter.notifyDataSetChanged();
        joblabel_adapter.notifyDataSetChanged();
        hope_adapter.notifyDataSetChanged();
    }

    private void requst_detail() {
        if (requst_detail == null) requst_detail = new CommonRequest(this, true);
        requst_detail.reqData(URL_DETAIL, 0);
    }

    private void requst_commit() {
        if (requst_commit == null) requst_commit = new CommonRequest(this, true);
        requst_commit.reqData(URL_COMMIT, 0);
    }


    /**
     * Chooses the endpoint by url_type; any value other than the three named ones falls through to
     * the welfare list URL.
     */
    @Override
    public String getUrl(int url_type) {
        return url_type == URL_DETAIL ? UrlApi.URL_INTENTION_DETAIL : url_type == URL_HOPE ? UrlApi.URL_DICT_JOB_RANDOM
                : url_type == URL_COMMIT ? UrlApi.URL_INTENTION_ADD : UrlApi.URL_DICT_WELFARE_LIST;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == URL_DETAIL) {
        } else if (url_type == URL_HOPE) {
            map.put("size", "18");
        }
        return map;
    }

    private FilterSelectBean filterBean=new FilterSelectBean();

    /**
     * Builds the commit body from the company ids and from the sn of each entry in the four lists,
     * kept in list order. Returns null for other url types, or if building the JSON throws.
     */
    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        if (url_type == URL_COMMIT) {
            JSONObject object = new JSONObject();
            try {
                object.putOpt("entIds", new JSONArray(entIds));
                object.putOpt("cityIds", new JSONArray(getListString(city_list)));
                object.putOpt("industrys", new JSONArray(getListString(trade_list)));
                object.putOpt("jobNatures", new JSONArray(getListString(joblabel_list)));
                object.putOpt("posts", new JSONArray(getListString(hope_list)));
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Maps each entry to its sn in order, including any add slot present in the list.
     */
    private List<String> getListString(List<DictPostBean> hope_list) {
        List<String> list = new ArrayList<>();
        for (DictPostBean bean : hope_list) {
            list.add(bean.getSn());
        }
        return list;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only with RESULT_OK. Each picker returns its choice under "ety": a
        // FilterSelectBean for city, posts and companies, and a single DictPostBean for industry.
        if (resultCode == RESULT_OK) {
            if (requestCode == code_select_city) {
                try {

                    FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                    if (selectBean != null && !isEmpty(selectBean.getListPosts())) {
                        // Only the first returned city is kept and marked selected. The add slot
                        // is not restored, so the list holds exactly that city.
                        DictPostBean dictPostBean = selectBean.getListPosts().get(0);
                        city_list.clear();
                        dictPostBean.setBase_select(true);
                        city_list.add(dictPostBean);
                        city_adapter.setIndex(0);
                        city_adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == code_more_post) {
                try {
                    FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                    if (selectBean != null && !isEmpty(selectBean.getListPosts())) {
                        // Drops every entry except the trailing slot, then inserts each returned
                        // post at the front, which reverses their order: a returned [A, B] gives
                        // [B, A, slot]. When three posts are returned, the slot reads "修改".
                        while (hope_list.size() > 1) {
                            hope_list.remove(0);
                        }
                        for (DictPostBean bean : selectBean.getListPosts()) {
                            bean.setBase_select(true);
                            hope_list.add(0,bean);
                        }
                        hope_list.get(hope_list.size() - 1).setName(selectBean.getListPosts().size()==3 ? "修改" : "添加");
                        hope_adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == code_select_company) {
                try {
                    FilterSelectBean selectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                    if (selectBean != null && !isEmpty(selectBean.getListPosts())) {
                        // Both company lists are replaced together from the returned beans so
                        // names and ids stay aligned, then the chips are rebuilt.
                        entItems.clear();
                        entIds.clear();
                        for (DictPostBean bean : selectBean.getListPosts()) {
                            entItems.add(bean.getName());
                            entIds.add(bean.getSn());
                        }
                        checkCompanyData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == code_select_trade) {
                try {
                    // The industry result replaces the list outright, leaving no add slot. The
                    // refresh below runs even when the cast throws.
                    DictPostBean selectBean = (DictPostBean) data.getSerializableExtra("ety");
                    if (selectBean != null) {
                        trade_list.clear();
                        trade_list.add(selectBean);
                        trade_adapter.setIndex(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                trade_adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // For the detail reply, the company lists are replaced, and a null list from the bean
        // leaves them empty. Each other section is rebuilt only when its item list is non-empty,
        // so an empty section keeps its current entries. On failure the message is toasted
        // instead. Either way, the chips and all adapters are refreshed afterwards.
        if (url_type == URL_DETAIL) {
            if (success)
                try {
                    IntentionBean intentionBean = ParserUtils.parseObject(dataJson, IntentionBean.class);
                    entIds.clear();
                    entItems.clear();
                    if (intentionBean.getEntIds() != null)
                        entIds.addAll(intentionBean.getEntIds());
                    if (intentionBean.getEntItems() != null)
                        entItems.addAll(intentionBean.getEntItems());
                    if (!isEmpty(intentionBean.getPostItems())) {
                        hope_list.clear();
                        for (int i = 0; i < intentionBean.getPostItems().size(); i++){
                            // Ids come from getPosts and names from getPostItems at the same
                            // index, so the id list must be at least as long as the name list. A
                            // shorter one throws, the catch below takes over, and the later
                            // sections stay as they were.
                            hope_list.add(new DictPostBean(intentionBean.getPosts().get(i), intentionBean.getPostItems().get(i)));
                            hope_list.get(i).setBase_select(true);
                        }
                        // The add slot is restored after the stored posts, so three stored posts
                        // yield a slot named "修改".
                        checkHopeList();
                    }
                    if (!isEmpty(intentionBean.getIndustryItems())) {
                        trade_list.clear();
                        for (int i = 0; i < intentionBean.getIndustryItems().size(); i++)
                            trade_list.add(new DictPostBean(intentionBean.getIndustrys().get(i), intentionBean.getIndustryItems().get(i)));
                        trade_adapter.setIndex(0);
                    }
                    if (!isEmpty(intentionBean.getCityIds())) {
                        city_list.clear();
                        for (int i = 0; i < intentionBean.getCityIds().size(); i++)
                            city_list.add(new DictPostBean(intentionBean.getCityIds().get(i), intentionBean.getCityItems().get(i)));
                        city_adapter.setIndex(0);
                    }
                    if (!isEmpty(intentionBean.getJobNatureItems())) {
                        joblabel_list.clear();
                        for (int i = 0; i < intentionBean.getJobNatureItems().size(); i++)
                            joblabel_list.add(new DictPostBean(intentionBean.getJobNatures().get(i), intentionBean.getJobNatureItems().get(i)));
                        joblabel_adapter.setIndex(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else toast(msg);
            checkCompanyData();
            hope_adapter.notifyDataSetChanged();
            trade_adapter.notifyDataSetChanged();
            city_adapter.notifyDataSetChanged();
            joblabel_adapter.notifyDataSetChanged();
        } else if (url_type == URL_COMMIT) {
            if (success) {
                toast("设置求职意向成功，系统会按照您的要求匹配合适的职位");
                delayFinish(1000);
            } else toast(msg);
        }
    }


}
