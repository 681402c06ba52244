/*
 * Holds the shared threads used by downloads: a pool of three for IO work, one thread that runs
 * listener events one at a time in submission order, and an Executor that hands work to the
 * Android main thread.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 下载程序内置的多线程
 */
object DownloaderExecutors {

    /**
     * 多线程IO操作
     */
    val downloadIO: ExecutorService = Executors.newFixedThreadPool(3)

    /**
     *  下载监听事件处理线程
     */
    val listenerThread: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     *  执行在主线程的线程池，没有任何等待，直接post
     */
    val mainThread: Executor = object : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        // A null command is dropped silently; otherwise it is queued on the main looper and the
        // call returns at once.
        override fun execute(command: Runnable?) {
            if (command != null) {
                mainThreadHandler.post(command)
            }
        }
    }

}
