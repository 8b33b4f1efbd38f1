/*
 * Rounds an amount to cents and spells it in Chinese financial numerals. The yuan part is split
 * into four-digit sections from high to low; each is spelled by sectionToHan and followed by its
 * section unit. Then jiao and fen are appended. Both loops track a pending zero, so a run of zeros
 * yields a single 零.
 */
package com.zalroto.android.utils;

import java.math.BigDecimal;

/**
 * 金额转中文大写（精确到分，四舍五入）。
 * 例：0 → 零元整，10 → 壹拾元整，1005.1 → 壹仟零伍元壹角整，100000001.05 → 壹亿零壹元零伍分
 */
public class MoneyToUpper {

    private static final String[] DIGIT = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    //四位一节，节内单位
    private static final String[] UNIT = {"仟", "佰", "拾", ""};
    //节单位
    private static final String[] SECTION = {"", "万", "亿", "万亿"};

    /**
     * 负数、非数字或不小于一万万亿时返回 null
     */
    public static String toHanStr(double money) {
        if (Double.isNaN(money) || Double.isInfinite(money) || money < 0) {
            return null;
        }
        // Parsing String.valueOf(money) rounds the printed decimal: 1.005 becomes 101 cents,
        // although the double itself lies just below 1.005.
        long cents = new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .movePointRight(2).longValue();
        long yuan = cents / 100;
        int jiao = (int) (cents / 10 % 10);
        int fen = (int) (cents % 10);
        // The four sections hold at most 16 digits, so 10^16 yuan and above cannot be spelled.
        if (yuan >= 10000000000000000L) {
            return null;
        }
        if (cents == 0) {
            return "零元整";
        }
        StringBuilder sb = new StringBuilder();
        if (yuan > 0) {
            int[] sections = new int[SECTION.length];
            for (int i = 0; i < sections.length; i++) {
                sections[i] = (int) (yuan % 10000);
                yuan /= 10000;
            }
            boolean written = false;
            boolean pendingZero = false;
            for (int i = sections.length - 1; i >= 0; i--) {
                int section = sections[i];
                if (section == 0) {
                    pendingZero = written;
                    continue;
                }
                // A zero is inserted when an all-zero section was skipped or when this section has
                // fewer than four digits. 100000001 splits into 1, 0000 and 0001 and prints 壹亿零壹.
                if (written && (pendingZero || section < 1000)) {
                    sb.append(DIGIT[0]);
                }
                sb.append(sectionToHan(section)).append(SECTION[i]);
                written = true;
                pendingZero = false;
            }
            sb.append("元");
        }
        if (jiao == 0 && fen == 0) {
            sb.append("整");
        } else {
            if (jiao > 0) {
                sb.append(DIGIT[jiao]).append("角");
            } else if (sb.length() > 0) {
                sb.append(DIGIT[0]);
            }
            if (fen > 0) {
                sb.append(DIGIT[fen]).append("分");
            } else {
                sb.append("整");
            }
        }
        return sb.toString();
    }

    /**
     * 1-9999 的一节，如 1005 → 壹仟零伍，1200 → 壹仟贰佰
     */
    private static String sectionToHan(int section) {
        int[] digits = {section / 1000, section / 100 % 10, section / 10 % 10, section % 10};
        StringBuilder sb = new StringBuilder();
        boolean started = false;
        boolean zero = false;
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] == 0) {
                // A zero is remembered only after a nonzero digit, so the leading zeros of a
                // section such as 0050 print nothing here. The caller adds that zero.
                zero = started;
            } else {
                if (zero) {
                    sb.append(DIGIT[0]);
                    zero = false;
                }
                sb.append(DIGIT[digits[i]]).append(UNIT[i]);
                started = true;
            }
        }
        return sb.toString();
    }
}
