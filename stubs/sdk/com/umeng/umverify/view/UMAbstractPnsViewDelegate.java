// Stand-in for the one-tap verify SDK (a sign-in service that cannot be had here).
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
