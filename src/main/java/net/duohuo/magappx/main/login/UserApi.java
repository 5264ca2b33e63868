/*
 * Builds each user request with Net and a fixed set of query names. The phone, WeChat and QQ
 * logins share one login handler, while the validate, bind and change-phone calls pass the raw
 * Result to the caller. Calls made as the current user add the stored user_token. The shared
 * handler runs on the main thread, so it can show a toast and write UserPreference directly.
 */
package net.duohuo.magappx.main.login;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.API;
import net.duohuo.magappx.main.login.model.UserPreference;

/**
 * The user calls. A login stores the returned user and then calls onLogin(); a failed login shows
 * the server's msg. Calls with a Task hand it every result.
 */
public class UserApi {
    /**
     * Cleared when one-tap verification is not available on this device.
     */
    public static boolean umverifyRight = true;
    /**
     * Used only to show the failure toast.
     */
    private final Context context;

    public UserApi(Context context) {
        this.context = context;
    }

    public interface LoginCallBack {
        void onLogin();
    }

    public void loginByPhone(String phone, String code, String umengToken, String accountType, LoginCallBack callBack) {
        login(Net.url(API.User.loginByPhone).param("phone", phone).param("code", code)
                .param("umeng_token", umengToken).param("account_type", accountType), callBack);
    }

    public void wxLogin(String openid, String accessToken, String unionid, String code, String accountType, String name, String heardUrl, String umengToken, LoginCallBack callBack) {
        login(socialLogin(API.User.wxLogin, openid, accessToken, unionid, code, accountType, name, heardUrl, umengToken), callBack);
    }

    public void qqLogin(String openid, String accessToken, String unionid, String code, String accountType, String name, String heardUrl, String umengToken, LoginCallBack callBack) {
        login(socialLogin(API.User.qqLogin, openid, accessToken, unionid, code, accountType, name, heardUrl, umengToken), callBack);
    }

    public void registerPhoneCodeValidate(String umengToken, Task<Result> task) {
        Net.url(API.User.registerPhoneCodeValidate).param("umeng_token", umengToken).get(task);
    }

    public void bindWx(String openid, String accessToken, Task<Result> task) {
        withUser(API.User.bindWx).param("openid", openid).param("access_token", accessToken).get(task);
    }

    public void bindQQ(String openid, String accessToken, Task<Result> task) {
        withUser(API.User.bindQQ).param("openid", openid).param("access_token", accessToken).get(task);
    }

    public void changePhone(String umengToken, Task<Result> task) {
        withUser(API.User.changePhone).param("umeng_token", umengToken).get(task);
    }

    /**
     * Goes through the login handler without a callback, so a success refreshes the stored user
     * and a failure toasts the msg.
     */
    public void getUserInfor() {
        login(withUser(API.User.getUserInfor), null);
    }

    /**
     * WeChat and QQ send the same fields, with heardUrl sent under the name head. Null arguments
     * go out as the text null.
     */
    private Net socialLogin(String url, String openid, String accessToken, String unionid, String code, String accountType, String name, String heardUrl, String umengToken) {
        return Net.url(url).param("openid", openid).param("access_token", accessToken).param("unionid", unionid)
                .param("code", code).param("account_type", accountType).param("name", name)
                .param("head", heardUrl).param("umeng_token", umengToken);
    }

    private Net withUser(String url) {
        // Reads the token at call time from the shared UserPreference, so the next call picks up a
        // token that a login has just set.
        return Net.url(url).param("user_token", Ioc.get(UserPreference.class).token);
    }

    private void login(Net net, final LoginCallBack callBack) {
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // Failure covers both server answers with success false and network or parse
                // errors; for those, the msg is the exception text or bad answer.
                if (!result.success()) {
                    Toast.makeText(context, SafeJsonUtil.getString(result.json(), "msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A missing data object leaves user null, and SafeJsonUtil.getString then yields
                // an empty string for every field.
                JSONObject user = result.getData();
                UserPreference userPreference = Ioc.get(UserPreference.class);
                // Fields are set on the shared instance first, and commit then writes them all to
                // storage at once.
                userPreference.userId = SafeJsonUtil.getString(user, "user_id");
                userPreference.token = SafeJsonUtil.getString(user, "token");
                userPreference.name = SafeJsonUtil.getString(user, "name");
                userPreference.setPhone(SafeJsonUtil.getString(user, "phone"));
                userPreference.commit();
                // onLogin runs only after the commit, so the callback sees the stored user.
                if (callBack != null) {
                    callBack.onLogin();
                }
            }
        });
    }
}
