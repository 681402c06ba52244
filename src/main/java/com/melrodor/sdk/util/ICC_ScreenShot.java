package com.melrodor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what a view shows as a PNG in the shared Pictures folder.
 */
public class ICC_ScreenShot {
    /** The saved file, or null when the view has no size or the file cannot be written. */
    public static File captureView(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            ICC_Logger.warn("captureView: nothing to capture");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            ICC_Logger.error("captureView " + e.getMessage());
            return null;
        }
    }
}
