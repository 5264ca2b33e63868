/*
 * Keeps listeners per event name. Firing a name runs its listeners in registration order on the
 * caller's thread, and an unknown name runs nothing.
 */
package net.duohuo.core.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private final Map<String, List<Runnable>> listeners = new HashMap<>();

    public void registerListener(String event, Runnable listener) {
        listeners.computeIfAbsent(event, key -> new ArrayList<>()).add(listener);
    }

    public void fireEvent(String event) {
        for (Runnable listener : listeners.getOrDefault(event, new ArrayList<>())) {
            listener.run();
        }
    }
}
