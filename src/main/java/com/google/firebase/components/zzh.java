package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus keyed by exact event class. Events published before a() runs are queued in
 * pendingEvents; once a() drains the queue, pendingEvents stays null and events are delivered
 * right away.
 */
class zzh implements Publisher, Subscriber {
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap();
    private final Executor defaultExecutor;
    private Queue<Event<?>> pendingEvents = new ArrayDeque();

    zzh(Executor executor) {
        this.defaultExecutor = executor;
    }

    // Delivers an event to the handler of a subscription entry.
    static void deliver(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).a(event);
    }

    @Override
    public <T> void a(Class<T> eventClass, EventHandler<? super T> handler) {
        a(eventClass, this.defaultExecutor, handler);
    }

    public synchronized <T> void a(Class<T> eventClass, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(eventClass);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // The outer map is a plain HashMap, so creating the per-class handler map is only done
        // while holding the instance lock.
        if (!this.handlerMap.containsKey(eventClass)) {
            this.handlerMap.put(eventClass, new ConcurrentHashMap<>());
        }
        // Registering the same handler again replaces its executor rather than adding a second
        // delivery.
        this.handlerMap.get(eventClass).put((EventHandler<Object>) handler, executor);
    }

    public void a(Event<?> event) {
        Preconditions.checkNotNull(event);
        // The queue check and the add share the lock with a(), so an event is either queued before
        // the drain or delivered directly, never dropped in between.
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Iteration runs outside the lock over the ConcurrentHashMap entry view, so a subscribe
        // during delivery does not throw.
        for (Map.Entry<EventHandler<Object>, Executor> handlerEntry : getHandlers(event)) {
            handlerEntry.getValue().execute(zzi.a(handlerEntry, event));
        }
    }

    /**
     * Lookup uses event.a() exactly; handlers for a superclass are not matched. With no handlers
     * for the class, the result is an empty set.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        Map<EventHandler<Object>, Executor> handlers = this.handlerMap.get(event.a());
        if (handlers == null) {
            return Collections.emptySet();
        }
        return handlers.entrySet();
    }

    // Publishes the events queued so far; afterwards events are delivered immediately.
    final void a() {
        Queue<Event<?>> events;
        synchronized (this) {
            if (this.pendingEvents != null) {
                events = this.pendingEvents;
                this.pendingEvents = null;
            } else {
                events = null;
            }
        }
        // The drained events are dispatched outside the lock. Because pendingEvents is already
        // null, each a(event) delivers immediately instead of queuing again.
        if (events != null) {
            for (Event<?> event : events) {
                a(event);
            }
        }
    }
}
