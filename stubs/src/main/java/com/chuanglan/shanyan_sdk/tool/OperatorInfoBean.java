// Stand-in for the ShanYan one-key login SDK (sign-in, not served): an operator's agreement.
package com.chuanglan.shanyan_sdk.tool;

public class OperatorInfoBean {
    public final String title;
    public final String url;
    public final String extra;

    public OperatorInfoBean(String title, String url, String extra) {
        this.title = title;
        this.url = url;
        this.extra = extra;
    }
}
