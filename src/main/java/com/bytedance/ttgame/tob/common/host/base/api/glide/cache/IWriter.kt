/*
 * An interface declaring no members, so any class can implement it.
 */
package com.bytedance.ttgame.tob.common.host.base.api.glide.cache

interface IWriter
