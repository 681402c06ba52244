// Stand-in for Unity's UnityPlayerActivity (the engine, not rebuilt): a plain Activity, so the
// game SDK's activity runs without the Unity player.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
