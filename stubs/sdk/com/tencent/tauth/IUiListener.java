// Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): IUiListener.
package com.tencent.tauth;

/**
 * 分享结果回调。
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
