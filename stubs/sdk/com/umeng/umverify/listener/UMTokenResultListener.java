// Stand-in for the one-tap verify SDK (a sign-in service that cannot be had here).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
