package com.caltevel.mech.wxapi;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends com.melrodor.sdk.WXPayEntryActivity {

}
