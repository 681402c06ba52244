/*
 * Sets up app-wide diagnostics. At process start it registers activity lifecycle callbacks and
 * replaces the default uncaught-exception handler with one that logs the failure, sends it through
 * UploadLog as an exception entry, and then passes it to whichever handler was installed before.
 * Separately, callers holding an Activity can start LogUploadService through startMyService. That
 * method first asks ActivityManager whether a service with that class name is already running and
 * starts it only if not.
 */
package com.melrodor.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melrodor.sdk.service.LogUploadService;
import com.melrodor.sdk.service.util.UploadLog;

public class ICC_Application extends Application {
    private static final String TAG = "ICC_Application";



    @Override
    public void onCreate() {
        super.onCreate();
        // Only onActivityStarted does anything, writing the same fixed debug line for every
        // activity start; the other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "ICC_Application: onActivityStarted  activityName");
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });




        // The default handler set earlier is kept and called last, so the process still ends as
        // it would without this one.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // 处理异常
                String exceptionClass = throwable.getClass().getName();
                String errorMsg = throwable.getMessage();
                StackTraceElement[] stackTrace = throwable.getStackTrace();

                // 查找包含 "LogUploadService" 的堆栈行
                Log.e(TAG, "Uncaught exception in thread: " + thread.getName());
                Log.e(TAG, "Exception class: " + exceptionClass);
                Log.e(TAG, "Error message: " + errorMsg);
                // The whole stack is joined into one string, each frame followed by a newline and
                // indent, so the upload carries every frame while logcat only shows frames whose
                // text mentions LogUploadService.
                StringBuffer message = new StringBuffer();
                for (StackTraceElement element : stackTrace) {
                    String stackTraceMessage = element.toString();
                    message.append(stackTraceMessage + "\n     ");
                    if (stackTraceMessage.contains("LogUploadService")) {
                        Log.e(TAG, "Stack trace: " + element.toString());
                    }
                }

                // The upload is made on the crashing thread before the earlier handler gets the
                // throwable. The second argument is passed empty, and a null errorMsg is rendered
                // by string concatenation as the text "null".
                UploadLog.uploadLog(ICC_SDKHelpers.TYPE_EXCEPTION, "", "Uncaught exception in thread: " + thread.getName() + "   Exception class: " + exceptionClass + "   Error message: " + errorMsg + "     stackTrace:  " + message.toString());
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }

            }
        });
    }


    /**
     * The check matches by fully qualified class name, so any running entry with that name
     * prevents a second startService call.
     */
    public static void startMyService(Activity sContext) {
        // 判断服务是否在运行
        if (!isServiceRunning(sContext, LogUploadService.class)) {
            // 服务未在运行，启动服务
            Log.i(TAG, "ICC_Application   startMyService ");
            Intent intent = new Intent(sContext, LogUploadService.class);
            sContext.startService(intent);
        }
    }

    private static void stopMyService(Activity sContext) {
        // 判断服务是否在运行
        if (isServiceRunning(sContext, LogUploadService.class)) {
            // 服务在运行，停止服务
            Log.i(TAG, "ICC_Application   stopMyService ");
            Intent intent = new Intent(sContext, LogUploadService.class);
            sContext.stopService(intent);
        }
    }

    /**
     * Returns false both when no entry matches and when the lookup throws, for example if
     * getSystemService yields null and the loop hits a NullPointerException, so a failed lookup
     * looks like a stopped service.
     */
    private static boolean isServiceRunning(Activity sContext, Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service the system will report instead of a
            // capped list.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {

                    Log.i(TAG, "ICC_Application   serviceClass.getName() " + service.service.getClassName());
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



}
