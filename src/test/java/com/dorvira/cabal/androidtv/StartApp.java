package com.dorvira.cabal.androidtv;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (the host here): launches the manifest's launcher activity,
 * clicks the view ids given in the system property clicks in order, and after each step prints
 * the activity on screen with its visible texts and saves target/screens/NN.png. Not a test.
 */
public class StartApp {
    /** How long the device runs after the start and after each click. */
    static final long STEP_MS = Long.getLong("start.stepMs", 10000);

    public static void main(String[] args) {
        run(Run.class);
    }

    /** Runs a Robolectric class as a program: prints its failures and exits 0 only without any. */
    public static void run(Class<?> program) {
        Result result = new JUnitCore().run(program);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            Device device = new Device();
            device.launch();
            show(device, 0, "start");
            device.run(STEP_MS);
            show(device, 1, "wait");
            String[] clicks = System.getProperty("clicks", "").trim().split("\\s+");
            int step = 2;
            for (String id : clicks) {
                if (id.isEmpty()) continue;
                boolean clicked = device.click(id);
                device.run(STEP_MS);
                show(device, step++, clicked ? "click " + id : "no view " + id + " on screen");
            }
        }

        private static void show(Device device, int step, String what) throws Exception {
            Activity top = device.top();
            System.out.println("== step " + step + ": " + what);
            if (top == null) {
                System.out.println("   the app has closed");
                return;
            }
            File png = new File("target/screens", String.format("%02d.png", step));
            device.screenshot(png);
            System.out.println("   activity: " + top.getClass().getName());
            System.out.println("   texts: " + device.texts());
            System.out.println("   screen: " + png.getAbsolutePath());
        }
    }
}
