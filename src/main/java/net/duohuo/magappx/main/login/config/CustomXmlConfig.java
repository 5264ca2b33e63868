/*
 * Configures the Umeng one-tap login page with a custom background layout driven by the app's tab
 * configuration. When a config is loaded, configAuthPage registers an XML layout whose callback
 * shows a title or logo, a picture or looping muted video, and wires a back button. It then sets a
 * UI config whose colors and button background switch between a light and a dark style. The video
 * view found in the callback is kept in a field, so release can destroy its player.
 */
package net.duohuo.magappx.main.login.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.io.File;

import net.duohuo.core.util.ImageUtil;
import net.duohuo.core.util.LogUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;
import net.duohuo.magappx.aliyunplayer.com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.common.util.LoginVideoHelper;

public class CustomXmlConfig extends BaseUIConfig {

    /**
     * Set on each configAuthPage call that finds a config: it becomes true only for picture type
     * 2. When no config is found it keeps its earlier value, which is false on a new instance. It
     * picks between the dark and light color sets below.
     */
    boolean loginDarkMode = false;
    public CustomXmlConfig(Activity activity, String loginType, UMVerifyHelper mAuthHelper) {
        super(activity, loginType, mAuthHelper);

    }
    /**
     * Assigned only when the layout callback runs with background type 3; it stays null otherwise,
     * which release checks.
     */
    private AliyunVodPlayerView mVideoView;

