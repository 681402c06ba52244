package com.dorvira.cabal.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstRunShowsSplashThenPrivacyConsent() {
        Device device = new Device();
        assertTrue(device.launch() instanceof SplashActivity);
        assertTrue(device.runUntil(() -> device.top() instanceof PrivacyPolicyActivity, 10000));
        assertTrue(device.texts().contains("Privacy Policy"));
        assertEquals(1, device.app.getSharedPreferences("AdjustFunnelPrefs", Context.MODE_PRIVATE).getInt("version", 0));
    }

    @Test
    public void runAfterConsentShowsLauncher() {
        Device device = new Device();
        AgreeDB.getInstance(device.app).InsertOrUpdateArgee(1);
        device.launch();
        assertTrue(device.runUntil(() -> device.top() instanceof CabalLauncherActivity, 10000));
    }
}
