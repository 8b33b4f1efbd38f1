package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ClockAddressBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 地点列表（打卡地址）：每行显示名称和地址。点击行把该地点的坐标交给监听者，点击“去这里”回调行的位置。
 */
public class PoiListAdapter extends BaseAdapter<ClockAddressBean> {

    private OnGetChildrenLocationListener listener;

    public PoiListAdapter(Activity context, List<ClockAddressBean> datas) {
        super(context, datas);
    }

    public void setOnGetChildrenLocationListener(OnGetChildrenLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_poi_list, parent));
    }

    class ViewHoler extends BaseAdapter<ClockAddressBean>.BaseViewHolder {
        TextView tv_poi_name, tv_poi_address;
        View tv_poi_go;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_poi_name = fv(R.id.tv_poi_name, itemView);
            tv_poi_address = fv(R.id.tv_poi_address, itemView);
            tv_poi_go = fv(R.id.tv_poi_go, itemView);
        }

        @Override
        public void onBindData(final ClockAddressBean model, final int position) {
            setText(tv_poi_name, model.getClockName());
            setText(tv_poi_address, model.getClockAddress());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A row without valid coordinates reports nothing.
                        try {
                            listener.getChildrenLocation(new LatLng(Double.valueOf(model.getLatitude()),
                                    Double.valueOf(model.getLongitude())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            tv_poi_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.pointGoto(position);
                    }
                }
            });
        }
    }

    public interface OnGetChildrenLocationListener {
        /**
         * 选中的地点坐标
         */
        void getChildrenLocation(LatLng childrenLocation);

        /**
         * 去往第 position 个地点
         */
        void pointGoto(int position);
    }
}
