package com.caltevel.mech.wxapi;

/**
 * 微信授权回调Activity
 */
public class WXEntryActivity extends com.melrodor.sdk.WXEntryActivity {

}
