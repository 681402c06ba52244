// Stand-in for the Zeus plugin framework (closed, not served): an activity that hosts a plugin's
// screen; with that plugin not loaded, it closes.
package com.volcengine.zeus.activity;

import android.app.Activity;
import android.os.Bundle;

import com.volcengine.zeus.Zeus;

public class GenerateProxyActivity extends Activity {
    public String getPluginPkgName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Zeus.getPlugin(getPluginPkgName()) == null) {
            finish();
        } else {
            setTitle(getPluginPkgName());
        }
    }
}
