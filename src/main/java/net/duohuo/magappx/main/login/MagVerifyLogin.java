/*
 * Runs the Umeng one-tap phone verification flow and routes the token it yields to the account
 * action chosen by loginType. init stores the login type, shows a progress dialog, registers a
 * token listener and a UI click listener, builds the auth page config and requests a token. When
 * the token arrives, getResultWithToken dispatches on loginType to log in by phone, validate a
 * registration, open a password page or change the bound phone. The openid, accessToken, name and
 * avatar given to the constructor are passed on to register pages and to WeChat or QQ login and
 * bind calls. finish closes the auth page, fires "loginSuccess" on the EventBus and finishes the
 * host activity.
 */
package net.duohuo.magappx.main.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.main.login.config.AuthPageConfig;
import net.duohuo.magappx.main.login.config.BaseUIConfig;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.duohuo.magappx.main.user.ChangePhoneActivity;

public class MagVerifyLogin {
    
    private static final String TAG = "MagVerifyLogin";
    /**
     * Passed as the "accountType" extra or argument to phone login, WeChat and QQ login, and the
     * register pages.
     */
    private String accountType;
    /**
     * Host activity used as the context for dialogs, intents and UserApi objects, and finished by
     * finish().
     */
    private Activity activity;

    //当前用户所选的登录方式
    private String loginType;
    //openId
    private String openid;
    /**
     * Paired with openid for wxLogin, qqLogin, bindWx and bindQQ, and sent as an extra to the
     * register pages.
     */
    private String accessToken;
    private UMTokenResultListener mTokenResultListener;
    private UMVerifyHelper mPhoneNumberAuthHelper;

    /**
     * name and heardUrl are only forwarded as the "name" and "heardUrl" extras to the register
     * pages.
     */
    private String name;
    private String heardUrl;

    /**
     * Progress dialog shown by init; hideLoadingDialog nulls it after dismissing, so later calls
     * do nothing.
     */
    private DialogFragment dialog;
    private int timeSecond;
    private final int WHAT_MSG = 110;
    /**
     * Built in init from loginType, and released after a 600000 token or after any token failure.
     */
    private AuthPageConfig mUIConfig;

    /**
     * The third-party fields get empty strings, so the register extras carry "" rather than null.
     */
    public MagVerifyLogin(Activity activity, String accountType) {
        this(activity,accountType, "","","","");
    }

