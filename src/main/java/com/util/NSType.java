/*
 * Holds four public static strings, each equal to its field's name.
 */
package com.util;

public class NSType {
    public static String pay = "pay";
    public static String jsErrorReport = "jsErrorReport";
    public static String reload = "reload";
    public static String netWorkUpdate = "netWorkUpdate";
}
