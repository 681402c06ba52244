/*
 * Registers one lifecycle service, Recorder. Its factory builds an object that appends each event
 * name handed to onLifecycle to its own list and returns that list from events(). Listing Recorder
 * in getLifecycleServices makes it a target of lifecycle dispatch. Each factory call starts an
 * empty list, so the recorded events only add up if the manager reuses one instance.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A module that ServiceManagerTest's generator names: one lifecycle service that keeps its events. */
public class ModuleRegister__servicetest implements IModuleRegister {
    public interface Recorder extends ILifecycleService {
        List<String> events();
    }

    @Override
    public Map<Class, IServiceConfig<?>> registerServices() {
        IServiceConfig<Recorder> config = () -> new Recorder() {
            private final List<String> events = new ArrayList<>();

            @Override
            public void onLifecycle(Context context, String event) {
                events.add(event);
            }

            @Override
            public List<String> events() {
                return events;
            }
        };
        return Collections.singletonMap(Recorder.class, config);
    }

    @Override
    public Collection<Class> getLifecycleServices() {
        return Collections.singletonList(Recorder.class);
    }
}
