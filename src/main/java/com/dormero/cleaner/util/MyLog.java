package com.dormero.cleaner.util;

/**
 * Logging stub: calls compile but print nothing.
 */
public class MyLog {
    /**
     * 错误日志，当前不输出任何内容
     *
     * @param tag
     *            错误的标签
     * @param msg
     *            错误描述
     */
    public static void e(String tag, String msg) {
    }
}
