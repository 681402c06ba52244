/*
 * Holds client settings in a process-wide singleton. Most settings come from an XML file parsed by
 * LoadInternalFile; version, language code, overscan and the extra input method are set by
 * callers. LoadInternalFile keeps the parsed Document and an XPath object, then reads each
 * /internal section's enable attribute through IsEnable. For enabled update_url and forwarding
 * sections it also reads their values. Getters return the stored fields, so they report defaults
 * (false, empty string, -1, 0) until the matching load or setter has run.
 */
package com.dorvira.cabal.androidtv;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClientInfo
{
    public static final int ENG = 2;
    public static final int IND = 7;
    public static final int KOR = 1;
    public static final int PRT = 6;
    public static final int VIET = 9;
    /**
     * Created eagerly when the class loads, so GetInstance never returns null.
     */
    private static ClientInfo singleton = new ClientInfo();
    Document doc;
    private boolean enable_external_data = false;
    private boolean enable_extra_input_method = false;
    private boolean enable_forwarding = false;
    private boolean enable_include_main = false;
    private boolean enable_update_pass = false;
    private boolean enable_update_url = false;
    /**
     * Filled by LoadInternalFile and never cleared, so a second load appends its mappings after
     * the first. GetForwarding returns this same list, so changes made by a caller alter the
     * stored settings.
     */
    private ArrayList<ForwardingInfo> forwarding = new ArrayList<>();
    private int language_code = -1;
    private boolean overscan = false;
    private String url_patch = "";
    private String url_version = "";
    XPath xpath;
    private int client_version = 0;

    public static File GetDebugCabalPath()
    {
        return new File(Environment.getExternalStorageDirectory(), "cabal");
    }

    public static ClientInfo GetInstance()
    {
        return singleton;
    }

    /**
     * Returns true only when the XPath finds a node whose enable attribute parses as true,
     * ignoring case. For example, enable="TRUE" gives true and enable="yes" gives false. A missing
     * node, an unloaded document or a bad expression gives false. If the node has no enable
     * attribute, getNamedItem returns null and the resulting NullPointerException is not caught
     * here; it reaches LoadInternalFile's catch.
     */
    private boolean IsEnable(String path)
    {
        if ((this.doc == null) || (this.xpath == null)) {
            return false;
        }
        try
        {
            Node node = (Node)this.xpath.evaluate(path, this.doc, XPathConstants.NODE);
            if (node == null) {
                return false;
            }
            return Boolean.parseBoolean(node.getAttributes().getNamedItem("enable").getTextContent());
        }
        catch (XPathExpressionException e) {}
        return false;
    }

    public void EnableExtraInputMethod(boolean enable)
    {
        this.enable_extra_input_method = enable;
    }

    public int GetClientVersion()
    {
        return this.client_version;
    }

    /**
     * Reads cpu0's maximum frequency from sysfs. For example, a file holding "1800000" gives
     * 1800000. An empty or unreadable file leaves the result at -1.
     */
    public int GetCpuMaxFreq()
    {
        int maxFreq = -1;
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = reader.readLine();
            if (line != null) {
                maxFreq = Integer.parseInt(line.trim());
            }
            reader.close();
            return maxFreq;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return maxFreq;
    }

    public ArrayList<ForwardingInfo> GetForwarding()
    {
        return this.forwarding;
    }

    public int GetLanguageCode()
    {
        return this.language_code;
    }

    public String GetURLPatch()
    {
        return this.url_patch;
    }

    public String GetURLVersion()
    {
        return this.url_version;
    }

    public boolean IsEnableExternalData()
    {
        return this.enable_external_data;
    }

    public boolean IsEnableExtraInputMethod()
    {
        return this.enable_extra_input_method;
    }

    public boolean IsEnableForwarding()
    {
        return this.enable_forwarding;
    }

    public boolean IsEnableIncludeMain()
    {
        return this.enable_include_main;
    }

    public boolean IsEnableUpdatePass()
    {
        return this.enable_update_pass;
    }

    public boolean IsEnableUpdateURL()
    {
        return this.enable_update_url;
    }

    public boolean IsOverscan()
    {
        return this.overscan;
    }

    /**
     * Returns false on any exception, such as an unreadable file, malformed XML, a missing mapping
     * attribute or a non-numeric port. Fields assigned before the failure keep their new values,
     * so a failed load can still leave doc, some flags or some mappings updated.
     */
    public boolean LoadInternalFile(File file)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            try (FileInputStream in = new FileInputStream(file))
            {
                this.doc = builder.parse(in);
            }
            // xpath must be assigned before the IsEnable calls below, because IsEnable returns
            // false while it is null.
            this.xpath = XPathFactory.newInstance().newXPath();
            this.enable_update_url = IsEnable("/internal/update_url");
            if (this.enable_update_url)
            {
                // evaluate without a return type yields the element's string value, or an empty
                // string when the element is absent.
                this.url_version = this.xpath.evaluate("/internal/update_url/version", this.doc);
                this.url_patch = this.xpath.evaluate("/internal/update_url/patch", this.doc);
            }
            this.enable_forwarding = IsEnable("/internal/forwarding");
            if (this.enable_forwarding)
            {
                // Each mapping element must carry src_ip, src_port, dst_ip and dst_port
                // attributes. A mapping with src_port="80" and dst_port="8080" adds a
                // ForwardingInfo with those two ports as ints.
                NodeList mappings = (NodeList)this.xpath.evaluate("/internal/forwarding/mapping", this.doc, XPathConstants.NODESET);
                for (int i = 0; i < mappings.getLength(); i++)
                {
                    Node mapping = mappings.item(i);
                    NamedNodeMap attributes = mapping.getAttributes();
                    String srcIp = attributes.getNamedItem("src_ip").getTextContent();
                    int srcPort = Integer.parseInt(attributes.getNamedItem("src_port").getTextContent());
                    String dstIp = attributes.getNamedItem("dst_ip").getTextContent();
                    int dstPort = Integer.parseInt(attributes.getNamedItem("dst_port").getTextContent());
                    this.forwarding.add(new ForwardingInfo(srcIp, srcPort, dstIp, dstPort));
                }
            }
            this.enable_update_pass = IsEnable("/internal/update_pass");
            this.enable_include_main = IsEnable("/internal/include_main");
            this.enable_external_data = IsEnable("/internal/external_data");
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public void SetClientVersion(int version)
    {
        this.client_version = version;
    }

    public void SetLanguageCode(int code)
    {
        this.language_code = code;
    }

    public void SetOverscan(boolean enable)
    {
        this.overscan = enable;
    }
}
