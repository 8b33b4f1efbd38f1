/*
 * Binds order records to recycler list rows. Each row shows the order number, the logo, name and
 * quantity of the first order detail, the pay time, and a total and a paid amount. The format of
 * both amounts depends on the order's currency type. Views are looked up once in the holder
 * constructor, and onBindData fills them again for each position.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.OrderItemBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter<OrderItemBean> {
    public OrderItemAdapter(Activity context, List<OrderItemBean> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, so every row inflates the same order layout and uses the same
        // holder.
        return new ViewHoler(inflateView(R.layout.item_list_order, parent));
    }

    class ViewHoler extends BaseViewHolder {
        private ImageView iv_order_type;
        private TextView tv_title;
        private TextView tv_state;
        private TextView tv_time;
        private TextView tv_all_total;
        private TextView tv_pay_money;
        private TextView tv_order_sn;
        private TextView tv_num;
        private TextView tv_price_tag;

        public ViewHoler(View itemView) {
            super(itemView);
            // Scales the inflated row to the screen before its child views are cached.
            AutoUtils.autoSize(itemView);
            tv_title = (TextView) fv(R.id.tv_title);
            tv_order_sn = (TextView) fv(R.id.tv_order_sn);
            tv_state = (TextView) fv(R.id.tv_state);
            tv_time = (TextView) fv(R.id.tv_time);
            tv_all_total = (TextView) fv(R.id.tv_all_total);
            tv_pay_money = (TextView) fv(R.id.tv_pay_money);
            tv_num = (TextView) fv(R.id.tv_num);
            tv_price_tag = (TextView) fv(R.id.tv_price_tag);
            iv_order_type = (ImageView) fv(R.id.iv_order_type);
        }

        @Override
        public void onBindData(OrderItemBean model, int position) {
            // The prefix reads "order number:".
            tv_order_sn.setText("订单编号："+model.getOrderNo());
            // Only the first entry of the order details is shown, and an empty detail list makes
            // get(0) throw. The placeholder drawable is the image given for the logo.
            loadImage(iv_order_type, model.getOrderDetails().get(0).getItemLogo(), R.drawable.product_img01);
            tv_title.setText(model.getOrderDetails().get(0).getItemName());
            tv_time.setText(model.getPayTime());
            // Type 1 labels amounts as talent coins and type 3 as promotion coins. Type 2 puts a
            // yuan sign on both amounts, and type 4 puts the sign on the total and the word yuan
            // after the paid amount, under a credit-payment label. Any other type leaves these
            // three views as last bound. For example, type 2 with a total of 50 and a paid amount
            // of 45 shows "¥50" and "¥45".
            if (model.getCurrencyType() == 1) {
                tv_all_total.setText(model.getTotalPrice()+"个人才币");
                tv_pay_money.setText(model.getPayPrice()+"个");
                tv_price_tag.setText("已付人才币：");
            } else if (model.getCurrencyType() == 3){
                tv_all_total.setText(model.getTotalPrice()+"个推广币");
                tv_pay_money.setText(model.getPayPrice()+"个");
                tv_price_tag.setText("已付推广币：");
            }else if (model.getCurrencyType() == 2){
                tv_all_total.setText("¥" + model.getTotalPrice());
                tv_pay_money.setText("¥" + model.getPayPrice());
                tv_price_tag.setText("已付金额：");
            }else if (model.getCurrencyType() == 4){
                tv_all_total.setText("¥" + model.getTotalPrice());
                tv_pay_money.setText(model.getPayPrice()+"元");
                tv_price_tag.setText("白条支付：");
            }

            // Shows the quantity of the first detail; an amount of 3 shows "x3".
            tv_num.setText("x"+model.getOrderDetails().get(0).getAmount());
        }
    }
}
