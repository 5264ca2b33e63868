/*
 * Keeps the activity, login type and verify helper that every page setup needs. init picks the
 * subclass for a type, and release removes both kinds of registered page config from the helper.
 */
package net.duohuo.magappx.main.login.config;

import android.app.Activity;

import com.umeng.umverify.UMVerifyHelper;

public abstract class BaseUIConfig implements AuthPageConfig {
    public Activity mContext;
    public String loginType;
    public UMVerifyHelper mAuthHelper;

    public BaseUIConfig(Activity activity, String loginType, UMVerifyHelper authHelper) {
        this.mContext = activity;
        this.loginType = loginType;
        this.mAuthHelper = authHelper;
    }

    /**
     * The login types "1" and "8" log in on the XML page; bind, register and verify use the view page.
     */
    public static AuthPageConfig init(Activity activity, String loginType, UMVerifyHelper authHelper) {
        // Calls equals on the constant, so a null type takes the view branch.
        if ("1".equals(loginType) || "8".equals(loginType)) {
            return new CustomXmlConfig(activity, loginType, authHelper);
        }
        return new CustomViewConfig(activity, loginType, authHelper);
    }

    public Activity getActivity() {
        return mContext;
    }

    @Override
    public void release() {
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
    }
}
