/*
 * Formats epoch milliseconds into date strings and parses date strings back, with timeAgo turning
 * a timestamp into a relative label. The public methods build a new SimpleDateFormat on each call,
 * either inline or through parse, rather than using the two static formatters. parse maps empty
 * input or a ParseException to null.
 */
package com.zalroto.android.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化与解析
 */
public class TimeUtil {

    //年-月-日，如 2019-06-01
    public static final SimpleDateFormat dateFormaterd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    //年-月-日 时:分，如 2019-06-01 09:30（带秒的串也能解析）
    public static final SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private static final String PATTERN_DAY = "yyyy-MM-dd";
    private static final String PATTERN_MONTH = "yyyy-MM";
    private static final String PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 毫秒 → "yyyy-MM-dd"
     */
    public static String longToDated(long time) {
        return new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒 → "yyyy-MM-dd HH:mm:ss"
     */
    public static String longToDateTime(long time) {
        return new SimpleDateFormat(PATTERN_SECOND, Locale.CHINA).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm"（可带秒）→ Date，解析失败返回 null
     */
    public static Date timeToData(String time) {
        return parse(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd" → Date，解析失败返回 null
     */
    public static Date time_yMd_Data(String time) {
        return parse(time, PATTERN_DAY);
    }

    /**
     * 日期串（"yyyy-MM-dd..."）→ "yyyy-MM-dd"，解析失败返回 null
     */
    public static String getYearDay(String time) {
        Date date = parse(time, PATTERN_DAY);
        return date == null ? null : new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).format(date);
    }

    /**
     * 日期串（"yyyy-MM..."）→ "yyyy-MM"，解析失败返回 null
     */
    public static String getYearMonth(String time) {
        Date date = parse(time, PATTERN_MONTH);
        return date == null ? null : new SimpleDateFormat(PATTERN_MONTH, Locale.CHINA).format(date);
    }

    /**
     * 发布时间显示为多久以前：1分钟内“刚刚”，1小时内“N分钟前”，1天内“N小时前”，
     * 7天内“N天前”，更早显示日期 "yyyy-MM-dd"。参数可为日期串或毫秒数，无法解析时原样返回。
     */
    public static String timeAgo(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = null;
        // A string of only digits with at least ten characters is treated as a Unix time: exactly
        // ten digits are seconds and get multiplied by 1000, and longer ones are milliseconds.
        // Shorter digit strings fall through to the patterns and, when those fail, come back
        // unchanged.
        if (TextUtils.isDigitsOnly(time) && time.length() >= 10) {
            long value = Long.parseLong(time);
            date = new Date(time.length() == 10 ? value * 1000 : value);
        }
        if (date == null) {
            // The most specific pattern goes first: SimpleDateFormat.parse accepts a leading
            // match, so trying the day pattern first would drop the time of day from a full
            // timestamp.
            date = parse(time, PATTERN_SECOND);
        }
        if (date == null) {
            date = parse(time, "yyyy-MM-dd HH:mm");
        }
        if (date == null) {
            date = parse(time, PATTERN_DAY);
        }
        if (date == null) {
            return time;
        }
        // A time in the future gives a negative diff, which lands in the first branch.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division floors, so 150000 ms is 2 minutes and shows 2分钟前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).format(date);
    }

    /**
     * 秒数 → "HH:mm:ss"，不足一小时为 "mm:ss"。例：75 → "01:15"
     */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        // For 3725 seconds: hour is 1, minute is 3725 % 3600 / 60 = 2 and second is 5, giving
        // 01:02:05.
        int minute = time % 3600 / 60;
        int second = time % 60;
        return hour > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second)
                : String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    private static Date parse(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed, and text after a full match is ignored, which is
            // why getYearDay and getYearMonth accept longer strings.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
