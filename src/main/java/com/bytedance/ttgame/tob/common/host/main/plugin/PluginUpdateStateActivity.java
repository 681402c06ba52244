/*
 * Shows a plugin-update screen that the back key cannot dismiss and that follows the update state
 * published by PluginUpdateManager, until it closes itself or the user restarts the process.
 * launch starts it in a new task and marks the update dialog as showing, and onDestroy clears that
 * mark. onCreate inflates a layout whose id is looked up by name at run time, then init binds the
 * views, fills the title and content from PluginUpdateDialogConfig and subscribes to the state
 * LiveData. Each non-null state goes to handleUpdateState: state 2 enables the restart button, and
 * state 4 reports the elapsed time and closes the screen.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.framework.HostAppFragmentBaseActivity;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import jaldalix.android.arch.lifecycle.Observer;
import jaldalix.common.host.PluginUpdateDialogConfig;
import jaldalix.common.host.PluginUpdateManager;
import jaldalix.common.host.PluginUpdateState;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateStateActivity extends HostAppFragmentBaseActivity {
    private View hintView;
    private TextView infoText;
    private ProgressBar progressBar;
    private TextView actionButton;
    /**
     * Stays false until state 2 arrives, so earlier button clicks do nothing.
     */
    public boolean canRestart = false;
    /**
     * Set in init and used as the base for every cost_time report and for the one-second close
     * check in state 4.
     */
    private long mStartTime;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PluginUpdateStateActivity.class);
        // The context may not be an Activity, and starting an activity from such a context needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The flag is raised as soon as the start is requested, before the activity exists, and
        // only onDestroy lowers it.
        PluginUpdateManager.INSTANCE.setUpdateDialogShowing(true);
    }

    private void init() {
        mStartTime = System.currentTimeMillis();

        infoText = (TextView) findViewById(DynamicR.getResId("tv_update_info", "id"));
        progressBar = (ProgressBar) findViewById(DynamicR.getResId("pb_update_progress", "id"));
        actionButton = (TextView) findViewById(DynamicR.getResId("tv_update_action", "id"));
        hintView = findViewById(DynamicR.getResId("hint_view", "id"));

        TextView titleText = (TextView) findViewById(DynamicR.getResId("tv_update_title", "id"));
        titleText.setText(PluginUpdateDialogConfig.getInstance().title);

        infoText.setText(PluginUpdateDialogConfig.getInstance().content);

        // The observer is bound to this activity as its lifecycle owner, and null states are
        // skipped before handleUpdateState is called.
        PluginUpdateManager.INSTANCE.getUpdateStateLiveData().observe(this, new Observer<PluginUpdateState>() {
            @Override
            public void onChanged(PluginUpdateState updateState) {
                ALogger.d("PluginUpdateStateActivity", "[osdk_zeus]onChanged " + updateState);
                if (updateState != null) {
                    handleUpdateState(updateState);
                }
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canRestart) {
                    restartApp();
                }
            }
        });
    }

    /**
     * With no super call the screen cannot be dismissed by back, so it only goes away through
     * finish in states 1 and 4 or through restartApp.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽系统back回退
    }

    /**
     * Clamps the value into 0 to 100 before showing it; for example -5 shows as 0 and 130 as 100.
     */
    private void updateProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }

        if (progress > 100) {
            progress = 100;
        }

        progressBar.setProgress(progress);
    }

    public void handleUpdateState(PluginUpdateState updateState) {
        // Values other than 1 to 5 are ignored.
        switch (updateState.state) {
            case 1:
                finish();
                break;
            case 2:
                if (!TextUtils.isEmpty(updateState.info)) {
                    infoText.setText(updateState.info);
                }

                // The hint view is hidden together with the progress bar, and only while the bar
                // is still visible.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                }

                if (actionButton.getVisibility() != View.VISIBLE) {
                    actionButton.setVisibility(View.VISIBLE);
                }

                actionButton.setText(getString(DynamicR.getResId("jaldalix_popup_plugin_update_exitapp", "string")));
                canRestart = true;
                break;
            case 3:
                int progress = updateState.progress;
                updateProgress(progress);
                break;
            case 4:
                updateProgress(100);

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("reason", "update_succ");
                    jsonObject.put("cost_time", (System.currentTimeMillis() - mStartTime));

                    PluginUpdateManager.INSTANCE.reportEvent("prepare_zeus_update_dialog_close", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A success that comes within a second is held on screen a further 500 ms; after
                // 300 ms it closes at about 800 ms, after 1500 ms at once.
                if (System.currentTimeMillis() - mStartTime < 1000) {
                    actionButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    finish();
                }
                break;
            case 5:
                // Only the text changes here; progress and button stay as they were.
                if (!TextUtils.isEmpty(updateState.info)) {
                    infoText.setText(updateState.info);
                }
                break;
        }
    }

    /**
     * Sends the close event with reason restart and the click event, asks for the launch activity
     * as the root of a cleared task, then ends the process.
     */
    public void restartApp() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", "restart");
            jsonObject.put("cost_time", (System.currentTimeMillis() - mStartTime));

            PluginUpdateManager.INSTANCE.reportEvent("prepare_zeus_update_dialog_close", jsonObject);
            PluginUpdateManager.INSTANCE.reportEvent("prepare_zeus_click_restart", null);

            Context context = this;
            // getLaunchIntentForPackage can return null; the getComponent call that follows then
            // throws, and the catch below swallows it.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            ComponentName componentName = intent.getComponent();
            Intent intent1 = Intent.makeRestartActivityTask(componentName);
            context.startActivity(intent1);
        } catch (Throwable e) {
        }
        // Runs after the catch, so the process exits even when reporting or the restart request
        // failed.
        Runtime.getRuntime().exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because init looks up its views.
        setContentView(DynamicR.getResId("jaldalix_layout_plugin_update", "layout"));
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginUpdateManager.INSTANCE.setUpdateDialogShowing(false);
    }
}
