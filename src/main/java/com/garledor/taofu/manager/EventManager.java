/*
 * Process-wide registry that holds at most one listener per string key, with the KEY_ constants
 * supplying keys. setEventListener replaces any listener already stored under a key. notifiEvent
 * calls the current listener synchronously on the caller's thread and does nothing when the key
 * has none.
 */
package com.garledor.taofu.manager;

import java.util.HashMap;

public class EventManager {
    private static EventManager eventManager = new EventManager();
    HashMap<String, EventListener> eventListenerHashMap = new HashMap<>();

    public EventListener getEventListener(String key) {
        return eventListenerHashMap.get(key);
    }

    /**
     * Passing null stores null, which notifiEvent then treats as having no listener.
     */
    public void setEventListener(String key, EventListener eventListener) {
        eventListenerHashMap.put(key, eventListener);
    }

    public static final String KEY_PHONE = "1";
    public static final String KEY_SPEAKER = "2";//扬声器

    public static final String KEY_MUTE = "3";//静音
    public static final String KEY_CALL = "4";
    public static final String KEY_RETURNCALL = "5";
    public static final String KEY_CALL_FINISH = "6";

    public static EventManager getEventManager() {
        return eventManager;
    }

    private EventManager() {
    }

    public interface EventListener {
        void onEvent(Object callBean);
    }

    /**
     * The payload is passed on untyped, so each listener must cast it to whatever the sender for
     * its key supplies.
     */
    public void notifiEvent(String key, Object callBean) {
        EventListener eventListener = eventListenerHashMap.get(key);
        if (eventListener != null) {
            eventListener.onEvent(callBean);
        }
    }
}
