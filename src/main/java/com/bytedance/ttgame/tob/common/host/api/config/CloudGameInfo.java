/*
 * A config type that declares no fields or methods.
 */
package com.bytedance.ttgame.tob.common.host.api.config;

public class CloudGameInfo {
}
