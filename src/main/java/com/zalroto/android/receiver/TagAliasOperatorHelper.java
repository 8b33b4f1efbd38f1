/*
 * A single eagerly created instance takes each tag or alias request together with its sequence
 * number. handleAction drops the request when the context or bean is null, and otherwise writes
 * the sequence and the bean's toString to the log.
 */
package com.zalroto.android.receiver;

import android.content.Context;

import com.zalroto.android.utils.CommonUtils;

import java.util.Set;

/**
 * 极光推送的别名、标签设置，每次操作带一个递增的 sequence。
 * 这里的推送 SDK 是不注册的替身，没有设置别名/标签的接口，所以操作只记日志，不发出。
 */
public class TagAliasOperatorHelper {

    //操作序号，调用方每次操作前加一
    public static int sequence = 1;

    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    /**
     * The sequence parameter shadows the static field, so the logged number is whatever the caller
     * passed.
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (context == null || tagAliasBean == null) {
            return;
        }
        CommonUtils.log("sequence:" + sequence + ", " + tagAliasBean, "JPush");
    }

    public static class TagAliasBean {
        //操作类型，2 为设置别名
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;

        @Override
        public String toString() {
            // toString lists every field, so the log line shows them all, for example action=2
            // with the alias filled in.
            return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias=" + alias
                    + ", isAliasAction=" + isAliasAction + "}";
        }
    }
}
