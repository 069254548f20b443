package app.tvremote.main.startup;

import analytics.EventLogger;

/**
 * Reports navigation that failed or was held back during startup to the event log.
 */
public class ErrorReporter {
    /**
     * The last value given to setHeld, false until the first call; every failure report includes
     * it.
     */
    private static boolean held;

    public static void setHeld(boolean isHeld) {
        held = isHeld;
        EventLogger.logEvent3("[startup] navigation held: " + isHeld);
    }

    public static void reportFailure(boolean fatal) {
        EventLogger.logEvent3("[navigation] failure, fatal: " + fatal + ", held: " + held);
    }
}
