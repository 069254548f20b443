// Stand-in for Connect SDK's DiscoveryManager (the SDK isn't served): the one place that finds
// devices. Services are registered with the provider that finds them (SSDP here); start() runs
// the providers, and each service found is put on the device at its IP, which the listeners hear
// about on the main thread (added for a new device, updated for a new service on a known one).
// stop() ends the search and forgets the devices, so the next search reports them again.
// Written from the callers in this app.
package com.connectsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.provider.DiscoveryProvider;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager implements DiscoveryProvider.Listener {

    public enum PairingLevel {
        OFF,
        ON
    }

    private static DiscoveryManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Class<? extends DiscoveryProvider>, DiscoveryProvider> providers = new ConcurrentHashMap<>();
    private final Map<String, Class<? extends DeviceService>> servicesByTarget = new ConcurrentHashMap<>();
    private final Map<String, ConnectableDevice> devices = new ConcurrentHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;
    private boolean running;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager(context.getApplicationContext());
    }

    public static synchronized DiscoveryManager getInstance() {
        // Connect SDK throws an Error here; this stub throws IllegalStateException instead, so a
        // caller that catches one of these behaves differently under the stub and under the real
        // library.
        if (instance == null) throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public PairingLevel getPairingLevel() {
        return pairingLevel;
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** The service class names its search target in a public static SEARCH_TARGET field. */
    public void registerDeviceService(Class<? extends DeviceService> serviceClass,
                                      Class<? extends DiscoveryProvider> providerClass) {
        try {
            String target = (String) serviceClass.getField("SEARCH_TARGET").get(null);
            DiscoveryProvider provider = providers.get(providerClass);
            if (provider == null) {
                provider = providerClass.getConstructor().newInstance();
                provider.setListener(this);
                providers.put(providerClass, provider);
                if (running) provider.start();
            }
            servicesByTarget.put(target, serviceClass);
            provider.addSearchTarget(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot register " + serviceClass.getName(), e);
        }
    }

    public synchronized void start() {
        running = true;
        for (DiscoveryProvider provider : providers.values()) provider.start();
    }

    public synchronized void stop() {
        running = false;
        for (DiscoveryProvider provider : providers.values()) provider.stop();
        devices.clear();
    }

    @Override
    public void onServiceFound(String searchTarget, String ipAddress, int port, String friendlyName) {
        Class<? extends DeviceService> serviceClass = servicesByTarget.get(searchTarget);
        if (serviceClass == null) return;
        boolean added;
        ConnectableDevice device;
        synchronized (devices) {
            device = devices.get(ipAddress);
            added = device == null;
            if (added) {
                device = new ConnectableDevice(ipAddress, friendlyName);
                devices.put(ipAddress, device);
            } else {
                for (DeviceService s : device.getServices()) {
                    if (s.getClass() == serviceClass) return;
                }
            }
            try {
                device.addService(serviceClass.getConstructor(String.class, int.class).newInstance(ipAddress, port));
            } catch (ReflectiveOperationException e) {
                onFailed(e);
                return;
            }
        }
        ConnectableDevice found = device;
        mainHandler.post(() -> {
            for (DiscoveryManagerListener l : listeners) {
                if (added) l.onDeviceAdded(this, found);
                else l.onDeviceUpdated(this, found);
            }
        });
    }

    @Override
    public void onFailed(Exception error) {
        ServiceCommandError e = new ServiceCommandError(0, String.valueOf(error.getMessage()));
        mainHandler.post(() -> {
            for (DiscoveryManagerListener l : listeners) l.onDiscoveryFailed(this, e);
        });
    }
}
