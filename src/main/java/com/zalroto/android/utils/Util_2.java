/*
 * Collects static TextView and EditText helpers: coloured spans over character ranges,
 * null-to-empty text, phone masking, a collapsible long text with a clickable expand link, and an
 * input length filter. Each helper works on the view or string it is given and keeps no state
 * between calls.
 */
package com.zalroto.android.utils;

import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.R;

/**
 * 文字处理：部分文字变色、手机号打码、长文折叠、输入长度限制
 */
public class Util_2 {

    //长文折叠后保留的字数
    private static final int LIMIT_LENGTH = 140;

    /**
     * 把 text 的 [start, end) 设成 color 显示在 view 上；区间不合法时只显示原文。
     */
    public static void changeTextColor(TextView view, String text, int color, int start, int end) {
        // Wraps the single range in one-element arrays so both overloads share the same range
        // checks.
        changeTextColor(view, text, color, new int[]{start}, new int[]{end});
    }

    /**
     * 多段变色，starts[i] 与 ends[i] 成对，不合法的一段跳过。
     */
    public static void changeTextColor(TextView view, String text, int color, int[] starts, int[] ends) {
        if (view == null) {
            return;
        }
        if (text == null) {
            view.setText("");
            return;
        }
        SpannableString span = new SpannableString(text);
        // Pairs are read up to the length of the shorter array. For the text "abcdef", start 2 and
        // end 4 colour "cd", while a pair with end beyond 6 or end ≤ start is skipped.
        for (int i = 0; i < starts.length && i < ends.length; i++) {
            int start = starts[i];
            int end = ends[i];
            if (start >= 0 && end > start && end <= text.length()) {
                span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(span);
    }

    /**
     * null 转成 ""
     */
    public static String changeStrNull(Object str) {
        return str == null ? "" : String.valueOf(str);
    }

    /**
     * 手机号中间四位打码：13812345678 → 138****5678；不足7位原样返回。
     */
    public static String hideMidPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        // Keeps the first three characters and everything from index 7, so "12345678" becomes
        // 123****8 and a 7-character string becomes 123****.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 超过140字时只显示前140字加“...全文”，点“全文”展开全部内容，
     * 并调用 listener（可为 null）。
     */
    public static void limitStringTo140(final String content, final TextView view, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        if (content == null || content.length() <= LIMIT_LENGTH) {
            view.setText(content == null ? "" : content);
            return;
        }
        // Lengths count UTF-16 characters; the span covers only the appended 全文, from start to the
        // builder's end.
        SpannableStringBuilder builder = new SpannableStringBuilder(content.substring(0, LIMIT_LENGTH));
        builder.append("...");
        int start = builder.length();
        builder.append("全文");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Expanding replaces the whole text, which also drops the clickable span, so this
                // code has no way back to the collapsed form.
                view.setText(content);
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(view.getContext(), R.color.theme));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 限制输入的最大字数
     */
    public static void setEditTextLengthLimit(EditText editText, int maxLength) {
        if (editText != null) {
            // setFilters replaces the whole filter array, so any filter set earlier on this
            // EditText is dropped.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }
}
