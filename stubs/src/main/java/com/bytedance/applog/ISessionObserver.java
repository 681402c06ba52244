// Stand-in for the AppLog analytics SDK (closed, not served): it keeps what it is given and sends
// nothing.
package com.bytedance.applog;

public interface ISessionObserver {
}
