/*
 * Drives the consent screen and the language screens through a Device, which starts each activity,
 * clicks views by their id names and runs the main looper in 100 ms ticks, so that activity starts
 * queued by a click take effect. Consent is read back through AgreeDB, the chosen language through
 * a private preferences file, and the hand-off to the game through the call strings that
 * ShadowCabalJNI records.
 */
package com.dorvira.cabal.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cabal.ShadowCabalJNI;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndLanguageTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own Device and the
     * singleton reset its constructor performs.
     */
    private final Device device = new Device();

    private void open(Class<?> activity) {
        device.start(new Intent(device.app, activity));
    }

    private SharedPreferences funnel() {
        return device.app.getSharedPreferences("AdjustFunnelPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void okRecordsConsentAndOpensTheLauncher() {
        open(PrivacyPolicyActivity.class);
        assertTrue(device.click("privacy_policy_button_ok"));
        // The click only queues the launcher start, and Device takes it up in a tick, so the
        // device must run before top() changes; 200 ms is two ticks.
        device.run(200);
        assertEquals(1, AgreeDB.getInstance(device.app).getAgree());
        assertTrue(device.top() instanceof CabalLauncherActivity);
    }

    @Test
    public void cancelAndCloseLeaveWithoutConsent() {
        // Both buttons share one Device, so each pass opens a new PrivacyPolicyActivity, and a
        // finished one is removed from the running list during a tick.
        for (String button : new String[] {"privacy_policy_button_cancel", "privacy_policy_button_close"}) {
            open(PrivacyPolicyActivity.class);
            assertTrue(device.click(button));
            device.run(200);
            assertNull(device.top());
            assertEquals(0, AgreeDB.getInstance(device.app).getAgree());
        }
    }

    @Test
    public void linksOpenTheBrowserThroughCustomTabs() {
        open(PrivacyPolicyActivity.class);
        assertTrue(device.click("licenseTextLink"));
        assertTrue(device.click("privacyTextLink"));
        device.run(200);
        // An intent that resolves outside the app's package starts nothing and is only kept in
        // device.outside, so both links appear there in click order.
        assertEquals(2, device.outside.size());
        for (Intent intent : device.outside) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"));
        }
        assertTrue(device.outside.get(0).getDataString().endsWith("/agreement.html"));
        assertTrue(device.outside.get(1).getDataString().endsWith("/privacy.html"));
        assertTrue(device.top() instanceof PrivacyPolicyActivity);

        // with no browser at all a link opens nothing and the screen stays
        shadowOf(device.app).checkActivities(true);
        assertTrue(device.click("privacyTextLink"));
        device.run(200);
        assertEquals(2, device.outside.size());
        assertTrue(device.top() instanceof PrivacyPolicyActivity);
    }

    @Test
    public void chosenLanguageIsConfirmedAndHandedToTheGame() {
        open(LanguageSelectActivity.class);
        assertTrue(device.click("button_english"));
        // Each language button stores its code as soon as it is clicked, before OK, and a later
        // choice overwrites an earlier one: "2", then "6".
        assertEquals("2", funnel().getString("Language", null));
        assertTrue(device.click("button_portuguese"));
        assertEquals("6", funnel().getString("Language", null));
        assertTrue(device.click("language_button_ok"));
        device.run(200);
        assertTrue(device.top() instanceof LanguageConfirmActivity);
        // The confirm screen shows the stored code itself, 6, not a language name.
        assertTrue(device.texts().contains("Selected language: 6"));
        assertTrue(device.click("language_confirm_button_ok"));
        device.run(200);
        assertTrue(ShadowCabalJNI.calls.contains("CallVoidFuncS(LanguageSelectResult, 6)"));
        assertTrue(device.top() instanceof CabalLauncherActivity);
    }

    @Test
    public void cancelAndCloseOnConfirmRestoreTheDefault() {
        for (String button : new String[] {"language_confirm_button_cancel", "language_confirm_button_close"}) {
            // Seeding "6" and opening the confirm screen directly lets each pass check that cancel
            // and close both write "2" back.
            funnel().edit().putString("Language", "6").commit();
            open(LanguageConfirmActivity.class);
            assertTrue(device.click(button));
            device.run(200);
            assertEquals("2", funnel().getString("Language", null));
            assertNull(device.top());
        }
        // Neither pass hands a language to the game, and the Device constructor had cleared the
        // call list.
        assertTrue(ShadowCabalJNI.calls.isEmpty());
    }
}
