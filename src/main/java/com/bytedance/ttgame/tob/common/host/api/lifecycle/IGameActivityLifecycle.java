/*
 * Receives the game Activity's lifecycle callbacks, each with the Activity it concerns, plus new
 * intents and activity results. Listeners can register through
 * CommonCoreData.registerGameActivityLifecycle, which passes them to
 * GameActivityLifecycleService's companion.
 */
package com.bytedance.ttgame.tob.common.host.api.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * The game Activity's lifecycle, as the host hands it on.
 */
public interface IGameActivityLifecycle {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
