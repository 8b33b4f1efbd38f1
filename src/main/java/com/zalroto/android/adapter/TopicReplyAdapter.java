/*
 * Binds topic reply items to the item_topic_reply layout. Each row shows author, title, content,
 * counters, a relative time, an avatar and an optional grid of pictures. The constructor sizes one
 * grid cell from the screen width, and onBindData uses that width to narrow the nested image
 * RecyclerView when there are one or two pictures. Clicks on the counters and the avatar go to the
 * ITopicBtnListener with the row position. Tapping a picture opens PhotoActivity with the row's
 * whole picture list and the tapped index.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.PhotoActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.PhotoListBean;
import com.zalroto.android.bean.TopicBean;
import com.zalroto.android.interfaces.ITopicBtnListener;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.DensityUtil;
import com.zalroto.android.utils.TimeUtil;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicReplyAdapter extends BaseAdapter<TopicBean> {
    private ITopicBtnListener listener;
    /**
     * Width in pixels of one picture cell. The constructor replaces this initial value, and
     * onBindData derives the grid width from it.
     */
    private int img_w = 225;
    private boolean isTopic = true;
    /**
     * Read in the ViewHoler constructor, so setIs_radius only affects holders created after it is
     * called; holders that already exist keep their margins.
     */
    private boolean is_radius = false;

    public TopicReplyAdapter(Activity context, List<TopicBean> datas) {
        super(context, datas);
        int srceen_with = DensityUtil.getScreenSize(context).width();
        log("srceen_w=" + srceen_with);

        // Subtracts 50 px and three 10 dp gaps before splitting the width into three columns. For
        // example, a 1080 px screen where dip2px(10) returns 30 gives 1080 - 50 - 90 = 940, so
        // img_w = 313.
        srceen_with = srceen_with - 50 - DensityUtil.dip2px(context, 10) * 3;
        img_w = srceen_with / 3;
        log("srceen_w=" + srceen_with + "  img_w == " + img_w);
    }

    public void setListener(ITopicBtnListener listener) {
        this.listener = listener;
    }

    public void setIs_radius(boolean bool){
        is_radius = bool;
    }


    public boolean isTopic() {
        return isTopic;
    }

    public void setTopic(boolean topic) {
        isTopic = topic;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_topic_reply, parent));
    }

    class ViewHoler extends BaseViewHolder {
        TextView tv_name, tv_time, tv_comment, tv_views, tv_down;
        TextView tv_like, tv_content, tv_content_reply;

        View item_topic;
        ImageView img_head;
        TextView tv_title;
        private ImageItemAdapter adapter_image;
        private RecyclerViewWrap recyclerview_image;
        List<String> mImageList = new ArrayList<>();

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            item_topic = fv(R.id.item_topic, itemView);
            if (is_radius){
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item_topic.getLayoutParams();
                // Mutates the existing layout params in place, so the margins apply when the item
                // is laid out.
                lp.setMargins(10,6,10,6);
            }
            tv_content = fv(R.id.tv_content, itemView);
            tv_name = fv(R.id.tv_name, itemView);
            tv_title = fv(R.id.tv_title, itemView);
            tv_time = fv(R.id.tv_time, itemView);
            tv_comment = fv(R.id.tv_comment, itemView);
            tv_content_reply = fv(R.id.tv_content_reply, itemView);
            tv_like = fv(R.id.tv_like, itemView);
            tv_views = fv(R.id.tv_views, itemView);
            tv_down = fv(R.id.tv_down, itemView);

            img_head = fv(R.id.img_head, itemView);
            recyclerview_image = fv(R.id.recyclerview_image, itemView);
        }

        @Override
        public void onBindData(TopicBean model, final int position) {
            // Handlers are attached only if a listener is already set when the row binds; a
            // listener set later reaches rows only once they are rebound. Each handler captures
            // this bind's position.
            if (listener != null) {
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
            setText(tv_name, model.getTopicAuthor());
            setText(tv_content, model.getTopicContent());
            setText(tv_title, model.getTopicTitle());
            setText(tv_comment, "" + model.getTopicReplyCount());
            setText(tv_views, "" + model.getTopicViewCount());
            setText(tv_like, "" + model.getFocusCount());
            setText(tv_content_reply, "" + model.getFocusCount());

            loadImage(img_head, model.getTopicAvatar(), R.drawable.personal_data_avatar);

            setText(tv_time, TimeUtil.timeAgo(model.getTopicTime()));
            setText(tv_content_reply, model.getContent());

            // Hidden first so that a recycled holder which last showed pictures does not keep its
            // grid when this topic has none.
            recyclerview_image.setVisibility(View.GONE);
            if (model.getPictures() != null) {
                // The pictures arrive as one string with one entry per CRLF-separated line, and
                // each piece becomes one grid cell.
                String[] pic = model.getPictures().split("\r\n");
                log(CommonUtils.gsonStr(pic));
                List<String> list = Arrays.asList(pic);
                if (!isEmpty(list.size())) {
                    recyclerview_image.setVisibility(View.VISIBLE);
                    // mImageList belongs to the holder and is refilled on every bind. The picture
                    // click handler reads it, so it reflects the topic bound most recently.
                    mImageList.clear();
                    mImageList.addAll(list);
                    int spanCount = 3;
                    // One or two pictures get that many columns and a grid only as wide as the
                    // cells plus padding. With img_w = 313, one picture gives 333 px and two give
                    // 666 px. Three or more pictures use three columns across the full width.
                    if (list.size() == 1) {
                        spanCount = 1;
                        recyclerview_image.getLayoutParams().width = img_w + 20;
                    } else if (list.size() == 2) {
                        spanCount = 2;
                        recyclerview_image.getLayoutParams().width = img_w * 2 + 40;
                    } else {
                        recyclerview_image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    // A new image adapter and layout manager are built on every bind, with
                    // editing, load-more and refresh turned off.
                    adapter_image = new ImageItemAdapter(context, mImageList);
                    adapter_image.setIs_edit(false);
                    GridLayoutManager manager = new GridLayoutManager(context, spanCount);
                    recyclerview_image.setLayoutManager(manager);
                    recyclerview_image.setHasFixedSize(true);
                    recyclerview_image.setIAdapter(adapter_image);
                    recyclerview_image.setLoadMoreEnabled(false);
                    recyclerview_image.setRefreshEnabled(false);
                    recyclerview_image.setVisibility(View.VISIBLE);
                    adapter_image.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position, int... what) {
                            PhotoListBean bean = new PhotoListBean();
                            bean.setImg(mImageList);
                            ((BaseActivity) context).startActivity(PhotoActivity.class, "bean", bean, "position", position);
                        }
                    });

                }

            }
        }
    }
}
