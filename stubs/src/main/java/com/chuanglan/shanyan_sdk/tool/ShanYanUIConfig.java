// Stand-in for the ShanYan one-key login SDK (sign-in, not served): the login page's look, kept as
// the settings the app gave.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a builder's recorded settings, one map entry per setter name in call order; nothing reads
 * them to lay out a page.
 */
public class ShanYanUIConfig {
    public final Map<String, Object> settings;

    private ShanYanUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return "ShanYanUIConfig" + settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();

        /**
         * Keying by setter name makes a repeated call replace the earlier value in its first
         * position; one argument is stored bare and several as a list, so setLogoWidth(300) gives
         * 300 and setAppPrivacyColor(a, b) gives [a, b].
         */
        private Builder keep(String name, Object... values) {
            settings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Builder setDialogTheme(boolean a0, int a1, int a2, int a3, int a4, boolean a5) {
            return keep("setDialogTheme", a0, a1, a2, a3, a4, a5);
        }

        public Builder setAuthBGImgPath(Drawable a0) {
            return keep("setAuthBGImgPath", a0);
        }

        public Builder setAuthNavHidden(boolean a0) {
            return keep("setAuthNavHidden", a0);
        }

        public Builder setStatusBarHidden(boolean a0) {
            return keep("setStatusBarHidden", a0);
        }

        public Builder setFullScreen(boolean a0) {
            return keep("setFullScreen", a0);
        }

        public Builder setVirtualKeyTransparent(boolean a0) {
            return keep("setVirtualKeyTransparent", a0);
        }

        public Builder setBackPressedAvailable(boolean a0) {
            return keep("setBackPressedAvailable", a0);
        }

        public Builder setLogoImgPath(Drawable a0) {
            return keep("setLogoImgPath", a0);
        }

        public Builder setLogoWidth(int a0) {
            return keep("setLogoWidth", a0);
        }

        public Builder setLogoHeight(int a0) {
            return keep("setLogoHeight", a0);
        }

        public Builder setLogoOffsetY(int a0) {
            return keep("setLogoOffsetY", a0);
        }

        public Builder setNumFieldOffsetY(int a0) {
            return keep("setNumFieldOffsetY", a0);
        }

        public Builder setNumberBold(boolean a0) {
            return keep("setNumberBold", a0);
        }

        public Builder setNumberColor(int a0) {
            return keep("setNumberColor", a0);
        }

        public Builder setNumberSize(int a0) {
            return keep("setNumberSize", a0);
        }

        public Builder setSloganOffsetY(int a0) {
            return keep("setSloganOffsetY", a0);
        }

        public Builder setSloganTextSize(int a0) {
            return keep("setSloganTextSize", a0);
        }

        public Builder setSloganHidden(boolean a0) {
            return keep("setSloganHidden", a0);
        }

        public Builder setLogBtnOffsetY(int a0) {
            return keep("setLogBtnOffsetY", a0);
        }

        public Builder setLogBtnWidth(int a0) {
            return keep("setLogBtnWidth", a0);
        }

        public Builder setLogBtnText(String a0) {
            return keep("setLogBtnText", a0);
        }

        public Builder setLogBtnTextColor(int a0) {
            return keep("setLogBtnTextColor", a0);
        }

        public Builder setLogBtnTextSize(int a0) {
            return keep("setLogBtnTextSize", a0);
        }

        public Builder setLogBtnImgPath(Drawable a0) {
            return keep("setLogBtnImgPath", a0);
        }

        public Builder addCustomView(View a0, boolean a1, boolean a2, ShanYanCustomInterface a3) {
            return keep("addCustomView", a0, a1, a2, a3);
        }

        public Builder setPrivacyState(boolean a0) {
            return keep("setPrivacyState", a0);
        }

        public Builder setPrivacyOffsetX(int a0) {
            return keep("setPrivacyOffsetX", a0);
        }

        public Builder setPrivacyOffsetBottomY(int a0) {
            return keep("setPrivacyOffsetBottomY", a0);
        }

        public Builder setPrivacyOffsetGravityLeft(boolean a0) {
            return keep("setPrivacyOffsetGravityLeft", a0);
        }

        public Builder setPrivacyTextSize(int a0) {
            return keep("setPrivacyTextSize", a0);
        }

        public Builder setAppPrivacyColor(int a0, int a1) {
            return keep("setAppPrivacyColor", a0, a1);
        }

        public Builder setAppPrivacyOne(String a0, String a1) {
            return keep("setAppPrivacyOne", a0, a1);
        }

        public Builder setAppPrivacyTwo(String a0, String a1) {
            return keep("setAppPrivacyTwo", a0, a1);
        }

        public Builder setAppPrivacyThree(String a0, String a1) {
            return keep("setAppPrivacyThree", a0, a1);
        }

        public Builder setPrivacyText(String a0, String a1, String a2, String a3, String a4) {
            return keep("setPrivacyText", a0, a1, a2, a3, a4);
        }

        /**
         * The builder's own map is handed over, not copied, so setters called after build still
         * change this config.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(settings);
        }
    }
}
