/*
 * Keeps a process-wide registry from service interface classes to their instances and builds a
 * missing instance on first request. An instance is either registered directly or built in
 * getService from a module config, a registered creator, or a class named after the interface with
 * a __ServiceConfig suffix loaded through ServiceModuleLoader. Module configs and the classes that
 * receive lifecycle events come from per-module register classes that loadServiceFromAssets reads;
 * dispatchLifecycle triggers that load while no lifecycle class is known. A load listener fires
 * once, when getService stores a newly built instance. init hands the generators to
 * ServiceModuleLoader, which module listing and class loading then use.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import jaldalix.common.host.ServiceCreator;
import jaldalix.common.host.ServiceGenerator;
import jaldalix.common.host.ServiceLoadListener;
import jaldalix.common.host.ServiceModuleLoader;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 服务注册与获取的入口类
 */
public class ServiceManager {
    private final static String TAG = "ServiceManager";

    /**
     * Built or registered instances; getServicesMap hands out this same map.
     */
    private static final ConcurrentHashMap<Class, IService> SERVICES = new ConcurrentHashMap<>();
    /**
     * Creators tried only when no module config produced an instance.
     */
    private static final ConcurrentHashMap<Class, ServiceCreator<?>> SERVICE_CREATORS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Class, IServiceConfig<?>> SERVICE_CONFIGS = new ConcurrentHashMap<>();
    /**
     * At most one listener per class, dropped after it fires.
     */
    private static final ConcurrentHashMap<Class, ServiceLoadListener> SERVICE_LOAD_LISTENERS = new ConcurrentHashMap<>();
    /**
     * Classes that get lifecycle events; while this is empty, dispatchLifecycle reloads modules.
     */
    private static final CopyOnWriteArraySet<Class> LIFECYCLE_SERVICES = new CopyOnWriteArraySet<>();
    /**
     * Modules already registered; a module that failed is not added and is tried again on the next
     * load.
     */
    private static final CopyOnWriteArraySet<String> LOADED_MODULES = new CopyOnWriteArraySet<>();

    public static void init(List<ServiceGenerator> generators) {
        ServiceModuleLoader.INSTANCE.setGenerators(generators);
    }

    public static synchronized void dispatchLifecycle(Context context, String event) {
        // Once any module has added a lifecycle class, later calls skip module loading; if none
        // ever adds one, every call rescans the module list.
        dispatchLifecycle(context, event, LIFECYCLE_SERVICES.isEmpty());
    }

    /**
     * 初始化各个模块的配置
     * 该方法仅做配置，并不会生成Service实例
     */
    private static synchronized void loadServiceFromAssets(Context context) {
        String[] modules = ServiceModuleLoader.INSTANCE.getModules(context);
        if (modules == null) {
            return;
        }
        for (String module : modules) {
            if (LOADED_MODULES.contains(module)) {
                continue;
            }
            Log.i(TAG, "Start to init " + module + " service");
            try {
                // For a module named abc this loads ModuleRegister__abc in this package.
                String className = "com.bytedance.ttgame.tob.framework.service.common.ModuleRegister__" + module;

                IModuleRegister moduleRegister = (IModuleRegister) ServiceModuleLoader.INSTANCE.loadClass(className)
                        .newInstance();

                Map<Class, IServiceConfig<?>> services = moduleRegister.registerServices();
                for (Map.Entry<Class, IServiceConfig<?>> entry : services.entrySet()) {
                    // A class registered by a later module replaces the config from an earlier
                    // one.
                    SERVICE_CONFIGS.put(entry.getKey(), entry.getValue());
                }

                LIFECYCLE_SERVICES.addAll(moduleRegister.getLifecycleServices());
                LOADED_MODULES.add(module);
            } catch (Exception e) {
                Log.w(TAG, "Init " + module + " service failed", e);
            }
        }
    }

