/*
 * Contract for setting up the one-tap login page and undoing it.
 */
package net.duohuo.magappx.main.login.config;

public interface AuthPageConfig {
    void configAuthPage();

    void release();
}
