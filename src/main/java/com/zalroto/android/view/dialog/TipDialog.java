/*
 * General confirm dialog. Its hook finds the text, image and button views in the supplied layout
 * and routes OK and cancel clicks to an IOnTipListener, tagged with the type code, so one listener
 * can serve several dialogs. Type 7 hides the title bar and shows an alternative close icon.
 * setListener must be called before the first click, since the handlers call the listener
 * directly. Setters change texts, and setTopImg swaps the title for an image.
 */
package com.zalroto.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.interfaces.IOnTipListener;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public class TipDialog extends BaseDialog {

    public TextView tv_content;
    public ImageView iv_content;
    public ImageView iv_top;
    private ImageView img_cancle;
    public ImageView img_cancles;
    public TextView bt_dialog_ok, bt_dialog_cancle;
    /**
     * Assigned after the super constructor returns, so it is still null inside initDialog.
     */
    private Context mcontext;
    private TextView tv_title;
    private TextView tv_tip;
    /**
     * Root content view, kept for the later lookups in showCancleImg and fv(int).
     */
    private View dialog;
    private RelativeLayout title;
    private String titleStr = "温馨提示";
    private IOnTipListener listener;

    public void setListener(IOnTipListener listener) {
        this.listener = listener;
    }

    public TipDialog(Context mcontext, View view, int type) {
        super(mcontext, view, type, R.style.dialog_no_inventory);
        // Runs after the hook, so the dialog and its child views already exist when the layout is
        // scaled.
        AutoUtils.autoSize(view);
        this.mcontext = mcontext;
    }


    /**
     * Stops the back key from cancelling the dialog.
     */
    public void setdialogunvisible() {
        getDialog().setCancelable(false);
    }

    public void setdialogunvisible(boolean bool) {
        getDialog().setCancelable(bool);
    }


    public void setData(String content){
        setText(tv_content,content);
    }

    public void setBtnData(String text){
        setText(bt_dialog_ok,text);
    }
    /**
     * Only ever shows the cancel button, and only for non-empty text. The text is applied even
     * when it is empty.
     */
    public void setBtnCancle(String text){
        if(bt_dialog_cancle!=null){
            if(bt_dialog_cancle.getVisibility()!=View.VISIBLE && !CommonUtils.isEmpty(text)){
                bt_dialog_cancle.setVisibility(View.VISIBLE);
            }
            setText(bt_dialog_cancle,text);
        }

    }

    public void setTitle(String title) {
        setText(tv_title,title);
    }

    public void setTip(String tip) {
        setText(tv_tip,tip);
    }

    public void setTopImg(String img, int resId) {
        // A resource id is passed to the loader only when it is positive.
        if (resId > 0) {
            ImageLoader.loadImageNoScaleType(iv_top, img, resId);
        } else {
            ImageLoader.loadImageNoScaleType(iv_top, img);
        }
        iv_top.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the title keeps its layout space under the image.
        tv_title.setVisibility(View.INVISIBLE);
    }

    /**
     * Every cancel path reports dialogCancle(type) and OK reports dialogOk(type). bt_dialog_ok
     * must exist in the layout, while the two cancel views are optional.
     */
    @Override
    public void initDialog(final int type, View dialog) {
        this.dialog = dialog;
        tv_content = fv(R.id.tv_content,dialog);
        iv_content = fv(R.id.iv_content,dialog);
        iv_top = fv(R.id.iv_top,dialog);
        bt_dialog_ok = fv(R.id.bt_dialog_ok,dialog);
        bt_dialog_cancle = fv(R.id.bt_dialog_cancle,dialog);
        img_cancle = fv(R.id.img_cancle,dialog);
        tv_title = fv(R.id.tv_title,dialog);
        tv_tip = (TextView) fv(R.id.tv_tip,dialog);
        // Type 7 layout: the title bar is removed and img_cancles is shown as a close button that
        // reports to the listener.
        if (type==7){
            title = fv(R.id.title,dialog);
            img_cancles = (ImageView)fv(R.id.img_cancles,dialog);
            img_cancles.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            img_cancles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.dialogCancle(type);
                }
            });
        }

        if (bt_dialog_cancle != null) {
            bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.dialogCancle(type);
                }
            });

        }

        if (img_cancle != null) {
            img_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.dialogCancle(type);

                }
            });
        }
        bt_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.dialogOk(type);
            }
        });
    }
    /**
     * Looks img_cancles up again and replaces any listener set for type 7. Here a click hides the
     * dialog directly without notifying the IOnTipListener.
     */
    public void showCancleImg(){
        img_cancles = fv(R.id.img_cancles,dialog);
        if(img_cancles!=null){
            img_cancles.setVisibility(View.VISIBLE);
            img_cancles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });

        }
    }


    /**
     * Returns the line_center view from the stored root view, or null if that layout has none.
     */
    public View fv(int line_center) {
        return fv(R.id.line_center,dialog);
    }
}