    /**
     * 获取Service，未创建时先创建实例
     */
    public static <T extends IService> T getService(Class<T> clazz) {
        // Lookup order is cache, config, creator, then reflection. The first cache read takes no
        // lock. Config and creator run under the class-wide lock, and reflection runs under a lock
        // on clazz only; each reads the cache again first, so a service another thread has just
        // made is used, not made twice.
        IService service;
        service = SERVICES.get(clazz);
        if (service == null) {
            synchronized (ServiceManager.class) {
                service = SERVICES.get(clazz);
                if (service != null) {
                    return (T) service;
                }
                IServiceConfig serviceConfig = SERVICE_CONFIGS.get(clazz);
                if (serviceConfig != null) {
                    // A null result falls through to the creator, and then to reflection.
                    service = (T) serviceConfig.newInstance();
                    if (service != null) {
                        putService(clazz, (T) service);
                        return (T) service;
                    }
                }

                ServiceCreator creator = SERVICE_CREATORS.get(clazz);
                if (creator != null) {
                    service = (T) creator.create();
                    if (service != null) {
                        putService(clazz, (T) service);
                        return (T) service;
                    }
                }
            }

            // 如果前两种方式都没生效，则尝试用反射方式来处理
            synchronized (clazz) {
                service = SERVICES.get(clazz);
                if (service != null) {
                    return (T) service;
                }
                // A null result is not cached, so a later call tries every step again and may
                // return null.
                T result = tryGetByReflect(clazz);

                if (result != null) {
                    putService(clazz, result);
                    service = result;
                }
            }
        }
        return (T) service;
    }

    /**
     * Runs while the caller holds either the class-wide lock or the lock on clazz, so the listener
     * is called under that lock.
     */
    private static <T extends IService> void putService(Class<T> clazz, T service) {
        SERVICES.put(clazz, service);
        // 当Service增加完成后，会自动执行注册的回调
        ServiceLoadListener loadListener = SERVICE_LOAD_LISTENERS.get(clazz);
        if (loadListener != null) {
            loadListener.onServiceLoaded(service);
            // Removed after the call, so a listener fires once; one registered after its service
            // is cached is never called from here.
            SERVICE_LOAD_LISTENERS.remove(clazz);
        }
    }

    /**
     * Stores the instance directly, replacing any earlier one, and does not call a load listener.
     */
    public static <T extends IService> void registerService(Class<T> clazz, T service) {
        SERVICES.put(clazz, service);
    }

    public static <T> void unregisterService(Class<T> clazz, T service) {
        // Removes the entry only while clazz still maps to this exact instance.
        SERVICES.remove(clazz, service);
    }

    public static <T> void registerService(Class<T> clazz, ServiceCreator<T> serviceCreator) {
        SERVICE_CREATORS.put(clazz, serviceCreator);
    }

    public static <T> void registerServiceLoadListener(Class<T> clazz, ServiceLoadListener<T> loadListener) {
        // A new listener for the same class replaces the one before it.
        SERVICE_LOAD_LISTENERS.put(clazz, loadListener);
    }

    /**
     * 尝试找到一个generator，并返回一个类对象，进行实例化
     */
    private static <T> T tryGetByReflect(Class<T> clazz) {
        // For com.x.IFoo this gives com.x.IFoo__ServiceConfig.
        String path = String.format("%s__ServiceConfig", clazz.getName());

        try {
            Class<?> genClazz = ServiceModuleLoader.INSTANCE.loadClass(path);
            Object object = genClazz.newInstance();
            if (object instanceof IServiceConfig) {
                return ((IServiceConfig<T>) object).newInstance();
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure to load or instantiate the class, or to build the service, yields null.
            return null;
        }
    }

    public static Collection<IService> getServices() {
        return SERVICES.values();
    }

    public static Map<Class, IService> getServicesMap() {
        return SERVICES;
    }

    /**
     * 分发生命周期
     *
     * @param context context.
     * @param event   事件.
     * @param init    是否首次进入分发.
     */
    public static synchronized void dispatchLifecycle(Context context, String event, boolean init) {
        if (init) {
            // 首次进入时，初始化一下
            loadServiceFromAssets(context);
        }

        // getService may build an instance here; if it returns null, the call below throws, the
        // error is logged and the rest of the classes still get the event.
        for (Class cls : LIFECYCLE_SERVICES) {
            try {
                ILifecycleService service = (ILifecycleService) getService(cls);
                service.onLifecycle(context, event);
            } catch (Exception e) {
                Log.w(TAG, "Dispatch lifecycle " + event + " to service " + cls + " failed", e);
            }
        }
    }
}
