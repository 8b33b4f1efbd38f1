/*
 * Lists resume attachments (ResumeEnclosuresBean), each with a title, a file-type icon or preview,
 * and delete and download actions. When an IOnSubscribeBtnListener is set, delete reports the row
 * position via onSubscribe and download via onHearImgeviewClick. Without a listener, both actions
 * are hidden. With one, canDel decides whether delete is shown.
 */
package com.zalroto.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.bean.ResumeEnclosuresBean;
import com.zalroto.android.interfaces.IOnSubscribeBtnListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FileItemAdapter extends BaseAdapter<ResumeEnclosuresBean> {
    /**
     * Selected row index. setSelectIndexa refreshes the whole list only when the value actually
     * changes.
     */
    private int index=0;
    private boolean canDel=true; //是否可以删除
    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }
    private IOnSubscribeBtnListener listener;
    public void setListener(IOnSubscribeBtnListener listener) {
        this.listener = listener;
    }
    public FileItemAdapter(Activity context, List<ResumeEnclosuresBean> datas) {
        super(context, datas);
    }
    public void setSelectIndexa(int index){
        if(this.index!=index){
            this.index=index;
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHoler(inflateView(R.layout.item_list_file,parent));
    }
    class  ViewHoler extends  BaseViewHolder{
        TextView tv_title,tv_del,tv_download;
        ImageView img_head;
        public ViewHoler(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tv_title= (TextView) fv(R.id.tv_title,itemView);
            tv_del= (TextView) fv(R.id.tv_del,itemView);
            tv_download= (TextView) fv(R.id.tv_download,itemView);
            tv_del= (TextView) fv(R.id.tv_del,itemView);
            img_head= (ImageView) fv(R.id.img_head,itemView);
        }

        @Override
        public void onBindData(ResumeEnclosuresBean model, final int position) {
            // 判断文件类型，选择默认图标
            int defaultImg= R.drawable.icon_picture;
            String name=model.getName();
            if(isEmpty(name)){
                // An empty name is replaced by the attachment URL only for this icon check. The
                // title below still shows the original name.
                name=model.getEnclosureUrl();
            }
            if(!isEmpty(name)){
                // Substring match, with PDF checked first. "cv.docx" contains ".doc" and gets the
                // Word icon, while "a.pdf.doc" gets the PDF icon.
                if(name.contains(".pdf")){
                    defaultImg=R.drawable.pdf_icon;
                }else if(name.contains(".doc")){
                    defaultImg=R.drawable.word_icon;
                }
            }
            setText(tv_title,model.getName());
            // The chosen icon is handed to loadImage as its fallback for the attachment URL.
            loadImage(img_head,model.getEnclosureUrl(),new int[]{defaultImg});
            // The listener is read at bind time, so set it before the list binds rows.
            if(listener!=null) {
                tv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubscribe(position);
                    }
                });
                tv_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHearImgeviewClick(position);
                    }
                });
                tv_del.setVisibility(canDel?View.VISIBLE:View.GONE);
            }else{
                tv_del.setVisibility(View.GONE);
                tv_download.setVisibility(View.GONE);
            }
        }
    }
}
