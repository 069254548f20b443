// Stand-in for Connect SDK's DIALService (the SDK isn't served): a DIAL (second-screen app launch)
// server found by SSDP. This app only registers it for discovery, so connecting has nothing to open.
package com.connectsdk.service;

public class DIALService extends DeviceService {
    public static final String SEARCH_TARGET = "urn:dial-multiscreen-org:service:dial:1";

    public DIALService(String ipAddress, int port) {
        super(ipAddress, port);
    }

    @Override
    public String getServiceName() {
        return "DIAL";
    }

    @Override
    public void connect() {
        reportReady();
    }
}
