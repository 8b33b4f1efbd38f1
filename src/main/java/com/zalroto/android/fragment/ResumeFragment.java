/*
 * Lists resumes for a shop as a paged, pull-to-refresh list and lets each row be added to the
 * hosting activity's resume cart. The url_type passed to CommonRequest.reqData is the code that
 * getUrl, getParams and onSuccessCommon branch on: 1 for the search and URL_ADD_CART for the cart.
 * Search filters, sort order and shopId are read from the ResumeActivity that must host this
 * fragment. getWhat() selects the resume type a page asks for and which EventBus messages trigger
 * a refresh. Rows are kept in the list field the adapter renders.
 */
package com.zalroto.android.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroto.android.R;
import com.zalroto.android.activity.ResumeActivity;
import com.zalroto.android.activity.ResumeDetailActivity;
import com.zalroto.android.activity.ResumeWhiteCollarDetailActivity;
import com.zalroto.android.adapter.HomeResumeListAdapter;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.BaseLazyFragment;
import com.zalroto.android.bean.HomeResumeItemBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zalroto.android.receiver.SpaceItemDecoration;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.SwipeItemLayout;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ResumeFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {

    private final int SEARCH_URL = 4;
    /**
     * url_type code for adding a resume to the cart; getUrl and getParams build the request from
     * the row at clickPosition.
     */
    private final int URL_ADD_CART = 7;
    private   CommonRequest requestAddCart, requst;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<HomeResumeItemBean> list = new ArrayList<>();
    private HomeResumeListAdapter adapter;
    /**
     * type is the search type sent for every role except office.
     */
    private String phone = "", type = "1,3";
    private int itemIndex = -1;
    private int shopId,shopType = 1;
    /**
     * Row picked by the subscribe button; the cart request's URL and parameters read it.
     */
    private int clickPosition;
    private boolean isGraduate ;//是否为应届生简历
    private int resumeType = 1 ;
    private int categoryValue = 1;


    @Override
    public void onNetworkLazyLoad() {
        page = 1;
        requst(1, 2);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            main_layout = inflater.inflate(R.layout.fragment_list,container, false);
            initView();
        }
        // Copies shopId from the host activity each time the view is created, overwriting any
        // value passed earlier through setShopId; the cast needs a ResumeActivity host.
        shopId = ((ResumeActivity)context).shopId;
        return main_layout;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            // Reloads only when nothing is shown and paging has not ended; without a login the
            // empty view is shown.
            if (isEmpty(list) && !is_last_page) {
                page = 1;
                requst(1, 2);
            }
        }else {
            DATA_NULL();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        adapter = new HomeResumeListAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        // The swipe touch listener lets rows be swiped open, and the decoration adds spacing of 2
        // between items.
        SwipeItemLayout.OnSwipeItemTouchListener mOnSwipeItemTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(getActivity());
        recyclerview.addOnItemTouchListener(mOnSwipeItemTouchListener);
        recyclerview.addItemDecoration(new SpaceItemDecoration(2));
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        // The subscribe button records the row and sends the cart request after a login check;
        // clicks on the header image do nothing.
        adapter.setListener(new IOnSubscribeBtnListener() {
            @Override
            public void onSubscribe(int position) {
                if (checkLogin(true)) {
                    clickPosition = position;
                    requestAddCart();
                }
            }

            @Override
            public void onHearImgeviewClick(int position) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    page = 1;
                    LOADING();
                    requst(1, 1);
                }
                break;
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(1, 2);

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Puts the load-more footer in place and requests the next page with load_type 3 so the
        // results are appended; after the last page nothing is requested.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            requst(1, 3);
        }
        super.onLoadMore();
    }

    private void requst(int url_type, int load_type) {
        if (checkLogin()) {
            if (requst == null) requst = new CommonRequest(this, true);
            // The third reqData argument is true for every role except office.
            requst.reqData(url_type, load_type, !isOfficeRole());
        }
    }



    /**
     * Sent with load_type 0 through its own reused CommonRequest, kept apart from the one used for
     * pages.
     */
    private void requestAddCart() {
        if (checkLogin()) {
            if (requestAddCart == null) {
                requestAddCart = new CommonRequest(this, true);
            }
            requestAddCart.reqData(URL_ADD_CART, 0);
        }
    }

    @Override
    public String getUrl(int url_type) {
        // For the search, the graduate URL wins over the office-role list, which wins over the
        // general search. URL_ADD_CART appends the resumeId of the row at clickPosition and
        // shopId. Any other code yields the apply-info URL.
        return   (url_type == 1 ? (isGraduate?UrlApi.URL_RESUME_SEARCH_GRADUATE:isOfficeRole()?UrlApi.URL_RESUME_OFFICE_LIST:  UrlApi.URL_RESUME_SEARCH) : url_type == URL_ADD_CART?UrlApi.URL_RESUME_ADD_CART+"?resumeId="+list.get(clickPosition).getResumeId()+ "&shopId="+shopId:UrlApi.URL_APPLY_INFO);
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == 1) {  //搜索简历
            // The page number is sent as both pageNum and pageNumber, and pageSize 20 matches the
            // full-page check in onSuccessCommon.
            map.put("pageSize", "20");
            map.put("pageNum", "" + page);
            map.put("pageNumber", "" + page);
            map.put("shopId", "" + shopId);
            // Office roles search with type "0" and all other roles with the type field.
            map.put("type", isOfficeRole()?"0":type);
            map.put("resumeType", ""+getWhat());
            // The sort order and the salary, education and experience filters are read from the
            // host activity on each page request, so a change there takes effect on the next
            // refresh.
            map.put("orderBy", ((ResumeActivity)context).sortValue);
            map.put("emolumentSn", ((ResumeActivity)context).emolumentSn);
            map.put("educationSn", ((ResumeActivity)context).educationSn);
            map.put("experienceSn", ((ResumeActivity)context).experienceSn);
        } else if(url_type == URL_ADD_CART){
            map.put("resumeId", list.get(clickPosition).getResumeId()+"");
        }

        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }


    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type != 2 && url_type == SEARCH_URL)
            showDialog("正在加载...");
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean is_success) {
        // load_type 2 stops the refresh spinner; any other load closes the dialog.
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else hideDialog();

    }

    @Override
    public void onError(int url_type, int load_type, String errMsg) {
        log("eeeeeeeeeeeeeeerrror");
        if (load_type == 2)
            recyclerview.setRefreshing(false);
        else hideDialog();
        super.onError(url_type, load_type, errMsg);
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (list.get(position) != null) {
            // Resume type 1 opens the white-collar detail screen and any other type the general
            // one, both keyed by resume id.
            if (list.get(position).getResumeType() ==1) {
                startActivity(ResumeWhiteCollarDetailActivity.class, "id", list.get(position).getResumeId());
            } else {
                startActivity(ResumeDetailActivity.class, "id", list.get(position).getResumeId());
            }
        }
    }

    @Override
    public void dialogOk(int situation) {
        super.dialogOk(situation);
    }

    //处理 事件消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String data) {
        if(data != null ) {
            // "resumeType0" refreshes the list whose getWhat() is 1 and "resumeType1" the one
            // whose getWhat() is 2, so each message reaches only its matching tab; a null message
            // is only logged.
            if (data.equals("resumeType0") && getWhat() == 1)
                onRefresh();
            else if (data.equals("resumeType1") && getWhat() == 2)
                onRefresh();
        }
           log(data, "EnrollItemFragment"+ data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the call-permission request, a missing or denied first result shows a toast, and a
        // grant dials the phone field through CommonUtils.callup.
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            if (isEmpty(grantResults) || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toast("缺少主要权限");
            } else { // Permission Granted
                CommonUtils.callup(context, phone);
            }
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean is_success, String errMsg, JSONObject data) {
        if (url_type == 1) {
            if (!is_success) toast(errMsg);
            // Rows are read from "records" into a local list that shadows the field; a failed
            // reply is toasted and then handled by the empty or footer branches.
            List<HomeResumeItemBean> list = ParserUtils.parseArray(data, HomeResumeItemBean.class, "records");
            if (is_success && !isEmpty(list)) {
                if (load_type != 3) this.list.clear();
                int pages = ParserUtils.getJsonintValue(data, "pages");
                this.list.addAll(list);
                // For example, page 2 of 4 pages with 20 rows moves page to 3. Fewer than 20 rows,
                // or page reaching pages, ends paging and shows the no-more-data footer.
                if (list.size() >= 20 && page < pages) {
                    is_last_page = false;
                    page++;
                } else {
                    is_last_page = true;
                    if (recyclerview.getFooterViewCount() > 0)
                        recyclerview.getFooterContainer().removeAllViews();
                    recyclerview.addFooterView(foot);
                    setFoot_text("没有更多数据");
                }
                setViewVisible(rl_load);
            } else if (page == 1) {
                this.list.clear();
                DATA_NULL();
            } else {
                if (recyclerview.getFooterViewCount() > 0)
                    recyclerview.getFooterContainer().removeAllViews();
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            }
            adapter.notifyDataSetChanged();
        }else if(url_type ==URL_ADD_CART){
            // A successful add is reported to the host activity through addCartOk(1) and confirmed
            // with a toast; a failure shows the server message.
            if (is_success) {
                ((ResumeActivity)context).addCartOk(1);
                toast("加入简历车成功");
            } else {
                toast(errMsg);
            }
        }
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * Makes later page requests use the graduate search URL; it must be set before the first load
     * to apply to it.
     */
    public void setIsGraduate(boolean isGraduate) {
        this.isGraduate = isGraduate;
    }
}
