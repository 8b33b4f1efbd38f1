/*
 * A base RecyclerView adapter that holds an activity and a data list, where subclasses supply row
 * holders that each bind one item. onBindViewHolder records the bound index on the holder and
 * passes onBindData the item, or null when the index is outside the list. The holder's click and
 * long-click handlers then report that index together with the adapter's what value. The remaining
 * methods forward to CommonUtils and ImageLoader using the adapter's context.
 */
package com.zalroto.android.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

/**
 * 描述：RecyclerView适配器基类
 * 子类实现 onCreateViewHolder，返回自己的 BaseViewHolder（内部类，onBindData 里绑定一行数据）。
 * 整行点击、长按交给 OnItemClickListener / OnItemLongClickListener，位置是绑定时的数据下标。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {

    public final String TAG = CommonUtils.getTag(this);
    protected Activity context;
    /**
     * The caller's list is kept rather than copied, so callers change it themselves and then
     * notify the adapter.
     */
    protected List<T> datas;
    //适配器标识，点击时作为 what 传给监听
    protected int what;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseAdapter(Activity context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, int... what);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position, int... what);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holder, int position) {
        // Stored before binding, so a click reports the index of the data this holder now shows.
        holder.bindPosition = position;
        // 超出数据范围的位置（如循环滚动的列表）传 null，由子类自己取数据
        T data = datas != null && position >= 0 && position < datas.size() ? datas.get(position) : null;
        holder.onBindData(data, position);
    }

    /**
     * attachToRoot 为 false，parent 只提供布局参数。
     */
    public View inflateView(int layoutId, ViewGroup... root) {
        // Example: inflateView(layout, parent) sizes the row from parent's layout params without
        // adding it to parent. With no root given, the layout root's layout_ attributes are
        // ignored.
        return LayoutInflater.from(context).inflate(layoutId,
                root.length > 0 ? root[0] : null, false);
    }

    /********************* ---> 简单组件操作 **/
    public boolean isEmpty(Object obj) {
        return CommonUtils.isEmpty(obj);
    }

    public void log(String msg, String... tags) {
        CommonUtils.log(msg, tags.length > 0 ? tags[0] : TAG);
    }

    public String formatDouble(double number, int... n) {
        return CommonUtils.formatDouble(number, n);
    }

    public String formatDouble(BigDecimal number) {
        // A null amount is formatted as 0 with no digit count given.
        return formatDouble(number == null ? 0 : number.doubleValue());
    }

    public int getColor_(int resId) {
        return CommonUtils.getColor_(context, resId);
    }

    public void setViewSelect(View view, boolean... isSelect) {
        CommonUtils.setViewSelect(view, isSelect);
    }

    /**
     * 没有头像时按性别取默认图："女"（或性别值 2）为 user_img05，其它为 user_img03。
     */
    public int getSexDefaultAvatar(String sex) {
        return "女".equals(sex) || "2".equals(sex) ? R.drawable.user_img05 : R.drawable.user_img03;
    }

    public void setText(TextView view, CharSequence text) {
        CommonUtils.setText(view, text);
    }

    public void setViewVisible(View view, boolean... isVisible) {
        CommonUtils.setViewVisible(view, isVisible);
    }

    public void loadImage(ImageView view, String url, int... resId) {
        ImageLoader.loadImage(view, url, resId);
    }

    public void loadImageNoScaleType(ImageView view, String url, int... resId) {
        ImageLoader.loadImageNoScaleType(view, url, resId);
    }

    /**
     * The holder is an inner class, not a static one, so its handlers read the adapter's current
     * listeners and what value at click time. A listener set after the rows were created still
     * works.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        //最近一次绑定的数据下标
        private int bindPosition = RecyclerView.NO_POSITION;

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the first bind, bindPosition is NO_POSITION and the click is dropped.
                    if (onItemClickListener != null && bindPosition != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(BaseViewHolder.this.itemView, bindPosition, what);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null && bindPosition != RecyclerView.NO_POSITION) {
                        onItemLongClickListener.onItemLongClick(BaseViewHolder.this.itemView, bindPosition, what);
                        // A long click counts as handled only when a listener received it.
                        // Otherwise false lets the default handling continue.
                        return true;
                    }
                    return false;
                }
            });
        }

        public abstract void onBindData(T data, int position);

        /**
         * 在传入的 View 中查找，未传时在 itemView 中查找。
         */
        protected <V extends View> V fv(int id, View... view) {
            // The cast is unchecked, so a wrong V type fails only where the result is used.
            return (V) (view.length > 0 ? view[0] : itemView).findViewById(id);
        }
    }
}
