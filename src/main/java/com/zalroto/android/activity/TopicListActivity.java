/*
 * Shows one section's topics as a paged, searchable list, under a header that holds recommended
 * experts and active users. Three CommonRequest objects each call reqData with a url type: 0 for
 * topics, 9 for experts and 10 for users. This activity, as the request view, answers getUrl and
 * getParams for each type, and every response comes back to onSuccessCommon, which branches on
 * that same type. Load type 3 appends a page to the topic list, and every other load type replaces
 * it. Pull-to-refresh is allowed only while the scrollable header sits at offset 0, and a Handler
 * runnable reposts itself every delayTime to step the expert strip forward.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.zalroto.android.R;
import com.zalroto.android.adapter.CircleExpertAdapter;
import com.zalroto.android.adapter.CircleUserAdapter;
import com.zalroto.android.adapter.TopicAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CircleExpertBean;
import com.zalroto.android.bean.CircleRecommendUser;
import com.zalroto.android.bean.SectionBean;
import com.zalroto.android.bean.TopicBean;
import com.zalroto.android.bean.TopicDetailBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.view.recyclerview.MyScrollableHelper;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own pull-to-refresh handler, scroll listener, scrollable container, item
 * click listener and request view, so all of those callbacks read and write the fields below.
 */
public class TopicListActivity extends BaseActionbarActivity implements PtrHandler, ScrollableLayout.OnScrollListener, ScrollableHelper.ScrollableContainer, BaseAdapter.OnItemClickListener, CommonRequest.ICommonView {
    private View ll_tags, rl_topuser, ll_up, ll_map, actionbar_title;
    private List<CircleRecommendUser> listCircleUser = new ArrayList<>();
    private CircleUserAdapter head_adapter;
    private TopicAdapter adapter;
    private List<TopicBean> list;

    private ScrollableLayout mScrollLayout;
    private RecyclerViewWrap head_topuser_recyclerview;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Section id from the "id" extra, defaulting to 0 when absent, and sent as sectionId by all
     * three requests.
     */
    private int id;
    private ImageView iv_head_circle;
    private EditText et_search;
    /**
     * Stays null unless the "ety" extra is a SectionBean. When it is null the default title is
     * kept, the header image is not loaded and "more experts" sends sectionId 0.
     */
    private SectionBean sectionBean;
    private RecyclerView head_expert_recyclerview;

    private CircleExpertAdapter expertAdapter;
    private View rl_expert;
    private List<CircleExpertBean> list_recommend_expert = new ArrayList<>();
    /**
     * Assigned only in onRefreshBegin, so it is null until the first pull, and refreshComplete is
     * skipped while it is empty.
     */
    private PtrFrameLayout frame;
    /**
     * searchTitle empty means no title filter is sent. checkSearch sets it, and both refresh paths
     * clear it.
     */
    private String title = "主题列表", searchTitle = "";
    /**
     * Url type codes pass through reqData and come back unchanged to getUrl, getParams and
     * onSuccessCommon. The topic list uses 0, which falls into the else branches there.
     */
    private final int URL_EXPERT_LIST = 9;
    private final int URL_CIRCLE_USER = 10;
    /**
     * Each of the three loads has its own CommonRequest, created lazily on first use.
     */
    private CommonRequest requst, expertRequst, circleUserRequst;
    private String locationMark = "";
    /**
     * Request code for the detail screen. position_detail holds the tapped row to update on
     * return, and -1 means none.
     */
    private final int ID_DETAIL = 18;
    private int position_detail = -1;

