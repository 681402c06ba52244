/*
 * Checks ServiceManager's lookups. A binding is found through a Name__ServiceConfig class beside
 * its interface, and creators and instances can also be registered explicitly. The tests also
 * cover a single creation when two threads ask at once, and delivery of lifecycle events to the
 * services a module register declares.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import jaldalix.common.host.ServiceCreator;
import jaldalix.common.host.ServiceGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    public interface Bound extends IService {
    }

    /** Found by its name beside Bound, as each binding is. */
    public static class Bound__ServiceConfig implements IServiceConfig<Bound> {
        @Override
        public Bound newInstance() {
            return new Bound() {
            };
        }
    }

    public interface Created extends IService {
    }

    public interface Unbound extends IService {
    }

    public interface Slow extends IService {
    }

    @Test
    public void boundServicesAreCreatedOnceAndListenersToldOnce() {
        List<Bound> loaded = new ArrayList<>();
        // The listener is registered before the first lookup, and the list must hold exactly one
        // entry even though getService runs twice.
        ServiceManager.registerServiceLoadListener(Bound.class, loaded::add);
        Bound bound = ServiceManager.getService(Bound.class);
        assertNotNull(bound);
        assertSame(bound, ServiceManager.getService(Bound.class));
        assertEquals(Collections.singletonList(bound), loaded);
        // Unbound has neither a config class nor a registration, so the lookup yields null.
        assertNull(ServiceManager.getService(Unbound.class));

        Created created = new Created() {
        };
        // The cast to ServiceCreator picks the creator overload over the instance one used below.
        ServiceManager.registerService(Created.class, (ServiceCreator<Created>) () -> created);
        assertSame(created, ServiceManager.getService(Created.class));
        // After the instance is unregistered, a plain instance registered for the same interface
        // is what later lookups return.
        ServiceManager.unregisterService(Created.class, created);
        Created other = new Created() {
        };
        ServiceManager.registerService(Created.class, other);
        assertSame(other, ServiceManager.getService(Created.class));
    }

    @Test
    public void twoThreadsAskingAtOnceGetTheSameService() throws Exception {
        CountDownLatch creating = new CountDownLatch(1);
        // The creator signals the latch and then sleeps 300 ms, keeping creation in progress long
        // enough for a second caller to arrive.
        ServiceManager.registerService(Slow.class, (ServiceCreator<Slow>) () -> {
            creating.countDown();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new Slow() {
            };
        });
        FutureTask<Slow> first = new FutureTask<>(() -> ServiceManager.getService(Slow.class));
        new Thread(first).start();
        // Waiting on the latch makes the main thread ask while the other thread is inside the
        // creator; getting the same object shows the second caller did not build its own.
        creating.await();
        Slow second = ServiceManager.getService(Slow.class);
        assertSame(first.get(), second);
    }

    @Test
    public void lifecycleEventsReachTheModulesLifecycleServices() {
        ServiceManager.init(Collections.singletonList(new ServiceGenerator() {
            @Override
            public String[] getModules(Context context) {
                // servicetest is the suffix of ModuleRegister__servicetest in this package.
                return new String[] {"servicetest"};
            }

            @Override
            public Class<?> loadClass(String className) {
                return null;
            }
        }));
        ServiceManager.dispatchLifecycle(RuntimeEnvironment.getApplication(), "on_create");
        ServiceManager.dispatchLifecycle(RuntimeEnvironment.getApplication(), "on_resume");
        // The recorder fetched afterwards holds both events in dispatch order, so dispatch and
        // getService reach the same instance.
        assertEquals(List.of("on_create", "on_resume"),
                ServiceManager.getService(ModuleRegister__servicetest.Recorder.class).events());
        ServiceManager.init(null);
    }
}
