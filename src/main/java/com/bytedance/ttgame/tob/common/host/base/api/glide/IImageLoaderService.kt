/*
 * Declares image loading and caching. GIF and bitmap loads go into an ImageView from a path or
 * ImageSourceStruct. Synchronous load and resize return a Bitmap or null. A cache keyed by string
 * takes an IWriter in putCache, and getCache returns a File or null.
 */
package com.bytedance.ttgame.tob.common.host.base.api.glide

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bytedance.ttgame.tob.common.host.base.api.glide.cache.IWriter
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import java.io.File

interface IImageLoaderService : IService {

    fun loadGif(context: Context, path: String, imageView: ImageView, option: ImageOption? = null)

    fun loadBitmap(context: Context, path: String, imageView: ImageView, option: ImageOption? = null)

    fun loadBitmap(context: Context, source: ImageSourceStruct, imageView: ImageView, option: ImageOption? = null)

    fun loadBitmapSync(context: Context, path: String, option: ImageOption? = null): Bitmap?

    fun resizeBitmapSync(context: Context, bitmap: Bitmap, width: Int, height: Int): Bitmap?

    fun getCache(key: String): File?

    fun putCache(key: String, writer: IWriter)
}
