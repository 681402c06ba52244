/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

public interface IDataLinkEventListener {
}
