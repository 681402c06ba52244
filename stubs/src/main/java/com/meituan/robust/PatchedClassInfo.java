// Stand-in for Robust's PatchedClassInfo (hot-patch runtime, not served): a class a patch redirects,
// and the patch class that takes its calls.
package com.meituan.robust;

public class PatchedClassInfo {
    public String patchedClassName;
    public String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }
}
