/*
 * Lists CouponBean entries as coupon cards with an amount, a name, a validity period and an
 * expandable description. The state value, set through setState, picks the card look for every
 * row. Tapping the bottom area toggles the bean's expanded flag and rebinds the list. When
 * selectType is on, tapping the top area records that position as selectIndex and shows the select
 * mark only on that row.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.CouponBean;
import com.zalroto.android.interfaces.IOnResumeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CouponItemAdapter extends BaseAdapter<CouponBean> {
    /**
     * Starts at 1 and applies to all rows at once: 1 hides the state icon, 2 shows it, and any
     * other value marks the top and bottom areas as selected.
     */
    private int state = 1;
    private IOnResumeBtnListener listener;
    private int shopType;//店铺类型
    private boolean hideBottomView;
    private int level;
    private boolean selectType = false;
    /**
     * -1 means no coupon is chosen, so no row shows the select mark until one is tapped.
     */
    private int selectIndex = -1;


    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Does not refresh the list, so notifyDataSetChanged has to follow for the mark to move.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public boolean isSelectType() {
        return selectType;
    }

    public void setSelectType(boolean selectType) {
        this.selectType = selectType;
    }

    public CouponItemAdapter(Activity context, List<CouponBean> datas) {
        super(context, datas);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(IOnResumeBtnListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_coupon, parent));
    }

    class ViewHoler extends BaseAdapter<CouponBean>.BaseViewHolder {
        ImageView iv_more, iv_coupon_state, iv_coupon_select;
        TextView tv_desc;
        TextView tv_price, tv_left;
        TextView tv_time;
        View rl_top, rl_bottom_desc;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            iv_more = fv(R.id.iv_more);
            tv_desc = fv(R.id.tv_desc);
            tv_price = fv(R.id.tv_price);
            iv_coupon_select = fv(R.id.iv_coupon_select);
            iv_coupon_state = fv(R.id.iv_coupon_state);
            tv_left = fv(R.id.tv_left);
            tv_time = fv(R.id.tv_time);
            rl_top = fv(R.id.rl_top);
            rl_bottom_desc = fv(R.id.rl_bottom_desc);
        }


        @Override
        public void onBindData(final CouponBean model, final int position) {
            // The expanded flag lives on the bean, so it survives scrolling and holder reuse; the
            // arrow turns 180 degrees while the card is expanded.
            tv_desc.setVisibility(model.isBase_select() ? View.VISIBLE : View.GONE);
            iv_more.setRotation(model.isBase_select() ? 180 : 0);
            setText(tv_desc, model.getShuoming());
            // Both dates must be non-empty to show a range, so start S and end E render as "S -
            // E". Otherwise the Chinese label for long-term validity is shown.
            if (!isEmpty(model.getStartTime()) && !isEmpty(model.getEndTime())) {
                setText(tv_time, model.getStartTime() + " - " + model.getEndTime());
            } else {
                setText(tv_time, "长期有效");
            }
            // The amount is prefixed with the yuan sign; an amount of 10 shows as ￥10.
            setText(tv_price, "￥" + model.getAmount());
            setText(tv_left, model.getName());
            rl_bottom_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling changes the model and then rebinds the whole list, not just this
                    // item.
                    model.setBase_select(!model.isBase_select());
                    notifyDataSetChanged();
                }
            });
            // Each branch sets both selected states explicitly, so a recycled card never carries
            // over the look of another state.
            if (state == 1) {
                iv_coupon_state.setVisibility(View.INVISIBLE);
                rl_bottom_desc.setSelected(false);
                rl_top.setSelected(false);
            } else if (state == 2) {
                iv_coupon_state.setVisibility(View.VISIBLE);
                rl_bottom_desc.setSelected(false);
                rl_top.setSelected(false);
            } else {
                iv_coupon_state.setVisibility(View.INVISIBLE);
                rl_bottom_desc.setSelected(true);
                rl_top.setSelected(true);
            }
            // When selectType is off, the top area gets no handler here and the select mark keeps
            // whatever visibility it already has.
            if (selectType) {
                rl_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the bound position and redraws all rows so the previously marked
                        // card loses its mark. Tapping row 2 after row 0 moves the mark from 0 to
                        // 2.
                        selectIndex = position;
                        notifyDataSetChanged();
                    }
                });
                iv_coupon_select.setVisibility(selectIndex == position ? View.VISIBLE : View.GONE);
            }
        }
    }
}
