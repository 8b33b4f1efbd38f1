package com.zalroto.android.interfaces;

/**
 * 话题编辑里 @用户 的标签点击回调
 */
public interface IAddAtListener {
    //点击“添加@”
    void clickNewAt(int pos);
    //点击已@的用户
    void clickUser(int position);
}
