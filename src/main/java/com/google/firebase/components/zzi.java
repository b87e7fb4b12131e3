package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;

/**
 * Delivers one event to the handler of one subscription entry, on that entry's executor.
 */
final class zzi implements Runnable {
    private final Map.Entry a;
    private final Event b;

    private zzi(Map.Entry entry, Event event) {
        this.a = entry;
        this.b = event;
    }

    static Runnable a(Map.Entry entry, Event event) {
        return new zzi(entry, event);
    }

    @Override
    public final void run() {
        zzh.access$600(this.a, this.b);
    }
}
