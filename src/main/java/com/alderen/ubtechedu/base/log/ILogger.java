package com.alderen.ubtechedu.base.log;

import java.io.IOException;

/**
 * 日志记录接口，外部对日志的基本操作入口
 */
public interface ILogger {
    /**
     * 打开日志记录通道
     * @throws IOException
     */
    public  void open() throws IOException;
    /**
     * 关闭日志记录通道
     */
    public  void close();
    /**
     * 打印方法。
     * @param priority
     * @param tag
     * @param msg
     */
    public void println(int priority, String tag, String msg);

    /**
     * One method per log level, named as in android.util.Log: info, error, debug, verbose and
     * warn.
     */
    public void i(String tag, String msg);
    public void e(String tag, String msg);
    public void d(String tag, String msg);
    public void v(String tag, String msg);
    public void w(String tag, String msg);

}
