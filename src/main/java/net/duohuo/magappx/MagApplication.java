/*
 * Sets up the registry at startup, then binds IDialog to the default dialogs; the order matters,
 * since init clears all bindings.
 */
package net.duohuo.magappx;

import android.app.Application;

import net.duohuo.core.dialog.DefaultDialog;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;

public class MagApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Ioc.init(this);
        Ioc.bind(IDialog.class, new DefaultDialog());
    }
}
