/*
 * Exposes GBCommonApi as static methods for the game. Each method first hands its arguments to
 * PatchProxy.proxy with the shared changeQuickRedirect field and a method-specific string. A
 * non-null PatchProxyResult supplies the return value or, for void methods, ends the call;
 * otherwise the method fetches GBCommonApi from ServiceManager and forwards. onCreate prepares the
 * service once, only in the main process and not in a :nodex process, and records that in a static
 * flag. init and start check that flag, so onCreate must come before them or their callbacks
 * receive onFailed with code -2.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.Nullable;

public class GBCommonSDK {
    /**
     * Compared with endsWith, e.g. com.example.game:nodex matches and com.example.game does not.
     */
    private static final String NODEX_PROCESS_SUFFIX = ":nodex";
    /**
     * Becomes true only after prepare() returns in onCreate and is never reset. It both blocks
     * repeat onCreate work and opens the init and start gate for the rest of the process.
     */
    private static boolean isExecuteOnCreate = false;
    /**
     * Passed to every PatchProxy.proxy call in this class; a null PatchProxyResult lets the method
     * run its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getApkAttribution() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "7c3d89dd620f01181fb4752cf787997b");
        // The getters cast proxy.result to their return type, so a substituted result must have
        // that type or a ClassCastException is thrown.
        return proxy != null ? (String) proxy.result : ServiceManager.getService(GBCommonApi.class).getApkAttribution();
    }

    public static String getApkAttributionEx() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "331322972c7c5ee3ca7208b52a600a03");
        return proxy != null ? (String) proxy.result : ServiceManager.getService(GBCommonApi.class).getApkAttributionEx();
    }

    public static String getChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8cc8df5a426a076911426e27cba8e9d2");
        return proxy != null ? (String) proxy.result : ServiceManager.getService(GBCommonApi.class).getChannel();
    }

    /**
     * 获取生命周期回调接口
     */
    public static IGameActivityLifecycle getGameActivityLifecycle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "00882452b4d62a54a8d008246f77a956");
        return proxy != null ? (IGameActivityLifecycle) proxy.result : ServiceManager.getService(GBCommonApi.class).getGameActivityLifecycle();
    }

    public static String getHumeChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "4885ab17556fe262fd994f5e28f3713f");
        return proxy != null ? (String) proxy.result : ServiceManager.getService(GBCommonApi.class).getHumeChannel();
    }

    public static String getHumeSDKVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5c49e544c0a6fa4632765f8ef4ce451e");
        return proxy != null ? (String) proxy.result : ServiceManager.getService(GBCommonApi.class).getHumeSDKVersion();
    }

    @Deprecated
    public static String getOpenExtraInfo() {
        // Answers "" directly, with no proxy check and no call to the service's getOpenExtraInfo.
        return "";
    }

    public static String getPackageChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d518fed5076c74ecaf389884ee63e16c");
        return proxy != null ? (String) proxy.result : ServiceManager.getService(GBCommonApi.class).getPackageChannel();
    }

    @Nullable
    public static <T extends IService> T getService(Class<T> serviceClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{serviceClass}, null, changeQuickRedirect, true, "2662bcbe8f8abe8b492f9a5219d0b8dc");
        // The cast to T is unchecked; on the normal path the GBCommonApi implementation, not this
        // class, resolves serviceClass.
        return proxy != null ? (T) proxy.result : ServiceManager.getService(GBCommonApi.class).getService(serviceClass);
    }

    public static boolean handleOpenURL(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, "8fe4763445bc6e4d4ffffb731f528150");
        // proxy.result is unboxed from Boolean here, so a substituted value must be a non-null
        // Boolean.
        return proxy != null ? ((Boolean) proxy.result).booleanValue() : ServiceManager.getService(GBCommonApi.class).handleOpenURL(url);
    }

    /**
     * 初始化（SDK初始化）
     * @param activity 游戏方Activity上下文对象
     * @param initCallback 初始化回调接口
     */
    public static void init(Activity activity, InitCallback initCallback) {
        if (PatchProxy.proxy(new Object[]{activity, initCallback}, null, changeQuickRedirect, true, "8ce6151edabb4d8e1eeb8ed20caa09ac") != null) {
            return;
        }
        // Forwards with a null InitConfig; the three-argument init then makes its own proxy check
        // and applies the onCreate gate.
        init(activity, initCallback, null);
    }

    public static boolean isInited() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "2dd6c598ba3aed15badf8e5daab31208");
        return proxy != null ? ((Boolean) proxy.result).booleanValue() : ServiceManager.getService(GBCommonApi.class).isInited();
    }

    /**
     * A null process name counts as not nodex.
     */
    public static boolean isNoDexProcess(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "9cac0557555afb932164ad397988ae7e");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // This ProcessUtils is the compliance one, a different class from the framework
        // ProcessUtils that onCreate uses for its main-process test.
        String curProcessName = ProcessUtils.getCurProcessName(context);
        return curProcessName != null && curProcessName.endsWith(NODEX_PROCESS_SUFFIX);
    }

    public static boolean isRunningCloud() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b1a1549f636350710245d2d353ed772f");
        return proxy != null ? ((Boolean) proxy.result).booleanValue() : ServiceManager.getService(GBCommonApi.class).isRunningCloud();
    }

    /**
     * 获取是否已经启动
     */
    public static boolean isStarted() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "95245bf3e4c20ccad85cc82c88073734");
        return proxy != null ? ((Boolean) proxy.result).booleanValue() : ServiceManager.getService(GBCommonApi.class).isStarted();
    }

    public static void onCreate(Context context) {
        // The checks short-circuit in order, so isNoDexProcess, with its own proxy check, runs
        // only in the main process, and nothing is prepared once the flag is set.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "69648f9c819862cdbea94cabae26d0b5") != null || !com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils.isInMainProcess(context) || isNoDexProcess(context) || isExecuteOnCreate) {
            return;
        }
        ServiceManager.getService(GBCommonApi.class).prepare(context);
        // Set after prepare(), so if prepare throws the flag stays false and a later onCreate
        // tries again.
        isExecuteOnCreate = true;
    }

    /**
     * 设置游戏方Activity对象
     * @param activity 游戏方Activity上下文对象
     */
    public static void setGameActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, "1debdebb10da03eeb6f49412ac539654") != null) {
            return;
        }
        // Forwarded without the onCreate gate that init and start apply.
        ServiceManager.getService(GBCommonApi.class).setGameActivity(activity);
    }

    @Deprecated
    public static void setUserId(String userId) {
        // No PatchProxy check and no onCreate gate; the call goes straight to the service.
        ServiceManager.getService(GBCommonApi.class).setUserId(userId);
    }

    /**
     * 启动（登录相关）
     * @param activity 游戏方Activity上下文对象
     * @param startConfig 获取启动登录配置对象
     */
    public static void start(Activity activity, StartCallBack callBack, @Nullable StartConfig startConfig) {
        if (PatchProxy.proxy(new Object[]{activity, callBack, startConfig}, null, changeQuickRedirect, true, "51569af63d99ddcfd87bdba26a24dc50") != null) {
            return;
        }
        // Until onCreate has set the flag the service is not called. A non-null callback gets
        // onFailed(-2, ...), and with a null callback the call does nothing.
        if (isExecuteOnCreate) {
            ServiceManager.getService(GBCommonApi.class).start(activity, callBack, startConfig);
        } else if (callBack != null) {
            callBack.onFailed(-2, "onCreate(...) must be called first");
        }
    }

    /**
     * 初始化（SDK基础初始化）
     * @param activity 游戏方Activity上下文对象
     * @param initCallback 初始化回调接口
     * @param initConfig 获取初始化配置对象
     */
    public static void init(Activity activity, InitCallback initCallback, @Nullable InitConfig initConfig) {
        if (PatchProxy.proxy(new Object[]{activity, initCallback, initConfig}, null, changeQuickRedirect, true, "1bf737259820cddf0cf0a3ffabc2bcf3") != null) {
            return;
        }
        // Same gate as start: before onCreate the callback, if any, gets code -2 and the service's
        // init is not reached.
        if (isExecuteOnCreate) {
            ServiceManager.getService(GBCommonApi.class).init(activity, initCallback, initConfig);
        } else if (initCallback != null) {
            initCallback.onFailed(-2, "onCreate(...) must be called first");
        }
    }
}
