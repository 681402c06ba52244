// Stand-in for the ShanYan one-key login SDK (sign-in, not served): a result listener.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
