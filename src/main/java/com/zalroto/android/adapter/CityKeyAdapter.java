/*
 * Shows cities grouped by key: each CityKeyBean row shows its key as a heading, with a nested
 * four-column grid of that bean's city list. The grid is driven by a fresh AreaCityAdapter on
 * every bind. A tap in the nested grid is passed to IOnCityClikeListener.onCheck with the tapped
 * list element, provided the listener was set before the row bound. setIndex holds a selection
 * index and refreshes all rows only when it changes.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CityKeyBean;
import com.zalroto.android.interfaces.IOnCityClikeListener;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CityKeyAdapter extends BaseAdapter<CityKeyBean> {

    private IOnCityClikeListener listener;
    /**
     * -1 stands for no position chosen yet, so any first call with a list index, for example
     * setIndex(0), differs from it and forces a refresh.
     */
    private int index = -1;

    public CityKeyAdapter(Activity context, List<CityKeyBean> datas) {
        super(context, datas);
    }

    public void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }


    public IOnCityClikeListener getListener() {
        return listener;
    }

    public void setListener(IOnCityClikeListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_classify_recycler, parent));
    }

    class ViewHoler extends BaseAdapter<CityKeyBean>.BaseViewHolder {
        TextView tv_name;
        RecyclerViewWrap recyclerViewWrap;
        /**
         * Holds the nested adapter from the most recent bind; each onBindData call replaces it.
         */
        AreaCityAdapter adapter;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_name = fv(R.id.tv_name, itemView);
            recyclerViewWrap = fv(R.id.recyclerview, itemView);
        }


        @Override
        public void onBindData(final CityKeyBean data, int position) {
            tv_name.setText(data.getKey());
            // A new manager and adapter are built on every bind, so a recycled holder shows the
            // city list of the key it is now bound to. The 4 gives four cities per grid row,
            // filled top to bottom.
            final GridLayoutManager manager_city = new GridLayoutManager(context, 4);
            manager_city.setOrientation(LinearLayoutManager.VERTICAL);
            adapter = new AreaCityAdapter(context, data.getList());
            recyclerViewWrap.setLayoutManager(manager_city);
            recyclerViewWrap.setHasFixedSize(true);
            recyclerViewWrap.setIAdapter(adapter);
            // Inside the click callback, position is the index within the nested grid, and it
            // shadows the outer row position. It therefore indexes data.getList(): tapping the
            // third city of a key's grid passes data.getList().get(2).
            if (listener != null) {
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position, int... what) {
                        listener.onCheck(data.getList().get(position));
                    }
                });
            }
        }
    }
}
