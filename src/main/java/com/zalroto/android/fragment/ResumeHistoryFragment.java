/*
 * Shows a paged list of resumes for the current shop, opens a resume's detail screen on tap, and
 * lets a shop-role user add a resume to a cart whose count appears as a badge. Every request goes
 * through CommonRequest, which calls back into getUrl, getParams, showLoadingUI, hideLoadingUI and
 * onSuccessCommon, keyed by url_type: 1 for the list, URL_CART_COUNT and URL_ADD_CART for the
 * cart. A load_type of 2 marks a refresh that replaces the list, and 3 marks a load-more that
 * appends to it. The URL and parameter builders read shopId, which is set once when the view is
 * built, and clickPosition, which is set just before an add-to-cart request. The EventBus string
 * events "reload" and "startRadarTab2" trigger a fresh reload of the list.
 */
package com.zalroto.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.ResumeCartActivity;
import com.zalroto.android.activity.ResumeDetailActivity;
import com.zalroto.android.activity.ResumeWhiteCollarDetailActivity;
import com.zalroto.android.adapter.HomeResumeListAdapter;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.bean.ShopLocalInfo;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ResumeHistoryFragment extends BaseLazyFragment implements CommonRequest.ICommonView, BaseAdapter.OnItemClickListener {

    private HomeResumeListAdapter adapter;
    private List<HomeResumeItemBean> list;

    private int type = 0;

    private View ll_cart;
    private TextView tv_cart_count;
    private RelativeLayout rl_center;
    /**
     * Stays 0 when no shop info is available; it is sent as the shopId parameter and in the
     * add-to-cart query.
     */
    private int shopId;
    /**
     * Count shown on the cart badge; it is set from the cart-count response and raised by one
     * after each successful add.
     */
    private int shopNum;


    public void setURL_STATE(int order_state) {
        type = order_state;
    }

    @Override
    public void onNetworkLazyLoad() {
        // The first fetch runs as a refresh (load_type 2), so the swipe spinner is shown and the
        // list is replaced rather than appended to.
        request(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // main_layout is reused when the view is recreated, so the EventBus registration,
        // inflation and shop lookup happen once per fragment; the matching unregister is in
        // onDestroy, not onDestroyView.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_list, container, false);
            AutoUtils.auto(main_layout);
            ShopLocalInfo shopLocalInfo = LLApplication.getInstance().getShopInfo();
            if (shopLocalInfo != null) {
                shopId = shopLocalInfo.getShopId();
            }
            initView();
        }
        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        initLoadingView();
        LOADING();

        rl_center = (RelativeLayout) fv(R.id.rl_center);
        tv_cart_count = (TextView) fv(R.id.tv_cart_count);
        ll_cart = fv(R.id.ll_cart);
        // The host context must be a BaseActivity, or this cast throws; only shop-role users see
        // the cart button and trigger the count request.
        if (((BaseActivity) context).isShopRole()) {
            ll_cart.setVisibility(View.VISIBLE);
            requestCartCount();
        }
        setOnClickListener(ll_cart);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        list = new ArrayList<>();

        adapter = new HomeResumeListAdapter(context, list);

        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                if (checkLogin(true)) {
                    // The position is stored first, because getUrl and getParams read the resume
                    // id from list.get(clickPosition) while the add request is being built.
                    clickPosition = position;
                    requestAddCart();

                }
            }

            @Override
            public void onHearImgeviewClick(int position) {
                if (checkLogin(true)) {

                }
            }
        });


        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        // Pull-to-refresh and scroll-to-end on this view arrive in onRefresh and onLoadMore.
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_cart:
                startActivity(ResumeCartActivity.class, "shopId", shopId);

                break;
            // The retry tip restarts the loading state and refetches the first page; update also
            // calls this path for "startRadarTab2".
            case com.zalroto.android.R.id.img_load_tip:
                LOADING();
                request(1, 2);
                break;
        }
    }

    private void freshCartNum() {
        // A count of 3 shows "3"; zero or a negative count hides the badge.
        if (shopNum > 0) {
            tv_cart_count.setText("" + shopNum);
            setViewVisible(tv_cart_count, true);
        } else {
            setViewVisible(tv_cart_count, false);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting to page 1 makes getParams ask for the first page, and load_type 2 makes the
        // response clear the old rows.
        page = 1;
        request(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // is_last_page comes from the last list response, which has already advanced page, so this
        // asks for the next page; the footer is swapped for the loading footer, and load_type 3
        // makes the results append.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            request(1, 3);
        }
        super.onLoadMore();
    }


    private final int URL_CART_COUNT = 8, URL_ADD_CART = 9;

    private CommonRequest requst, requestCartCount, requestAddCart;

    private void request(int url_type, int load_type) {
        // A single CommonRequest is created lazily and reused; when checkLogin(false) returns
        // false, nothing is sent.
        if (requst == null)
            requst = new CommonRequest(this, true);
        if (checkLogin(false))
            requst.reqData(url_type, load_type);
    }

    private void requestCartCount() {
        if (requestCartCount == null)
            requestCartCount = new CommonRequest(this, true);
        // load_type 0 means hideLoadingUI closes the dialog instead of the swipe spinner.
        requestCartCount.reqData(URL_CART_COUNT, 0, true, new Bundle[0]);
    }


    private void requestAddCart() {
        if (checkLogin()) {
            if (requestAddCart == null)
                requestAddCart = new CommonRequest(this, true);
            requestAddCart.reqData(URL_ADD_CART, 0);
        }
    }


    @Override
    public String getUrl(int url_type) {

        // For URL_ADD_CART the query is built from the clicked row, so resume id 57 and shop 12
        // give "?resumeId=57&shopId=12"; any url_type not listed falls back to the base URL.
        return url_type == 1 ? UrlApi.URL_SHOP_RESUME_LIST :

                url_type == URL_CART_COUNT ? UrlApi.URL_RESUME_CART_COUNT :
                        url_type == URL_ADD_CART ? UrlApi.URL_RESUME_ADD_CART + "?resumeId=" + list.get(clickPosition).getResumeId() + "&shopId=" + shopId
                                : UrlApi.BASE_2_0_URL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {
            map.put("shopId", "" + shopId);
            // The page size of 20 must match the 20 that onSuccessCommon checks to decide whether
            // more pages exist.
            map.put("pageSize", "20");
            map.put("pageNum", "" + page);
        } else if (url_type == URL_CART_COUNT) {
            map.put("shopId", "" + shopId);
        } else if (url_type == URL_ADD_CART) {
            map.put("resumeId", "" + list.get(clickPosition).getResumeId());
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // Only a refresh drives the swipe spinner; every other load type ends by closing the
        // dialog in hideLoadingUI.
        if (load_type == 2)
            recyclerview.setRefreshing(true);
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else
            hideDialog();
    }

    private int clickPosition;

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (checkLogin(true)) {
            // Taps on positions past the data, such as footer rows, are ignored.
            if (position < list.size()) {
                // A resumeType of 1 opens the white-collar detail screen, and any other value
                // opens the general one; both get the bean as "ety" and its id as "id".
                if (list.get(position).getResumeType() == 1) {
                    startActivity(ResumeWhiteCollarDetailActivity.class, "ety", list.get(position), "id", list.get(position).getResumeId());
                } else {
                    startActivity(ResumeDetailActivity.class, "ety", list.get(position), "id", list.get(position).getResumeId());
                }
            }
        }

    }


    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        // The list is emptied and redrawn at once, so stale rows disappear before page 1 is
        // fetched again.
        if (reload.equals("reload")) {
            list.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            request(1, 2);
        } else if ("startRadarTab2".equals(reload)) {

            // The retry path reloads the list, and 1200 ms later "closeRadarTab2" is posted; the
            // Handler is bound to the main looper because this subscriber runs on MAIN.
            onClick(img_load_tip);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("closeRadarTab2");
                }
            }, 1200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the one-time register in createView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        // Successful responses always toast msg here; failures toast here only for url_types other
        // than add-cart and the list.
        if (success || (url_type != URL_ADD_CART && url_type != 1))
            toast(msg);
        if (url_type == URL_CART_COUNT) {
            if (success) {
                try {
                    // The cart count is the integer "data" field; if parsing throws, the badge
                    // keeps its old value.
                    shopNum = dataJson.getInt("data");
                    freshCartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                log(msg);
            }
        } else if (url_type == URL_ADD_CART) {
            if (success) {
                // The count is raised locally instead of being fetched again, so the badge updates
                // without another request.
                shopNum++;
                freshCartNum();
                toast("加入简历车成功");
            } else {
                toast(msg);
            }
        } else if (url_type == 1) {
            {
                if (!success) {
                    toast(msg);
                } else {
                    if (success) {
                        // This local list holds only the page just received and shadows the field,
                        // while this.list is the adapter's backing list.
                        List<HomeResumeItemBean> list = ParserUtils.parseArray(dataJson, HomeResumeItemBean.class, "records");
                        int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                        ParserUtils.getJsonintValue(dataJson, "total");

                        // A refresh replaces the rows and a load-more (3) appends to them.
                        if (load_type != 3)
                            this.list.clear();
                        // An empty page leaves is_last_page, page and the footer as they were.
                        if (!isEmpty(list)) {
                            this.list.addAll(list);
                            // a full page with more pages left means more can be loaded
                            if (list.size() >= 20 && page < pages) {
                                // With 20 records, page 1 and pages 3, page becomes 2; 20 records
                                // on page 3 of 3, or fewer than 20 on any page, end paging and
                                // show the end footer.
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
                        }
                        // Hides the loading layout once a successful list response is in.
                        setViewVisible(rl_load);
                    } else {
                        if (page == 1)
                            this.list.clear();
                        else {
                            if (recyclerview.getFooterViewCount() > 0) {
                                recyclerview.getFooterContainer().removeAllViews();
                            }
                            recyclerview.addFooterView(foot);
                            setFoot_text("没有更多数据");
                        }
                    }
                }
                // Whenever the list is empty after a response, the empty-data state is shown.
                if (isEmpty(this.list))
                    DATA_NULL();
            }

            // The adapter is redrawn after every list response, whether or not it succeeded.
            adapter.notifyDataSetChanged();
        }
    }
}
