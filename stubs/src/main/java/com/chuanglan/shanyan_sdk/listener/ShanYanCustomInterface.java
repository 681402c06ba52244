// Stand-in for the ShanYan one-key login SDK (sign-in, not served): a click on a custom view.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
