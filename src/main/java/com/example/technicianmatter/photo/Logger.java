/*
 * Logging contract with verbose, debug, info, warn and error levels; each takes a tag and message,
 * optionally with a throwable, and returns an int that implementations define.
 */
package com.example.technicianmatter.photo;

/**
 * 日志接口，各级别均支持带异常的重载
 */
public interface Logger {

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);
}
