// Stand-in for the one-tap verify SDK (a sign-in service that cannot be had here).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
