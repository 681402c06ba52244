/*
 * Contract for working with loaded plugins: listing their packages, checking whether a package is
 * loaded, loading classes and starting activities in a given package.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import jaldalix.android.support.annotation.NonNull;
import jaldalix.android.support.annotation.Nullable;

import java.util.List;

public interface IPluginService extends IService {

    @NonNull
    List<String> getPluginsPackage();

    boolean isLoadedPlugin(String pkg);

    boolean isPluginSdk();

    /**
     * Both loadClass overloads may return null; this one also takes the plugin package to search.
     */
    @Nullable
    Class<?> loadClass(String className, String pkg);

    @Nullable
    Class<?> loadClass(String className);

    void startActivity(Context context, Intent intent, String packageName);
}
