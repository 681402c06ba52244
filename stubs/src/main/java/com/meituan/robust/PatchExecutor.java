// Stand-in for Robust's PatchExecutor (hot-patch runtime, not served). A patch file here is a jar
// whose entry robust/patches.txt lists "patchedClass=patchClass" lines; applying it puts a new
// patch class instance in each patched class's static changeQuickRedirect field. Classes load
// through the JVM's class loaders, as this project's host runs them.
package com.meituan.robust;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PatchExecutor {
    public interface PatchExecuteListener {
        void onPatchExecute(boolean success);
    }

    public static boolean patch(Patch patch, ClassLoader targetLoader) {
        ClassLoader own = PatchExecutor.class.getClassLoader();
        File file = new File(patch.getLocalPath());
        try (JarFile jar = new JarFile(file)) {
            JarEntry info = jar.getJarEntry("robust/patches.txt");
            if (info == null) {
                return false;
            }
            URLClassLoader patchLoader = new URLClassLoader(new URL[] {file.toURI().toURL()}, own);
            BufferedReader reader = new BufferedReader(new InputStreamReader(jar.getInputStream(info), StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] pair = line.trim().split("=");
                if (pair.length != 2) {
                    continue;
                }
                Class<?> target = Class.forName(pair[0], true, targetLoader != null ? targetLoader : own);
                Object redirect = patchLoader.loadClass(pair[1]).getDeclaredConstructor().newInstance();
                Field field = target.getDeclaredField("changeQuickRedirect");
                field.setAccessible(true);
                field.set(null, redirect);
                patch.getPatchedClasses().add(new PatchedClassInfo(pair[0], pair[1]));
            }
            patch.setAppliedSuccess(!patch.getPatchedClasses().isEmpty());
        } catch (Exception | LinkageError e) {
            patch.setAppliedSuccess(false);
        }
        return patch.isAppliedSuccess();
    }
}
