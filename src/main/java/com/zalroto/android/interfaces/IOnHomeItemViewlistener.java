/*
 * Callbacks a home item view raises for subscribing, child clicks, loading more and details.
 */
package com.zalroto.android.interfaces;

public interface IOnHomeItemViewlistener {
    public void onSubscribe(int id,int isSubscribe);
    public void onChildItemClick(int parentPosition,int childPosition);
    public void onLoadMore(int factory_id);//加载更多
    public void onDetail(int code_type);
}
