// Stand-in for Robust's ChangeQuickRedirect (hot-patch runtime, not served): the redirect a patch
// installs in a patched class's static changeQuickRedirect field.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupported(String methodId, Object[] args, Object receiver);

    Object accessDispatch(String methodId, Object[] args, Object receiver);
}
