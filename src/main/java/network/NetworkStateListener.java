package network;

/**
 * Callback receiving ConnectionEvent state transitions.
 */
public interface NetworkStateListener {

    /**
     * @param state - the state the network connection has transitioned to.
     */
    void onStateChanged(ConnectionEvent.ConnectionState state);
}