    /**
     * delayTime is the auto-scroll period in milliseconds, and currentItem is the expert index the
     * next step scrolls to.
     */
    private int delayTime = 2000, currentItem = 0;
    private Handler handler = new Handler();
    /**
     * view_is_activity is true between onResume and onPause, and the auto-scroll task moves the
     * strip only while it is true.
     */
    private boolean expert_motion = false, view_is_activity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_list);

        initBarView();
        // Read before initView, because getParams uses it for every request fired below.
        id = getIntent().getIntExtra("id", 0);

        // Any extra that is not a SectionBean leaves sectionBean null.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof SectionBean) {
            sectionBean = (SectionBean) getIntent().getSerializableExtra("ety");
        }
        if (sectionBean != null && !isEmpty(sectionBean.getName())) {
            title = sectionBean.getName();
        }
        setActionBarTitle(title);

        // Must run before the sectionBean block below, since it assigns ll_map.
        initView();

        if (sectionBean != null) {
            // The map button is shown only when isLocation is 1, and locationMark is what the map
            // screen receives.
            ll_map.setVisibility(sectionBean.getIsLocation() == 1 ? View.VISIBLE : View.GONE);
            if (!isEmpty(sectionBean.getLocationMark())) {
                locationMark = sectionBean.getLocationMark();
            }
        }

        //请求主题列表
        requst(2);
        //请求推荐专家
        requstExpert(URL_EXPERT_LIST, 2);
        //请求圈子用户
        requstCircleUser(URL_CIRCLE_USER, 2);

        // Runs after initView because iv_head_circle is assigned there.
        initData();
    }

    private void initData() {
        if (sectionBean != null) {
            //背景
            loadImage(iv_head_circle, sectionBean.getDescription(), R.drawable.circle_head);
        }
    }

    private void initView() {
        initLoadingView();

        // The loading state stays until a topic response reaches checkListData or the list fills.
        LOADING();

        iv_head_circle = (ImageView) fv(R.id.iv_head_circle);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        ll_tags = fv(R.id.ll_tags);
        ll_tags.setVisibility(View.VISIBLE);
        rl_topuser = fv(R.id.rl_topuser);
        ll_up = fv(R.id.ll_up);
        ll_map = fv(R.id.ll_map);
        actionbar_title = fv(R.id.actionbar_title);

        // The adapter holds this same list instance, so later clear and addAll calls followed by
        // notifyDataSetChanged redraw the rows without building a new adapter.
        list = new ArrayList<>();
        adapter = new TopicAdapter(context, list);
        adapter.setTopic(false);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        recyclerview.setLoadMoreEnabled(true);

        setRefreshLister(recyclerview);

        adapter.setOnItemClickListener(this);
        // Handles a click inside a topic row the same way as onItemClick. A position outside the
        // list throws inside the try, and the exception is only printed.
        adapter.setItemItemClick(new IItemPositionListener() {
            @Override
            public void onClickPosition(int position) {
                try {
                    position_detail = position;
                    // The ids of every loaded topic, in list order, go to the detail screen
                    // together with the tapped id.
                    List<Integer> ids = new ArrayList<>();
                    for (TopicBean bean : list) {
                        ids.add(bean.getId());
                    }
                    startActivity(ID_DETAIL, TopicDetailActivity.class, "id", list.get(position).getId(), "ids", ids);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Toggles the back-to-top button from the first visible index: below 2 hides it, so index
        // 1 hides and index 5 shows. Only the idle (0) and dragging (1) states update it, while
        // settling (2) leaves it unchanged.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                //获取第一个可见view的位置
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                log("----------newState--" + newState);
                log("----------firstVisibleItemPosition--" + firstVisibleItemPosition);

                if (newState == 0) { //SCROLL_STATE_IDLE    滚动结束
                    if (firstVisibleItemPosition < 2) {
                        ll_up.setVisibility(View.GONE);
                    } else {
                        ll_up.setVisibility(View.VISIBLE);
                    }
                } else if (newState == 1) {//SCROLL_STATE_DRAGGING  手指在拖动recyclerview滚动
                    if (firstVisibleItemPosition < 2) {
                        ll_up.setVisibility(View.GONE);
                    } else {
                        ll_up.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // These views are routed to onClick below.
        setOnClickListener(fv(R.id.tv_expert_more));
        setOnClickListener(fv(R.id.ll_btn_push));
        setOnClickListener(ll_up);
        setOnClickListener(ll_map);
        setOnClickListener(actionbar_title);

        //搜索
        et_search = (EditText) fv(R.id.et_search);
        // The search key is ignored within 500 ms of the last requst call of any kind, because
        // requst stamps lastSearchTime. Returning false leaves the event unconsumed.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (System.currentTimeMillis() - lastSearchTime > 500) {
                        checkSearch();
                    }
                }
                return false;
            }
        });

        //专家列表
        rl_expert = fv(R.id.rl_expert);
        head_expert_recyclerview = (RecyclerView) fv(R.id.head_expert_recyclerview);
        expertAdapter = new CircleExpertAdapter(context, list_recommend_expert);
        expertAdapter.setScrollStype(true);
        LinearLayoutManager manager_recommend = new LinearLayoutManager(context);
        manager_recommend.setOrientation(LinearLayoutManager.HORIZONTAL);
        head_expert_recyclerview.setLayoutManager(manager_recommend);
        head_expert_recyclerview.setHasFixedSize(true);
        head_expert_recyclerview.setAdapter(expertAdapter);
        // 10dp is converted to pixels once and used as the right gap after every expert card.
        final int padright = DensityUtil.dip2px(context, 10);
        head_expert_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.right = padright;
            }
        });

        expertAdapter.setListener(new IItemPositionListener() {
            @Override
            public void onClickPosition(int position) {
                // A position at or past the list size wraps back into the list; for example, size
                // 4 and position 9 give 1.
                if (position >= list_recommend_expert.size()) {
                    position = position % list_recommend_expert.size();
                }
                // Only the section id and name are copied from the expert into a new SectionBean,
                // which is then passed to the add-topic screen.
                SectionBean sectionBean = new SectionBean();
                sectionBean.setId(list_recommend_expert.get(position).getSectionId());
                sectionBean.setName(list_recommend_expert.get(position).getSectionName());
                startActivity(AddTopicActivity.class, "bean", sectionBean);
            }
        });

        expertAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                if (position >= list_recommend_expert.size()) {
                    position = position % list_recommend_expert.size();
                }
                SectionBean sectionBean = new SectionBean();
                sectionBean.setId(list_recommend_expert.get(position).getSectionId());
                sectionBean.setName(list_recommend_expert.get(position).getSectionName());
                // The detail screen gets both the expert and the minimal SectionBean built from
                // it.
                startActivity(UserExpertActivity.class, "ety", list_recommend_expert.get(position), "sectionBean", sectionBean);
            }
        });

        //活跃用户
        head_adapter = new CircleUserAdapter(context, listCircleUser);
        head_topuser_recyclerview = (RecyclerViewWrap) fv(R.id.head_topuser_recyclerview);
        // Five columns, matching the pageSize of 5 that getParams asks for active users.
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        head_topuser_recyclerview.setLayoutManager(manager);
        head_topuser_recyclerview.setHasFixedSize(true);
        head_topuser_recyclerview.setIAdapter(head_adapter);
        head_adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                // sectionBean is forwarded even when it is null.
                startActivity(UserCenterActivity.class, "ety", listCircleUser.get(position), "sectionBean", sectionBean);
            }
        });

        mScrollLayout = (ScrollableLayout) fv(R.id.scrollableLayout);
        // onScroll stores the header offset that checkCanDoRefresh reads.
        mScrollLayout.setOnScrollListener(this);

        mPtrFrame = (PtrClassicFrameLayout) fv(R.id.rotate_header_web_view_frame);
        mPtrFrame.setPtrHandler(this);

        //用自定义的helper替换ScrollableLayout内部的mHelper
        try {
            Field field = mScrollLayout.getClass().getDeclaredField("mHelper");
            field.setAccessible(true);
            MyScrollableHelper myScrollableHelper = new MyScrollableHelper();
            myScrollableHelper.setCurrentScrollableContainer(this);
            field.set(mScrollLayout, myScrollableHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new search restarts at page 1 with load type 2, so the list is replaced. An empty box
     * drops the title filter, since getParams skips an empty title.
     */
    public void checkSearch() {
        searchTitle = et_search.getText().toString();
        page = 1;
        requst(2);
        hideInput();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_title://点击actionbar
                actionbarAction();
                break;
            // Adding a topic, from here or from ll_btn_push, requires login, checked by
            // checkLogin(true).
            case R.id.tv_actionbar_action://点击actionbar右侧
                if (checkLogin(true)) {
                    startActivity(AddTopicActivity.class, "bean", sectionBean);
                }
                break;
            case R.id.ll_up:
                // Does nothing while no topics are loaded.
                if (!isEmpty(list)) {
                    //返回顶部
                    if (adapter.getItemCount() > 0) {
                        recyclerview.smoothScrollToPosition(0);
                    }
                    ll_up.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_expert_more:
                //更多专家
                int sectionId = 0;
                if (sectionBean != null) {
                    sectionId = sectionBean.getId();
                }
                startActivity(ExpertListActivity.class, "sectionId", sectionId);
                break;
            // The retry tap uses load type 1. That still replaces the list, but it does not end a
            // pull refresh.
            case R.id.img_load_tip:
                page = 1;
                LOADING();
                requst(1);
                break;
            case R.id.ll_btn_push:
                //手动添加主题
                if (checkLogin(true)) {
                    startActivity(AddTopicActivity.class, "bean", sectionBean);
                }
                break;
            case R.id.ll_map:
                startActivity(MapActivity.class, "locationMark", locationMark);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        searchTitle = "";
        page = 1;
        requst(2);
    }

    @Override
    public void onLoadMore() {
        //如果没有更多，则点击footer不做任何事件
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(3);
        }
        super.onLoadMore();
    }

    private long lastSearchTime;

    /**
     * Stamps lastSearchTime for the search debounce and always asks with url type 0, the topic
     * list.
     */
    private void requst(int load_type) {
        lastSearchTime = System.currentTimeMillis();
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(0, load_type);
    }

    private void requstExpert(int url_type, int load_type) {
        if (expertRequst == null) {
            expertRequst = new CommonRequest(this, true);
        }
        expertRequst.reqData(url_type, load_type);
    }

    private void requstCircleUser(int url_type, int load_type) {
        if (circleUserRequst == null) {
            circleUserRequst = new CommonRequest(this, true);
        }
        circleUserRequst.reqData(url_type, load_type);
    }


    @Override
    public void onItemClick(View itemView, int position, int... what) {
        if (position < list.size()) {
            position_detail = position;
            List<Integer> ids = new ArrayList<>();
            for (TopicBean bean : list) {
                ids.add(bean.getId());
            }
            startActivity(ID_DETAIL, TopicDetailActivity.class, "id", list.get(position).getId(), "ids", ids);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ID_DETAIL && position_detail > -1 && position_detail < list.size()) {
            if (data.getSerializableExtra("ety") != null && data.getSerializableExtra("ety") instanceof TopicDetailBean) {
                TopicDetailBean topicDetailBean = (TopicDetailBean) data.getSerializableExtra("ety");
                if (topicDetailBean.getId() == list.get(position_detail).getId()) {
                    //浏览数和回复数
                    list.get(position_detail).setReplyCount(topicDetailBean.getReplyCount());
                    list.get(position_detail).setViewCount(topicDetailBean.getViewCount());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    //***********************请求数据及解析*****************************
    @Override
    public String getUrl(int url_type) {
        return url_type == URL_EXPERT_LIST ? UrlApi.BBS_RECOMMEND_EXPERT : URL_CIRCLE_USER == url_type ? UrlApi.BBS_RECOMMEND : UrlApi.BBS_LIST_TOPIC_REPLY;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (URL_CIRCLE_USER == url_type) {
            map.put("sectionId", "" + id);
            map.put("pageNumber", "1");
            map.put("pageSize", "5");
        } else if (URL_EXPERT_LIST == url_type) {
            map.put("sectionId", "" + id);
            map.put("pageNumber", "1");
            map.put("pageSize", "50");
        } else {
            map.put("sectionId", "" + id);
            map.put("pageNumber", "" + page);
            map.put("pageSize", "20");
            map.put("showTopicReplycount", "5");
            if (!isEmpty(searchTitle)) {
                map.put("title", searchTitle);
            }
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {

    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success_or_not) {
        if (load_type == 2 && !isEmpty(frame)) {
            frame.refreshComplete();
        }
    }

    @Override
    public void onError(int url_type, int load_type, String error) {
        log("eeeeeeeeeeeeeeerrror");
        hideDialog();
        super.onError(url_type, load_type, error);
        checkNetEnd(url_type, load_type);
    }

    private void checkNetEnd(int url_type, int load_type) {
        if (load_type == 2 && !isEmpty(frame)) {
            frame.refreshComplete();
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success_or_not, String msg, JSONObject jsonObject) {
        if (url_type == URL_CIRCLE_USER) {
            if (success_or_not) {
                List<CircleRecommendUser> list = ParserUtils.parseArray(jsonObject, CircleRecommendUser.class, "list");
                // An empty or failed result keeps the previous users, and the section is hidden
                // only while no users have ever loaded.
                if (!isEmpty(list)) {
                    listCircleUser.clear();
                    listCircleUser.addAll(list);
                }
                head_adapter.notifyDataSetChanged();
            } else {
                log(msg);
            }
            rl_topuser.setVisibility(!isEmpty(listCircleUser) ? View.VISIBLE : View.GONE);
        } else if (url_type == URL_EXPERT_LIST) {
            if (success_or_not) {
                List<CircleExpertBean> list = ParserUtils.parseArray(jsonObject, CircleExpertBean.class, "list");
                if (!isEmpty(list)) {
                    list_recommend_expert.clear();
                    list_recommend_expert.addAll(list);
                    // Auto-scroll starts only when more than 3 experts arrive. startAutoPlay
                    // repeats the same check.
                    if (list.size() > 3) {
                        startAutoPlay();
                    }
                }
                expertAdapter.notifyDataSetChanged();
            } else {
                log(msg);
            }
            rl_expert.setVisibility(!isEmpty(list_recommend_expert) ? View.VISIBLE : View.GONE);
        } else {
            if (success_or_not) {
                List<TopicBean> list = ParserUtils.parseArray(jsonObject, TopicBean.class, "list");
                // pages is the total page count reported by the response.
                int pages = ParserUtils.getJsonintValue(jsonObject, "pages");

                // An append (type 3) keeps the rows and only removes the loading footer, while
                // every other type clears the list first.
                if (load_type != 3) {
                    this.list.clear();
                } else {
                    if (recyclerview.getFooterViewCount() > 0) {
                        recyclerview.getFooterContainer().removeAllViews();
                    }
                }
                // An empty page leaves page and is_last_page as they were.
                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // Another page is assumed only when a full 20 rows came back and page is below
                    // pages. For example, page 2 of 3 with 20 rows advances page to 3, while 15
                    // rows, or page 3 of 3, marks the last page and shows the no-more-data footer.
                    if (list.size() >= 20 && page < pages) {
                        is_last_page = false;
                        page += 1;
                    } else {
                        is_last_page = true;
                        if (recyclerview.getFooterViewCount() > 0) {
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                }
                adapter.notifyDataSetChanged();

                // The empty-result toast appears only when a search is active and this response
                // had no rows.
                if (!isEmpty(searchTitle) && isEmpty(list)) {
                    toast("查询数据为空");
                }
                setViewVisible(rl_load);
                // Shows the empty state only when no topics are loaded at all.
                checkListData();
            } else {
                // On failure the message is toasted and the existing rows are kept.
                toast(msg);
                checkListData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        view_is_activity = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        view_is_activity = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view_is_activity = false;
        // Removes the pending task, since it would otherwise keep reposting itself.
        handler.removeCallbacks(task);
    }

    /**
     * Reposts itself every delayTime whatever happens inside. It moves the strip only while the
     * screen is resumed, expert_motion is false and more than 3 experts are loaded. The target is
     * the first visible index plus one, so first visible 4 gives 5, and it scrolls only when the
     * adapter has more than 5 items.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (view_is_activity) {
                if (!expert_motion) {
                    if (list_recommend_expert.size() > 3) {//大于3个才滚动
                        //自动滚动head_expert_recyclerview
                        currentItem = ((LinearLayoutManager) head_expert_recyclerview.getLayoutManager()).findFirstVisibleItemPosition() + 1;

                        log("---------currentItem===" + currentItem);
                        if (currentItem >= Integer.MAX_VALUE) {
                            currentItem = 0;
                        }
                        if (expertAdapter.getItemCount() > currentItem) {
                            smoothMoveToPosition(head_expert_recyclerview, currentItem);
                        }
                    }
                }
            }
            handler.postDelayed(task, delayTime);
        }
    };

    /**
     * Removing before posting keeps repeated expert loads from stacking several loops on the
     * handler.
     */
    private void startAutoPlay() {
        if (list_recommend_expert.size() > 3) {//大于3个才滚动
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    private int mToPosition;
    private boolean mShouldScroll;

    /**
     * Picks one of three cases against the laid-out children. A target before the first visible
     * item uses smoothScrollToPosition. A target already on screen scrolls horizontally by that
     * child's left edge, so a child at 300px moves 300px and lines up at the start. A target
     * beyond the last visible item uses smoothScrollToPosition and records mToPosition and
     * mShouldScroll.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        int top, firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));//第一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));//最后一个可见位置

        if (position < firstItem) {//跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {//跳转位置在第一个可见位置之后,并且在最后一个可见位置之前
            int movePosition = position - firstItem;
            // movePosition indexes the attached children, so it must fall within getChildCount
            // before getChildAt is called.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                top = mRecyclerView.getChildAt(movePosition).getLeft();
                mRecyclerView.smoothScrollBy(top, 0);
            }
        } else {//跳转位置在最后一个可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    private void checkListData() {
        // Shows the empty-data state whenever no topics remain loaded after a response.
        if (list.isEmpty()) {
            DATA_NULL();
        }
    }
    /***********************************下拉刷新及滚动控制****************************************/
    private int current_y = 0;

    @Override
    public void onScroll(int currentY, int maxY) {
        current_y = currentY;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return current_y == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        this.frame = frame;
        searchTitle = "";
        page = 1;
        requst(2);
    }

    @Override
    public View getScrollableView() {
        return recyclerview;
    }

}
