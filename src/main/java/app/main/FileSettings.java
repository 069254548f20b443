/*
 * Serves every AppSettings getter from one key=value properties file that is bundled in the app's
 * assets and loaded once in the constructor. Each getter maps a fixed key to one of four typed
 * readers: text, whole number, decimal or flag. A reader parses the stored string on every call,
 * and nothing is cached past the loaded Properties. applySetting exists only to meet the
 * interface's readiness callback, because loading has already finished by the time it can be
 * called.
 */
package app.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.remote.settings.AppSettings;
import app.tvremote.InitCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read from assets/settings.properties, the file shipped with the app. A value
 * that the file lacks reads as empty, zero or false.
 */
public class FileSettings implements AppSettings {
    /**
     * Holds the raw strings exactly as they appear in the file. It is filled once and never
     * written again.
     */
    private final Properties values = new Properties();

    public FileSettings(Context context) {
        // Try-with-resources closes the asset stream whether or not load succeeds.
        try (InputStream in = context.getAssets().open("settings.properties")) {
            values.load(in);
        } catch (IOException e) {
            // The checked IOException is rethrown as an unchecked exception, so construction fails
            // loudly instead of leaving every getter to return its default.
            throw new IllegalStateException("settings.properties is missing from the assets", e);
        }
    }

    private String text(String key) {
        // The default applies only when the key is absent. A key written with nothing after "="
        // returns the empty string it holds.
        return values.getProperty(key, "");
    }

    private long number(String key) {
        // An absent key parses as "0". A key that is present but empty, or not a whole number (for
        // example "30s"), throws NumberFormatException from the getter. The trim removes trailing
        // spaces, which load keeps.
        return Long.parseLong(values.getProperty(key, "0").trim());
    }

    private double decimal(String key) {
        // Accepts any form Double.parseDouble reads, so "1.5", "2" and "1e-1" all work. An empty
        // value throws, as in number.
        return Double.parseDouble(values.getProperty(key, "0").trim());
    }

    private boolean flag(String key) {
        // Only "true" in any letter case gives true. Values such as "yes" or "1" read as false.
        return Boolean.parseBoolean(values.getProperty(key, "false").trim());
    }

    /**
     * The file is read when this object is made, so the callback is told on the main thread that
     * the settings are ready.
     */
    @Override
    public void applySetting(InitCallback callback) {
        // The callback is posted, never run inline, so even a caller on the main thread gets
        // onReady only after its current message finishes.
        new Handler(Looper.getMainLooper()).post(callback::onReady);
    }

