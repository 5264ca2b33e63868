/*
 * Loads the user fields from the user preferences on construction, with null for any missing key.
 * Callers change the public fields, or use setPhone, and commit then writes all four back
 * synchronously.
 */
package net.duohuo.magappx.main.login.model;

import android.content.SharedPreferences;

import net.duohuo.core.ioc.Ioc;

/**
 * The logged-in user.
 */
public class UserPreference {
    private final SharedPreferences preferences = Ioc.getApplicationContext().getSharedPreferences("user", 0);
    public String userId = preferences.getString("userId", null);
    public String token = preferences.getString("token", null);
    public String name = preferences.getString("name", null);
    public String phone = preferences.getString("phone", null);

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void commit() {
        preferences.edit().putString("userId", userId).putString("token", token).putString("name", name)
                .putString("phone", phone).commit();
    }
}
