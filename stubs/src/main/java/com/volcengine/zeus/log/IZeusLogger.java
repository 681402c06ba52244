// Stand-in for the Zeus plugin framework (closed, not served): where it writes its log.
package com.volcengine.zeus.log;

public interface IZeusLogger {
    void i(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void v(String tag, String msg);
}
