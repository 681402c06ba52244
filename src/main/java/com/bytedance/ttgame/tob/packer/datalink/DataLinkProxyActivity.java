/*
 * A pass-through activity that forwards its launching intent to the "jaldalix.plugin.datalink"
 * plugin through the plugin service, then closes itself.
 */
package com.bytedance.ttgame.tob.packer.datalink;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.Nullable;

public class DataLinkProxyActivity extends Activity {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "ebffcb2a0608fef4f96ee2787dcddd5e");
    if (proxy != null) {
      return;
    }
    super.onCreate(savedInstanceState);
    // finish only marks this activity to close after onCreate returns. This activity and its
    // intent can still be used as context and payload for the forward that follows.
    finish();
    ServiceManager.getService(IPluginService.class).startActivity(this, getIntent(), "jaldalix.plugin.datalink");
  }
}
