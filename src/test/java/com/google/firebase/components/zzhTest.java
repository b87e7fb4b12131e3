/*
 * Tests zzh through its overloads of a: subscribing a handler for a class, optionally with its own
 * executor, draining, and publishing events. The handler records what each delivered event's b()
 * returns. CountingExecutor runs tasks on the calling thread, so the asserts can check deliveries
 * right after each call.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class zzhTest {
    private final List<Object> delivered = new ArrayList<>();
    private final EventHandler<Object> handler = new EventHandler<Object>() {
        @Override
        public void a(Event<Object> event) {
            delivered.add(event.b());
        }
    };

    /** Runs each task at once and counts the tasks. */
    private static final class CountingExecutor implements Executor {
        int runs;

        @Override
        public void execute(Runnable task) {
            runs++;
            task.run();
        }
    }

    @Test
    public void queuedEventsWaitForTheDrainThenEventsGoOutAtOnce() {
        CountingExecutor executor = new CountingExecutor();
        zzh bus = new zzh(executor);
        bus.a(String.class, handler);

        // An event published before bus.a() is called is expected to wait. After that call it is
        // expected in delivered, and a later event goes out at once.
        bus.a(new Event<>(String.class, "early"));
        assertTrue(delivered.isEmpty());

        bus.a();
        assertEquals(List.of("early"), delivered);

        bus.a(new Event<>(String.class, "late"));
        assertEquals(List.of("early", "late"), delivered);
        // Two runs, one per event, show that both deliveries went through the executor given to
        // the constructor.
        assertEquals(2, executor.runs);
    }

    @Test
    public void onlyHandlersOfTheExactClassGetAnEvent() {
        zzh bus = new zzh(new CountingExecutor());
        bus.a(Object.class, handler);
        bus.a();

        // A handler for Object gets nothing from a String event, so matching is expected by exact
        // class, not by supertype.
        bus.a(new Event<>(String.class, "text"));
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void subscribingAgainReplacesTheExecutor() {
        CountingExecutor first = new CountingExecutor();
        CountingExecutor second = new CountingExecutor();
        zzh bus = new zzh(first);
        bus.a(String.class, handler);
        // Subscribing the same handler again for the same class is expected to swap in the new
        // executor, not to add a second delivery.
        bus.a(String.class, second, handler);
        bus.a();

        bus.a(new Event<>(String.class, "once"));
        assertEquals(List.of("once"), delivered);
        assertEquals(0, first.runs);
        assertEquals(1, second.runs);
    }

    @Test
    public void nullArgumentsThrow() {
        zzh bus = new zzh(new CountingExecutor());
        assertThrows(NullPointerException.class, () -> bus.a(null, handler));
        assertThrows(NullPointerException.class, () -> bus.a(String.class, null));
        assertThrows(NullPointerException.class, () -> bus.a(String.class, null, handler));
        // The cast picks the overload that takes an Event.
        assertThrows(NullPointerException.class, () -> bus.a((Event<?>) null));
    }
}
