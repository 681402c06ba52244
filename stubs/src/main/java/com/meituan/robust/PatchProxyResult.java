// Stand-in for Robust's PatchProxyResult (hot-patch runtime, not served): what a patch answered.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}
