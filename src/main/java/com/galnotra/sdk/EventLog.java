/*
 * Process-wide singleton that collects messages in insertion order; addEvent wraps each one in an
 * Event stamped with the current wall-clock time.
 */
package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class EventLog {
    /**
     * Created during class initialization, so getInstance never returns null.
     */
    private static EventLog INSTANCE = new EventLog();

    List<Event> entries;

    private EventLog() {
        this.entries = new ArrayList<>();
    }

    public static EventLog getInstance() {
        return INSTANCE;
    }

    private Event pollEntry() {
        if (this.entries.size() == 0) {
            return null;
        }
        Event entry = this.entries.get(0);
        this.entries.remove(0);
        return entry;
    }

    public final void addEvent(String message) {
        this.entries.add(new Event(message));
    }

    public static final class Event {
        private String message;
        private long timestamp;

        public Event(String message) {
            this.message = message;
            // Milliseconds since the epoch, the same value as System.currentTimeMillis(), so the
            // stamp follows changes to the device clock.
            this.timestamp = new Date().getTime();
        }

        private String getMessage() {
            return this.message;
        }

        private long getTimestamp() {
            return this.timestamp;
        }
    }
}
