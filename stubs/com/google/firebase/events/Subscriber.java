// Stand-in for Firebase's subscriber type (not served by Maven Central), with what zzh implements.
package com.google.firebase.events;

import java.util.concurrent.Executor;

public interface Subscriber {
    <T> void a(Class<T> eventClass, EventHandler<? super T> handler);

    <T> void a(Class<T> eventClass, Executor executor, EventHandler<? super T> handler);
}
