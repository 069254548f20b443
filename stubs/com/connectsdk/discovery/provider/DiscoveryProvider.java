// Stand-in for Connect SDK's DiscoveryProvider (the SDK isn't served): one way of finding devices
// (SSDP here), searching for the targets of the services registered with it.
package com.connectsdk.discovery.provider;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DiscoveryProvider {

    /** Where a provider hands what it found: the service's search target at an address. */
    public interface Listener {
        void onServiceFound(String searchTarget, String ipAddress, int port, String friendlyName);

        void onFailed(Exception error);
    }

    protected final Set<String> searchTargets = new CopyOnWriteArraySet<>();
    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addSearchTarget(String searchTarget) {
        searchTargets.add(searchTarget);
    }

    public abstract void start();

    public abstract void stop();
}
