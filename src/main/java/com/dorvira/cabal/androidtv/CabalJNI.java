/*
 * Bridges Java to the native library through the declared native methods. SendInitInfo pushes the
 * values held in the ClientInfo singleton across in one pass. It reads whatever that singleton
 * holds at call time, so it should run after LoadInternalFile and SetClientVersion. Otherwise it
 * sends defaults: flags false and version 0.
 */
package com.dorvira.cabal.androidtv;

import java.io.File;

public class CabalJNI
{
    public static void SendInitInfo()
    {
        // The debug path is sent only when the external_data section was enabled; it is the
        // "cabal" folder under external storage.
        if (ClientInfo.GetInstance().IsEnableExternalData())
        {
            File debugPath = ClientInfo.GetDebugCabalPath();
            SetDebugCabalPath(debugPath.getAbsolutePath());
        }
        if (ClientInfo.GetInstance().IsEnableForwarding()) {
            // One native call per mapping, in the order the mapping elements appeared in the XML.
            for (ForwardingInfo info : ClientInfo.GetInstance().GetForwarding())
            {
                AddForwardingInfo(info.src_ip, info.src_port, info.dst_ip, info.dst_port);
            }
        }
        SetClientVersion(ClientInfo.GetInstance().GetClientVersion());
        // The native side takes an int, so the boolean is passed as 1 or 0.
        SetExtraInputMethod(ClientInfo.GetInstance().IsEnableExtraInputMethod() ? 1 : 0);
        // This is -1 when the sysfs frequency file is empty or cannot be read.
        SetCpuMaxFrequency(ClientInfo.GetInstance().GetCpuMaxFreq());
    }

    public static native void AddForwardingInfo(String srcIp, int srcPort, String dstIp, int dstPort);

    /**
     * The S suffixes count the string arguments passed after the function name, from none up to
     * three.
     */
    public static native void CallVoidFunc(String funcName);

    public static native void CallVoidFuncS(String funcName, String arg1);

    public static native void CallVoidFuncSS(String funcName, String arg1, String arg2);

    public static native void CallVoidFuncSSS(String funcName, String arg1, String arg2, String arg3);

    public static native void NotyCouponRequest(boolean request);

    public static native void SetBatteryPercentage(int percentage);

    public static native void SetBlockMessage(String title, String message);

    public static native void SetClientVersion(int version);

    public static native void SetCpuMaxFrequency(int frequency);

    public static native void SetCurrency(String currency);

    public static native void SetDebugCabalPath(String path);

    public static native void SetEmail(String email);

    public static native void SetExtraInputMethod(int enable);

    public static native void SetItemCost(int index, String cost);

    public static native void SetNetWorkPercentage(int percentage);

    public static native void SetNetWorkType(int type);

    public static native void SetPaymentState(int state);

    public static native void SetStoreInfo(String info);
}
