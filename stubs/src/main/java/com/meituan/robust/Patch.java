// Stand-in for Robust's Patch (hot-patch runtime, not served): one patch file and what applying it
// changed.
package com.meituan.robust;

import java.util.ArrayList;
import java.util.List;

/**
 * getPatchedClasses hands out the live list, which PatchExecutor.patch appends to.
 */
public class Patch {
    private String name;
    private String md5;
    private String localPath;
    private boolean appliedSuccess;
    private final List<PatchedClassInfo> patchedClasses = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isAppliedSuccess() {
        return appliedSuccess;
    }

    public void setAppliedSuccess(boolean appliedSuccess) {
        this.appliedSuccess = appliedSuccess;
    }

    public List<PatchedClassInfo> getPatchedClasses() {
        return patchedClasses;
    }
}
