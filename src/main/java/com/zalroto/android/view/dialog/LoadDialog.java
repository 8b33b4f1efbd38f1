/*
 * Loading dialog on the my_dialog1 style. Its hook only looks up dialog_tv_title, which setData
 * fills through CommonUtils.setText.
 */
package com.zalroto.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;

public class LoadDialog extends BaseDialog {


    private TextView dialog_tv_title;

    public LoadDialog(Context mcontext, View view, int type) {
        super(mcontext, view, type, R.style.my_dialog1);
    }


    public void setData(String content){
        setText(dialog_tv_title,content);
    }

    @Override
    public void initDialog(int type, View dialog) {
        // Runs from the BaseDialog constructor, so the title view is found before any setData
        // call.
        dialog_tv_title = fv(R.id.dialog_tv_title, dialog);
    }

}
