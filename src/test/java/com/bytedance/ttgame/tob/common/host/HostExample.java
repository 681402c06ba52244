/*
 * Runs the host framework the way a game would: main hands the Run test class to StartApp, and
 * Run.play creates the app, opens the game activity, runs the device until init's callback
 * answers, then starts the SDK and prints a few queries and one bridge call. Each result goes to
 * standard output and nothing is asserted, so the example reports a failed init or start instead
 * of stopping on it.
 */
package com.bytedance.ttgame.tob.common.host;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.GBUnityBridge;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.dorvira.cabal.androidtv.Device;
import com.dorvira.cabal.androidtv.StartApp;
import com.melrodor.sdk.ICC_UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part of the host framework, as an example (README): its Application step, init and
 * start from the game activity, a few queries and one Unity bridge call.
 */
public class HostExample {
    public static void main(String[] args) {
        StartApp.run(Run.class);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void play() {
            Device device = new Device();
            // onCreate comes first; HostApiTest shows init and start called before it fail with
            // -2.
            GBCommonSDK.onCreate(device.app);
            device.start(new Intent(device.app, ICC_UnityPlayerActivity.class));
            Activity game = device.top();
            // A one-element array lets the anonymous callback set a flag that the wait below can
            // read.
            boolean[] done = new boolean[1];
            GBCommonSDK.init(game, new InitCallback() {
                @Override
                public void onSuccess() {
                    System.out.println("init: success");
                    done[0] = true;
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    System.out.println("init: failed " + errorCode + " " + errorMessage);
                    done[0] = true;
                }
            });
            // start follows only once init has answered; HostApiTest shows start before a
            // successful init fails with -1.
            device.runUntil(() -> done[0], 10_000);
            GBCommonSDK.start(game, new StartCallBack() {
                @Override
                public void onSuccess() {
                    System.out.println("start: success, isStarted=" + GBCommonSDK.isStarted());
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    System.out.println("start: failed " + errorCode + " " + errorMessage);
                }
            }, null);
            System.out.println("channel: " + GBCommonSDK.getChannel() + ", package channel: "
                    + GBCommonSDK.getPackageChannel() + ", running in cloud: " + GBCommonSDK.isRunningCloud());
            System.out.println("handleOpenURL(game://open/link): " + GBCommonSDK.handleOpenURL("game://open/link"));
            // The bridge takes an interface's class name, a method name and an argument array, and
            // calls that method on the bound service.
            Object answer = GBUnityBridge.callServiceMethod(ICoreDataService.class.getName(), "getLaunchId", new Object[0]);
            System.out.println("bridge ICoreDataService.getLaunchId: " + answer);
        }
    }
}
