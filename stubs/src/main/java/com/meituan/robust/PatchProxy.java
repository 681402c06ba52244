// Stand-in for Robust's PatchProxy (hot-patch runtime, not served), in the 5-argument form the
// tree calls: null while no redirect is installed or the redirect does not take the method, so
// the original body runs; otherwise the patch's answer.
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object receiver, ChangeQuickRedirect redirect,
                                         boolean isStatic, String methodId) {
        if (redirect == null || !redirect.isSupported(methodId, args, isStatic ? null : receiver)) {
            return null;
        }
        PatchProxyResult result = new PatchProxyResult();
        result.result = redirect.accessDispatch(methodId, args, isStatic ? null : receiver);
        return result;
    }
}
