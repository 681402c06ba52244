/*
 * Holds one static method with an empty body, so calling it has no effect.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

public abstract class NoOpCompat {

    public static void noOp() {
        //空函数
    }
}
