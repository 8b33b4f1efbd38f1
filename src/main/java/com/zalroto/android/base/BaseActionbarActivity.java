/*
 * Base for screens with a custom action bar. initBarView registers the activity with
 * AppManagerUtils, finds the right-hand action text, the title and the back area in the current
 * layout, and routes their clicks to the overridable action() and actionbarAction() hooks. It must
 * run after the layout is set, because fv searches the activity content; the title and action
 * setters write into the fields it fills.
 */
package com.zalroto.android.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.utils.AppManagerUtils;

public class BaseActionbarActivity extends BaseActivity {

    public TextView tv_actionbar_action;
    public RelativeLayout rl_actionbar_back;
    private TextView tv_actionbar_title;

    public void initBarView() {
        AppManagerUtils.getInstance().addActivity(this);
        tv_actionbar_action = fv(R.id.tv_actionbar_action);
        tv_actionbar_title = fv(R.id.actionbar_title);
        rl_actionbar_back = fv(R.id.actionbar_back_rl);
        // The null checks let a layout leave out the action text or the back area; that click is
        // then simply not wired.
        if (tv_actionbar_action != null)
            tv_actionbar_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action();
                }
            });
        if (rl_actionbar_back != null)
            rl_actionbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionbarAction();
                }
            });
    }

    /**
     * actionbar的右边文本事件.
     */
    protected void action() {

    }

    /**
     * 返回事件
     */
    protected void actionbarAction() {
        // By default, back just closes the screen; a subclass overrides this to intercept it.
        finish();
    }


    public void setActionBarTitle(String title) {
        setText(tv_actionbar_title, title);
    }

    public void setActionName(String action) {
        setText(tv_actionbar_action, action);
    }

}
