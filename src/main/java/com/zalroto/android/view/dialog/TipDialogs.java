/*
 * Dialog with the same wiring as a two-choice prompt. The hook forces bt_dialog_cancle visible and
 * sends close-icon clicks to dialogCancle, OK to dialogItem1, and the second button to dialogItem2
 * of an IOnTipListeners, passing the type code. The layout must provide all four looked-up views.
 */
package com.zalroto.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.interfaces.IOnTipListeners;

public class TipDialogs extends BaseDialog{


    private TextView tv_content ;
    private ImageView img_cancle;
    /**
     * Needs to be set before the first click; the handlers call it with no null check.
     */
    private IOnTipListeners listener;
    private Context mcontext ;
    private Button bt_dialog_ok, cancel_order;

    public void setListener(IOnTipListeners listener) {
        this.listener = listener;
    }

    public TipDialogs(Context mcontext, View view, int type) {
        super(mcontext, view, type, R.style.dialog_no_inventory);
        this.mcontext = mcontext;
    }


    /**
     * Disables cancelling the dialog with the back key.
     */
    public void setdialogunvisible() {

        getDialog().setCancelable(false);
    }

    public void setData(String content){
        setText(tv_content,content);
    }

    public void setBtnData(String text){
        setText(bt_dialog_ok,text);
    }

    /**
     * Called from the BaseDialog constructor before this class assigns mcontext, so that field is
     * null during this method.
     */
    @Override
    public void initDialog(final int type, View dialog) {
        tv_content = fv(R.id.tv_content,dialog);
        bt_dialog_ok = fv(R.id.bt_dialog_ok,dialog);
        img_cancle = fv(R.id.img_cancle,dialog);
        cancel_order = fv(R.id.bt_dialog_cancle,dialog);
        // Made visible unconditionally so the second choice is always offered.
        cancel_order.setVisibility(View.VISIBLE);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dialogCancle(type);

            }
        });
        bt_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.dialogItem1(type);

            }
        });

        cancel_order.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                listener.dialogItem2(type);
            }
        });
    }
}
