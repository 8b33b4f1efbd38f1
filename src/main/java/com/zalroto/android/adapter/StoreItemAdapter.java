/*
 * Binds store records into list rows that show each store's display name, slogan, follower count
 * and two images. The follower count is written as text, and then its leading digits are recolored
 * with the color read once in the constructor. The type and listener given through the setters are
 * kept on the adapter but are not read by the shown binding.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.StoreDetailBean;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zalroto.android.utils.Util_2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class StoreItemAdapter extends BaseAdapter<StoreDetailBean> {

    private int type = 1;
    private IItemPositionListener listener;
    /**
     * Resolved once from R.color.color_money, so every bind reuses the same int instead of looking
     * it up for each row.
     */
    private int textColor;

    public StoreItemAdapter(Activity context, List<StoreDetailBean> datas) {
        super(context, datas);
        this.textColor = context.getResources().getColor(R.color.color_money);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(IItemPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_store_view, parent));
    }

    class ViewHoler extends BaseViewHolder {

        TextView tv_company_name;
        TextView tv_company_tags;
        TextView tv_enjoy;

        ImageView img_company, iv_store_tag;


        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_company_name = fv(R.id.tv_company_name);
            tv_company_tags = fv(R.id.tv_company_tags);
            tv_enjoy = fv(R.id.tv_enjoy);
            img_company = fv(R.id.img_company);
            iv_store_tag = fv(R.id.iv_store_tag);
        }

        @Override
        public void onBindData(StoreDetailBean model, int position) {
            // 填充数据
            String name = model.getName();
            // The shop name wins when present and name is the fallback, so a store with an empty
            // shop name still shows a title.
            if (isEmpty(model.getShopName())) {
                name = model.getName();
            } else {
                name = model.getShopName();
            }
            setText(tv_company_name, name);
            setText(tv_company_tags, model.getSlogan());
            // Concatenating with an empty string turns the count into text, so its length can
            // bound the colored span below.
            String enjoy = "" + model.getFavoriteCount();
            setText(tv_enjoy, enjoy + "人关注");
            // The company image is given a default drawable; the tag icon below is not.
            loadImage(img_company, model.getImgShop(), R.drawable.shop_default);
            loadImage(iv_store_tag, model.getShopVipIcon());
            // Colors characters 0 to enjoy.length(), which covers just the count. For example, a
            // count of 25 gives the span 0 to 2 and leaves the suffix in the default color. The
            // text passed here must match the text set above, or the span will not line up.
            Util_2.changeTextColor(tv_enjoy, enjoy + "人关注", StoreItemAdapter.this.textColor, 0, enjoy.length());
        }

    }

}
