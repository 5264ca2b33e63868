/*
 * Configures the Umeng one-tap phone-number auth page for the login type passed to the
 * constructor. configAuthPage first picks the login button label from that type. For the bind and
 * register types it also builds a hint text view and registers it in the page body. It then hands
 * one UI config, with fixed positions, colors and privacy links, to the helper.
 */
package net.duohuo.magappx.main.login.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import net.duohuo.core.util.IUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;

public class CustomViewConfig extends BaseUIConfig {

    public CustomViewConfig(Activity activity, String loginType, UMVerifyHelper mAuthHelper) {
        super(activity, loginType, mAuthHelper);
    }

    @Override
    public void configAuthPage() {
        int navColor =  ContextCompat.getColor(getActivity(), R.color.grey_light);
        int logBtnTextColor =  ContextCompat.getColor(getActivity(), R.color.black);
        int white =  ContextCompat.getColor(getActivity(), R.color.white);
        String logBtnText;
        TextView bindPhoneTip = null;
        // loginType must not be null, since a switch on a null String throws NullPointerException.
        // Types 3, 4, 5, 6, 10 and 11 get the hint, which asks the user to bind a phone number so
        // the account isn't lost and can be recovered. Every other string falls to the default
        // verify label and gets no hint.
        switch(loginType){
            // 这些登录类型需要显示绑定手机号提示
            case "3":
            case "4":
            case "5":
            case "6":
            case "10":
            case "11":
                bindPhoneTip = new TextView(getActivity());
                RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Centres the hint horizontally, 46dp down from the top of the body container.
                tipParams.setMargins(0, IUtil.dip2px(getActivity(),46),0,0);
                bindPhoneTip.setText("为防止账号丢失及方便找回，请绑定手机号");
                bindPhoneTip.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_dark));
                bindPhoneTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                bindPhoneTip.setLayoutParams(tipParams);
                // Type 3 labels the button as one-tap registration with this phone's number; the
                // other hint types label it as one-tap binding.
                if ("3".equals(loginType)){
                    logBtnText = "使用本机号码一键注册";
                }else{
                    logBtnText = "使用本机号码一键绑定";
                }
                break;
            default:
                logBtnText = "使用本机号码一键验证";
                break;
        }

        // Only the hint types created the view, so only they register it, under the id
        // tv_bind_phone_tip, with the body as its root.
        if (bindPhoneTip!= null){
            mAuthHelper.addAuthRegistViewConfig("tv_bind_phone_tip", new UMAuthRegisterViewConfig.Builder()
                    .setView(bindPhoneTip)
                    .setRootViewId(UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .build());
        }

        // On API 26 exactly, the page follows the orientation of the activity behind it; on every
        // other version it is forced to sensor portrait.
        int direction = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // Top-based offsets put the number field at 81, the slogan at 132, the button at 216 and
        // the privacy line at 292, so the 46dp hint sits above the number. The switch link is 53
        // from the bottom. The agreement checkbox is shown and starts unchecked.
        mAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setLightColor(true)
                .setNavReturnImgPath("umeng_navi_icon_back")
                .setNavColor(white)
                .setNavText("")
                .setNumFieldOffsetY(81)
                .setSloganOffsetY(132)
                .setLogBtnOffsetY(216)
                .setPrivacyOffsetY(292)
                .setSwitchOffsetY_B(53)

                .setSloganTextColor(navColor)
                .setSloganTextSizeDp(13)
                .setSwitchAccTextSizeDp(14)
                .setNumberSizeDp(36)
                .setWebNavTextColor(white)
                .setLogBtnText(logBtnText)
                .setSwitchAccText("使用其他手机号")
                .setLogBtnBackgroundPath("umeng_login_btn_bg")
                .setNavTextColor(logBtnTextColor)
                .setWebNavReturnImgPath("umeng_navi_icon_back_white")
                .setPrivacyBefore(getActivity().getString(R.string.privacy_agree_tip))
                .setCheckboxHidden(false)
                .setPrivacyState(false)
                .setCheckedImgPath("check_agree_f")
                .setUncheckedImgPath("check_agree_n")
                .setAppPrivacyColor(navColor,logBtnTextColor)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyOne("用户协议", "http://app.sample.example/mag/user/v1/user/userAgreement")
                .setAppPrivacyTwo("隐私政策",API.User.privacy)
                .setScreenOrientation(direction)
                .create());
    }

    private ImageView initNumberLogoView(){
        ImageView logo = new ImageView(mContext);
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(IUtil.dip2px(mContext, 30), IUtil.dip2px(mContext, 30));
        layoutParams.setMargins(IUtil.dip2px(mContext, 100), 0, 0, 0);
        logo.setLayoutParams(layoutParams);
        return  logo;

    }

    private ImageView initBackBtn(){
        ImageView logo = new ImageView(mContext);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(IUtil.dip2px(mContext, 20), IUtil.dip2px(mContext, 20));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(IUtil.dip2px(mContext, 12), 0,0, 0);
        logo.setLayoutParams(layoutParams);
        return logo;
    }


}
