package com.galnotra.sdk;

/** Stand-in for Helpshift's log manager singleton (a renamed Helpshift internal); only its holder is called. */
public class LogManager {
    public static final class LogManagerHolder {
        private static final LogManager INSTANCE = new LogManager();

        public static LogManager getInstance() {
            return INSTANCE;
        }
    }
}
