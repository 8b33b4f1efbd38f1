/*
 * Validates form input against precompiled regular expressions and length rules. Each check method
 * tests for empty input before format, so an empty field gets its own message. isFixedPhone and
 * checkEqual return plain booleans instead.
 */
package com.zalroto.android.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 表单校验。check 开头的方法：通过返回 null，不通过返回提示文字。
 */
public class FormAuthUtil {

    //手机号：1开头，第二位3-9，共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    //固定电话：可带区号（0开头3-4位，可加“-”），7-8位号码，可带分机号
    private static final Pattern FIXED_PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
    //短信验证码：4-6位数字
    private static final Pattern SMS = Pattern.compile("^\\d{4,6}$");
    //微信号：字母开头，6-20位字母、数字、下划线或减号
    private static final Pattern WX_ACCOUNT = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$");

    public static String checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "请输入手机号码";
        }
        if (!PHONE.matcher(phone).matches()) {
            return "请输入正确的手机号码";
        }
        return null;
    }

    public static boolean isFixedPhone(String phone) {
        // "010-12345678" and "12345678" both match. The area code must start with 0, and the local
        // number must not.
        return !TextUtils.isEmpty(phone) && FIXED_PHONE.matcher(phone).matches();
    }

    public static String checkSms(String code) {
        if (TextUtils.isEmpty(code)) {
            return "请输入验证码";
        }
        if (!SMS.matcher(code).matches()) {
            return "请输入正确的验证码";
        }
        return null;
    }

    /**
     * 密码：6-20位，不能含空格
     */
    public static String checkPasswd(String pw) {
        if (TextUtils.isEmpty(pw)) {
            return "请输入密码";
        }
        // Length counts UTF-16 characters: 5 characters fails, 20 passes.
        if (pw.length() < 6 || pw.length() > 20) {
            return "密码长度为6-20位";
        }
        if (pw.contains(" ")) {
            return "密码不能包含空格";
        }
        return null;
    }

    public static boolean checkEqual(String str1, String str2) {
        // Null-safe comparison: two nulls are equal, while a null and a non-null string are not.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * 微信号，也可以填绑定微信的手机号
     */
    public static String checkWXAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "请输入微信号";
        }
        if (!WX_ACCOUNT.matcher(account).matches() && !PHONE.matcher(account).matches()) {
            return "请输入正确的微信号";
        }
        return null;
    }

    public static String checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "请输入邮箱";
        }
        if (!EMAIL.matcher(email).matches()) {
            return "请输入正确的邮箱";
        }
        return null;
    }
}
