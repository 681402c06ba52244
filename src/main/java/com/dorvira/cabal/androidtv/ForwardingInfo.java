package com.dorvira.cabal.androidtv;

/**
 * One port forwarding mapping from internal.xml, handed to the game by CabalJNI.SendInitInfo.
 */
public class ForwardingInfo
{
    String src_ip;
    int src_port;
    String dst_ip;
    int dst_port;

    public ForwardingInfo(String srcIp, int srcPort, String dstIp, int dstPort)
    {
        this.src_ip = srcIp;
        this.src_port = srcPort;
        this.dst_ip = dstIp;
        this.dst_port = dstPort;
    }
}
