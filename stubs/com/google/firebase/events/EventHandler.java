// Stand-in for Firebase's event handler type (not served by Maven Central), with what zzh calls.
package com.google.firebase.events;

public interface EventHandler<T> {
    void a(Event<T> event);
}
