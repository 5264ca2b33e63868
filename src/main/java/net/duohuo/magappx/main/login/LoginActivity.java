/*
 * Reads the stored remote folder and window, and applies that config at once when the current
 * second is inside the window and the folder exists. It then wires the view model: a new remote
 * config reloads from the stored folder, and a local answer deletes the remote copy. Finally it
 * starts one-tap login, which closes this activity once it reports a phone.
 */
package net.duohuo.magappx.main.login;

import android.app.Activity;
import android.os.Bundle;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.common.util.AppPreference;
import net.duohuo.magappx.common.viewmodel.TabConfigViewModel;

/**
 * The launcher: applies the stored remote config, asks for a new one, and opens the one-tap page
 * for the loginType extra ("1" when absent).
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppPreference appPreference = Ioc.get(AppPreference.class);
        // Counts in seconds to match the stored window; a now equal to either bound counts as
        // outside.
        long now = System.currentTimeMillis() / 1000;
        TabConfig.unZipPath = appPreference.unZipPath;
        if (now > appPreference.startTime && now < appPreference.endTime && TabConfig.isZipValid()) {
            TabConfig.load(appPreference.unZipPath);
        }
        final TabConfigViewModel viewModel = new TabConfigViewModel();
        viewModel.getRemoteConfig().observeForever(remote -> TabConfig.load(appPreference.unZipPath));
        viewModel.getLocalConfig().observeForever(local -> viewModel.deleteRemoteConfig());
        viewModel.request();

        // Absent extras come back as empty strings, so the empty check is what picks the default
        // type.
        String loginType = extra("loginType");
        MagVerifyLogin verifyLogin = new MagVerifyLogin(this, extra("accountType"), extra("openid"),
                extra("accessToken"), extra("name"), extra("heardUrl"));
        verifyLogin.setOnLoadListener(phone -> finish());
        verifyLogin.init(loginType.isEmpty() ? "1" : loginType);
    }

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }
}
