// Stand-in for the game's native library behind com.dorvira.cabal.androidtv.CabalJNI (the engine,
// not rebuilt): a Robolectric shadow of its native methods that keeps each call it received.
package stubs.cabal;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces the class's native methods with ones that only append a call string to the static calls
 * list, so nothing reaches the game's native library.
 */
@Implements(className = "com.dorvira.cabal.androidtv.CabalJNI")
public class ShadowCabalJNI {
    /** Each call as "Name(arg, arg)", oldest first. */
    public static final List<String> calls = new ArrayList<>();

    private static void keep(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    @Implementation
    public static void AddForwardingInfo(String srcIp, int srcPort, String dstIp, int dstPort) {
        keep("AddForwardingInfo", srcIp, srcPort, dstIp, dstPort);
    }

    @Implementation
    public static void CallVoidFunc(String funcName) {
        keep("CallVoidFunc", funcName);
    }

    @Implementation
    public static void CallVoidFuncS(String funcName, String arg1) {
        keep("CallVoidFuncS", funcName, arg1);
    }

    @Implementation
    public static void SetClientVersion(int version) {
        keep("SetClientVersion", version);
    }

    @Implementation
    public static void SetCpuMaxFrequency(int frequency) {
        keep("SetCpuMaxFrequency", frequency);
    }

    @Implementation
    public static void SetDebugCabalPath(String path) {
        keep("SetDebugCabalPath", path);
    }

    @Implementation
    public static void SetExtraInputMethod(int enable) {
        keep("SetExtraInputMethod", enable);
    }
}
