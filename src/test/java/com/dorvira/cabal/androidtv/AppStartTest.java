/*
 * Runs the app's start-up on a simulated device. Device launches the first activity and reports
 * the top activity and its visible texts, and runUntil waits for a condition within a budget in
 * milliseconds. On a first run, the SDK splash leads to the app's own splash, which plays two
 * videos in order, and then to the privacy policy. A failing video skips ahead to the policy, and
 * a stored consent leads to the launcher instead.
 */
package com.dorvira.cabal.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstRunShowsTheSplashesThenPrivacyConsent() {
        Device device = new Device();
        Activity sdkSplash = device.launch();
        assertTrue(sdkSplash instanceof com.melrodor.sdk.SplashActivity);
        // The SDK splash's content holds a stage whose first child is an image with a drawable
        // set.
        ViewGroup stage = (ViewGroup) ((ViewGroup) sdkSplash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) stage.getChildAt(0)).getDrawable());
        assertTrue(device.runUntil(() -> device.top() instanceof SplashActivity, 4000));
        VideoView video = device.top().findViewById(R.id.splash_videoView);
        assertTrue(device.runUntil(() -> playing(video, "raw/u1logo_ci"), 1000));
        assertTrue(device.runUntil(() -> playing(video, "raw/est_ci"), 3000));
        assertTrue(device.runUntil(() -> device.top() instanceof PrivacyPolicyActivity, 3000));
        assertTrue(device.texts().contains("Privacy Policy"));
        // The first run records version 1 in AdjustFunnelPrefs; the default 0 would mean the key
        // was never written.
        assertEquals(1, device.app.getSharedPreferences("AdjustFunnelPrefs", Context.MODE_PRIVATE).getInt("version", 0));
    }

    @Test
    public void aSplashVideoThatFailsEndsTheSplash() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(() -> device.top() instanceof SplashActivity, 4000));
        VideoView video = device.top().findViewById(R.id.splash_videoView);
        assertTrue(device.runUntil(() -> playing(video, "raw/u1logo_ci"), 1000));
        // Calling the error listener directly simulates a playback failure during the first video,
        // and the splash then reaches the privacy screen within one second without the second
        // video.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(device.runUntil(() -> device.top() instanceof PrivacyPolicyActivity, 1000));
    }

    private static boolean playing(VideoView video, String source) {
        // Both checks are needed: the view must be playing and its URI must end with the raw
        // resource path, so an earlier video does not count.
        return video.isPlaying() && shadowOf(video).getVideoURIString().endsWith(source);
    }

    @Test
    public void runAfterConsentShowsLauncher() {
        Device device = new Device();
        // Consent is stored before launch, so the run skips the privacy screen; the launcher gets
        // a 10-second budget.
        AgreeDB.getInstance(device.app).InsertOrUpdateArgee(1);
        device.launch();
        assertTrue(device.runUntil(() -> device.top() instanceof CabalLauncherActivity, 10000));
    }
}
