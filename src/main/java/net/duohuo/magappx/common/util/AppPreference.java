/*
 * Loads the three values from the app preferences when constructed, and commit writes all of them
 * back. When the object comes from Ioc.get, one shared copy serves the whole app. Missing values
 * read as null and 0.
 */
package net.duohuo.magappx.common.util;

import android.content.SharedPreferences;

import net.duohuo.core.ioc.Ioc;

/**
 * The extracted remote config's folder and validity window (seconds).
 */
public class AppPreference {
    private final SharedPreferences preferences = Ioc.getApplicationContext().getSharedPreferences("app", 0);
    public String unZipPath = preferences.getString("unZipPath", null);
    public long startTime = preferences.getLong("startTime", 0);
    public long endTime = preferences.getLong("endTime", 0);

    public void commit() {
        preferences.edit().putString("unZipPath", unZipPath).putLong("startTime", startTime)
                .putLong("endTime", endTime).commit();
    }
}
