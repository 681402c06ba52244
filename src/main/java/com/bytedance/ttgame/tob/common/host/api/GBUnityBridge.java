/*
 * Invokes a service method named by strings. callServiceMethod loads the named class, selects a
 * public method whose name, argument count and parameter types accept the given arguments, and
 * fetches the instance ServiceManager holds for that class. It then invokes the method on that
 * instance reflectively, and any failure surfaces as a UnityCallException with a numeric code.
 * Method arrays are cached per class, so getMethods usually runs once per class. Each method first
 * hands its arguments to PatchProxy.proxy, and a non-null result is returned in place of its own
 * work.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Lets Unity call methods of registered services by reflection.
 */
public class GBUnityBridge {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "GBUnityBridge";

    /**
     * Filled lazily on the first lookup of a class. Two threads racing on a new class may both
     * call getMethods, and the later put just replaces the earlier array.
     */
    private static final ConcurrentHashMap<Class<?>, Method[]> classMethodMap = new ConcurrentHashMap<>();

    /**
     * Codes: 991 class not found, 996 null params, 992 no matching method, 993 no registered
     * service, 995 reflection failure during invoke, 994 SecurityException from getMethods, 990
     * any other Throwable. A UnityCallException is rethrown unchanged, so its code is not replaced
     * by 990.
     */
    public static Object callServiceMethod(String className, String methodName, Object[] params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{className, methodName, params}, null, changeQuickRedirect, true, "bd8f21499858617ef95f8d3309da7288");
        if (result != null) {
            return result.result;
        }
        Object returnValue = null;
        try {
            Class clz = null;
            try {
                clz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new UnityCallException(991, "ClassNotFound, className: " + className + " message: " + e, e);
            }
            ALogger.d(TAG, "unityCall getClass success: " + clz.getName());

            // Checked after the class lookup, so a bad class name reports 991 even when params is
            // null; an empty array is allowed and matches only zero-parameter methods.
            if (params == null) {
                throw new UnityCallException(996, "Params can not be null");
            }

            Method method = findMethodWithAssignableParam(clz, methodName, params);

            if (method == null) {
                throw new UnityCallException(992, "MethodNotFound: className: " + className + " methodName: " + methodName);
            } else {
                ALogger.d(TAG, "unityCall getMethod success: " + method.getName());
            }

            // The loaded class is also the ServiceManager key, and the method found on it is
            // invoked on the instance returned.
            IService service = ServiceManager.getService(clz);
            if (service == null) {
                throw new UnityCallException(993, "ServiceNotFound: serviceName: " + className);
            } else {
                ALogger.d(TAG, "unityCall getService success: " + service);
            }

            try {
                returnValue = method.invoke(service, params);
                ALogger.d(TAG, "unityCall invoke success, result: " + returnValue);
                return returnValue;
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // An exception thrown inside the service method arrives wrapped in
                // InvocationTargetException, which is kept as the cause of the 995 exception.
                throw new UnityCallException(995, e.getMessage(), e);
            }
        } catch (UnityCallException e) {
            ALogger.e(TAG, "unity call Exception: ", e);
            throw e;
        } catch (Throwable throwable) {
            ALogger.e(TAG, "unity call Exception: ", throwable);
            throw new UnityCallException(990, throwable.getMessage(), throwable);
        }
    }

    /**
     * Returns the first acceptable method in getMethods order, which the platform does not fix, so
     * when several overloads accept the arguments either may be chosen.
     */
    private static Method findMethodWithAssignableParam(Class<?> cls, String methodName, Object[] params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cls, methodName, params}, null, changeQuickRedirect, true, "067c57a2017438d2d799d9b4d991b6f6");
        if (result != null) {
            return (Method) result.result;
        }
        Class<?>[] paramsType = new Class<?>[params.length];
        for (int i = 0; i < params.length; i++) {
            // A null argument has no runtime class, so its slot stays null and later accepts any
            // non-primitive parameter.
            if (params[i] == null) {
                paramsType[i] = null;
            } else {
                paramsType[i] = params[i].getClass();
            }
            ALogger.d(TAG, "unity call getParam [" + i + "] param: " + params[i] + "paramsType: " + paramsType[i]);
        }
        Method[] methods = classMethodMap.get(cls);
        if (methods == null) {
            try {
                methods = cls.getMethods();
                if (methods != null) {
                    classMethodMap.put(cls, methods);
                }
            } catch (SecurityException e) {
                ALogger.e(TAG, "unity call SecurityException", e);
                throw new UnityCallException(994, e.getMessage(), e);
            }
        }
        if (methods == null) {
            return null;
        }
        outer:
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                // Only exact arity counts, so a varargs method needs its array passed as one
                // argument.
                if (parameterTypes.length == paramsType.length) {
                    for (int i = 0; i < parameterTypes.length; i++) {
                        // Trace for arguments {Integer 5, null}: run(int, String) matches, since
                        // Integer pairs with int and null fits String, but run(int, long) fails on
                        // null for long. A boxed Integer also does not fit a long parameter, since
                        // only same-kind wrapper pairs pass.
                        if (paramsType[i] == null) {
                            // null cannot be passed to a primitive parameter
                            if (parameterTypes[i].isPrimitive()) {
                                continue outer;
                            }
                        } else if (!parameterTypes[i].isAssignableFrom(paramsType[i])) {
                            // only a primitive parameter with the matching wrapper type is still accepted
                            if (!parameterTypes[i].isPrimitive() || ((parameterTypes[i] != Integer.TYPE || paramsType[i] != Integer.class) && ((parameterTypes[i] != Long.TYPE || paramsType[i] != Long.class) && ((parameterTypes[i] != Boolean.TYPE || paramsType[i] != Boolean.class) && ((parameterTypes[i] != Character.TYPE || paramsType[i] != Character.class) && ((parameterTypes[i] != Short.TYPE || paramsType[i] != Short.class) && ((parameterTypes[i] != Float.TYPE || paramsType[i] != Float.class) && ((parameterTypes[i] != Double.TYPE || paramsType[i] != Double.class) && (parameterTypes[i] != Byte.TYPE || paramsType[i] != Byte.class))))))))) {
                                continue outer;
                            }
                        }
                    }
                    return method;
                }
            }
        }
        return null;
    }

    @Nullable
    private static ClipboardManager getClipboardManager(Context context) {
        // Returns null for a null context. If getSystemService throws, it retries once after
        // Looper.prepare() when the thread has no Looper, and otherwise returns null.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "967817399843a36a21f93c1cc0b18b73");
        if (result != null) {
            return (ClipboardManager) result.result;
        } else if (context == null) {
            return null;
        } else {
            try {
                return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            } catch (Throwable th) {
                ALogger.e("ClipboardUtils", "Can't create handler inside thread that has not called Looper.prepare() ", th);
                ClipboardManager clipboardManager = null;
                if (Looper.myLooper() == null) {
                    // The thread keeps this Looper afterwards; Looper.prepare throws if one
                    // already exists, which the myLooper check avoids.
                    Looper.prepare();
                    clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                }
                return clipboardManager;
            }
        }
    }

    public static void sendLog(String tag, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{tag, params}, null, changeQuickRedirect, true, "7009e58b06305cafb5b2c11a81e860c6") != null) {
            return;
        }
        try {
            // Any Throwable from the service lookup or from sendLog is logged, not thrown to the
            // caller.
            ServiceManager.getService(GBCommonApi.class).sendLog(tag, params);
        } catch (Throwable throwable) {
            ALogger.e(TAG, "unity call sendLog Exception", throwable);
        }
    }
}
