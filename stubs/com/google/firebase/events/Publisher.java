// Stand-in for Firebase's publisher type (not served by Maven Central), with what zzh implements.
package com.google.firebase.events;

public interface Publisher {
    void a(Event<?> event);
}
