// Stand-in for the ShanYan one-key login SDK (sign-in, not served): one privacy link of the page.
package com.chuanglan.shanyan_sdk.tool;

/**
 * Shorter constructors leave color 0 and midStr null; no field is read back.
 */
public class ConfigPrivacyBean {
    private String title;
    private final String url;
    private int color;
    private String midStr;

    public ConfigPrivacyBean(String title, String url, int color, String midStr) {
        this.title = title;
        this.url = url;
        this.color = color;
        this.midStr = midStr;
    }

    public ConfigPrivacyBean(String title, String url, int color) {
        this(title, url, color, null);
    }

    public ConfigPrivacyBean(String title, String url) {
        this(title, url, 0, null);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMidStr(String midStr) {
        this.midStr = midStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
