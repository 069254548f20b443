package network;

import analytics.EventLogger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Singleton receiver; isRegistered is static so register and unregister stay paired across calls.
 */
public class NetworkObserver extends BroadcastReceiver {
    public static boolean isRegistered;
    private static NetworkObserver instance;
    private ArrayList<NetworkChangeListener> observers;

    private NetworkObserver() {
    }

    /**
     * Gets the current instance of {@link NetworkObserver}
     *
     * @return - {@link NetworkObserver} instance
     */
    public static NetworkObserver getInstance() {
        if (instance == null) {
            instance = new NetworkObserver();
        }
        return instance;
    }

    /**
     * Creates an {@link IntentFilter} with priority and relevant action
     *
     * @return - the {@link IntentFilter} that was created
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Priority 100 places this receiver ahead of lower-priority receivers of the same
        // broadcast.
        filter.setPriority(100);
        return filter;
    }

    /**
     * Adds an observer to the observers list
     *
     * @param observer - observer to be added to the observers list
     */
    public void addObserver(NetworkChangeListener observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Duplicate observers are ignored, so each one is notified once per change.
        if (observers.contains(observer)) return;
        observers.add(observer);
    }

    /**
     * The connection state is read again on every broadcast instead of from the intent extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected(context);
        notifyObservers(connected);
    }

    /**
     * Removes an observer from the observers list
     *
     * @param observer - observer to be removed from the observers list
     */
    public void removeObserver(NetworkChangeListener observer) {
        if (observers != null) {
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    /**
     * Notifies all of a network connection change
     *
     * @param isConnected - true if there's a network connection and false otherwise
     */
    public void notifyObservers(boolean isConnected) {
        // A RuntimeException from one observer stops delivery to those after it; it is logged and
        // not rethrown. The catch also covers the null list before any observer is added.
        try {
            for (NetworkChangeListener observer : observers) {
                if (observer != null) {
                    observer.onConnectionChanged(isConnected);
                }
            }
        } catch (RuntimeException exception) {
            EventLogger.logEvent3("[NetworkObserver] couldn't notify observer about network change. Reason: " +
                    exception.getMessage());
        }

    }

    /**
     * Unregister {@link NetworkObserver} which was previously registered to the given context
     *
     * @param context - registered context
     */
    public void unregister(Activity context) {
        // The flag guards against unregistering twice, which would otherwise throw for a receiver
        // that is not registered.
        if (!isRegistered) return;

        isRegistered = false;
        // Must be the same Activity that was passed to register.
        context.unregisterReceiver(NetworkObserver.getInstance());
    }

    /**
     * Checks if there's an internet connection
     *
     * @param context - context
     * @return boolean - true if there's an internet connection and false otherwise
     */
    public static boolean isConnected(Context context) {
        // Any type except NONE counts as connected.
        return ConnectionType.getConnectionType(context) != ConnectionType.NONE;
    }

    /**
     * Syntactic sugar to register the {@link NetworkObserver} to the selected context
     *
     * @param context - target context whose broadcasts we want to receive
     */
    public void register(Activity context) {
        // Only the first call registers; later calls are ignored until unregister clears the flag.
        if (isRegistered) return;
        isRegistered = true;
        context.registerReceiver(NetworkObserver.getInstance(), NetworkObserver.createIntentFilter());
    }

    /**
     * clears the observers list
     */
    public void clearObservers(){
        // The list is made by the first addObserver, so before it there is nothing to clear.
        if (observers != null) observers.clear();
    }
}
