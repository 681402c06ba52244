/*
 * A nearly empty proxy activity turns a command string in its launch intent into a request for an
 * image and passes the result back to the SDK. onCreate reads the command and starts either the
 * SDK camera activity or the system gallery picker for a result. For a picked image,
 * onActivityResult compresses the image to Base64 on its own worker thread. It then sends the
 * Base64 data, a timestamped file name and the type "jpg" through the ICC_SDK_T singleton. The
 * activity finishes after whatever result comes back.
 */
package com.melrodor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.melrodor.sdk.ICC_ImageResult;
import com.melrodor.sdk.ICC_SDK_T;
import com.melrodor.sdk.util.ICC_ImagePickerUtil;
import com.melrodor.sdk.util.ICC_ImageUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ICC_PhotoProxyActivity extends Activity {

    /**
     * The request codes tell onActivityResult which launcher produced a result: 1001 is the camera
     * activity and 1002 is the gallery picker.
     */
    private static final int REQUEST_TAKE_PHOTO = 1001;
    private static final int REQUEST_PICK_IMAGE = 1002;


 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View all=new View(this);
        setContentView(all);
        // 接收启动命令
        Intent intent = getIntent();
        // Without this extra, or with a value other than the two commands below, no other activity
        // is started.
        if (intent != null && intent.hasExtra(ICC_ImagePickerUtil.FLAG)) {
            String command = intent.getStringExtra(ICC_ImagePickerUtil.FLAG);
            // 根据命令启动对应的 Activity 或者处理逻辑
            switch (command) {
                case "TAKE_PHONE":
                    Intent takePend=new Intent(this, ICC_CameraActivity.class);
                    startActivityForResult(takePend,REQUEST_TAKE_PHOTO);
                    // The command is removed from the held intent after launching, so a later read
                    // of getIntent in this instance no longer carries it.
                    intent.removeExtra(ICC_ImagePickerUtil.FLAG);
                    break;
                case "PICK_IMAGE":
                    // ACTION_PICK on the external images content URI lets the user choose a
                    // gallery image, and the result data carries that image's content Uri.
                    Intent pickIntend=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntend, REQUEST_PICK_IMAGE);
                    intent.removeExtra(ICC_ImagePickerUtil.FLAG);
                    break;
                default:
                    break;
            }
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result skips all processing and falls through to finish.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO && data != null) {

            } else if (requestCode == REQUEST_PICK_IMAGE && data != null) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    // 在子线程中执行压缩
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        String base64Image = ICC_ImageUtils.compressImageFromUriToBase64(ICC_PhotoProxyActivity.this, selectedImageUri);
                        // 压缩完成后发送图片信息
                        try {
                            ICC_SDK_T.getInstance().sendPhotoInfo(new ICC_ImageResult(base64Image,createImageName(),"jpg"));
                        } catch (IOException e) {
                            // An IOException from sending is rethrown unchecked on the worker
                            // thread, and nothing here catches it.
                            throw new RuntimeException(e);
                        }
                    });
                    // The worker ends once the picture is sent.
                    executor.shutdown();
                }
            }
        }

      // This runs for every request and result code, so the proxy closes after a single round
      // trip.
      finish();
    }

    /**
     * Builds "JPEG_" + an 8-digit date + "_" + a 6-digit 24-hour time + "_.jpg" in the default
     * locale. The separate "jpg" type argument is passed alongside this name.
     */
    private String createImageName() throws IOException {
        String timeStamp;
        try {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        }catch (Exception e){
            // If the android.icu formatter throws an exception, java.text.SimpleDateFormat with
            // the same pattern and locale produces the stamp instead.
            timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        }

        String imageFileName = "JPEG_" + timeStamp + "_.jpg";
        return imageFileName;
    }

}
