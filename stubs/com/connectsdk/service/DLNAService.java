// Stand-in for Connect SDK's DLNAService (the SDK isn't served): a UPnP media renderer found by
// SSDP. This app only registers it for discovery (the device's address is what it uses), so
// connecting has nothing to open.
package com.connectsdk.service;

public class DLNAService extends DeviceService {
    public static final String SEARCH_TARGET = "urn:schemas-upnp-org:device:MediaRenderer:1";

    public DLNAService(String ipAddress, int port) {
        super(ipAddress, port);
    }

    @Override
    public String getServiceName() {
        return "DLNA";
    }

    @Override
    public void connect() {
        reportReady();
    }
}
