/*
 * Opens a streamed HTTP GET download through one shared OkHttp client and bundles the call,
 * response, body and readable byte stream into one object. createDownloaderStream runs the request
 * synchronously and returns an instance only for a successful response with a body; otherwise it
 * throws IOException. When the server reports gzip encoding, the returned stream is unzipped on
 * the fly. Callers read from getInputStream and must call readEnd when finished, which releases
 * every resource and cancels the call.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.http

import jaldalix.android.support.annotation.WorkerThread

import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

import osdk.okhttp3.Call
import osdk.okhttp3.OkHttpClient
import osdk.okhttp3.Request
import osdk.okhttp3.Response
import osdk.okhttp3.ResponseBody

/**
 * Downloader下载流, 封装实际的网络请求和流处理过程
 */
class DownloaderStream private constructor(
    private val requestCall: Call,
    private val response: Response,
    private val responseBody: ResponseBody,
    private val responseIn: InputStream //可能添加了其他处理流
) {
    companion object {

        //http阶段默认超时时间为 30s
        private const val OK_DEFAULT_TIMEOUT = 1000L * 30

        /**
         * Retries on connection failure, and applies 30,000 ms to each of the connect, read and
         * write timeouts.
         */
        private val okClientInitializer: () -> OkHttpClient = {
            OkHttpClient().newBuilder()
                .retryOnConnectionFailure(true)
                .connectTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build()
        }

        /**
         * Built on first use and then shared by every stream, so connections can be pooled across
         * downloads.
         */
        private val okClient: OkHttpClient by lazy(okClientInitializer)

        /**
         * Must run off the main thread because execute blocks until the response headers arrive.
         */
        @WorkerThread
        @Throws(IOException::class)
        fun createDownloaderStream(url: String): DownloaderStream {
            var builder = Request.Builder()
                .url(url)

            val request = builder.build()
            //构建请求
            val requestCall = okClient.newCall(request)

            //请求处理
            val response = requestCall.execute()
            if (response == null) {
                throw IOException("downloader response is null")
            }

            //非成功
            if (!response.isSuccessful) {
                // Closed here, as no caller gets it to release the connection.
                response.close()
                // The status code is still readable here because it is kept on the Response
                // object, not in the closed body.
                throw IOException("downloader response is error, code = ${response.code()}")
            }

            //无数据
            val body = response.body()
            if (body == null) {
                throw IOException("downloader response body is null")
            }

            //获取字节流
            val inputStream = body.byteStream()
            if (inputStream == null) {
                throw IOException("downloader response byte stream is null")
            }
            var responseIn = inputStream
            // The header comparison ignores case, so "GZIP" also matches; a missing header yields
            // null and no unzipping.
            if ("gzip".equals(response.header("Content-Encoding"), true)) {
                // Wrapping an already unzipped stream again would try to decompress plain bytes
                // and fail.
                if (inputStream is GZIPInputStream) {
                    //已经是gzip流,可以继续使用，防止重复添加GZIPInputStream
                } else {
                    responseIn = GZIPInputStream(inputStream)
                }
            }

            return DownloaderStream(requestCall, response, body, responseIn)
        }
    }

    /**
     * 取消请求
     */
    fun cancelRequest() {
        // Any exception from cancel is swallowed, so this can also be called when the call has
        // already ended.
        runCatching {
            if (!requestCall.isCanceled) {
                requestCall.cancel()
            }
        }
    }

    /**
     * 下载数据总字节长度, 可能为 -1
     */
    fun getContentLength(): Long {
        return responseBody.contentLength()
    }

    /**
     * 获取下载输入流
     */
    fun getInputStream(): InputStream {
        return responseIn
    }

    /**
     * 响应码
     */
    fun getResponseCode(): Int {
        return response.code()
    }

    /**
     * 关闭流、包括未读完的内容、关闭自行处理的流(invoke后无需手动关闭responseIn)
     */
    fun readEnd() {
        // Each close sits in its own runCatching, so one failing close never stops the later ones;
        // the outer stream closes first, then the body, then the response.
        runCatching {
            responseIn.close()
        }

        //必须响应资源全部及时关闭
        runCatching {
            responseBody.close()
        }

        runCatching {
            response.close()
        }

        // Cancelling last also aborts a transfer that is still in flight when reading stops early.
        cancelRequest()
    }
}
