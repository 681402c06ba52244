/*
 * Defines an abstract class with no members, so it carries no behavior.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

public abstract class CompatStubP {
}
