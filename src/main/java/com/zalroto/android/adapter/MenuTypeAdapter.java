/*
 * Shows menu functions as icon-and-name cells, taking each icon from a fixed map of function codes
 * to drawables rather than from a URL. The constructor fills the map once per adapter and binding
 * only reads it. Codes missing from the map fall back to a generic icon.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.MenusTypeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuTypeAdapter extends BaseAdapter<MenusTypeBean>{

    /**
     * Keys are compared with getFuncCode(); invite_ent and invite_shop share the same drawable.
     */
    Map<String,Integer> map = new HashMap<>();

    public MenuTypeAdapter(Activity context, List<MenusTypeBean> datas) {
        super(context, datas);

        map.put("procurement_jobs", R.drawable.share_r10);//采购岗位
        map.put("store_management", R.drawable.share_r1);//门店管理
        map.put("client_management", R.drawable.share_r2);//客户管理
        map.put("post_management", R.drawable.share_r3);//岗位管理
        map.put("institute_shops", R.drawable.share_r4);//我的网点

        map.put("my_wallet", R.drawable.share_r5);//我的钱包
        map.put("my_job", R.drawable.share_r6);//我的职位
        map.put("resume", R.drawable.share_r7);//我的简历

        map.put("order_list", R.drawable.share_r17);//订单列表
        map.put("buy_currency", R.drawable.share_r18);
        map.put("exchange_resume", R.drawable.share_r13);
        map.put("shop_cart", R.drawable.share_r24);
        map.put("coupon", R.drawable.share_r25);
        map.put("invited_money", R.drawable.share_r11);
        map.put("post_jobs", R.drawable.share_r9);
        map.put("invite_ent", R.drawable.share_r23);
        map.put("add_salesman", R.drawable.share_r12);
        map.put("invite_shop", R.drawable.share_r23);
        map.put("package", R.drawable.share_r22);
        map.put("credit", R.drawable.share_r261);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_home_head,parent));
    }
    class ViewHoler extends BaseViewHolder{
        ImageView img_logo;
        TextView tv_name,tv_tag;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            img_logo = (ImageView) fv(R.id.img_icon1,itemView);
            tv_name = (TextView) fv(R.id.tv_category1,itemView);
            tv_tag = (TextView) fv(R.id.tv_tag,itemView);
        }

        @Override
        public void onBindData(MenusTypeBean model, int position) {
            int res = R.drawable.icon;
            // containsKey is checked first so a missing code never reaches map.get, whose null
            // result would throw when unboxed into the int. Example: an unknown code keeps
            // R.drawable.icon.
            if(map.containsKey(model.getFuncCode())){
                res = map.get(model.getFuncCode());
            }
            // An empty URL leaves only the local resource for loadImage to use.
            loadImage(img_logo,"",res);
            setText(tv_name,model.getFuncName());
            // The tag view from the shared layout is always hidden for menu cells.
            tv_tag.setVisibility(View.GONE);
        }
    }
}
