// Stand-in for the Jato VM tuning SDK (closed, not served). Obfuscated names as the callers spell them.
package com.bytedance.common.jato;

public interface JatoListener {
    void cb(String msg);

    void d(String msg, Throwable throwable);
}
