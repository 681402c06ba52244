/*
 * Single-method contract that produces a LuffyResponse, in the form LuffyDelegate.updateLuffy
 * accepts.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

interface LuffyRequest {

    fun request(): LuffyResponse
}
