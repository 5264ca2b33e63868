/*
 * Acts as a process-wide registry keyed by class. init stores the application context and empties
 * the registry, and bind stores a given instance under a type. get returns the stored instance, or
 * builds one with the no-arg constructor and keeps it, so later calls share it.
 */
package net.duohuo.core.ioc;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance per class, made on first use; an interface gets the instance bound to it at
 * start.
 */
public class Ioc {
    private static final Map<Class<?>, Object> beans = new HashMap<>();
    private static Context context;

    public static synchronized void init(Application application) {
        context = application;
        // Clearing here drops anything bound or built earlier, so binds must come after init.
        beans.clear();
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static synchronized <T> void bind(Class<T> type, T instance) {
        beans.put(type, instance);
    }

    public static synchronized <T> T get(Class<T> clazz) {
        Object bean = beans.get(clazz);
        if (bean == null) {
            try {
                // Needs an accessible no-arg constructor. An unbound interface, or a class without
                // one, ends in IllegalStateException.
                bean = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no instance for " + clazz.getName(), e);
            }
            beans.put(clazz, bean);
        }
        return clazz.cast(bean);
    }
}
