/*
 * Bottom dialog offering one or two choices plus cancel. The constructor picks the layout by the
 * number of titles, binds the click targets and shows the dialog right away, so creating the
 * object is enough to display it. onClick notifies IOnTipListeners and dismisses the dialog.
 */
package com.zalroto.android.view;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.interfaces.IOnTipListeners;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.view.dialog.BottomDialog;

import java.util.ArrayList;

/**
 * 1个或2个选项弹窗
 */
public class Select2ItemDialog  implements View.OnClickListener {
    private BaseActivity context;
    private IOnTipListeners listener;
    private Dialog dialog_items;
    private String filePath;
    private int count = 2;
    private ArrayList<String> listPath;

    /**
     * title needs at least one entry. A length of 1 gives the single-choice layout; any other
     * length gives the two-choice layout, which reads title[0] and title[1].
     */
    public Select2ItemDialog(BaseActivity context, String[] title, IOnTipListeners listener) {
        this.context = context;
        count = title.length;
        listPath = new ArrayList<String>();
        this.listener = listener;
        View view;
        if(title.length==1){
            view = context.inflateView(R.layout.dialog_select_item1);
        }else{
            view = context.inflateView(R.layout.dialog_select_item2);
        }
        fv(R.id.rl_item1, view).setOnClickListener(this);
        fv(R.id.rl_cancle, view).setOnClickListener(this);
        CommonUtils.setText((TextView) fv(R.id.tv_dialog_item1, view), title[0]);
        if (count!=1) {
            fv(R.id.rl_item2, view).setOnClickListener(this);
            CommonUtils.setText((TextView) fv(R.id.tv_dialog_item2, view), title[1]);
        }

        dialog_items = BottomDialog.initDialog(context, view);
        dialog_items.show();
    }


    /**
     * Looks up the id inside the first view passed, or in the activity when no view is given.
     */
    protected <T extends View> T fv(int id, View... view) {
        if (view.length > 0) {
            return (T) view[0].findViewById(id);
        } else {
            return (T) context.findViewById(id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_item1:
                if (listener != null) {
                    // Both choices pass 1 as the argument, so the two are told apart only by which
                    // callback runs.
                    listener.dialogItem1(1);
                }
                dialog_items.dismiss();
                break;
            case R.id.rl_item2:
                if (listener != null) {
                    listener.dialogItem2(1);
                }
                dialog_items.dismiss();
                break;
            case R.id.rl_cancle:
                // Cancel only dismisses the dialog, without calling the listener.
                dialog_items.dismiss();
                break;
            default:
                break;
        }

    }
}
