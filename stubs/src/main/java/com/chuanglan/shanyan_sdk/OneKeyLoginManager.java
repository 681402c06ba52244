// Stand-in for the ShanYan one-key login SDK (sign-in, not served): it keeps what the app hands it
// and answers nothing itself; the host (or a test) answers through the listeners it keeps.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * One shared instance records each call's arguments in public fields; openLoginAuth opens no login
 * page and only sets authActivityOpen, which finishAuthActivity clears.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public String appId;
    public InitListener initListener;
    public GetPhoneInfoListener phoneInfoListener;
    public OpenLoginAuthListener openLoginAuthListener;
    public OneKeyLoginListener oneKeyLoginListener;
    public ShanYanUIConfig portraitConfig;
    public ShanYanUIConfig landscapeConfig;
    public boolean authActivityOpen;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.appId = appId;
        this.initListener = listener;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        this.phoneInfoListener = listener;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        this.portraitConfig = portrait;
        this.landscapeConfig = landscape;
    }

    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        this.openLoginAuthListener = openListener;
        this.oneKeyLoginListener = loginListener;
        this.authActivityOpen = true;
    }

    public void finishAuthActivity() {
        authActivityOpen = false;
    }

    public void removeAllListener() {
        initListener = null;
        phoneInfoListener = null;
        openLoginAuthListener = null;
        oneKeyLoginListener = null;
    }
}
