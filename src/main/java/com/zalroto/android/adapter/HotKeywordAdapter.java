/*
 * Shows each hot search keyword in a list row and puts a hot icon in front of the recommended
 * ones.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.HotWordBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 热门关键字
 */
public class HotKeywordAdapter extends BaseAdapter<HotWordBean> {

    public HotKeywordAdapter(Activity context, List<HotWordBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_keyword, parent));
    }

    class ViewHoler extends BaseViewHolder {

        TextView tv_keyword;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_keyword = (TextView) fv(R.id.tv_keyword, itemView);
        }

        @Override
        public void onBindData(HotWordBean data, int position) {
            setText(tv_keyword, data.getHotWord());
            // An isRecommend value of 1 places hot_icon at the start edge, which is mirrored in
            // right-to-left layouts. Any other value clears the drawables explicitly, because a
            // recycled row may still carry the icon from a recommended item.
            if (data.getIsRecommend() == 1) {
                tv_keyword.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.hot_icon, 0, 0, 0);
            } else {
                tv_keyword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
