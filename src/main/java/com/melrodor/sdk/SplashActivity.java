/*
 * Shows a full-screen splash image from the app assets and, after a delay read from this
 * activity's manifest meta-data, starts the activity named by the start_activity meta-data entry.
 * onCreate records the orientation and the screen type, which together pick the asset path, then
 * draws the splash and schedules the switch; onConfigurationChanged redraws it for the new
 * orientation. When getIsInternal() is true, both skip the drawing and onCreate also skips the
 * switch. The switch runs on a background thread that sleeps, starts the target, sets RESULT_OK,
 * waits five more seconds and finishes this activity.
 */
package com.melrodor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrodor.sdk.deviceInfo.ICC_Device;
import com.melrodor.sdk.util.ICC_Logger;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends ICC_Activity {
    /**
     * Filled with the screen type, then the orientation: for example "xhdpi" and "portrait" give
     * MELRODOR/res/drawable-xhdpi/splash_portrait.png.
     */
    public final static String SPLASH_PATH_FORMAT = "MELRODOR/res/drawable-%s/splash_%s.png";

    /**
     * xhdpi/hdpi
     */
    protected String _splashScreenType;
    /**
     * portrait/landscape
     */
    protected String _splashOrientation;

    /**
     * Created lazily by refreshSplash and then reused, so a rotation swaps the bitmap instead of
     * adding another view to _stage.
     */
    protected ImageView _splashImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any orientation other than landscape, including an undefined one, maps to portrait.
        _splashOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" :
                "portrait";
        ICC_Device device = new ICC_Device(this);
        _splashScreenType = device.getScreenType();

        // When this is true nothing below runs: no background colour, no splash and no timed
        // switch.
        if (getIsInternal())
            return;

        // set background
        getWindow().setBackgroundDrawable(new ColorDrawable(optMataDataInt("background_color", Color.WHITE)));

        refreshSplash();
        delaySwitchActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _splashOrientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" :
                "portrait";
        if (getIsInternal())
            return;

        refreshSplash();
    }

    private void refreshSplash() {
        // find splash
        String splashImage = String.format(SPLASH_PATH_FORMAT, _splashScreenType, _splashOrientation);

        if (_splashImageView == null) {
            _splashImageView = new ImageView(this);
            _splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            _splashImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));

            _stage.addView(_splashImageView);
        }

        Bitmap image = getImageFromAssets(splashImage);

        // A missing or undecodable asset leaves the earlier image, or an empty view, in place.
        if (image == null)
            return;

        _splashImageView.setImageBitmap(image);
    }

    private Bitmap getImageFromAssets(String filePath) {
        AssetManager assets = getResources().getAssets();
        InputStream in = null;
        Bitmap img = null;
        try {
            in = assets.open(filePath);
            img = BitmapFactory
                    .decodeStream(in);
        } catch (IOException e) {
            // Only an IOException is caught here; it is logged and a null bitmap is returned.
            ICC_Logger.warn(String.format("Asset %s not found", filePath));
        } finally {
            // Closing in finally releases the stream whether open and decode succeeded or not.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return img;
    }

    public void delaySwitchActivity() {
        String activityName = getMataDataString("start_activity");

        // A missing start_activity entry, or any failure reading the meta-data, surfaces as a
        // RuntimeException from onCreate.
        if (TextUtils.isEmpty(activityName)) {
            throw new RuntimeException("Manifest main activity not declare start_activity");
        }

        Class turnActivity;

        try {
            // The meta-data value must be a fully qualified class name that Class.forName can
            // load.
            turnActivity = Class.forName(activityName);
        } catch (Exception e) {
            throw new RuntimeException(String.format("%s not found.", activityName));
        }

        // optMataDataInt returns an int, which boxes to Integer, so the check below holds; the
        // default of 3 gives a timeout of 3000 ms.
        Object duration = optMataDataInt("duration_seconds", 3);

        long timeout = 0L;

        if (duration.getClass().isAssignableFrom(Integer.class)) {
            timeout = 1000L * (Integer) duration;
        }


        ICC_Logger.info(String.format("Start %s on %d milliseconds after", activityName, timeout));
        delaySwitchActivity(turnActivity, timeout);

    }

    /**
     * Returns null when the key is absent, when the activity has no meta-data bundle (the
     * resulting exception is swallowed) or when the lookup fails.
     */
    public String getMataDataString(String key) {
        try {
            ActivityInfo appInfo = getPackageManager().
                    getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns defaultValue when the key is absent, when there is no meta-data bundle or when the
     * lookup fails; Bundle.getInt also gives the default for a value stored under another type.
     */
    public int optMataDataInt(String key, int defaultValue) {
        try {
            ActivityInfo appInfo = getPackageManager().
                    getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getInt(key, defaultValue);
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * The sleeps run off the UI thread. An interrupt during the first sleep skips startActivity,
     * but the result is still set and the activity still finishes.
     */
    public void delaySwitchActivity(final Class<?> cls, final long time) {
        new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    Intent intent = new Intent(getApplicationContext(), cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                SplashActivity.this.setResult(Activity.RESULT_OK);

                try {
                    // finish() therefore runs about five seconds after the target activity was
                    // started.
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                finish();
            }
        }

                .start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
