/*
 * Shows a list of plain strings, one per row. Each row has a right-hand icon that reports the row
 * position through IItemPositionListener.onClickPosition when a listener is set.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.interfaces.IItemPositionListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter<String> {
    /**
     * Read when each row binds, so set it via setPositionListener before the list is shown. Rows
     * bound earlier get no handler until they are bound again.
     */
    private IItemPositionListener itemClick;
    public HistoryAdapter(Activity context, List<String> datas) {
        super(context, datas);
    }
    public void setPositionListener(IItemPositionListener itemClick){
        this.itemClick=itemClick;
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_history,parent));
    }

    class  ViewHoler extends  BaseViewHolder{
        TextView tv_content;
        ImageView img_right;
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_content= (TextView) fv(R.id.tv_content,itemView);
            img_right= (ImageView) fv(R.id.img_right,itemView);
        }

        @Override
        public void onBindData(String model, final int position) {
            setText(tv_content,model);
            // The handler is attached to the icon, not to the text, and it reports the position
            // captured when the row was bound.
            if(itemClick!=null){
                img_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClick.onClickPosition(position);
                    }
                });
            }
        }
    }

}
