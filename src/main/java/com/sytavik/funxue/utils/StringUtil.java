/*
 * Static null-or-empty checks on text, plus one check that also treats the literal string "null"
 * as having no content.
 */
package com.sytavik.funxue.utils;

/**
 * 字符串判断（旧版页面用）
 */
public class StringUtil {

    /**
     * null 或空串
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * 有内容，且不是服务器返回的 "null"
     */
    public static boolean isNotNull(String text) {
        // The comparison is case-sensitive and exact, so "NULL" or " null" counts as content.
        return isNotEmpty(text) && !"null".equals(text);
    }
}
