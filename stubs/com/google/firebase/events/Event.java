// Stand-in for Firebase's event type (not served by Maven Central), with what zzh uses.
package com.google.firebase.events;

/** An event of type T, delivered to the handlers subscribed to exactly that class. */
public class Event<T> {
    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The class that handlers subscribe to. */
    public Class<T> a() {
        return type;
    }

    public T b() {
        return payload;
    }
}
