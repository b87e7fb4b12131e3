package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;

/**
 * Delivers one event to the handler of one subscription entry, on that entry's executor.
 */
final class zzi implements Runnable {
    private final Map.Entry entry;
    private final Event event;

    private zzi(Map.Entry entry, Event event) {
        this.entry = entry;
        this.event = event;
    }

    /**
     * Each call makes a new Runnable holding this entry and event; neither is read until run().
     */
    static Runnable a(Map.Entry entry, Event event) {
        return new zzi(entry, event);
    }

    @Override
    public final void run() {
        zzh.deliver(this.entry, this.event);
    }
}
