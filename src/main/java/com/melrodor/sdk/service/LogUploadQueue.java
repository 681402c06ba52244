/*
 * A lazily created singleton holds an unbounded, thread-safe FIFO of log lines. Producers call
 * addLog, and the upload service drains the queue through getLogQueue.
 */
package com.melrodor.sdk.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志上传队列，用于缓冲需要上传的日志
 */
public class LogUploadQueue {

    private static final String TAG = "LogUploadQueue";

    private BlockingQueue<String> logQueue;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile LogUploadQueue instance;

    private LogUploadQueue() {
        // With no capacity given, offer only fails past Integer.MAX_VALUE queued lines.
        logQueue = new LinkedBlockingQueue<>();
    }

    public static LogUploadQueue getInstance() {
        if (instance == null) {
            synchronized (LogUploadQueue.class) {
                if (instance == null) {
                    instance = new LogUploadQueue();
                }
            }
        }
        return instance;
    }

    public BlockingQueue<String> getLogQueue() {
        return logQueue;
    }

    /**
     * Lines already in the old queue are not moved over, and holders of the old reference keep
     * using it.
     */
    public void setLogQueue(BlockingQueue<String> logQueue) {
        this.logQueue = logQueue;
    }

    /**
     * 添加日志到队列
     * @param logLine 日志内容
     */

    public void addLog(String logLine) {
        // 将log添加到队列中
        logQueue.offer(logLine);
    }

}
