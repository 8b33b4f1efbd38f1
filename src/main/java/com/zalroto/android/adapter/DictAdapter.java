/*
 * Shows named tags as selectable buttons in single- or multi-select mode. In single mode one
 * position, index, is highlighted, and setIndex redraws only when that position changes. In multi
 * mode setIndex toggles the position in select_list, while the highlight on screen follows each
 * bean's Base_select flag rather than that list. A click only reports the position to the
 * listener's onCheck; setMaxCount switches the mode, with 1 meaning single mode.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.DictPostBean;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class DictAdapter extends BaseAdapter<DictPostBean> {
    private int index = -1; //判断是否点击过，[-1 表示没有点击过]
    private boolean is_single = true;
    private IOnClassifyClikeListener listener;
    private int maxCount = 1;
    private boolean isWrapContent = true;

    public boolean isWrapContent() {
        return isWrapContent;
    }

    public void setWrapContent(boolean wrapContent) {
        isWrapContent = wrapContent;
    }

    public void setIs_single(boolean is_single) {
        this.is_single = is_single;
    }

    /**
     * The given positions are copied into the adapter's own list, so later changes to the caller's
     * list don't reach it.
     */
    public void setSelect_list(List<Integer> select_list) {
        this.select_list.clear();
        this.select_list.addAll(select_list);
    }

    private List<Integer> select_list = new ArrayList<>();

    public List<Integer> getSelect_list() {
        return select_list;
    }

    /**
     * Multi mode toggles without redrawing; for example, setIndex(3) called twice adds 3 and then
     * removes it.
     */
    public void setIndex(int index) {
        if (is_single) {
            if (this.index != index) {
                this.index = index;
                notifyDataSetChanged();
            }
        } else {
            if (select_list.contains(index)) {
                // The cast to Integer makes remove match by value; remove(int) would treat the
                // number as a list position.
                select_list.remove((Integer) index);
            } else {
                select_list.add(index);
            }

        }
    }

    public int getIndex() {
        return index;
    }

    public IOnClassifyClikeListener getListener() {
        return listener;
    }

    public void setListener(IOnClassifyClikeListener listener) {
        this.listener = listener;
    }

    public DictAdapter(Activity context, List<DictPostBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_post_button, parent));
    }

    /**
     * Any value other than 1, including 0 or negatives, puts the adapter in multi mode.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        is_single = maxCount == 1;
    }

    public int getMaxCount() {
        return maxCount;
    }

    class ViewHoler extends BaseViewHolder {
        TextView bt_post_tag;
        ImageView iv_post_select_tag;

        public ViewHoler(View itemView) {
            super(itemView);
            // Applied before AutoUtils.autoSize so the scaling sees the wrap_content width; since
            // this runs in the constructor, setWrapContent affects only holders created
            // afterwards.
            if (isWrapContent) {
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            AutoUtils.autoSize(itemView);
            bt_post_tag = (TextView) fv(R.id.bt_post_tag, itemView);
            iv_post_select_tag = (ImageView) fv(R.id.iv_post_select_tag, itemView);

        }

        @Override
        public void onBindData(DictPostBean data, final int position) {
            if (is_single) {
                if (index == position) {
                    setViewSelect(bt_post_tag, true);
                } else {
                    // The selected branches don't touch iv_post_select_tag, so there its
                    // visibility stays as the layout or an earlier bind left it.
                    setViewSelect(bt_post_tag);
                    iv_post_select_tag.setVisibility(View.GONE);
                }
            } else {
                if (data.isBase_select()) {
                    setViewSelect(bt_post_tag, true);
                } else {
                    setViewSelect(bt_post_tag);
                    iv_post_select_tag.setVisibility(View.GONE);
                }
            }

            setText(bt_post_tag, data.getName());
            // The listener is read at bind time, so a listener set later reaches only rows bound
            // afterwards.
            if (listener != null) {
                bt_post_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCheck(position);
                    }
                });

            }
        }


    }
}
