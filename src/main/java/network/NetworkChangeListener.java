package network;

/**
 * Single-method callback for connectivity changes delivered by NetworkObserver.
 */
public interface NetworkChangeListener {

    /**
     * @param internetIsActive - true if there's an internet connection and false otherwise.
     */
    void onConnectionChanged(boolean internetIsActive);
}
