package com.dorvira.cabal.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvira.spicedownloader.PatchService;
import com.melrodor.sdk.ICC_SDKHelpers;
import com.melrodor.sdk.ICC_SDK_T;
import com.melrodor.sdk.service.LogUploadQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import stubs.cabal.ShadowCabalJNI;

/**
 * What a device does under the app, for the tests and the start: starts the activities the app
 * asks for, binds its services, prepares and ends its videos and sounds, runs the main looper,
 * and shows what is on screen.
 */
public class Device {
    /** The placeholder videos' and sounds' length. */
    static final int MEDIA_MS = 2000;
    private static final long TICK_MS = 100;

    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents the app sent to other apps. */
    public final List<Intent> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final Map<VideoView, String> preparedUri = new HashMap<>();
    private final Map<VideoView, Long> playingSince = new HashMap<>();

    public Device() {
        newProcess();
        ShadowMediaPlayer.setMediaInfoProvider(source -> placeholderMedia());
        bind(PatchService.class);
    }

    /** A placeholder sound: it ends after MEDIA_MS, or starts over when it loops. */
    private static ShadowMediaPlayer.MediaInfo placeholderMedia() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
        // The shadow's own end leaves a looping sound twice the pending ends at each loop.
        info.events.clear();
        info.scheduleEventAtOffset(MEDIA_MS, Device::soundEnd);
        return info;
    }

    private static void soundEnd(MediaPlayer player, ShadowMediaPlayer shadow) {
        if (!player.isLooping()) {
            shadow.doStop();
            shadow.invokeCompletionListener();
            return;
        }
        shadow.setCurrentPosition(0);
        shadow.doStart();
        // The shadow schedules the next end itself after each event: no other stays pending.
        shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
    }

    /** Tests share one JVM: the app's own singletons are emptied as a new process would have them. */
    private static void newProcess() {
        ShadowCabalJNI.calls.clear();
        try {
            // The old process's services die with it: their timers stop.
            for (ServiceController<? extends Service> service : lastProcessServices) {
                for (Field field : service.get().getClass().getDeclaredFields()) {
                    if (field.getType() == Timer.class) {
                        field.setAccessible(true);
                        Timer timer = (Timer) field.get(service.get());
                        if (timer != null) timer.cancel();
                    }
                }
            }
            lastProcessServices.clear();
            empty(AgreeDB.class, "instance");
            empty(ICC_SDK_T.class, "_instance");
            empty(ICC_SDKHelpers.class, "_instance");
            empty(LogUploadQueue.class, "instance");
            Field info = ClientInfo.class.getDeclaredField("singleton");
            info.setAccessible(true);
            Constructor<ClientInfo> fresh = ClientInfo.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            info.set(null, fresh.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void empty(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private void bind(Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.onBind(new Intent(app, type)));
    }

    /** Starts the manifest's launcher activity as the home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            intent.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name));
        }
        start(intent);
        return top();
    }

    /** Services the app started, by class: one instance each, as a device keeps them. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** They end with their process, before the next Device's. */
    private static final List<ServiceController<? extends Service>> lastProcessServices = new ArrayList<>();

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service for " + intent, e);
            }
            services.put(name, service);
            lastProcessServices.add(service);
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (String each : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, each);
                running.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
        service.withIntent(intent).startCommand(0, services.size());
    }

    /** Starts an activity of the app; an intent for another app (a browser) is only kept in outside. */
    public void start(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                intent.setClassName(app, info.activityInfo.name);
            }
        }
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            outside.add(intent);
            return;
        }
        Activity previous = top();
        try {
            // The manifest names the class, or an alias's target.
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            running.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("no activity for " + intent, e);
        }
        if (previous != null && !previous.isFinishing()) {
            controllerOf(previous).pause().stop();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : running) {
            if (c.get() == activity) return c;
        }
        return null;
    }

    /** The activity on screen, or null once the app has closed. */
    public Activity top() {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (!running.get(i).get().isFinishing()) return running.get(i).get();
        }
        return null;
    }

    /** Lets the device run for ms of clock time. */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs until done holds or ms of clock time have passed; answers done. */
    public boolean runUntil(BooleanSupplier done, long ms) {
        boolean holds = done.getAsBoolean();
        for (long t = 0; t < ms && !holds; t += TICK_MS) {
            tick();
            holds = done.getAsBoolean();
        }
        return holds;
    }

    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(TICK_MS, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(TICK_MS); // background threads (requests, downloads) run in real time
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next); // newest comes first
        }
        started.forEach(this::start);
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                running.remove(c);
            }
        }
        Activity top = top();
        if (top != null) {
            playVideos(top.getWindow().getDecorView());
        }
    }

    /** A shown video is prepared once per source, and ends after MEDIA_MS of playing. */
    private void playVideos(View view) {
        if (view instanceof VideoView && view.isShown()) {
            VideoView video = (VideoView) view;
            ShadowVideoView shadow = shadowOf(video);
            String uri = shadow.getVideoURIString();
            long now = SystemClock.uptimeMillis();
            if (uri != null && !uri.equals(preparedUri.get(video))) {
                preparedUri.put(video, uri);
                playingSince.remove(video);
                if (shadow.getOnPreparedListener() != null) shadow.getOnPreparedListener().onPrepared(null);
            }
            if (shadow.getCurrentVideoState() != ShadowVideoView.START) {
                playingSince.remove(video);
            } else if (!playingSince.containsKey(video)) {
                playingSince.put(video, now);
            } else if (playingSince.get(video) >= 0 && now - playingSince.get(video) >= MEDIA_MS) {
                playingSince.put(video, -1L); // ended; a new source or a new start plays again
                if (shadow.getOnCompletionListener() != null) shadow.getOnCompletionListener().onCompletion(null);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                playVideos(group.getChildAt(i));
            }
        }
    }

    /** The windows of the activity on screen: its own and its popups, bottom first. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top == null) return roots;
        IBinder token = top.getWindow().getDecorView().getApplicationWindowToken();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown() && root.getApplicationWindowToken() == token) roots.add(root);
        }
        return roots;
    }

    /** Clicks the shown view with this id name, topmost window first; false when none shows. */
    public boolean click(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id == 0 ? null : roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    /** The texts shown on screen, in window and layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /**
     * Saves the screen as a PNG. View animations start with the first frame drawn, so a frame is
     * drawn and the device runs one more second before the frame that is kept.
     */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        draw(bitmap);
        run(1000);
        draw(bitmap);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void draw(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        int[] at = new int[2];
        for (View root : windows()) {
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
    }
}
