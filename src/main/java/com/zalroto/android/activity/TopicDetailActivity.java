/*
 * Shows one forum topic: a header with author, title, text, view, reply and focus counts and a
 * three-column picture grid, then a paged list of replies, a reply box, like and down votes on
 * replies, focus toggling, sharing, reporting and horizontal swipes to neighbouring topics. Every
 * server call goes through a lazily built CommonRequest tagged with an integer url_type; getUrl
 * and getParams turn that tag into an endpoint and form fields, and onSuccessCommon dispatches the
 * response on the same tag. The fields page, is_last_page, list and commentBean are shared between
 * the request builders and the response handler, so a request must be sent only after the state it
 * reads has been set. On finish the latest topic bean is handed back to the caller.
 */
package com.zalroto.android.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zalroto.android.R;
import com.zalroto.android.adapter.CommentAdapter;
import com.zalroto.android.adapter.ImageItemAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.base.LLApplication;
import com.zalroto.android.bean.CommentItemBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.ReportClassBean;
import com.zalroto.android.bean.TopicDetailBean;
import com.zalroto.android.config.UrlApi;
import com.zalroto.android.interfaces.ITopicBtnListener;
import com.zalroto.android.request.CommonRequest;
import com.zalroto.android.request.GetResultRequest;
import com.zalroto.android.third.ShareUtil;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.ParserUtils;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.SelectItemsDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own request callback, touch listener and gesture listener, so every network result
 * and every swipe on the reply list arrives back in this class.
 */
