// Stand-in for the one-tap verify SDK (a sign-in service that cannot be had here).
package com.umeng.umverify.view;

import android.view.View;

public class UMAuthRegisterViewConfig {
    public final View view;

    UMAuthRegisterViewConfig(View view) {
        this.view = view;
    }

    public static class RootViewId {
        public static final int ROOT_VIEW_ID_BODY = 1;
    }

    public static class Builder {
        private View view;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * The stand-in puts every registered view in the body.
         */
        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return new UMAuthRegisterViewConfig(view);
        }
    }
}
