/*
 * Takes the first clipboard item, coerces it to text and parses it with CommonUtils.spil. Only a
 * non-empty agentId updates Config.share_agent_code, so an earlier value survives other clips.
 * Each step returns early on missing data, and exceptions inside are printed rather than thrown.
 */
package com.zalroto.android.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.zalroto.android.config.Config;

import java.util.Map;

/**
 * 剪贴板：读取复制的分享链接里的推荐人编号
 */
public class ClipUtils {

    /**
     * 剪贴板里的文字若是带 agentId 参数的链接（如 "...?agentId=123"），把编号存入
     * Config.share_agent_code，登录/注册时随请求提交。其它内容不处理。
     */
    public static void GetCopyClip(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null || !clipboard.hasPrimaryClip()) {
                return;
            }
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // coerceToText also turns items holding a URI or an Intent into text, so such clips
            // are inspected too.
            CharSequence text = clip.getItemAt(0).coerceToText(activity);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // spil treats a string with no '?' as a query, so plain text such as "agentId=5" also
            // sets the code.
            Map<String, String> params = CommonUtils.spil(text.toString().trim());
            String agentId = params.get("agentId");
            if (!TextUtils.isEmpty(agentId)) {
                Config.share_agent_code = agentId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
