/*
 * Shows a list of strings as selectable rows with a divider between rows, and marks the row at
 * index as selected. Gravity, corner style and tall-row height are read once when each holder is
 * built, so they must be set before the list creates its rows. The single-choice flag and the
 * index are read on every bind. setIndex refreshes the whole list, while the other setters do not.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TextAdapter extends BaseAdapter<String> {

    /**
     * Selected position; the start value -1 matches no row.
     */
    private int index = -1;
    private int textGravity = Gravity.LEFT;
    private boolean isRadius = false;
    private boolean isSingle = false;
    private boolean isBigHeight;

    public TextAdapter(Activity context, List<String> datas) {
        super(context, datas);
    }

    public void setIndex(int index) {
        // Skips the refresh when the index is unchanged, so selecting the same row again causes no
        // rebind.
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    public int getIndex() {
        return index;
    }

    public boolean isSingle() {
        return isSingle;
    }

    /**
     * Read at bind time, so a change shows once rows are bound again.
     */
    public void setSingle(boolean single) {
        this.isSingle = single;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_text, parent));
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public boolean isRadius() {
        return isRadius;
    }

    public void setRadius(boolean radius) {
        isRadius = radius;
    }

    /**
     * Only affects holders created afterwards, because the flag is read in the holder constructor.
     */
    public void setBigStype(boolean b) {
        this.isBigHeight = b;
    }

    class ViewHoler extends BaseViewHolder {

        TextView tv_name;
        View rl_text_item;
        View line;
        View iv_item_check;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_name = fv(R.id.tv_item_name, itemView);
            if (isBigHeight) {
                // TextView.setHeight takes an exact height in pixels, so this row is 120 px tall.
                tv_name.setHeight(120);
            }
            tv_name.setGravity(textGravity);
            rl_text_item = fv(R.id.rl_text_item, itemView);
            line = fv(R.id.line, itemView);
            iv_item_check = fv(R.id.iv_item_check, itemView);
            // Picks the rounded background when isRadius is set; like gravity, this stays fixed
            // for the holder's lifetime.
            rl_text_item.setBackgroundResource(isRadius ? R.drawable.bg_select_10 : R.drawable.bg_select);

        }

        @Override
        public void onBindData(String model, final int position) {
            tv_name.setText(model);
            rl_text_item.setSelected(position == index);
            // When isSingle is false, the name selection and the check icon are left as the layout
            // or an earlier bind left them, and only the row background reflects the index.
            if (isSingle) {
                tv_name.setSelected(position == index);
                iv_item_check.setVisibility(position == index ? View.VISIBLE : View.GONE);
            }
            // Hides the divider under the last row only. With 5 items, position 4 gets INVISIBLE,
            // which keeps the divider's space so row heights stay equal.
            line.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }

    }


}