    @Override public String getAuthToken() { return text("auth_token"); }
    @Override public long getCacheExpiryMs() { return number("cache_expiry_ms"); }
    /**
     * The cast keeps only the low 32 bits. For example, 4294967297 in the file reads as 1, and
     * 2147483648 reads as -2147483648.
     */
    @Override public int getVisionCorePort() { return (int) number("vision_core_port"); }
    @Override public int getBatchSize() { return (int) number("batch_size"); }
    @Override public int getMaxRetries() { return (int) number("max_retries"); }
    @Override public int getRetryLimit() { return (int) number("retry_limit"); }
    @Override public String getVisionCoreHost() { return text("vision_core_host"); }
    @Override public String getRegion() { return text("region"); }
    @Override public int getTimeoutSeconds() { return (int) number("timeout_seconds"); }
    @Override public int getPriority() { return (int) number("priority"); }
    @Override public int getMaxItems() { return (int) number("max_items"); }
    @Override public boolean isDebugMode() { return flag("debug_mode"); }
    @Override public String getSecretLabel() { return text("secret_label"); }
    @Override public int getRetentionDays() { return (int) number("retention_days"); }
    @Override public String getDefaultName() { return text("default_name"); }
    @Override public int getPageSize() { return (int) number("page_size"); }
    @Override public int getTtlHours() { return (int) number("ttl_hours"); }
    @Override public int getMinFreeSpace() { return (int) number("min_free_space"); }
    @Override public String getServerName() { return text("server_name"); }
    @Override public int getConnectTimeout() { return (int) number("connect_timeout"); }
    @Override public int getQueueLimit() { return (int) number("queue_limit"); }
    @Override public String getDefaultCategory() { return text("default_category"); }
    @Override public int getRefreshInterval() { return (int) number("refresh_interval"); }
    @Override public String getBaseUrl() { return text("base_url"); }
    @Override public int getThreadCount() { return (int) number("thread_count"); }
    @Override public int getLimitCount() { return (int) number("limit_count"); }
    @Override public int getSampleRate() { return (int) number("sample_rate"); }
    @Override public int getWindowSize() { return (int) number("window_size"); }
    @Override public boolean isCompressed() { return flag("compressed"); }
    @Override public String getApiKey() { return text("api_key"); }
    @Override public int getMaxDepth() { return (int) number("max_depth"); }
    @Override public String getDeviceName() { return text("device_name"); }
    @Override public int getMaxConnections() { return (int) number("max_connections"); }
    /**
     * The only getter that returns a fraction; "0.75" in the file gives 0.75.
     */
    @Override public double getScaleFactor() { return decimal("scale_factor"); }
    @Override public int getReadTimeout() { return (int) number("read_timeout"); }
    @Override public boolean isEnabled() { return flag("enabled"); }
    @Override public int getCacheSize() { return (int) number("cache_size"); }
    @Override public boolean isSecure() { return flag("secure"); }
    @Override public boolean isVerbose() { return flag("verbose"); }
    @Override public String getAccessKey() { return text("access_key"); }
    @Override public String getSecretKey() { return text("secret_key"); }
    @Override public String getBucketName() { return text("bucket_name"); }
    @Override public String getRemotesPath() { return text("remotes_path"); }
    @Override public String getRemoteFolderPath() { return text("remote_folder_path"); }
    @Override public String getRemoteBucketName() { return text("remote_bucket_name"); }
    @Override public String getRemoteAccessKey() { return text("remote_access_key"); }
    @Override public String getRemoteSecretKey() { return text("remote_secret_key"); }
    @Override public int getFlagKey() { return (int) number("flag_key"); }
    @Override public int getRewardHours() { return (int) number("reward_hours"); }
    @Override public boolean isVibrate() { return flag("vibrate"); }
    @Override public int getNativeAdLifetimeSeconds() { return (int) number("last_connected_smart_device"); }
    @Override public int getRestartedCount() { return (int) number("restarted_count"); }
    @Override public int getVersionCode() { return (int) number("version_code"); }
    /**
     * Like startCountdown below, this reads a plain number despite its verb-like name. Nothing is
     * started here.
     */
    @Override public int initRemoteManager() { return (int) number("init_remote_manager"); }
    @Override public int startCountdown() { return (int) number("start_countdown"); }
    @Override public int getTapCycle() { return (int) number("tap_cycle"); }
    @Override public int tvWidthMin() { return (int) number("tv_width_min"); }
    @Override public int tvWidthMax() { return (int) number("tv_width_max"); }
    @Override public int tvHeightMin() { return (int) number("tv_height_min"); }
    @Override public int tvHeightMax() { return (int) number("tv_height_max"); }
    @Override public int acWidthMin() { return (int) number("ac_width_min"); }
    @Override public int acWidthMax() { return (int) number("ac_width_max"); }
    @Override public int acHeightMin() { return (int) number("ac_height_min"); }
    @Override public int acHeightMax() { return (int) number("ac_height_max"); }
    @Override public int widthMin() { return (int) number("width_min"); }
    @Override public int widthMax() { return (int) number("width_max"); }
    @Override public int heightMin() { return (int) number("height_min"); }
    @Override public int heightMax() { return (int) number("height_max"); }
    /**
     * These three getters return their strings unparsed. Any format checking is left to the
     * caller.
     */
    @Override public String getLanScanRange() { return text("lan_scan_range"); }
    @Override public String getHotBoxUri() { return text("hot_box_uri"); }
    @Override public String getMacVendorUrl() { return text("mac_vendor_url"); }
}
