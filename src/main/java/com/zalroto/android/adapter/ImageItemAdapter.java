/*
 * Shows a list of image URLs as square thumbnails sized so three fit across the screen. The
 * constructor computes the thumbnail side once, and each view holder applies it when it is
 * created. setIndex tracks one selected position; when it changes, every row is redrawn and the
 * listener is told.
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

import java.util.List;

public class ImageItemAdapter extends BaseAdapter<String> {

    private boolean is_edit = true;


    /**
     * Side length in pixels of each square thumbnail; it stays 225 if the screen measurement in
     * the constructor throws.
     */
    private long img_w = 225;
    private int index;
    private IOnClassifyClikeListener listener;

    public ImageItemAdapter(Activity context, List<String> datas) {
        super(context, datas);

        try {
            // Worked example: on a 1080-pixel-wide screen where dip2px(context, 10) returns 30,
            // img_w = (1080 - 50 - 90) / 3 = 313 after integer division.
            int srceen_with = DensityUtil.getScreenSize(context).width();
            log("srceen_w=" + srceen_with);
            // three images per row, minus the side padding and the gaps between them
            img_w = (srceen_with - 50 - DensityUtil.dip2px(context, 10) * 3) / 3;

            log("img_w=" + img_w);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when the index is unchanged, so the listener fires only on a real change;
     * otherwise every row is rebound and onCheck receives the new index. The field starts at 0, so
     * setIndex(0) on a fresh adapter is a no-op.
     */
    public void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
            this.notifyDataSetChanged();
            if (null != listener) {
                listener.onCheck(index);
            }
        }
    }

    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
    }

    public IOnClassifyClikeListener getListener() {
        return listener;
    }

    public void setListener(IOnClassifyClikeListener listener) {
        this.listener = listener;
    }


    @Override
    public BaseAdapter<String>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_image_circle, parent));
    }

    class ViewHoler extends BaseViewHolder {
        ImageView image;

        public ViewHoler(View itemView) {
            super(itemView);
            image = fv(R.id.image, itemView);
            // Width and height both come from img_w, which makes each thumbnail square at the size
            // fixed in the constructor.
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.width = (int) img_w;
            lp.height = (int) img_w;
            image.setLayoutParams(lp);
        }

        @Override
        public void onBindData(String data, final int position) {
            loadImageNoScaleType(image, data);

        }
    }


}
