/*
 * Builds login authorization page settings for the ShanYan one-tap login library as a portrait
 * dialog and a landscape dialog, plus helpers for the app icon and a static privacy layout. Both
 * builders first resolve three drawables by resource name. If any is missing, they dispatch an
 * event through ICC_LoginWithShanYan and return null instead of a config. Otherwise they load the
 * drawables, create a centered text view whose click dispatches that same event, and pass
 * everything to ShanYanUIConfig.Builder. The two variants differ only in dialog height, the text
 * view's top margin and the login button text size.
 */
package com.melrodor.sdk.shanyan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ConfigPrivacyBean;
import com.chuanglan.shanyan_sdk.tool.OperatorInfoBean;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.melrodor.sdk.ICC_LoginWithShanYan;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.util.ICC_ResUtils;

import java.util.ArrayList;
import java.util.List;

public class ICC_ConfigUtils {
    /**
     * Held statically and read by setPrivacyLayoutVisible. The annotation silences lint's warning
     * that a static view keeps its Context, and so its Activity, from being collected.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout privacyLayout;

    /**
     * 显示隐私协议布局
     */
    public static void setPrivacyLayoutVisible() {
        // This does nothing while privacyLayout is null. Once the field is set, the method only
        // shows the layout and never hides it.
        if (null != privacyLayout) {
            privacyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自定义运营商协议
     * @return
     */
    private static List<OperatorInfoBean> getOperatorInfo() {
        // Builds four operator agreement entries, each with a title, the same link and an empty
        // third argument, kept in the order they are added.
        List<OperatorInfoBean> operatorInfoBeanList = new ArrayList<OperatorInfoBean>();
        OperatorInfoBean mobileInfo = new OperatorInfoBean("中国移动协议", "https://aa.bb.com/", "");
        OperatorInfoBean telcomInfo = new OperatorInfoBean("中国联通协议", "https://aa.bb.com/", "");
        OperatorInfoBean unionInfo = new OperatorInfoBean("中国电信协议", "https://aa.bb.com/", "");
        OperatorInfoBean hkMobileInfo = new OperatorInfoBean("中国移动香港协议", "https://aa.bb.com/", "");
        operatorInfoBeanList.add(mobileInfo);
        operatorInfoBeanList.add(telcomInfo);
        operatorInfoBeanList.add(unionInfo);
        operatorInfoBeanList.add(hkMobileInfo);
        return operatorInfoBeanList;

    }

    /**
     * 应用自定义协议
     * @return
     */
    private static List<ConfigPrivacyBean> getMorePrivacy() {
        /**配置多应用自定义协议，appPrivacy集合按照配置添加在页面上**/

        List<ConfigPrivacyBean> confiList = new ArrayList<ConfigPrivacyBean>();
        // Shows the constructor overloads: title and link; then a color; then a separator string.
        // Entries 4 and 5 set color, separator and title through setters after construction, and
        // entry 4 gets the same title it was built with.
        ConfigPrivacyBean configPrivacyBean1 = new ConfigPrivacyBean("闪验隐私政策1", "https://api.253.com.html", Color.parseColor("#cc00cc"), "间隔1");
        ConfigPrivacyBean configPrivacyBean2 = new ConfigPrivacyBean("闪验隐私政策2", "https://api.253.com.html", Color.parseColor("#00cc00"));
        ConfigPrivacyBean configPrivacyBean3 = new ConfigPrivacyBean("闪验隐私政策3", "https://api.253.com.html");
        ConfigPrivacyBean configPrivacyBean4 = new ConfigPrivacyBean("闪验隐私政策4", "https://api.253.com.html");
        configPrivacyBean4.setColor(Color.parseColor("#0000cc"));
        configPrivacyBean4.setMidStr("间隔4");
        configPrivacyBean4.setTitle("闪验隐私政策4");
        ConfigPrivacyBean configPrivacyBean5 = new ConfigPrivacyBean("闪验隐私政策5", "https://api.253.com.html", Color.parseColor("#aacc00"));
        configPrivacyBean5.setMidStr("间隔5");
        configPrivacyBean5.setTitle("闪验隐私政策5");

        confiList.add(configPrivacyBean1);
        confiList.add(configPrivacyBean2);
        confiList.add(configPrivacyBean3);
        confiList.add(configPrivacyBean4);
        confiList.add(configPrivacyBean5);
        return confiList;
    }


    /**
     * Returns a portrait dialog config, or null after dispatching the event when a drawable is
     * missing, so callers must check for null. The dialog is the screen width minus 60 wide and a
     * fixed 320 high, and the login button is the screen width minus 120. For example, a width of
     * 400 gives a 340-wide dialog and a 280-wide button, in whatever unit getScreenWidth returns
     * with true.
     */
    public static ShanYanUIConfig getPortraitConfig(Activity activity) {
        // ICC_ResUtils.getDrawable looks an id up by name for this Activity, and the check below
        // treats 0 as not found.
        int mCustomLogoId = ICC_ResUtils.getDrawable("icc_icon", activity);
        int mCustomLoginBtnBgId = ICC_ResUtils.getDrawable("icc_shanyan_login_auth_bt", activity);
        int mCustomLoginBgId = ICC_ResUtils.getDrawable("icc_shanyan_login_bg", activity);
        // One missing image stops the whole config: nothing is loaded or built, the event carries
        // code 1 with an empty string, and the caller gets null.
        if (mCustomLogoId == 0 || mCustomLoginBtnBgId == 0 || mCustomLoginBgId == 0) {
            ICC_LoginWithShanYan.dispatchEvent(ICC_LoginWithShanYan.event_shanyan, ICC_LoginWithShanYan.generateContent(1, ""));
            return null;
        }
        ICC_Logger.debug("mCustomLogoId     " + mCustomLogoId);
        // Drawables load only after all three ids pass the check, so getDrawable never receives 0
        // here.
        Drawable logoDrawable = activity.getResources().getDrawable(mCustomLogoId);
        ICC_Logger.debug("mCustomLogo     " + logoDrawable);
        Drawable mCustomLoginBtnBg = activity.getResources().getDrawable(mCustomLoginBtnBgId);
        Drawable mCustomLoginBg = activity.getResources().getDrawable(mCustomLoginBgId);
        // The text view is built from the application context rather than the Activity and is
        // placed on the page through addCustomView.
        TextView tvOtherLogin = new TextView(activity.getApplicationContext());
        tvOtherLogin.setText("其他方式登录");
        tvOtherLogin.setTextColor(Color.parseColor("#ffffff"));
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        //创建 RelativeLayout 的布局属性对象 layoutParams，宽高都为 WRAP_CONTENT
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 180 dp top margin is converted to pixels for this device; the landscape builder uses
        // 190.
        layoutParams.setMargins(0, ICC_AbScreenUtils.dp2px(activity.getApplicationContext(), 180), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //设置 tvOtherLogin 的 Margins 为 layoutParams 规定的 Margins
        tvOtherLogin.setLayoutParams(layoutParams);
        /*
         * 开始自定义授权页
         */
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, ICC_AbScreenUtils.getScreenWidth(activity.getApplicationContext(), true) - 60, 320, 0, 0, false)
                //自定义授权页背景图
                .setAuthBGImgPath(mCustomLoginBg)
                .setAuthNavHidden(true)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(50)
                .setLogoHeight(50)
                .setLogoOffsetY(10)
                .setNumFieldOffsetY(70)
                .setNumberBold(true)
                .setNumberColor(Color.parseColor("#ffffff"))
                .setNumberSize(25)
                .setSloganOffsetY(120)
                .setSloganTextSize(13)
                .setLogBtnOffsetY(120)
                .setLogBtnWidth(ICC_AbScreenUtils.getScreenWidth(activity.getApplicationContext(), true) - 120)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .setLogBtnTextSize(14)
                .setLogBtnImgPath(mCustomLoginBtnBg)
                .setSloganHidden(true)
                //添加自定义控件
                .addCustomView(tvOtherLogin, true, false, new ShanYanCustomInterface() {
                    // Tapping the link sends the same event and content as the missing-resource
                    // path above, so a listener gets identical data in both cases.
                    @Override
                    public void onClick(Context context, View view) {
                        ICC_LoginWithShanYan.dispatchEvent(ICC_LoginWithShanYan.event_shanyan, ICC_LoginWithShanYan.generateContent(1, ""));
                    }
                })
                .setPrivacyState(false)
                .setPrivacyOffsetX(20)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(10)
                .setAppPrivacyColor(Color.parseColor("#919095"), Color.parseColor("#628ECD"))
                .setAppPrivacyOne("创蓝服务协议", "https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
                .setAppPrivacyTwo("用户协议", "https://passport.example/agreement.html")
                .setAppPrivacyThree("隐私政策", "https://passport.example/privacy.html")
                .setPrivacyText("同意", "和", "和", "和", "并授权闪验获取本机号码")
                .setStatusBarHidden(true)
                .setFullScreen(false)
                .setVirtualKeyTransparent(true) //是否设置虚拟按键透明
                .setBackPressedAvailable(false) //是否允许返回键关闭闪验授权页
                .build();
    }

    /**
     * Returns the icon of the app that owns the context, or null if the package manager cannot
     * find that package name.
     */
    public static  Drawable getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 requests only the basic ApplicationInfo, and loadIcon falls back to the
            // default app icon when none is set.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            Drawable appIcon = applicationInfo.loadIcon(packageManager);
            return appIcon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Landscape counterpart of getPortraitConfig with the same null-on-missing-resource rule. The
     * dialog height is the screen height minus 60 instead of a fixed 320: a screen reported as 400
     * by 300 gives a 340 by 240 dialog and a 280-wide button. The button text size is 16 instead
     * of 14.
     */
    public static ShanYanUIConfig getLandConfig(Activity activity) {
        int mCustomLogoId = ICC_ResUtils.getDrawable("icc_icon", activity);
        int mCustomLoginBtnBgId = ICC_ResUtils.getDrawable("icc_shanyan_login_auth_bt", activity);
        int mCustomLoginBgId = ICC_ResUtils.getDrawable("icc_shanyan_login_bg", activity);
        // This uses the same resource names, check and event as the portrait builder, so a renamed
        // resource must change in both places.
        if (mCustomLogoId == 0 || mCustomLoginBtnBgId == 0 || mCustomLoginBgId == 0) {
            ICC_LoginWithShanYan.dispatchEvent(ICC_LoginWithShanYan.event_shanyan, ICC_LoginWithShanYan.generateContent(1, ""));
            return null;
        }
        ICC_Logger.debug("mCustomLogoId     " + mCustomLogoId);
        Drawable logoDrawable = activity.getResources().getDrawable(mCustomLogoId);
        ICC_Logger.debug("mCustomLogo     " + logoDrawable);
        Drawable mCustomLoginBtnBg = activity.getResources().getDrawable(mCustomLoginBtnBgId);
        Drawable mCustomLoginBg = activity.getResources().getDrawable(mCustomLoginBgId);
        TextView tvOtherLogin = new TextView(activity.getApplicationContext());
        tvOtherLogin.setText("其他方式登录");
        tvOtherLogin.setTextColor(Color.parseColor("#ffffff"));
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        //创建 RelativeLayout 的布局属性对象 layoutParams，宽高都为 WRAP_CONTENT
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margin is 190 dp here versus 180 in portrait, which moves the link slightly lower.
        layoutParams.setMargins(0, ICC_AbScreenUtils.dp2px(activity.getApplicationContext(), 190), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //设置 tvOtherLogin 的 Margins 为 layoutParams 规定的 Margins
        tvOtherLogin.setLayoutParams(layoutParams);
        /*
         * 开始自定义授权页
         */
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, ICC_AbScreenUtils.getScreenWidth(activity.getApplicationContext(), true) - 60,
                        ICC_AbScreenUtils.getScreenHeight(activity.getApplicationContext(), true) - 60, 0, 0, false)
                //自定义授权页背景图
                .setAuthBGImgPath(mCustomLoginBg)
                .setAuthNavHidden(true)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(50)
                .setLogoHeight(50)
                .setLogoOffsetY(10)
                .setNumFieldOffsetY(70)
                .setNumberBold(true)
                .setNumberColor(Color.parseColor("#ffffff"))
                .setNumberSize(25)
                .setSloganOffsetY(120)
                .setSloganTextSize(13)
                .setLogBtnOffsetY(120)
                .setLogBtnWidth(ICC_AbScreenUtils.getScreenWidth(activity.getApplicationContext(), true) - 120)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .setLogBtnTextSize(16)
                .setLogBtnImgPath(mCustomLoginBtnBg)
                .setSloganHidden(true)
                //添加自定义控件
                .addCustomView(tvOtherLogin, true, false, new ShanYanCustomInterface() {
                    // This sends the same dispatch as the portrait link and the missing-resource
                    // path.
                    @Override
                    public void onClick(Context context, View view) {
                        ICC_LoginWithShanYan.dispatchEvent(ICC_LoginWithShanYan.event_shanyan, ICC_LoginWithShanYan.generateContent(1, ""));
                    }
                })
                .setPrivacyState(false)
                .setPrivacyOffsetX(20)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(10)
                .setAppPrivacyColor(Color.parseColor("#919095"), Color.parseColor("#628ECD"))
                .setAppPrivacyOne("创蓝服务协议", "https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
                .setAppPrivacyTwo("用户协议", "https://passport.example/agreement.html")
                .setAppPrivacyThree("隐私政策", "https://passport.example/privacy.html")
                .setPrivacyText("同意", "和", "和", "和", "并授权闪验获取本机号码")
                .setStatusBarHidden(true)
                .setFullScreen(false)
                .setVirtualKeyTransparent(true) //是否设置虚拟按键透明
                .setBackPressedAvailable(false) //是否允许返回键关闭闪验授权页
                .build();
    }

}
