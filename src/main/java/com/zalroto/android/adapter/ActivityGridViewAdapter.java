/*
 * Binds a list of AdCommonBean items to grid cells that each show a single image. The image source
 * is the bean's content value, loaded without applying a scale type to the view.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.AdCommonBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * <p/>
 * 活动适配器
 */
public class ActivityGridViewAdapter extends BaseAdapter<AdCommonBean> {


    public ActivityGridViewAdapter(Activity context, List<AdCommonBean> datas) {
        super(context, datas);

    }

    @Override
    public BaseAdapter<AdCommonBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell inflates item_home_grid_activity. The holder looks up its image view once, so
        // binding only has to load the picture.
        return new ViewHoler(inflateView(R.layout.item_home_grid_activity, parent));
    }

    class ViewHoler extends BaseAdapter<AdCommonBean>.BaseViewHolder {
        ImageView img_logo;

        public ViewHoler(View itemView) {
            super(itemView);
            // Rescales the inflated cell through the autolayout library before the image view is
            // looked up.
            AutoUtils.autoSize(itemView);
            img_logo = fv(R.id.img_icon1, itemView);
        }

        @Override
        public void onBindData(final AdCommonBean model, final int position) {
            // Passes the bean's content straight to the loader as the image address.
            loadImageNoScaleType(img_logo, model.getContent());
        }
    }

}
