// Stand-in for the one-tap verify SDK (a sign-in service that cannot be had here): the builder
// keeps what it is given, and the stand-in's page reads the texts and colours it shows.
package com.umeng.umverify.view;

import java.util.HashMap;
import java.util.Map;

public class UMAuthUIConfig {
    public final Map<String, Object> values;

    UMAuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        /**
         * Every setter only records its value. The stub's page reads just the login button text,
         * colour and background, the switch text and colour, and the number colour. Offsets,
         * sizes, navigation, privacy and checkbox settings therefore change nothing here, whereas
         * the real SDK lays out its auth page by them.
         */
        public Builder setLightColor(boolean value) { return put("LightColor", value); }
        public Builder setNavReturnImgPath(String value) { return put("NavReturnImgPath", value); }
        public Builder setNavColor(int value) { return put("NavColor", value); }
        public Builder setNavText(String value) { return put("NavText", value); }
        public Builder setNumFieldOffsetY(int value) { return put("NumFieldOffsetY", value); }
        public Builder setSloganOffsetY(int value) { return put("SloganOffsetY", value); }
        public Builder setLogBtnOffsetY(int value) { return put("LogBtnOffsetY", value); }
        public Builder setPrivacyOffsetY(int value) { return put("PrivacyOffsetY", value); }
        public Builder setSwitchOffsetY_B(int value) { return put("SwitchOffsetY_B", value); }
        public Builder setSloganTextColor(int value) { return put("SloganTextColor", value); }
        public Builder setSloganTextSizeDp(int value) { return put("SloganTextSizeDp", value); }
        public Builder setSwitchAccTextSizeDp(int value) { return put("SwitchAccTextSizeDp", value); }
        public Builder setNumberSizeDp(int value) { return put("NumberSizeDp", value); }
        public Builder setWebNavTextColor(int value) { return put("WebNavTextColor", value); }
        public Builder setLogBtnText(String value) { return put("LogBtnText", value); }
        public Builder setSwitchAccText(String value) { return put("SwitchAccText", value); }
        public Builder setLogBtnBackgroundPath(String value) { return put("LogBtnBackgroundPath", value); }
        public Builder setNavTextColor(int value) { return put("NavTextColor", value); }
        public Builder setWebNavReturnImgPath(String value) { return put("WebNavReturnImgPath", value); }
        public Builder setPrivacyBefore(String value) { return put("PrivacyBefore", value); }
        public Builder setCheckboxHidden(boolean value) { return put("CheckboxHidden", value); }
        public Builder setPrivacyState(boolean value) { return put("PrivacyState", value); }
        public Builder setCheckedImgPath(String value) { return put("CheckedImgPath", value); }
        public Builder setUncheckedImgPath(String value) { return put("UncheckedImgPath", value); }
        public Builder setVendorPrivacyPrefix(String value) { return put("VendorPrivacyPrefix", value); }
        public Builder setVendorPrivacySuffix(String value) { return put("VendorPrivacySuffix", value); }
        public Builder setScreenOrientation(int value) { return put("ScreenOrientation", value); }
        public Builder setNavHidden(boolean value) { return put("NavHidden", value); }
        public Builder setNumFieldOffsetY_B(int value) { return put("NumFieldOffsetY_B", value); }
        public Builder setSloganOffsetY_B(int value) { return put("SloganOffsetY_B", value); }
        public Builder setLogBtnOffsetY_B(int value) { return put("LogBtnOffsetY_B", value); }
        public Builder setPrivacyOffsetY_B(int value) { return put("PrivacyOffsetY_B", value); }
        public Builder setSloganTextSize(int value) { return put("SloganTextSize", value); }
        public Builder setSwitchAccTextSize(int value) { return put("SwitchAccTextSize", value); }
        public Builder setStatusBarColor(int value) { return put("StatusBarColor", value); }
        public Builder setWebViewStatusBarColor(int value) { return put("WebViewStatusBarColor", value); }
        public Builder setNumberSize(int value) { return put("NumberSize", value); }
        public Builder setNumberColor(int value) { return put("NumberColor", value); }
        public Builder setLogBtnTextColor(int value) { return put("LogBtnTextColor", value); }
        public Builder setSwitchAccTextColor(int value) { return put("SwitchAccTextColor", value); }
        public Builder setAppPrivacyColor(int first, int second) { return put("AppPrivacyColor", new Object[]{first, second}); }
        public Builder setAppPrivacyOne(String first, String second) { return put("AppPrivacyOne", new Object[]{first, second}); }
        public Builder setAppPrivacyTwo(String first, String second) { return put("AppPrivacyTwo", new Object[]{first, second}); }

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(values);
        }
    }
}
