/*
 * Returns a new DisplayCutout.Builder from its no-argument constructor on each call, so no two
 * callers share builder state.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.DisplayCutout;

/**
 * 封装 DisplayCutout.Builder 构造
 */
public abstract class DisplayCutoutBuilderCompat {

    public static DisplayCutout.Builder newDisplayCutoutBuilder(){
        return new DisplayCutout.Builder();
    }

}
