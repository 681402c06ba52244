/*
 * Drives CabalLauncherActivity through a Device. Banners and dots are identified by the drawable
 * resource each ImageView was created from. The music player, the banner handler and the banner
 * runnable are read from the activity's private fields by reflection. Time moves only through
 * Device.runUntil, whose ticks prepare a shown video and end it after Device.MEDIA_MS of playing,
 * which is what ends the intro here.
 */
package com.dorvira.cabal.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.VideoView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/** Banners, dots, the swap to the intro video and back, and the background music. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {
    /**
     * A new Device for each test resets the app's singletons; launcher is set once the activity
     * has been started.
     */
    private final Device device = new Device();
    private Activity launcher;

    private static int resourceOf(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The banner that the switcher shows. */
    private int banner() {
        // ImageSwitcher alternates between two ImageViews, and its current view is the one on
        // screen.
        return resourceOf((ImageView) ((ImageSwitcher) launcher.findViewById(R.id.image_switcher)).getCurrentView());
    }

    private int selectedDot() {
        ViewGroup dots = launcher.findViewById(R.id.banner_dot_dummy);
        // The result is -1 when no dot uses the selected drawable, and the assert inside the loop
        // fails if a second dot does.
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (resourceOf((ImageView) dots.getChildAt(i)) == R.drawable.icon_banner_selected) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private boolean videoShown() {
        // The video counts as shown only while its layout is visible and the banner layout is
        // GONE, not merely hidden.
        return launcher.findViewById(R.id.main_videoViewLayout).getVisibility() == View.VISIBLE
                && launcher.findViewById(R.id.image_switcherLayout).getVisibility() == View.GONE;
    }

    private Object field(String name) throws ReflectiveOperationException {
        Field field = CabalLauncherActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(launcher);
    }

    private boolean musicPlaying() throws ReflectiveOperationException {
        return ((MediaPlayer) field("mediaPlayer")).isPlaying();
    }

    private boolean bannersStepping() throws ReflectiveOperationException {
        // True while the banner runnable is still queued on its handler, that is, while automatic
        // stepping is armed.
        return ((Handler) field("imageSwitcherHandler")).hasCallbacks((Runnable) field("imageSwitcherRunnable"));
    }

    @Test
    public void bannersStepAndWrapAndSwapToTheVideo() throws Exception {
        device.start(new Intent(device.app, CabalLauncherActivity.class));
        launcher = device.top();
        assertEquals(R.drawable.bg1, banner());
        assertEquals(0, selectedDot());
        assertTrue(musicPlaying());

        device.click("button_right");
        assertEquals(R.drawable.bg2, banner());
        assertEquals(1, selectedDot());
        // From bg2, two steps left reach bg1 and then wrap to the last banner, bg9 at dot 8, so
        // the carousel has nine banners.
        device.click("button_left");
        device.click("button_left");
        assertEquals(R.drawable.bg9, banner());
        assertEquals(8, selectedDot());

        // 4.5 s later the timer steps past the last banner: back to the first, and the intro plays.
        assertTrue(device.runUntil(this::videoShown, 5000));
        // After the wrap the switcher is back on bg1, behind the video.
        assertEquals(R.drawable.bg1, banner());
        assertFalse(musicPlaying());
        // when the intro ends the banners and the music come back
        assertTrue(device.runUntil(() -> !videoShown(), Device.MEDIA_MS + 500));
        assertTrue(musicPlaying());

        device.click("button_swap_image");
        // While the video shows, the swap button stops both the banner timer and the music.
        assertTrue(device.runUntil(this::videoShown, 500));
        assertFalse(bannersStepping());
        assertFalse(musicPlaying());
        assertFalse(launcher.findViewById(R.id.button_swap_image).isShown());
        device.click("button_swap_video");
        // Returning to the banners happens on the click itself, with no run.
        assertFalse(videoShown());
        assertTrue(musicPlaying());
        // an intro that fails to play brings the banners and the music back too
        device.click("button_swap_image");
        assertTrue(device.runUntil(this::videoShown, 500));
        // Calls the video's error listener with an unknown error, as a failed playback would.
        shadowOf((VideoView) launcher.findViewById(R.id.main_videoView)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(videoShown());
        assertTrue(musicPlaying());
        assertTrue(bannersStepping());

        // More than 30 s of music: it keeps playing, and its loops leave no pile of pending ends.
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        // Baseline size of the queue. If each loop left its end event pending, the size would grow
        // with every loop.
        int pending = queue.internalGetSize();
        // The result must be false: over 32 s, about sixteen loops of a 2000 ms sound, the queue
        // never grows by more than 8 messages.
        assertFalse(device.runUntil(() -> queue.internalGetSize() > pending + 8, 32_000));
        assertTrue(musicPlaying());
        assertFalse(videoShown());
    }
}
