/*
 * Has no members; a class implementing it only takes on this type.
 */
package com.bytedance.ttgame.tob.common.plugin.api.sync;

public interface ITokenExpiredListener {
}
