/*
 * Declares no members; CommonCoreData only returns empty lists of it.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

public class ComponentDetailInfo {
}
