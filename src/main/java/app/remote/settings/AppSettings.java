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
}
