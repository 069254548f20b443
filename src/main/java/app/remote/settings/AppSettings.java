package app.remote.settings;

import app.tvremote.InitCallback;

/**
 * Read-only view of app configuration values, plus one hook that applies a setting through a
 * callback. Implementations decide where each value comes from.
 */
public interface AppSettings {
    String getAuthToken();

    long getCacheExpiryMs();

    int getVisionCorePort();

    int getBatchSize();

    int getMaxRetries();

    int getRetryLimit();

    String getVisionCoreHost();

    String getRegion();

    int getTimeoutSeconds();

    int getPriority();

    int getMaxItems();

    boolean isDebugMode();

    String getSecretLabel();

    int getRetentionDays();

    /**
     * Hands the given callback to the settings source; what gets applied is up to the
     * implementation.
     */
    void applySetting(InitCallback callback);

    String getDefaultName();

    int getPageSize();

    int getTtlHours();

    int getMinFreeSpace();

    String getServerName();

    int getConnectTimeout();

    int getQueueLimit();

    String getDefaultCategory();

    int getRefreshInterval();

    String getBaseUrl();

    int getThreadCount();

    int getLimitCount();

    int getSampleRate();

    int getWindowSize();

    boolean isCompressed();

    String getApiKey();

    int getMaxDepth();

    String getDeviceName();

    int getMaxConnections();

    double getScaleFactor();

    int getReadTimeout();

    boolean isEnabled();

    int getCacheSize();

    boolean isSecure();

    boolean isVerbose();

    String getAccessKey();

    String getSecretKey();

    String getBucketName();

    String getRemotesPath();

    String getRemoteFolderPath();

    String getRemoteBucketName();

    String getRemoteAccessKey();

    String getRemoteSecretKey();

    /** Launches between two membership reward offers. */
    int getFlagKey();

    int getRewardHours();

    boolean isVibrate();

    /** Seconds a loaded native ad stays fresh. */
    int getNativeAdLifetimeSeconds();

    int getRestartedCount();

    int getVersionCode();

    /** Least and most IR sends between two interstitials. */
    int initRemoteManager();

    int startCountdown();

    int getTapCycle();

    int tvWidthMin();

    int tvWidthMax();

    int tvHeightMin();

    int tvHeightMax();

    int acWidthMin();

    int acWidthMax();

    int acHeightMin();

    int acHeightMax();

    int widthMin();

    int widthMax();

    int heightMin();

    int heightMax();

    /** First and last address of the LAN range that the smart-remote scan probes, "first-last". */
    String getLanScanRange();

    /** Address of the HOT multi-room box's WebSocket. */
    String getHotBoxUri();

    /** The MAC vendor web service; the MAC address is appended to it. */
    String getMacVendorUrl();
}
