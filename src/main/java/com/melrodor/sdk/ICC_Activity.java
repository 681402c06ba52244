package com.melrodor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Base activity of the SDK. Its content is the _stage layout. Started by the SDK with
 * EXTRA_INTERNAL, it is internal: it shows the passport page instead of its own content.
 */
public class ICC_Activity extends Activity {
    public static final String EXTRA_INTERNAL = "icc_internal";

    protected FrameLayout _stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _stage = new FrameLayout(this);
        setContentView(_stage);
        if (getIsInternal()) {
            ICC_SDK_T.getInstance().showHtml(this);
        }
    }

    public boolean getIsInternal() {
        return getIntent().getBooleanExtra(EXTRA_INTERNAL, false);
    }

    @Override
    protected void onDestroy() {
        if (getIsInternal() && ICC_SDK_T._instance != null) {
            ICC_SDK_T._instance.hideHtml(this);
        }
        super.onDestroy();
    }
}
