/*
 * Offers one static method whose empty body does nothing when called.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

public abstract class EmptyCompat {

    public static void noOp() {
        //super empty
    }
}
