package app.tvremote.main.startup;

/**
 * Whether startup still holds navigation back; nothing holds it in this app, so it is never pending.
 */
public class StartupState {
    /**
     * Stays at its default false; this class never assigns it.
     */
    private static boolean pending;

    public static boolean isPending() {
        return pending;
    }
}
