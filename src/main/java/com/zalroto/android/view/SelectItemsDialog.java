/*
 * Bottom dialog that lists text items in a RecyclerView with no refresh, plus an optional title
 * and a cancel row. The constructor copies the names into its own list, binds a centred, rounded
 * TextAdapter to that list and builds the dialog without showing it, so show() must be called.
 * setItemsStrs and setTitle can replace the content later, and item taps go to the listener set by
 * setItemClick.
 */
package com.zalroto.android.view;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.adapter.TextAdapter;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.base.BaseAdapter;
import com.zalroto.android.utils.CommonUtils;
import com.zalroto.android.view.dialog.BottomDialog;
import com.zalroto.android.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选项列表弹窗
 */
public class SelectItemsDialog implements View.OnClickListener {
    private BaseActivity context;
    private BaseAdapter.OnItemClickListener itemClick;
    private Dialog dialog_items;
    private int count = 2;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place so that the
     * adapter keeps the same reference.
     */
    private List<String> list = new ArrayList<>();
    private TextView tv_dialog_title;
    private TextAdapter adapter;
    protected RecyclerViewWrap recyclerview;

    public SelectItemsDialog(BaseActivity context, List<String> itemNames, String... title) {
        this.context = context;
        count = itemNames.size();
        View view = context.inflateView(R.layout.dialog_select_items);
        fv(R.id.rl_cancle, view).setOnClickListener(this);
        // Because the names are copied, later edits to the caller's list do not reach the dialog.
        list.clear();
        list.addAll(itemNames);
        recyclerview = (RecyclerViewWrap) fv(R.id.recyclerview, view);
        tv_dialog_title = (TextView) fv(R.id.tv_dialog_title, view);
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(manager);
        recyclerview.setHasFixedSize(true);
        adapter = new TextAdapter(context, list);
        adapter.setTextGravity(Gravity.CENTER);
        adapter.setRadius(true);
        adapter.setBigStype(true);
        //设置刷新Adapter
        recyclerview.setIAdapter(adapter);

        // Pull-to-refresh and load-more are both off, so the list shows exactly the items given.
        recyclerview.setRefreshEnabled(false);
        //加载更多
        recyclerview.setLoadMoreEnabled(false);

        dialog_items = BottomDialog.initDialog(context, view);

    }

    public void setItemsStrs(List<String> title) {
        list.clear();
        list.addAll(title);
        adapter.notifyDataSetChanged();
    }

    public void setTitle(String title){
        tv_dialog_title.setText(title);
        // An empty title hides the header completely instead of leaving a blank row.
        tv_dialog_title.setVisibility(CommonUtils.isEmpty(title)?View.GONE:View.VISIBLE);
    }

    public void setItemClick(BaseAdapter.OnItemClickListener itemClick) {
        this.itemClick = itemClick;
        // A null listener is ignored, so any earlier listener stays on the adapter.
        if (itemClick != null) {
            adapter.setOnItemClickListener(itemClick);
        }
    }

    public void hideDialog() {
        if (dialog_items != null) {
            dialog_items.dismiss();
        }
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
            case R.id.rl_cancle:
                dialog_items.dismiss();
                break;
            default:
                break;
        }

    }

    public void show() {
        dialog_items.show();
    }
}
