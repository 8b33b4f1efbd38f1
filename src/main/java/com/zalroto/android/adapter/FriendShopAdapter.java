/*
 * Binds StoreDetailBean records to rows showing the shop image, shop name, owner name, account,
 * shop type and follower count. The follower number is highlighted.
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
import com.zalroto.android.utils.Util_2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FriendShopAdapter extends BaseAdapter<StoreDetailBean> {
    private int type=1;
    /**
     * The initial value is replaced in the constructor by the color_collect resource, which is
     * what binding uses.
     */
    private int color_collect=0xd09f54;
    public FriendShopAdapter(Activity context, List<StoreDetailBean> datas) {
        super(context, datas);
        color_collect=getColor_(R.color.color_collect);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_friend_shop,parent));
    }

    public void setType(int type) {
        this.type = type;
    }

    class  ViewHoler extends  BaseViewHolder{
        ImageView img_head;
        TextView tv_name,tv_phone,tv_company,tv_type,tv_collect;
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            img_head= (ImageView) fv(R.id.img_head,itemView);
            tv_name= (TextView) fv(R.id.tv_name,itemView);
            tv_phone= (TextView) fv(R.id.tv_phone,itemView);
            tv_company= (TextView) fv(R.id.tv_company,itemView);
            tv_type= (TextView) fv(R.id.tv_type,itemView);
            tv_collect= (TextView) fv(R.id.tv_collect,itemView);
        }

        @Override
        public void onBindData(StoreDetailBean model, int position) {
            try {
                // user_dh is given as the fallback image for the shop picture.
                loadImage(img_head,model.getImgShop(),new int[]{R.drawable.user_dh});
                tv_company.setText(model.getName());
                tv_name.setText(model.getUserName());
                tv_phone.setText(model.getAccount());
                // Type 1 gets the start-up shop label and the theme background. Every other type
                // value is shown as an enterprise.
                tv_type.setText(model.getType()==1?"创业店":"企业");
                tv_type.setBackgroundResource(model.getType()==1?R.drawable.btn_theme_range:R.drawable.btn_radio_bg_withdraw);
                String str=model.getFavoriteCount()+"关注";
                // The count is followed by a two-character label, so ending the range at length
                // minus 2 colors just the number. For example, 15 followers give a string of
                // length 4 and the range 0 to 2.
                Util_2.changeTextColor(tv_collect,str,color_collect,0,str.length()-2);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

}
