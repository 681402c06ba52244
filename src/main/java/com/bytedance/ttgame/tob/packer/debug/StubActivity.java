/*
 * Stub host activities for Zeus-generated proxy activities, nested in a holder class. Every public
 * stub defers through its base class to getDebugPluginPackage, so all five name the same plugin
 * package. The public variants add nothing but their own patch hook and a distinct class name.
 * Activity and Activity_T extend the plain proxy base, and the three AppCompat variants extend the
 * AppCompat base.
 */
package com.bytedance.ttgame.tob.packer.debug;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.activity.GenerateProxyActivity;
import com.volcengine.zeus.activity.GenerateProxyAppCompatActivity;

/**
 * The outer changeQuickRedirect is the patch hook used only by the static getDebugPluginPackage.
 */
public class StubActivity {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Each nested class keeps its own numbered redirect field, so a patch can target one variant
   * without affecting the others.
   */
  public static class Activity extends StubProxyActivity {
    public static ChangeQuickRedirect changeQuickRedirect2;
    @Override
    public String getPluginPkgName() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, "d9024e8f418ad2de57a5396ce797efc0");
       if (proxy != null) {
           return (String) proxy.result;
       }
      // The super call reaches StubProxyActivity, which returns the debug plugin package.
      return super.getPluginPkgName();
    }
  }

  /**
   * AppCompat, AppCompat_Portrait and AppCompat_T behave the same in the shown code and differ
   * only in class name and redirect field.
   */
  public static class AppCompat extends StubAppCompatActivity {
    public static ChangeQuickRedirect changeQuickRedirect4;
    @Override
    public String getPluginPkgName() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect4, false, "aeb23083ea01126a269943c2de84428d");
       if (proxy != null) {
           return (String) proxy.result;
       }
      return super.getPluginPkgName();
    }
  }

  public static class AppCompat_Portrait extends StubAppCompatActivity {
    public static ChangeQuickRedirect changeQuickRedirect5;
    @Override
    public String getPluginPkgName() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect5, false, "c680071b484d42719a94854ed7b7618f");
       if (proxy != null) {
           return (String) proxy.result;
       }
      return super.getPluginPkgName();
    }
  }

  public static class AppCompat_T extends StubAppCompatActivity {
    public static ChangeQuickRedirect changeQuickRedirect6;
    @Override
    public String getPluginPkgName() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect6, false, "f0fa36959eb8d90e9086135dc019c878");
       if (proxy != null) {
           return (String) proxy.result;
       }
      return super.getPluginPkgName();
    }
  }

  /**
   * Same behaviour as Activity, reached through the same base.
   */
  public static class Activity_T extends StubProxyActivity {
    public static ChangeQuickRedirect changeQuickRedirect3;
    @Override
    public String getPluginPkgName() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect3, false, "2e8ef4f81f61f07175b6fd1b607207bf");
       if (proxy != null) {
           return (String) proxy.result;
       }
      return super.getPluginPkgName();
    }
  }

  /**
   * Package-private bases supply the shared package-name lookup for the public stubs.
   */
  static class StubProxyActivity extends GenerateProxyActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public String getPluginPkgName() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1cfb3d3a2449a83b016a704bc374bfc7");
       if (proxy != null) {
           return (String) proxy.result;
       }
      return getDebugPluginPackage();
    }
  }

  /**
   * AppCompat counterpart of StubProxyActivity with the same lookup.
   */
  static class StubAppCompatActivity extends GenerateProxyAppCompatActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public String getPluginPkgName() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "19999973723ab6d4c347f73fb7a8336f");
       if (proxy != null) {
           return (String) proxy.result;
       }
      return getDebugPluginPackage();
    }
  }

  private static String getDebugPluginPackage() {
    // As a static method, it passes null for the instance and true for the static flag to
    // PatchProxy.
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d4eea4c665a3f3e6a25cd21520ac7783");
    if (proxy != null) {
      return (String) proxy.result;
    }
    String pkgName = "jaldalix.plugin.common";
    // "jaldalix.plugin.common" becomes "jaldalix.plugin.debug". The replace call would change every
    // occurrence of "common", and this string holds only one.
    return pkgName.replace("common", "debug");
  }
}
