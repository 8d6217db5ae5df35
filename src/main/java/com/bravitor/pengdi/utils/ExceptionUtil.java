/*
 * Maps any throwable to one fixed network-error message, ignoring its content.
 */
package com.bravitor.pengdi.utils;

/**
 * 返回统一的网络异常提示
 */
public class ExceptionUtil {

    public static String getMessage(Throwable throwable) {
        return "网络异常";
    }
}
