package com.zalroto.android.interfaces;

/**
 * 列表项上各操作按钮的回调（简历、岗位管理等）
 */
public interface IOnResumeBtnListener {
    //二维码/邀请码
    void onCode(int position);
    //排名/刷新
    void onRanking(int position);
    //设置
    void onSetting(int position);
    //编辑
    void onEdit(int position);
    //删除
    void onDel(int position);
}
