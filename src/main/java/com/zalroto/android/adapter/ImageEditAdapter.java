/*
 * Displays a grid of image paths with a delete button on each cell, sizing every cell as a square
 * from the screen width and the column count. The width is computed in the constructor and again
 * whenever setCoumn changes the column count, and onBindData applies it to both the image and its
 * frame. A trailing "camare" entry is left blank as the add-photo slot. The
 * IOnClassifyClikeListener receives onCheck both from delete taps, with the row position, and from
 * setIndex changes, with the new index.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.interfaces.IOnClassifyClikeListener;
import com.zalroto.android.utils.DensityUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 照片编辑适配
 */
public class ImageEditAdapter extends BaseAdapter<String> {
    /**
     * Selected index. Only a value that differs from the current one refreshes the list and
     * notifies the listener, so setting the same index again does nothing.
     */
    private int index;

    private boolean is_edit=true;
    /**
     * Cell side in pixels. The value 160 remains only if the width calculation throws before
     * assigning.
     */
    private long img_w=160;

    private int coumn=4;
    private IOnClassifyClikeListener listener;

    public void setIndex(int index) {
        if(this.index!= index) {
            this.index = index;
            notifyDataSetChanged();
            if(listener!=null){
                listener.onCheck(index);
            }
        }
    }

    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
    }
    public ImageEditAdapter(Activity context, List<String> datas) {
        super(context, datas);
        setImageWidth();
    }

    public IOnClassifyClikeListener getListener() {
        return listener;
    }

    public void setListener(IOnClassifyClikeListener listener) {
        this.listener = listener;
    }

    private void setImageWidth(){
        try {
            int srceen_w = DensityUtil.getScreenSize(context).width();
            log("srceen_w=" + srceen_w);
            int dec_wdith = 50;
            // Subtracts a fixed 50 px margin and one 10 dp gap per column, then divides by the
            // column count. For example, a 1080 px screen where 10 dp is 30 px with 4 columns
            // gives (1080 - 50 - 120) / 4 = 227 px, because integer division drops the remainder.
            srceen_w = srceen_w - dec_wdith - DensityUtil.dip2px(context, 10) * coumn;
            img_w = srceen_w / coumn;
            log("img_w=" + img_w);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Recomputes the width only when the column count actually changes. Rows that are already
     * bound keep their old size until they are bound again.
     */
    public void setCoumn(int coumn) {
        if(this.coumn!=coumn) {
            this.coumn = coumn;
            setImageWidth();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_image_edit, parent));
    }

    class ViewHoler extends BaseViewHolder {


        View ll_edit_img;
        View rl_image_line;
        ImageView image;
        View image_del;

        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            ll_edit_img=fv(R.id.ll_edit_img,itemView);
            rl_image_line=fv(R.id.rl_image_line,itemView);
            image=(ImageView) fv(R.id.image,itemView);
            image_del=fv(R.id.image_del,itemView);

        }

        @Override
        public void onBindData(String data, final int position) {

            // The image and its frame get the same square size, so each cell stays img_w by img_w.
            ViewGroup.LayoutParams ds=image.getLayoutParams();
            ds.width=(int)img_w;
            ds.height=(int)img_w;
            image.setLayoutParams(ds);

            ViewGroup.LayoutParams ds2=rl_image_line.getLayoutParams();
            ds2.width=(int)img_w;
            ds2.height=(int)img_w;
            rl_image_line.setLayoutParams(ds2);

            // the trailing "camare" item is the add-photo placeholder
            if(position == getItemCount() - 1  && "camare".equals(data)){
                image_del.setVisibility(View.INVISIBLE);
                image.setVisibility(View.INVISIBLE);
            }else{
                loadImageNoScaleType(image,data);
                image.setVisibility(View.VISIBLE);

                // Delete taps report the bound position through onCheck, the same callback that
                // setIndex uses.
                if(listener != null){
                    image_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onCheck(position);
                        }
                    });
                }
                // The delete button shows only in edit mode, and INVISIBLE keeps its space in the
                // cell.
                image_del.setVisibility(is_edit==true?View.VISIBLE:View.INVISIBLE);

            }
        }

    }

}
