package com.belrinex.cleanmaster.batterymaster.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens waiting for a result that arrives later, such as the accessibility helper's answer.
 */
public class ResultNotifier {
    public interface Listener {
        void handleResult(Object result);
    }

    private static final ResultNotifier INSTANCE = new ResultNotifier();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public static ResultNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }
}
