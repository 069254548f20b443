package app.lib.logging;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loggers the app writes through; log sends a message to each registered one.
 */
public class LogRegistry {
    private static final LogRegistry instance = new LogRegistry();
    /**
     * Copy-on-write lets loggers register while another thread is logging.
     */
    private final List<NamedLogger> loggers = new CopyOnWriteArrayList<>();

    public static LogRegistry getInstance() {
        return instance;
    }

    public void register(NamedLogger logger) {
        loggers.add(logger);
    }

    public void log(String message) {
        // With no logger registered, a message goes nowhere.
        for (NamedLogger logger : loggers) logger.log(message);
    }

    /** Writes to the debug log under its name. */
    public static class NamedLogger {
        private final String name;

        public NamedLogger(String name) {
            this.name = name;
        }

        public void log(String message) {
            // The logger's name is the tag.
            Log.d(name, message);
        }
    }
}
