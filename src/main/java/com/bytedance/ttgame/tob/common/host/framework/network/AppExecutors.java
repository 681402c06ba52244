/*
 * A lazily made process-wide holder of three executors: a single thread, so disk tasks run one at
 * a time in order, a fixed pool of three threads for network tasks, and one that posts each task
 * to the UI thread.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.common.host.framework.util.MainThreadUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * The SDK's shared executors: one thread for disk, a pool for network, and the main thread.
 */
public class AppExecutors {
    private static volatile AppExecutors instance;
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3);
    private final Executor mainThread = command -> MainThreadUtils.INSTANCE.postOnUiThread(() -> {
        command.run();
        // postOnUiThread takes a Kotlin function, so the Java lambda must return Unit.
        return Unit.INSTANCE;
    });

    public static AppExecutors getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the lock see a fully
        // built instance.
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
