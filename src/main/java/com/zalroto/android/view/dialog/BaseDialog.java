/*
 * Base for dialogs built around a caller-supplied content view. The constructor creates the
 * platform Dialog once through CommonUtils.createDialog, then calls the abstract initDialog(type,
 * view) hook so the subclass can find its child views and wire clicks. The small helpers wrap
 * CommonUtils for lookups, text, visibility and registering this object as a click listener.
 */
package com.zalroto.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.utils.CommonUtils;

/**
 * 基类dialog
 */
public abstract class BaseDialog implements View.OnClickListener {
    /**
     * Stays null until the first initDialog call and is never replaced after that.
     */
    private Dialog dialog ;

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The hook runs inside the super constructor, before the subclass's field initializers and
     * constructor body. Fields the subclass constructor assigns later are still null inside the
     * hook.
     */
    public BaseDialog(Context mcontext, View view, int type, int rid){
        initDialog(mcontext,view,type,rid);
    }

    public boolean isShowing(){
        return dialog!=null ? dialog.isShowing() : false;
    }

    public void initDialog(Context mcontext, View view, int type, int rid){
        // Because of the null guard, a second call does nothing, so the subclass hook runs only
        // once.
        if(dialog==null) {
            dialog = CommonUtils.createDialog(mcontext, view, rid);
            initDialog(type, view);
        }

    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the result is assigned. An id
     * that is absent from the view yields null.
     */
    protected  <T extends View> T fv(int id, View view){
        return (T)view.findViewById(id) ;
    }

    public void setText(TextView view, CharSequence text){
        CommonUtils.setText(view, text);
    }

    public void setOnClickListener(View view){
        CommonUtils.setOnClickListener(view, this);
    }

    public void setViewVisible(View view, boolean... vis){
        CommonUtils.setViewVisible(view,vis);
    }

    public void showDialog() {
        if (dialog != null&&!dialog.isShowing()) {
            dialog.show();
        }
    }
    public void hideDialog() {
        // Any exception from dismiss is printed and swallowed, so hiding never throws to the
        // caller.
        if (dialog != null) {
            try {
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public abstract void initDialog(int type, View view);

    /**
     * Does nothing by default; subclasses override it to handle views registered through
     * setOnClickListener.
     */
    @Override
    public void onClick(View v) {

    }
}
