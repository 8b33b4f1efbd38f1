/*
 * Binds forum topics into cards showing the author, title, content, counts and relative time, plus
 * an optional picture grid and an optional list of reply previews. Each view holder owns two
 * nested RecyclerViews and fills them on every bind. It creates a fresh ImageItemAdapter and
 * RelpyMiniAdapter over holder-owned lists that are cleared and refilled in place. Button taps go
 * to the topic listener with the outer row position, and picture taps open PhotoActivity. Reply
 * taps are reported through the item-position listener as the topic's position.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.PhotoActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CommentItemBean;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.TopicBean;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.interfaces.ITopicBtnListener;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicAdapter extends BaseAdapter<TopicBean> {


    private boolean isTopic = true;

    private ITopicBtnListener listener;
    private IItemPositionListener iItemPositionListener;

    /**
     * Thumbnail side in pixels, computed as in ImageItemAdapter; it sets the picture grid's width
     * when a topic has one or two pictures.
     */
    private int img_w = 225;
    private boolean is_radius = false;

    public TopicAdapter(Activity context, List<TopicBean> datas) {
        super(context, datas);
        int srceen_with = DensityUtil.getScreenSize(context).width();
        log("srceen_w=" + srceen_with);
        // With a 1080-pixel screen and dip2px(context, 10) returning 30, this leaves 940, and
        // img_w becomes 313.
        srceen_with = srceen_with - 50 - DensityUtil.dip2px(context, 10) * 3;
        img_w = srceen_with / 3;
        log("srceen_w=" + srceen_with + "  img_w == " + img_w);
    }

    public void setListener(ITopicBtnListener listener) {
        this.listener = listener;
    }

    public void setItemItemClick(IItemPositionListener iItemPositionListener) {
        this.iItemPositionListener = iItemPositionListener;
    }

    /**
     * Read only in the view holder constructor, so it must be set before the RecyclerView creates
     * holders; holders that already exist keep their margins.
     */
    public void setIs_radius(boolean is_radius) {
        this.is_radius = is_radius;
    }

    public void setTopic(boolean isTopic) {
        this.isTopic = isTopic;
    }

    @Override
    public BaseAdapter<TopicBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_topic, parent));
    }


    class ViewHoler extends BaseViewHolder {

        TextView tv_name;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_comment;
        TextView tv_like;
        TextView tv_down;
        TextView tv_views;
        private RecyclerViewWrap recyclerview_image;
        private RecyclerViewWrap recyclerview_reply;

        /**
         * These lists belong to one holder and are handed to the nested adapters and the photo
         * click handler, so they are changed in place rather than replaced.
         */
        List<String> mImageList = new ArrayList<>();
        List<CommentItemBean> mReplyList = new ArrayList<>();

        private ImageItemAdapter adapter_image;
        private RelpyMiniAdapter adapter_reply;
        ImageView img_head;
        View item_topic;


        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            item_topic = fv(R.id.item_topic, itemView);
            // setMargins takes pixels, so these margins are not scaled by screen density.
            if (is_radius) {

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item_topic.getLayoutParams();
                lp.setMargins(10, 6, 10, 6);

            }
            tv_content = fv(R.id.tv_content, itemView);
            tv_name = fv(R.id.tv_name, itemView);
            tv_title = fv(R.id.tv_title, itemView);

            tv_time = fv(R.id.tv_time, itemView);
            tv_comment = fv(R.id.tv_comment, itemView);
            tv_like = fv(R.id.tv_like, itemView);
            tv_views = fv(R.id.tv_views, itemView);

            tv_down = fv(R.id.tv_down, itemView);
            img_head = fv(R.id.img_head, itemView);
            recyclerview_image = fv(R.id.recyclerview_image, itemView);
            recyclerview_reply = fv(R.id.recyclerview_reply, itemView);

        }

        @Override
        public void onBindData(TopicBean model, final int position) {
            // Click handlers are attached only when a listener exists at bind time; each closure
            // captures this bind's position, and a later bind replaces it.
            if (null != listener) {
                tv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.commentClick(position);
                    }
                });
                tv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.likeClick(position);
                    }
                });
                tv_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.downClick(position);
                    }
                });
                tv_views.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.reportClick(position);
                    }
                });
                img_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.userImageClick(position);
                    }
                });

            }
            setText(tv_name, model.getAuthorNickName());
            setText(tv_content, model.getContent());
            setText(tv_title, model.getTitle());
            // Counts are concatenated with an empty string so that text is passed rather than a
            // number.
            setText(tv_comment, model.getReplyCount() + "");
            setText(tv_views, model.getViewCount() + "");
            loadImageNoScaleType(img_head, model.getAuthorAvatar(), R.drawable.head_boy);
            setText(tv_time, TimeUtil.timeAgo(model.getCreateTime()));

            //图片
            recyclerview_image.setVisibility(View.GONE);
            // The grid was hidden just above, so a recycled holder whose topic has no pictures
            // does not keep showing the previous topic's images. Pictures arrive as one string
            // with one entry per CRLF-separated line.
            if (null != model.getPictures()) {
                String[] pic = model.getPictures().split("\r\n");
                log(CommonUtils.gsonStr(pic));
                List<String> list = Arrays.asList(pic);
                if (!isEmpty(list.size())) {
                    int n = 3;
                    recyclerview_image.setVisibility(View.VISIBLE);

                    mImageList.clear();
                    mImageList.addAll(list);
                    // Column count and grid width follow the picture count. One picture gives 1
                    // column and a width of img_w + 20, two give 2 columns and img_w * 2 + 40, and
                    // three or more use 3 columns across the full width. With img_w = 313 the
                    // widths are 333 and 666 pixels. Each branch sets the width because the layout
                    // params persist across recycled binds.
                    if (list.size() == 1) {
                        n = 1;
                        recyclerview_image.getLayoutParams().width = img_w + 20;
                    } else if (list.size() == 2) {
                        n = 2;
                        recyclerview_image.getLayoutParams().width = img_w * 2 + 40;
                    } else {
                        recyclerview_image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    }
                    // A new adapter is built on each bind, and it computes its own thumbnail size
                    // from the screen.
                    adapter_image = new ImageItemAdapter(context, mImageList);
                    adapter_image.setIs_edit(false);

                    GridLayoutManager manager = new GridLayoutManager(context, n);
                    recyclerview_image.setLayoutManager(manager);
                    recyclerview_image.setHasFixedSize(true);
                    recyclerview_image.setIAdapter(adapter_image);
                    recyclerview_image.setLoadMoreEnabled(false);
                    recyclerview_image.setRefreshEnabled(false);
                    recyclerview_image.setVisibility(View.VISIBLE);

                    adapter_image.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, final int position_, int... what) {
                            PhotoListBean bean = new PhotoListBean();
                            // The whole picture list goes to PhotoActivity along with the tapped
                            // index so that it opens at that picture; the cast requires context to
                            // be a BaseActivity.
                            bean.setImg(mImageList);
                            ((BaseActivity) context).startActivity(PhotoActivity.class, "bean", bean, "position", position_);

                        }
                    });
                }
            }


            //评论
            if (!isEmpty(model.getBbsReplys())) {
                // Reply previews reuse the holder's list and get a fresh adapter with a vertical
                // LinearLayoutManager; loading more and pull-to-refresh are turned off, as on the
                // picture grid.
                recyclerview_reply.setVisibility(View.VISIBLE);
                mReplyList.clear();
                mReplyList.addAll(model.getBbsReplys());
                adapter_reply = new RelpyMiniAdapter(context, mReplyList);

                LinearLayoutManager manager = new LinearLayoutManager(context);
                recyclerview_reply.setLayoutManager(manager);
                recyclerview_reply.setHasFixedSize(true);
                recyclerview_reply.setIAdapter(adapter_reply);
                recyclerview_reply.setLoadMoreEnabled(false);
                recyclerview_reply.setRefreshEnabled(false);
                recyclerview_reply.setVisibility(View.VISIBLE);

                if (null != iItemPositionListener) {
                    adapter_reply.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, final int positionItem, int... what) {
                            // Reports the topic's own position, not positionItem, so tapping any
                            // reply preview acts on the whole topic.
                            iItemPositionListener.onClickPosition(position);

                        }
                    });
                }
            } else {
                // Hiding the list keeps a recycled holder from showing another topic's replies.
                recyclerview_reply.setVisibility(View.GONE);
            }


        }
    }
}
