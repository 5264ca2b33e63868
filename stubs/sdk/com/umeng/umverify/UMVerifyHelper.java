// Stand-in for the one-tap verify SDK (a sign-in service that cannot be had here). It reads the
// device's number, shows the auth page as a full-screen Dialog, and hands out a token that carries
// the number in Base64.
package com.umeng.umverify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UMVerifyHelper {
    private static UMVerifyHelper instance;
    private UMTokenResultListener tokenListener;
    private UMAuthUIControlClickListener clickListener;
    private UMAuthUIConfig uiConfig = new UMAuthUIConfig.Builder().create();
    private final List<UMAuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final Map<String, UMAuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private Dialog page;

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    /**
     * The stand-in asks no service, so it needs no key.
     */
    public void setAuthSDKInfo(String secret) {
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        clickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void addAuthRegistViewConfig(String id, UMAuthRegisterViewConfig config) {
        viewConfigs.put(id, config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    /**
     * The real SDK asks the carrier over the mobile network and gives up after timeout
     * milliseconds. This stub ignores timeout and takes the number from TelephonyManager instead.
     */
    public void getLoginToken(final Context context, int timeout) {
        String number = null;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
        }
        if (TextUtils.isEmpty(number)) {
            tokenListener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"no phone number\"}");
            return;
        }
        final String token = Base64.encodeToString(number.getBytes(), Base64.NO_WRAP);
        page = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        for (UMAuthRegisterXmlConfig xml : xmlConfigs) {
            View view = LayoutInflater.from(context).inflate(xml.layoutId, root, false);
            root.addView(view);
            xml.delegate.onViewCreated(view);
        }
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        RelativeLayout registered = new RelativeLayout(context);
        for (UMAuthRegisterViewConfig view : viewConfigs.values()) {
            if (view.view.getParent() != null) {
                ((ViewGroup) view.view.getParent()).removeView(view.view);
            }
            registered.addView(view.view);
        }
        body.addView(registered);
        body.addView(text(context, number.substring(0, 3) + "****" + number.substring(number.length() - 4), "NumberColor", 32));
        Button login = new Button(context);
        login.setText((String) value("LogBtnText", ""));
        login.setTextColor((Integer) value("LogBtnTextColor", Color.WHITE));
        login.setBackgroundResource(context.getResources().getIdentifier((String) value("LogBtnBackgroundPath", ""), "drawable", context.getPackageName()));
        login.setOnClickListener(v -> tokenListener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"" + token + "\"}"));
        login.setTag("login");
        body.addView(login, new LinearLayout.LayoutParams(-1, -2));
        TextView link = text(context, (String) value("SwitchAccText", ""), "SwitchAccTextColor", 14);
        link.setOnClickListener(v -> clickListener.onClick("700001", context, "{}"));
        link.setTag("switch");
        body.addView(link);
        body.setPadding(60, 0, 60, 0);
        root.addView(body);
        page.setContentView(root);
        page.show();
        tokenListener.onTokenSuccess("{\"code\":\"600001\"}");
    }

    private TextView text(Context context, String text, String colorKey, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor((Integer) value(colorKey, Color.DKGRAY));
        view.setPadding(0, 40, 0, 40);
        return view;
    }

    private Object value(String key, Object fallback) {
        return uiConfig.values.getOrDefault(key, fallback);
    }

    /**
     * Does nothing in this stub, while the real SDK hides the loading indicator it shows after the
     * login button is tapped.
     */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }
}