    @Override
    public void configAuthPage() {
        int navColor =  ContextCompat.getColor(getActivity(), R.color.grey_light);
        int logBtnTextColor =  ContextCompat.getColor(getActivity(), R.color.black);
        int white =  ContextCompat.getColor(getActivity(), R.color.white);
        int gray = ContextCompat.getColor(getActivity(), R.color.white_50);
        int black = ContextCompat.getColor(getActivity(), R.color.grey_dark);

        // Clears custom XML layouts and views registered earlier on the helper, so calling this
        // again doesn't stack a second layout on the page.
        mAuthHelper.removeAuthRegisterXmlConfig();//清除自定义界面
        mAuthHelper.removeAuthRegisterViewConfig();
        int screenOrientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        TabConfig config = TabConfig.getInstance();
        // Without a loaded tab config, no custom layout is added and only the UI config below
        // applies.
        boolean isConfigTab = config != null && config.getConfig() != null;
        if (isConfigTab){
            loginDarkMode = config.getConfig().getPicType() == 2;
            mAuthHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.umeng_login_bg, new UMAbstractPnsViewDelegate() {
                        // Runs when the SDK inflates umeng_login_bg. getConfig is called again at
                        // this point, so it reads the singleton's config as it is at inflate time.
                        @Override
                        public void onViewCreated(View view) {
                            //自定义布局上的控件响应事件写在这里。
                            if (!isConfigTab) {
                                return;
                            }
                            LogUtil.d("TAG","onViewCreated");
                            // Middle type 2 shows a text title and 3 shows a logo; other values
                            // change neither view.
                            switch (config.getConfig().getMiddleType()) {
                                case 2:
                                    TextView textView = view.findViewById(R.id.wxtitle);
                                    if (textView != null) {
                                        textView.setText(config.getConfig().getMiddleText());
                                        // Color.parseColor throws IllegalArgumentException on a
                                        // string that isn't a color; for example "#FF0000" parses.
                                        textView.setTextColor(Color.parseColor(config.getConfig().getMiddleTextColor()));
                                        textView.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 3:
                                    ImageView logo = view.findViewById(R.id.logo);
                                    if (logo != null) {
                                        logo.setVisibility(View.VISIBLE);
                                        // The logo is made visible even when the zip isn't valid;
                                        // it then keeps whatever image the layout gives it.
                                        if (TabConfig.isZipValid()) {
                                            File logoFile = new File(TabConfig.unZipPath, "/app/src/main/res/common/drawable-xhdpi/bg_middle_logo.png");
                                            Bitmap bitMap = ImageUtil.readBitMap(logoFile.getAbsolutePath());
                                            logo.setImageBitmap(bitMap);
                                        }
                                    }
                                    break;
                            }
                            // Background type 2 shows a picture and 3 shows a video; each branch
                            // reads its own file under the unzip path.
                            switch (config.getConfig().getType()) {
                                case 2:
                                    ImageView bg = view.findViewById(R.id.imagebg);
                                    if (bg != null) {
                                        if (TabConfig.isZipValid()) {
                                            File bgFile = new File(TabConfig.unZipPath, "/app/src/main/res/common/drawable-xhdpi/bg_style_pic.png");
                                            Bitmap bitMap = ImageUtil.readBitMap(bgFile.getAbsolutePath());
                                            bg.setImageBitmap(bitMap);
                                        }
                                        // Shown whether or not the bitmap was replaced, so an
                                        // invalid zip leaves the layout's own image visible.
                                        bg.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 3:
                                    mVideoView  = view.findViewById(R.id.videoView);
                                    if (mVideoView != null) {
                                        mVideoView.setVisibility(View.VISIBLE);
                                        String bgPath = null;
                                        // Prefers the video from the unzipped package. If the zip
                                        // is invalid or the file is missing, bgPath stays null.
                                        // LoginVideoHelper.copyVideo then runs, and
                                        // loginbgVideoPath supplies the path instead.
                                        if (TabConfig.isZipValid()) {
                                            File bgFile = new File(TabConfig.unZipPath, "/app/src/main/assets/bg_style_video.mp4");
                                            if (bgFile.exists()){
                                                bgPath = bgFile.getAbsolutePath();
                                            }
                                        }
                                        if (TextUtils.isEmpty(bgPath)){
                                            LoginVideoHelper.copyVideo();
                                            bgPath = LoginVideoHelper.loginbgVideoPath;
                                        }
                                        UrlSource urlSource = new UrlSource();
                                        mVideoView.isHideNetChangeView = true;
                                        // Volume 0, looping, aspect-fill scaling and autoplay make
                                        // it a silent moving background. The source is set last,
                                        // after all these settings.
                                        mVideoView.removeSubView();
                                        mVideoView.setCurrentVolume(0);
                                        mVideoView.setLoop(true);
                                        mVideoView.setVideoScalingMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                                        mVideoView.setAutoPlay(true);
                                        urlSource.setUri(bgPath);
                                        mVideoView.setLocalSource(urlSource);

                                    }
                                    break;
                            }
                            // The dark style swaps in the white back icon so it shows against a
                            // dark background.
                            if (loginDarkMode){
                                ImageView navi_back = view.findViewById(R.id.back_image);
                                if (navi_back != null){
                                    navi_back.setImageResource(R.drawable.navi_icon__white_back);
                                }
                            }
                            View navi_back_layout = view.findViewById(R.id.navi_back);
                            if (navi_back_layout != null){
                                // The SDK nav bar is hidden in the UI config below, so this
                                // layout's back area leaves the page by calling quitLoginPage.
                                navi_back_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mAuthHelper.quitLoginPage();
                                    }
                                });
                            }
                        }
                    })
                    .build());
        }
        // Bottom-based offsets are doubled: for example, the number field is at 120*2 = 240 and
        // the privacy line at 10*2 = 20. In dark mode the number and slogan are white and the
        // button text is black on btn_circle_while_48. In light mode the number is dark grey, the
        // slogan light grey and the button text white on btn_circle_black_48. This config applies
        // whether or not a custom layout was added.
        mAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setNavHidden(true)
                .setNumFieldOffsetY_B(120  *2)
                .setSloganOffsetY_B(110 * 2)
                .setLogBtnOffsetY_B(70 * 2)
                .setSwitchOffsetY_B(45 * 2)
                .setPrivacyOffsetY_B(10 * 2)
                .setSloganTextSize(13)
                .setSwitchAccTextSize(14)
                .setStatusBarColor(logBtnTextColor)
                .setWebViewStatusBarColor(logBtnTextColor)
                .setNumberSize(36)
                .setWebNavTextColor(white)
                .setWebNavReturnImgPath("umeng_navi_icon_back_white")
                .setNumberColor(loginDarkMode?white:black)
                .setSloganTextColor(loginDarkMode?white:navColor)
                .setLogBtnTextColor(loginDarkMode?black:white)
                .setNavTextColor(logBtnTextColor)
                .setSwitchAccTextColor(loginDarkMode?white:black)
                .setAppPrivacyColor(loginDarkMode?gray:navColor,loginDarkMode?white:logBtnTextColor)
                .setNavText("")
                .setLogBtnText("使用本机号码一键登录")
                .setSwitchAccText("其他登录方式")
                .setNavReturnImgPath("umeng_navi_icon_back")
                .setLogBtnBackgroundPath(loginDarkMode?"btn_circle_while_48":"btn_circle_black_48")
                .setPrivacyBefore(getActivity().getString(R.string.privacy_agree_tip))
                .setCheckboxHidden(false)
                .setPrivacyState(false)
                .setCheckedImgPath("check_agree_f")
                .setUncheckedImgPath("check_agree_n")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyOne("用户协议", "http://app.sample.example/mag/user/v1/user/userAgreement")
                .setAppPrivacyTwo("隐私政策",API.User.privacy)
                .setScreenOrientation(screenOrientation)
                .create());
    }

    @Override
    public void release() {
        // Base cleanup runs first; the player is then destroyed only if the video background was
        // set up.
        super.release();
        if (mVideoView != null){
            mVideoView.onDestroy();
        }
    }
}