public class TopicDetailActivity extends BaseActionbarActivity implements CommonRequest.ICommonView, GetResultRequest.IGetResultView, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * EventBus subscriber on the main thread; any posted String equal to "go_time" reloads only
     * the topic header (url_type 0, load_type 0), leaving the reply list as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        if (reload.equals("go_time")) {
            requst(0);
        }
    }

    /**
     * Before closing, puts the most recently loaded topic into the launching intent as "ety" with
     * RESULT_OK so the caller can show updated counts; if the topic never loaded, no result is
     * set.
     */
    @Override
    public void finish() {
        if (topicDetail != null) {
            Intent intent = getIntent();
            intent.putExtra("ety", topicDetail);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    private static List<ReportClassBean> listReport = new ArrayList<>();
    private View ll_actionbar_right;
    private ImageView iv_actionbar_right_1;
    private ImageView iv_actionbar_right_2;
    private CommentAdapter adapter;
    /**
     * Request tags shared by getUrl, getParams, showLoadingUI and onSuccessCommon; the topic
     * detail and the reply list use the literal tags 0 and 1, so these values must stay distinct
     * from those.
     */
    private final int URL_LIKE = 5;
    private final int URL_DOWN = 6;
    private final int URL_COMMENT = 7;
    private final int URL_FOCUS = 8;
    private final int URL_UN_FOCUS = 9;
    private View btn_commit;
    private EditText et_comment, et_comment_at;
    private List<CommentItemBean> list = new ArrayList<>();
    private ImageView img_myhead;
    private TopicDetailBean topicDetail;
    /**
     * Topic id from the intent; 0 means none, and action and swipe navigation do nothing useful
     * without a positive id.
     */
    private int id = 0;
    /**
     * Derived in getParams from commentBean just before a like or down request is built.
     */
    private int replayId = 0;
    /**
     * The reply last tapped for like or down; getParams reads its id and onSuccessCommon later
     * locates it in list to apply the server's updated counts.
     */
    private CommentItemBean commentBean;
    /**
     * One CommonRequest per kind of call, each created on first use and reused afterwards.
     */
    private CommonRequest requst;
    private CommonRequest requstList;
    private CommonRequest requstLike;
    private CommonRequest requstDown;
    private CommonRequest requstComment;
    private CommonRequest requstCollect;
    private CommonRequest requstUnCollect;
    private CommonRequest requstDel;
    private SelectItemsDialog itemsDialog;
    /**
     * Adapter position of the long-pressed reply, read later by the copy/report dialog.
     */
    private int replyPosition;

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request so a "go_time" event arriving during loading is not
        // missed.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_topic_detail);
        initBarView();
        setActionBarTitle("详情");
        id = getIntent().getIntExtra("id", 0);
        try {
            // Replaces the default empty list with the caller's ordered topic ids, which swipe
            // navigation steps through.
            ids = getIntent().getIntegerArrayListExtra("ids");
            log(JSON.toJSONString(ids));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView must run first because initHead attaches its header to the recyclerview created
        // there.
        initView();
        initHead();
        // set title right
        setActionName(". . .");
        tv_actionbar_action.getPaint().setFakeBoldText(true);
        tv_actionbar_action.postInvalidate();
        // topicDetail is still null here, so this only evaluates the login check; the header is
        // filled when the detail response arrives.
        setData();
        // Detail uses load_type 0 and so shows no loading UI, while the list uses load_type 2 and
        // shows the pull-to-refresh spinner.
        requst(0);
        requstList(2);
        // Blocks load-more until the first list response decides whether more pages exist.
        is_last_page = true;
    }

    @Override
    public void action() {
        super.action();
        if (id > 0) {
            String url = UrlApi.URL_WEB_CIRCLE_DETAIL + id;
            String shareTitle = "蓝领圈";
            String shareMessage = "蓝领用户发布了一个主题，一起来帮助围观下吧";
            if (topicDetail != null) {
                shareTitle = topicDetail.getTitle();
                shareMessage = topicDetail.getContent();
                if (shareMessage != null && shareMessage.length() > 30) {
                    shareMessage = shareMessage.substring(0, 30);
                }
            }
            new ShareUtil(this, url, shareMessage, shareTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (id > 0) {
                        startActivity(ReportActivity.class, "topicId", id);
                    }
                }
            });
        }
    }

    private RecyclerViewWrap recyclerview_image;
    private ImageItemAdapter adapter_image;

    /**
     * Builds the reply list over the shared list field: like and down taps record the tapped reply
     * then send a request, a long press opens the copy/report dialog, and raw touches on the list
     * are fed to the gesture detector.
     */
    private void initView() {
        ll_actionbar_right = fv(R.id.ll_actionbar_right);
        iv_actionbar_right_1 = (ImageView) fv(R.id.iv_actionbar_right_1);
        iv_actionbar_right_2 = (ImageView) fv(R.id.iv_actionbar_right_2);
        ll_actionbar_right.setVisibility(View.GONE);
        setOnClickListener(iv_actionbar_right_1);
        setOnClickListener(iv_actionbar_right_2);

        iv_actionbar_right_1.setVisibility(View.VISIBLE);

        img_myhead = (ImageView) fv(R.id.img_myhead);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        adapter = new CommentAdapter(context, list);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        adapter.setListener(new ITopicBtnListener() {
            @Override
            public void commentClick(int position) {
            }

            @Override
            public void likeClick(int position) {
                // commentBean must be set before requstLike, because getParams takes the reply id
                // from it.
                commentBean = list.get(position);
                requstLike();
            }

            @Override
            public void downClick(int position) {
                commentBean = list.get(position);
                requstDown();
            }

            @Override
            public void reportClick(int position) {
            }

            @Override
            public void userImageClick(int position) {
            }
        });
        adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position, int... what) {
                replyPosition = position;
                showReplyReportDialog();
            }
        });

        btn_commit = fv(R.id.btn_commit);
        et_comment = (EditText) fv(R.id.et_comment);
        et_comment_at = (EditText) fv(R.id.et_comment_at);

        setOnClickListener(btn_commit);
        setOnClickListener(tv_fellow);
        // The activity itself is the OnGestureListener, so detected flings land in onFling below.
        mGestureDetector = new GestureDetector(this);
        rl_view_center = fv(R.id.rl_view_center);
        // Touches on the reply list reach onTouch, which passes them to the gesture detector.
        recyclerview.setOnTouchListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 用户信息(头部)
     */
    private View head;
    private TextView tv_title, tv_name, tv_time, tv_content, tv_comment, tv_fellow, tv_views;
    private ImageView img_head;
    private int head_height = 0;

    /**
     * Inflates the header that holds both the topic fields and the loading/empty-state area,
     * starts the loading animation, sets up the picture grid whose taps open PhotoActivity with
     * every picture URL and the tapped index, and adds the header to the reply list so it scrolls
     * with the replies.
     */
    private void initHead() {
        head = inflateView(R.layout.topic_detail_head);

        rl_load = fv(R.id.rl_load, head);
        loading_view = (ImageView) fv(R.id.loading_view, head);
        img_load_tip = (ImageView) fv(R.id.img_load_tip, head);
        tv_load_tip = (TextView) fv(R.id.tv_load_tip, head);
        tv_load_tip2 = (TextView) fv(R.id.tv_load_tip2, head);
        Glide.with(this).load(R.drawable.load_gif).into(loading_view);
        setOnClickListener(img_load_tip);
        LOADING();

        tv_name = (TextView) fv(R.id.tv_name, head);
        tv_time = (TextView) fv(R.id.tv_time, head);
        tv_title = (TextView) fv(R.id.tv_title, head);
        img_head = (ImageView) fv(R.id.img_head, head);
        tv_content = (TextView) fv(R.id.tv_content, head);

        // The focus-count view uses the tv_like id, so onClick's tv_like case handles taps on it
        // as a focus toggle.
        tv_fellow = (TextView) fv(R.id.tv_like, head);
        tv_comment = (TextView) fv(R.id.tv_comment, head);
        tv_views = (TextView) fv(R.id.tv_views, head);
        recyclerview_image = (RecyclerViewWrap) fv(R.id.recyclerview_image, head);
        adapter_image = new ImageItemAdapter(context, mImageList);
        adapter_image.setIs_edit(false);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerview_image.setLayoutManager(manager);
        recyclerview_image.setHasFixedSize(true);
        recyclerview_image.setIAdapter(adapter_image);
        recyclerview_image.setLoadMoreEnabled(false);
        recyclerview_image.setRefreshEnabled(false);
        adapter_image.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                PhotoListBean bean = new PhotoListBean();
                bean.setImg(mImageList);
                startActivity(PhotoActivity.class, "bean", bean, "position", position);
            }
        });

        recyclerview.addHeaderView(head);
        head.refreshDrawableState();
        recyclerview.refreshDrawableState();
        setRefreshLister(recyclerview);
        freshLoadViewMargin();
    }

    /**
     * Gives the loading/empty area a minimum height of screen height minus header height so the
     * state view fills the rest of the screen, e.g. 1920 minus a 600-pixel header gives 1320. It
     * applies only once, the first time the header has a non-zero height; before the first layout
     * pass getHeight is 0, so later callers retry.
     */
    private void freshLoadViewMargin() {

        log("hhhhhhhhhhhh===" + head.getHeight());
        if (head.getHeight() > 0 && head_height == 0) {
            head_height = head.getHeight();
            int screenHeight = DensityUtil.getScreenSize(context).height();
            rl_load.setMinimumHeight(screenHeight - head_height);
        }
    }


    private List<String> mImageList = new ArrayList<>();

    /**
     * Copies the loaded topic into the header views and rebuilds the picture grid.
     */
    private void setData() {
        if (topicDetail != null) {
            tv_name.setText(topicDetail.getAuthorNickName());
            tv_title.setText(topicDetail.getTitle());
            tv_time.setText(TimeUtil.timeAgo(topicDetail.getCreateTime()) + "");
            loadImage(img_head, topicDetail.getAuthorAvatar(), R.drawable.head_boy);
            tv_content.setText((topicDetail.getContent()));
            tv_views.setText(topicDetail.getViewCount() + "");
            tv_comment.setText(topicDetail.getReplyCount() + "");
            tv_fellow.setText(topicDetail.getFocusCount() + "");

            try {
                if (topicDetail.getPictures() != null) {
                    // Pictures arrive as one string of URLs separated by CRLF, so "a.jpg\r\nb.jpg"
                    // yields two grid items.
                    String pic[] = topicDetail.getPictures().split("\r\n");
                    log(CommonUtils.gsonStr(pic));
                    List<String> list = Arrays.asList(pic);
                    // The grid adapter was built over mImageList itself, so clearing and refilling
                    // that same list, then notifying, is enough; the fixed-size Arrays.asList
                    // result is only copied from.
                    mImageList.clear();
                    mImageList.addAll(list);

                    adapter_image.notifyDataSetChanged();
                    recyclerview_image.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LLApplication.getInstance().isLogin() && LLApplication.getUser_2() != null) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_actionbar_right_1:
                checkCollect();
                break;
            case R.id.iv_actionbar_right_2:
                action();
                break;
            case R.id.btn_commit:
                // Posting a reply requires a logged-in user; checkLogin(true) decides what happens
                // otherwise.
                if (checkLogin(true)) {
                    commit();
                }
                break;
            case R.id.bt_cancle:
                cancle();
                break;
            case R.id.tv_like:
                checkCollect();
                break;
            case R.id.img_load_tip:
                // Retry after a failed load: shows the loading state again and reloads both the
                // detail and the list, the list with load_type 1 so showLoadingUI shows a modal
                // dialog.
                LOADING();
                requst(0);
                requstList(1);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once, but its items and click listener are replaced on every call so
     * the listener reads the current replyPosition. Item 0 copies the reply text; any other item
     * opens ReportActivity for that reply.
     */
    private void showReplyReportDialog() {
        List<String> listStr = new ArrayList<>();
        listStr.add("复制");
        listStr.add("举报");
        if (itemsDialog == null) {
            itemsDialog = new SelectItemsDialog((BaseActivity) context, listStr);
        }
        itemsDialog.setItemsStrs(listStr);
        itemsDialog.setItemClick(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int... what) {
                if (position == 0) {
                    // The list may have been refreshed since the long press, so the position is
                    // checked against its current size before use.
                    if (replyPosition < list.size()) {
                        if (!isEmpty(list.get(replyPosition).getContent())) {
                            ClipboardManager clip = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE); //获取系统剪贴板
                            clip.setText(list.get(replyPosition).getContent());
                            toast("复制成功");
                        }
                    }
                } else {
                    if (replyPosition < list.size()) {
                        startActivity(ReportActivity.class, "replyId", list.get(replyPosition).getId());
                    }
                }
                itemsDialog.hideDialog();
            }
        });
        itemsDialog.show();
    }

    /**
     * isCollected starts false and is changed only by focus responses, so the first tap always
     * sends a focus request.
     */
    private void checkCollect() {
        if (isCollected) {
            requestUnCollect(1);
        } else {
            requestCollect(1);
        }
    }

    private boolean isCollected;

    private void cancle() {
    }

    /**
     * The text is kept in comment_content because getParams reads it when the request is actually
     * built.
     */
    private void commit() {
        comment_content = et_comment.getText().toString();
        if (isEmpty(comment_content)) {
            toast("请输入评论内容");
        } else {
            // Resets paging so the comment response can reload the list from page 1.
            page = 1;
            requstComment(2);
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requstList(2);
    }

    //上拉加载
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

    /**
     * The load_type given to these helpers flows back into showLoadingUI, hideLoadingUI and
     * onSuccessCommon, which decide spinner versus dialog and replace versus append from it.
     */
    private void requst(int load_type) {
        if (requst == null) {
            requst = new CommonRequest(this, true);
        }
        requst.reqData(0, load_type, true);
    }

    private void requstList(int load_type) {
        if (requstList == null) {
            requstList = new CommonRequest(this, true);
        }
        requstList.reqData(1, load_type, true);
    }

    /**
     * Like and down are sent only for logged-in users; commentBean must already be set.
     */
    private void requstLike() {
        if (checkLogin()) {
            if (requstLike == null) {
                requstLike = new CommonRequest(this, true);
            }
            requstLike.reqData(URL_LIKE, 0, true);
        }
    }

    private void requstDown() {
        if (checkLogin()) {
            if (requstDown == null) {
                requstDown = new CommonRequest(this, true);
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("isget", true);
            requstDown.reqData(URL_DOWN, 0, bundle);
        }
    }

    private void requstComment(int load_type) {
        if (requstComment == null) {
            requstComment = new CommonRequest(this, true);
        }
        requstComment.reqData(URL_COMMENT, load_type);
    }

    private void requestCollect(int load_type) {
        if (requstCollect == null) {
            requstCollect = new CommonRequest(this, true);
        }
        requstCollect.reqData(URL_FOCUS, load_type, true);
    }

    private void requestUnCollect(int load_type) {
        if (requstUnCollect == null) {
            requstUnCollect = new CommonRequest(this, true);
        }
        requstUnCollect.reqData(URL_UN_FOCUS, load_type, true);
    }

    @Override
    public String getUrl(int url_type) {
        return url_type == 0 ? UrlApi.BBS_VIEW
                : url_type == 1 ? UrlApi.BBS_LIST_REPLY
                : url_type == URL_COMMENT ? UrlApi.BBS_ADD_REPLY
                : url_type == URL_LIKE ? UrlApi.BBS_UP_REPLY
                : url_type == URL_DOWN ? UrlApi.BBS_DOWN_REPLY
                : url_type == URL_FOCUS ? UrlApi.BBS_FOCUS
                : url_type == URL_UN_FOCUS ? UrlApi.BBS_CANCEL_FOCUS
                : UrlApi.BBS_VIEW;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (commentBean != null) {
            replayId = commentBean.getId();
        }
        if (url_type == 0) {
            map.put("topicId", id + "");
        } else if (1 == url_type) {
            map.put("topicId", id + "");
            map.put("pageNumber", page + "");
            map.put("pageSize", "20");
        } else if (URL_LIKE == url_type) {
            map.put("topicId", id + "");
            map.put("replyId", replayId + "");
        } else if (URL_DOWN == url_type) {
            map.put("topicId", id + "");
            map.put("replyId", replayId + "");
        } else if (URL_COMMENT == url_type) {
            map.put("topicId", id + "");
            map.put("content", comment_content + "");
        } else if (URL_FOCUS == url_type || URL_UN_FOCUS == url_type) {
            map.put("topicId", id + "");
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    private String comment_content = "";

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        } else if (url_type == 1 && load_type != 3 || url_type == URL_COMMENT) {
            showDialog(url_type == URL_COMMENT ? "正在提交" : "正在加载...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
        if (head_height != head.getHeight() && isEmpty(list)) {
            freshLoadViewMargin();
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
    }

    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        toast(msg);
        if (success) {
            //刷新主界面，改变评论状态
            EventBus.getDefault().post("reload");
            finish();
        }
    }

    @Override
    public void onSuccessCommon(int url_type, int load_type, boolean success, String msg, JSONObject dataJson) {
        if (success) {
            if (url_type == 0) {
                // Once the header has content its height can change, so the empty-area sizing is
                // retried.
                topicDetail = ParserUtils.parseObject(dataJson, TopicDetailBean.class);
                setData();
                freshLoadViewMargin();
            } else if (1 == url_type) {
                List<CommentItemBean> list = ParserUtils.parseArray(dataJson, CommentItemBean.class, "list");
                final int pages = ParserUtils.getJsonintValue(dataJson, "pages");
                final int total = ParserUtils.getJsonintValue(dataJson, "total");
                if (topicDetail != null) {
                    // The server's total replaces the reply count, so the header matches the list
                    // just loaded.
                    topicDetail.setReplyCount(total);
                    tv_views.setText(topicDetail.getViewCount() + "");
                    tv_comment.setText(topicDetail.getReplyCount() + "");
                }
                if (list != null && list.size() > 0) {
                    // Load-more (3) appends; every other load type replaces the current replies.
                    if (load_type != 3) {
                        this.list.clear();
                    }
                    this.list.addAll(list);
                    // A full page with pages remaining keeps paging open and advances page: with
                    // pages 3 and page 1, 20 items set page to 2; 12 items, or page equal to
                    // pages, ends paging and shows the end-of-data footer.
                    if (list.size() >= (20) && page < pages) {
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
                } else {
                    // An empty first page clears the list; an empty later page just marks the end
                    // with the footer.
                    if (page == 1) {
                        this.list.clear();
                        //没有任何数据
                    } else {
                        if (recyclerview.getFooterViewCount() > 0) {
                            recyclerview.getFooterContainer().removeAllViews();
                        }
                        recyclerview.addFooterView(foot);
                        setFoot_text("没有更多数据");
                    }
                }
                setViewVisible(rl_load);
                // With no replies at all, the header's state area switches to the no-data message.
                if (isEmpty(this.list)) {
                    str_nodata = "暂时无人解答，快去帮帮TA";
                    DATA_NULL();
                    freshLoadViewMargin();
                } else {
                    setViewVisible(rl_load);
                }
                adapter.notifyDataSetChanged();
            } else if (URL_COMMENT == url_type) {
                // After a posted reply: clears both inputs, reloads from page 1 with the spinner
                // and hides the keyboard.
                toast(success ? "提交成功" : msg);
                et_comment.setText("");
                et_comment_at.setText("");
                page = 1;
                requstList(2);
                hideKeyBord();
            } else if (URL_DOWN == url_type || URL_LIKE == url_type) {
                // The server returns the updated reply; its viewpoint and up or down count are
                // copied onto the tapped entry. If that entry is no longer in the list, index is
                // -1 and only the redraw runs; a failed parse is caught.
                final CommentItemBean bean = ParserUtils.parseObject(dataJson, CommentItemBean.class);
                try {
                    int index = this.list.indexOf(commentBean);
                    if (index >= 0) {
                        if (url_type == URL_DOWN) {
                            this.list.get(index).setViewpoint(bean.getViewpoint());
                            this.list.get(index).setDown(bean.getDown());
                        } else if (url_type == URL_LIKE) {
                            this.list.get(index).setViewpoint(bean.getViewpoint());
                            this.list.get(index).setUp(bean.getUp());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            } else if (URL_FOCUS == url_type) {
                // This branch is reached only when success is true, so focusing marks the icon
                // selected and isCollected true, and unfocusing clears both.
                iv_actionbar_right_1.setSelected(success);
                isCollected = success;
                toast(msg);
            } else if (URL_UN_FOCUS == url_type) {
                iv_actionbar_right_1.setSelected(!success);
                isCollected = !success;
                toast(msg);
            }
        } else {
            toast(msg);
        }
    }

    /**
     * getCurrentFocus can return null when nothing holds focus; the resulting exception is caught
     * and logged.
     */
    private void hideKeyBord() {
        try {
            ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(context.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    GestureDetector mGestureDetector;
    // 移动的最小距离
    private static final int FLING_MIN_DISTANCE = 50;
    // 移动的最小速度
    private static final int FLING_MIN_VELOCITY = 40;
    private View rl_view_center;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
            try {
                log("e1.x=" + e1.getX() + "e2.x=" + e2.getX() + "e1.y=" + e1.getY() + "e2.y=" + e2.getY());
                log("velocityX=" + velocityX + "velocityY=" + velocityY);

                if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                        && Math.abs(velocityX) > Math.abs(velocityY) * 2 + FLING_MIN_VELOCITY) {
                    log("向左手势");
                    checkIndexDetail(1);

                } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                        && Math.abs(velocityX) > Math.abs(velocityY) * 2 + FLING_MIN_VELOCITY) {
                    log("向右手势");

                    checkIndexDetail(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private ArrayList<Integer> ids = new ArrayList<>();

    /**
     * Moves through ids with wrap-around: with ids [4, 7, 9] and id 9, direction +1 gives (2 + 1 +
     * 3) % 3 = 0, so topic 4 opens. The new screen receives the same ids, this one closes, and
     * stepping back uses a left-to-right animation; with a single id, toId equals id and nothing
     * happens.
     */
    private void checkIndexDetail(int direction) {
        if (!isEmpty(ids)) {
            int index = (ids.indexOf(id) + direction + ids.size()) % ids.size();
            int toId = ids.get(index);
            if (toId != id) {
                startActivity(TopicDetailActivity.class, "id", ids.get(index), "ids", ids);
                if (direction < 0) {
                    finish();
                    overridePendingTransition(R.anim.in_left_to_right, R.anim.out_left_to_right);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }


}
