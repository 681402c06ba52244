/*
 * Shows a splash screen that plays two bundled videos one after the other, then opens either a
 * privacy-policy screen or the launcher screen depending on a stored agreement value. onCreate
 * sets the layout, hides the video and after-image views, and writes a "version" flag to private
 * preferences on the first run. onResume posts a delayed task that plays u1logo_ci, then est_ci,
 * and calls EndSplash after the second video or on any playback error. makeToast hands text to a
 * Handler so the toast is shown on that handler's thread.
 */
package com.dorvira.cabal.androidtv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

public class SplashActivity extends Activity {

    private SharedPreferences adjustFunnelpreference;
    protected static final String TAG = "CABAL";

    /**
     * An agreement value of 0 routes to PrivacyPolicyActivity, and any other value, such as 1,
     * routes to CabalLauncherActivity; finish() then removes the splash so Back cannot return to
     * it.
     */
    private void EndSplash() {
        int agreeState = AgreeDB.getInstance(getApplicationContext()).getAgree();
        if (agreeState == 0) {
            startActivity(new Intent(getApplication(), PrivacyPolicyActivity.class));
        } else {
            startActivity(new Intent(getApplication(), CabalLauncherActivity.class));
        }
        finish();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, and it
     * reads the text under the "msg" key that makeToast stores.
     */
    private Handler toaster = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getBaseContext(), msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
            super.handleMessage(msg);
        }
    };


    /**
     * Callers on other threads can use this because the toast itself is shown inside the handler's
     * handleMessage.
     */
    public void makeToast(String txt) {
        Message msg = toaster.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("msg", txt);
        msg.setData(bundle);
        toaster.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabal_splash);

        adjustFunnelpreference = getSharedPreferences("AdjustFunnelPrefs", Context.MODE_PRIVATE);

        // Both views stay hidden until the delayed task in onResume shows the video.
        findViewById(R.id.splash_videoView).setVisibility(View.GONE);
        findViewById(R.id.splash_afterimage).setVisibility(View.GONE);

        // getInt returns the default 0 when the key is absent, so only the first launch writes 1,
        // and commit saves it synchronously.
        if (adjustFunnelpreference.getInt("version", 0) == 0) {
            SharedPreferences.Editor editor = adjustFunnelpreference.edit();
            editor.putInt("version", 1);
            editor.commit();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so each resume posts a new task that
        // restarts playback from the first video after 123 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                final VideoView vv = (VideoView) findViewById(R.id.splash_videoView);
                vv.setVisibility(View.VISIBLE);
                findViewById(R.id.splash_afterimage).setVisibility(View.GONE);

                Uri video = Uri.parse("android.resource://" + getPackageName() + "//raw/u1logo_ci");
                // The listener is registered before setVideoURI so that preparing the first video
                // starts it.
                vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        vv.start();
                    }
                });
                vv.setVideoURI(video);
                // The first completion loads est_ci and replaces this listener, so the next
                // completion ends the splash instead of loading est_ci again.
                vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Uri video = Uri.parse("android.resource://" + getPackageName() + "//raw/est_ci");
                        vv.setVideoURI(video);
                        vv.start();

                        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                findViewById(R.id.splash_videoView).setVisibility(View.GONE);
                                EndSplash();
                            }
                        });
                    }
                });

                vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        try {
                            // VideoView releases its own player, so it calls none of it later.
                            vv.stopPlayback();
                        } catch (Exception e) {
                            // A failure to stop playback is only printed, and the splash still
                            // ends below.
                            e.printStackTrace();
                        }
                        // Returning true suppresses VideoView's error dialog and its completion
                        // callback, so the splash ends here.
                        findViewById(R.id.splash_videoView).setVisibility(View.GONE);
                        EndSplash();
                        return true;
                    }
                });
            }
        }, 123);
    }
}
