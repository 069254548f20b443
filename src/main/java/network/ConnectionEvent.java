package network;

/**
 * A network connection's state transition.
 */
public class ConnectionEvent {
    /**
     * The two states a connection event can report.
     */
    public enum ConnectionState {
        CONNECTED, DISCONNECTED
    }
}