    public MagVerifyLogin(Activity activity, String accountType, String openId, String accessToken, String userName, String userAvatar) {
        this.activity = activity;
        this.accountType = accountType;
        this.openid = openId;
        this.accessToken = accessToken;
        this.name = userName;
        this.heardUrl = userAvatar;
    }
   /**
    * Must run before getResultWithToken, which reads loginType and uses the helper through
    * quitLoginPage. loginType is matched as a string code such as "1" or "10"; a value no switch
    * lists gets no page and no login action.
    */
   public void init(String loginType){
        this.loginType = loginType;
     // The progress dialog is shown only while the host activity is alive; both token callbacks
     // hide it.
     if (activity != null && !activity.isFinishing()) {
        dialog = Ioc.get(IDialog.class).showProgress(getActivity());
     }
    // 初始化监听器
     mTokenResultListener = new UMTokenResultListener() {
         @Override
         public void onTokenSuccess(String s) {
             // Hidden on every success callback, including 600001, which per the log message only
             // means the auth page was shown.
             hideLoadingDialog();
             try {
                 UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                 // This listener gets both 600001 (auth page shown, only logged) and 600000 (token
                 // ready); only 600000 goes on to getResultWithToken.
                 if ("600001".equals(tokenRet.getCode())) {
                     Log.i(TAG, "唤起授权页成功：" + s);
                 }
                 if ("600000".equals(tokenRet.getCode())) {
                     Log.i(TAG, "获取token成功：" + s);
                     getResultWithToken(tokenRet.getToken());
                     mUIConfig.release();
                 }


             } catch (Exception e) {
                 e.printStackTrace();
             }
         }

         @Override
         public void onTokenFailed(String s) {
             Log.e(TAG, "获取token失败：" + s);
             hideLoadingDialog();
             // On failure the auth page is closed at once; the config is released even when
             // parsing the code throws, since the release sits after the catch.
             mPhoneNumberAuthHelper.quitLoginPage();
             try {
                 UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                 // Only codes strictly between 600001 and 700000 clear UserApi.umverifyRight:
                 // 600002 clears it, while 600001 and 700000 leave it unchanged.
                 int code = SafeJsonUtil.getInteger(tokenRet.getCode());
                 if (code< 700000 && code>600001){
                     UserApi.umverifyRight = false;
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
            mUIConfig.release();
         }
     };
     // The helper gets the listener here and then the SDK key from a string resource before the
     // page config is built around it.
     mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(getActivity(), mTokenResultListener);
     mPhoneNumberAuthHelper.setAuthSDKInfo(getActivity().getString(R.string.um_verify_secret));

     // The page config is picked from loginType and wraps the helper.
     mUIConfig = BaseUIConfig.init(getActivity(),loginType,mPhoneNumberAuthHelper);
     mPhoneNumberAuthHelper.setUIClickListener(new UMAuthUIControlClickListener() {
        @Override
        public void onClick(String code, Context context, String jsonString) {
           // Only control code 700001 acts. For it, loginType picks a substitute page: "1" opens
           // PhoneLoginActivity, "3" the phone register page, "4" and "5" the register page as
           // "type_bind_phone" with "wx" or "qq", "10" and "11" the register page as "wx_register"
           // or "qq_register", "6" ChangePhoneActivity, and "7" and "9" ChangePasswordActivity
           // with fromWhere "forget" or "change". "8" and any other value do nothing.
           if("700001".equals(code)){
               Intent intent = new Intent();
               switch (loginType) {
                   case "1":
                       intent.setClass(getActivity(), PhoneLoginActivity.class);
                       intent.putExtra("accountType", accountType);
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       getActivity().startActivity(intent);
                       break;

                   case "3":
                       intent.setClass(context, RegisterPhoneActivity.class);
                       intent.putExtra("type", "register");
                       intent.putExtra("accountType", accountType);
                       getActivity().startActivity(intent);
                       break;
                   case "4":
                       startRegisterPage("type_bind_phone","wx");
                       break;
                   case "5": //qq登录类
                       startRegisterPage("type_bind_phone","qq");
                       break;
                   case "6": //换手机号码
                       intent.setClass(getActivity(), ChangePhoneActivity.class);
                       getActivity().startActivity(intent);
                       break;
                   case "7":
                       intent.setClass(context, ChangePasswordActivity.class);
                       intent.putExtra("fromWhere", "forget");
                       getActivity().startActivity(intent);
                       break;

                   case "11": //qq登录类
                       startRegisterPage("qq_register","qq");
                       break;
                   case "9": //修改密码
                       intent.setClass(context, ChangePasswordActivity.class);
                       intent.putExtra("fromWhere", "change");
                       getActivity().startActivity(intent);
                       break;
                   case "10": //微信登录类
                       startRegisterPage("wx_register","wx");
                       break;
                   default:
                       break;

               }



           }

           }

           });

     // The field is fetched again with the application context and the same listener; later calls
     // such as hideLoginLoading and quitLoginPage go through this instance.
     mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(getActivity().getApplicationContext(), mTokenResultListener);
     mUIConfig.configAuthPage();
     // Requests the token with 5000 as the timeout; the outcome arrives in mTokenResultListener.
     mPhoneNumberAuthHelper.getLoginToken(getActivity(), 5000);

   }


    /**
     * Unlike case "3" in init, this intent carries no accountType extra, only nextPage as "type",
     * qqWx and the constructor's third-party fields.
     */
    public void startRegisterPage(String nextPage, String qqWx) {
        Intent intent=new Intent(getActivity() ,RegisterPhoneActivity.class);
//       传给注册页的参数：type, qqWx, openid, accessToken, name, heardUrl
        intent.putExtra("type",nextPage);
        intent.putExtra("qqWx",qqWx);
        intent.putExtra("openid",openid);
        intent.putExtra("accessToken",accessToken);
        intent.putExtra("name",name);
        intent.putExtra("heardUrl",heardUrl);
        getActivity().startActivity(intent);
    }


    /**
     * Dispatches the token on loginType: "1" and "8" log in by phone; "3", "4", "5", "10" and "11"
     * first validate it for registration; "7" and "9" open ForgetLoginPwdActivity; "6" changes the
     * phone. The auth page is quit at the end right after dispatch, before any async result
     * returns.
     */
    public void getResultWithToken(final String token){
        switch (loginType) {
            case "1":
            case "8":
                //手机快捷登录
                new UserApi(getActivity()).loginByPhone("", "", token, accountType, new UserApi.LoginCallBack() {
                    @Override
                    public void onLogin() {
                        finish();
                    }
                });
                break;
            case "3":
            case "4":
            case "5":
            case "10":
            case "11":
            //注册页
            new UserApi(getActivity()).registerPhoneCodeValidate(token, new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    // The dialog text says result code 1005 means the phone is bound to another
                    // account. Type "3" gets a confirm dialog, and only its positive button logs
                    // in by phone; types "4", "5", "10" and "11" get a two-item dialog.
                    if("1005".equals(result.code())) {
                        switch (loginType){
                            case "3":
                                Ioc.get(IDialog.class).showDialog(getActivity(), "提示", "该手机号已绑定其他账号,是否用手机号对应的账号登录",new DialogCallBack() {
                                    @Override
                                    public void onClick(int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            //用户选择用手机登录
                                            new UserApi(getActivity()).loginByPhone( "", "",token, accountType, new UserApi.LoginCallBack() {
                                                @Override
                                                public void onLogin() {
                                                    finish();
                                                }
                                            });
                                        }
                                    }
                                });
                                break;

                            //手机号绑定了其他账号是否用手机登录
                            case "4":
                            case "10":
                            case "5":
                            case "11":
                                Ioc.get(IDialog.class).showItemDialog(getActivity(),"该手机号已绑定其他账号,是否用手机号对应的账号登录",new CharSequence[]{"立即登录","登录并绑定"},new DialogCallBack() {
                                    @Override
                                    public void onClick(int which) {
                                        // Item 0 only logs in by phone; any other index logs in
                                        // and then binds the third-party account.
                                        if (which == 0) {
                                            //用户选择用手机登录
                                            new UserApi(getActivity()).loginByPhone("", "", token, accountType, new UserApi.LoginCallBack() {
                                                @Override
                                                public void onLogin() {
                                                    finish();
                                                }
                                            });

                                        } else {
                                            //用户选择用手机号绑定
                                            new UserApi(getActivity()).loginByPhone("", "", token, accountType, new UserApi.LoginCallBack() {
                                                @Override
                                                public void onLogin() {
                                                    Task t = new Task() {
                                                        @Override
                                                        public void onResult(Object data) {
                                                            new UserApi(getActivity()).getUserInfor();
                                                        }
                                                    };
                                                    // Types "4" and "10" bind WeChat and the others here
                                                    // bind QQ; the bind result refetches user info, but
                                                    // finish runs as soon as the bind is sent, without
                                                    // waiting for it.
                                                    if ("4".equals(loginType) || "10".equals(loginType)) {
                                                        new UserApi(getActivity()).bindWx(openid, accessToken, t);
                                                    } else {
                                                        new UserApi(getActivity()).bindQQ(openid, accessToken, t);
                                                    }
                                                    finish();
                                                }
                                            });

                                        }
                                    }
                                });

                                break;
                        }
                    }else if(result.success()) {

                        switch (loginType) {
                            case "4":
                                //微信登录
                                new UserApi(getActivity()).wxLogin(openid, accessToken, "", "", accountType,"","", token,  new UserApi.LoginCallBack() {
                                    @Override
                                    public void onLogin() {
                                        finish();
                                    }
                                });
                                break;
                            case "5":
                                //qq登录
                                new UserApi(getActivity()).qqLogin(openid, accessToken, "", "", accountType,"","",token,  new UserApi.LoginCallBack() {
                                    @Override
                                    public void onLogin() {
                                        finish();
                                    }
                                });
                                break;

                            default:
                                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                                intent.putExtra("type", "register");
                                intent.putExtra("openid", openid);
                                intent.putExtra("accessToken", accessToken);
                                intent.putExtra("accountType", accountType);
                                intent.putExtra("umengQuickLoginToken", token);
                                intent.putExtra("name", name);
                                intent.putExtra("heardUrl", heardUrl);
                                getActivity().startActivity(intent);
                        }


                    }
                }
            });
            break;
            // "7" and "9" open the same page with the token; "9" only adds fromWhere "change".
            case "7":
                Intent  intent = new Intent(getActivity(), ForgetLoginPwdActivity.class);
                intent.putExtra("umengQuickLoginToken", token);
                getActivity().startActivity(intent);
                break;
            case "9":
                // Reuses the intent variable declared in case "7", since all cases of a switch
                // share one scope.
                intent = new Intent(getActivity(), ForgetLoginPwdActivity.class);
                intent.putExtra("umengQuickLoginToken", token);
                intent.putExtra("fromWhere","change");
                getActivity().startActivity(intent);
                break;
            case "6":
                new UserApi(getActivity()).changePhone(token, new Task<Result>() {
                    @Override
                    public void onResult(Result result) {
                        // On success the new phone from the result JSON is saved to UserPreference
                        // and committed, a toast confirms it, and the listener is told if one is
                        // set; a failure is ignored.
                        if (result.success()) {
                            String phone = SafeJsonUtil.getString(result.json(), "phone");
                            UserPreference userPreference = Ioc.get(UserPreference.class);
                            userPreference.setPhone(phone);
                            userPreference.commit();
                            Toast.makeText(MagVerifyLogin.this.getActivity(), "绑定手机号成功", Toast.LENGTH_SHORT).show();
                            if (onLoadListener != null) {
                                onLoadListener.onLoad(phone);
                            }
                        }
                    }
                });
                break;
        }
        quitLoginPage();
    }

    /**
     * An exception from dismissing is swallowed, and the field is then left non-null.
     */
    private void hideLoadingDialog() {
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
                dialog = null;
            } catch (Exception ee) {

            }
        }
    }
    private Activity getActivity() {
        return activity;
    }

    /**
     * Runs from finish and again at the end of getResultWithToken, so it can run twice for one
     * token.
     */
    private void quitLoginPage(){
         mPhoneNumberAuthHelper.hideLoginLoading();
         mPhoneNumberAuthHelper.quitLoginPage();

     }
     /**
      * Order: close the auth page, broadcast "loginSuccess", then finish the host activity.
      */
     private void finish(){
            quitLoginPage();
            Ioc.get(EventBus.class).fireEvent("loginSuccess");
            activity.finish();
     }


    /**
     * Called only by the change-phone path ("6"), with the phone read from the server result.
     */
    public interface OnLoadListener{
        public void onLoad(String phone);
    }
    /**
     * Optional; when null, a phone change is not reported.
     */
    private OnLoadListener onLoadListener;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }


}
