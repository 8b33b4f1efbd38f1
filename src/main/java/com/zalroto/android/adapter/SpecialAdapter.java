/*
 * Binds a list of keyword strings into rows and highlights the one row whose position equals
 * index. The highlight is applied while binding, so index must be set before rows are bound or
 * rebound for it to show.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SpecialAdapter extends BaseAdapter<String> {
    /**
     * Position of the highlighted row; the start value -1 matches no position, so at first no row
     * is highlighted.
     */
    private int index = -1;

    public SpecialAdapter(Activity context, List<String> datas) {
        super(context, datas);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only stores the value and does not refresh the list, so rows already on screen keep their
     * old look until they are bound again.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_special, parent));
    }

    class ViewHoler extends BaseViewHolder {

        TextView tv_keyword;
        View iv_down;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_keyword = (TextView) fv(R.id.tv_keyword, itemView);
            iv_down = fv(R.id.iv_down, itemView);
        }

        @Override
        public void onBindData(String data, final int position) {
            setText(tv_keyword, data);
            // Both branches set every property they change because a holder is reused for other
            // positions; without the else branch a recycled row would keep the bold, larger,
            // selected look.
            if (position == index) {
                iv_down.setVisibility(View.VISIBLE);
                tv_keyword.setSelected(true);
                // setTextSize(float) uses scaled sp units, so the highlighted row is one sp larger
                // than the others (13 against 12).
                tv_keyword.setTextSize(13);
                TextPaint paint = tv_keyword.getPaint();
                // Fake bold is set on the TextView's own paint, which does not by itself redraw
                // the view, so postInvalidate follows to repaint it.
                paint.setFakeBoldText(true);
                tv_keyword.postInvalidate();
            } else {
                iv_down.setVisibility(View.INVISIBLE);
                tv_keyword.setSelected(false);
                tv_keyword.setTextSize(12);
                TextPaint paint = tv_keyword.getPaint();
                paint.setFakeBoldText(false);
                tv_keyword.postInvalidate();
            }

        }

    }

}
