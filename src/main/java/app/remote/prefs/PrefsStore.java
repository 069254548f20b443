/*
 * Wraps one SharedPreferences file as a process-wide singleton of typed getters and setters for
 * app flags, device connection details, counters and the last used remote. getInstance only
 * creates the object. init must run once with the Application, which it casts to AppProvider to
 * read the file name and several key names from its PrefsConfig; it then opens the file and its
 * editor and bumps the launch count. Until then the preferences, the editor, the key names and the
 * RemoteJson used for the last remote are null. Some setters write with commit, which blocks until
 * stored, and others with apply, which writes in the background.
 */
package app.remote.prefs;

import app.main.AppProvider;
import app.tvremote.AppLogger;
import analytics.EventLogger;
import appinfo.AppInfo;
import app.remote.filter.RemoteJson;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PrefsStore {

    /**
     * Static, so the file handle is shared at class level; it is set only in initPrefs.
     */
    private static SharedPreferences preferences;
    private static PrefsStore instance;
    /**
     * Makes init run its setup and launch-count increment at most once per instance.
     */
    private boolean initialized;

    private PrefsConfig settings;

    /**
     * Public and non-final, so the key used by getFilePath and setFilePath can be reassigned from
     * outside this class.
     */
    public static String filePathKey = "filePath";

    private PrefsStore() {}

    public int getLaunchCount() {
        return preferences.getInt(launchCountKey, 0);
    }

    private RemoteJson remoteJson;



    /**
     * Read-modify-write of the launch counter: a missing key reads as 0, so the first init stores
     * 1. commit writes synchronously, so the new count is stored before init returns.
     */
    private void incrementLaunchCount() {
        int count = getLaunchCount();
        count++;
        editor.putInt(launchCountKey, count);
        editor.commit();
    }

    /**
     * These key names are not fixed here; loadSettings reads them from PrefsConfig.
     */
    private String premiumKey;
    private String prefsName;
    private String launchCountKey;
    private String flagKey;


    private SharedPreferences.Editor editor;

    /**
     * Returns -10 when no pairing token was stored.
     */
    public int getVizioPairingToken(){
        return preferences.getInt("vizioNewPairingToken", -10);
    }

    public int getVizioPort(){
        return preferences.getInt("vizioPort", 0);
    }

    public String getVizioNewToken() {
        return preferences.getString("vizioNewToken", null);
    }

    public boolean isVolSetOnce(){
        return preferences.getBoolean("volSetOnce", false);
    }

    public boolean isPrivacyPolicyConsent(){
        return preferences.getBoolean("isPrivacyPolicyConsent", false);
    }

    public boolean isFlagSet() {
        return preferences.getBoolean(flagKey, false);
    }


    public boolean isPremium() {
        return preferences.getBoolean(premiumKey, false);
    }

    public boolean isSmartRemoteSent(){
        return preferences.getBoolean("smartRemoteSent", false);
    }

    public void markDownloadRemotesOnceComplete(){
        editor.putBoolean("downloadRemotesOnceComp", true);
        editor.apply();
    }

    public void markIrWorks(){
        editor.putBoolean("irWorks", true);
        editor.commit();
    }

    private void loadSettings(Application appContext){
        AppProvider appProvider = (AppProvider) appContext;
        settings = appProvider.getSettings();
        prefsName = settings.getPrefsName();
        premiumKey = settings.getPremiumKey();
        flagKey = settings.getFlagKey();
        launchCountKey = settings.getLaunchCountKey();
    }

    /**
     * Returns the singleton rather than this, so the result is this object only when init is
     * called on the instance from getInstance. Order matters: loadSettings must supply prefsName
     * before initPrefs opens the file, and the editor must exist before incrementLaunchCount
     * writes.
     */
    public PrefsStore init(Application appContext){
        if (initialized) return instance;
        loadSettings(appContext);
        initPrefs(appContext);

        incrementLaunchCount();
        initialized = true;
        return instance;
    }

    public void setExternalIRChecked(boolean isChecked){
        editor.putBoolean("setExternalIRChecked", isChecked);
        editor.commit();
    }

    public int getRestartedCount(){
        return preferences.getInt("restartedCount",0);
    }

    /**
     * Stored under the key AppInfo.appShortNameKey rather than a literal. An unset path reads as
     * an empty string.
     */
    public String getStoredRemotePath() {
       return preferences.getString(AppInfo.appShortNameKey, "");
    }


    public boolean isDownloadRemotesOnceComplete(){
        return preferences.getBoolean("downloadRemotesOnceComp", false);
    }


    public boolean isExternalIrChecked(){
        return preferences.getBoolean("setExternalIRChecked", false);
    }


    public String getFilePath(){
        return preferences.getString(filePathKey, "");
    }
    public boolean isIrWorks(){
        return preferences.getBoolean("irWorks", false);
    }


    public void setVolSetOnce(boolean value){
        editor.putBoolean("volSetOnce", value);
        editor.commit();
    }

    public void setCurrentTV(String ip){
        editor.putString("currentTV", ip);
        editor.commit();
    }


    public String getLastCompany() {
        return preferences.getString("lastCompany", null);
    }


    /**
     * Keeps a set of downloaded remote names. A missing set starts empty, and a write happens only
     * when the name is new, so repeated calls with the same name change nothing.
     */
    public void addDownloadedRemote(String name) {
        Set<String> downloadedRemotesList = preferences.getStringSet("downloadedRemotesList", null);
        if (downloadedRemotesList == null) {
            downloadedRemotesList = new HashSet<>();
        }
        if(!downloadedRemotesList.contains(name)) {
            downloadedRemotesList.add(name);
            editor.putStringSet("downloadedRemotesList", downloadedRemotesList).apply();
        }
    }



    public void setSamsungNewToken(String token) {
        editor.putString("samsungNewToken", token).apply();
    }

    /**
     * Parses the stored JSON through RemoteJson, so the "type" field picks the subclass. A remote
     * whose type contains "com." is treated as stale and null is returned; this is the same prefix
     * RemoteRepository filters out on load. Requires init, since remoteJson is created there.
     */
    public RemoteObj getLastRemote(){
        String json_remote = this.preferences.getString("lastRemote", null);
        if (json_remote == null) {
            return null;
        } else {
            EventLogger.logEvent3("last remote is not null");
            EventLogger.logEvent3("remote from shared prefs: " + json_remote);
            RemoteObj remote = remoteJson.fromJsonRemote(json_remote);
            if (remote.getType().contains("com.")) {
                EventLogger.logEvent3("seems like remote object contains old package name (com.something). Removing it!");
                editor.putString("lastRemote", null);
                return null;
            }
            return remote;
        }
    }


    public String getCurrentTV() {
        return preferences.getString("currentTV", null);
    }

    /**
     * Counts the names in the reward-video set, or 0 when the set was never stored.
     */
    public int getRewardVideoWatchedCount() {
        Set<String> rewardVideoWatchedRemotesList = preferences.getStringSet("rewardVideoWatchedRemotesList", null);
        if (rewardVideoWatchedRemotesList != null) {
            return rewardVideoWatchedRemotesList.size();
        } else return 0;
    }

    public int getDownloadedRemotesCount() {
        Set<String> downloadedRemotesList = preferences.getStringSet("downloadedRemotesList", null);
        if (downloadedRemotesList != null) {
            return downloadedRemotesList.size();
        } else return 0;
    }

    public String getSamsungNewToken() {
        return preferences.getString("samsungNewToken", null);
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }


    public int getRestartsInSession() {
        return preferences.getInt("restartsInSession", 0);
    }


    public String getSkyLastRemoteIp() {
        return preferences.getString("skyLastRemoteIp", "");
    }

    public String getSkyLastRemoteName() {
        return preferences.getString("skyLastRemoteName", "");
    }



    /**
     * Returns -1 when no port was stored.
     */
    public int getSkyLastUsedPort() {
        return preferences.getInt("skyLastUsedPort",-1);
    }

    /**
     * Vibration is on by default: true is returned when the key is missing.
     */
    public boolean isVibrate() {
        return preferences.getBoolean("vibrate", true);
    }

    /**
     * Returns -10 when no challenge type was stored.
     */
    public int getVizioNewChallengeType(){
        return preferences.getInt("vizioNewChallengeType", -10);
    }



    /**
     * A missing set means no video was watched for any remote, so the result is false.
     */
    public boolean isRewardVideoWatched(String remoteName) {
        Set<String> rewardVideoWatchedRemotesList = preferences.getStringSet("rewardVideoWatchedRemotesList", null);
        if (rewardVideoWatchedRemotesList == null) return false;
        return rewardVideoWatchedRemotesList.contains(remoteName);

    }



    /**
     * Stores premium and then turns it into an ad-free window. true grants 100000 hours (100000 ×
     * 3,600,000 = 360,000,000,000 ms, about 11.4 years). false grants 0 hours, which sets the
     * deadline to now and ends any active window.
     */
    public void setPremium(boolean premium) {
        editor.putBoolean(premiumKey, premium);
        editor.apply();
        if (premium) {
            AppLogger.log("premium user whoooooooo");
            grantAdFreeHours(100000);
        } else {
            grantAdFreeHours(0);
        }
    }




    public void setStoredRemotePath(String path){
        editor.putString(AppInfo.appShortNameKey,path);
        editor.apply();
    }

    public void setLastCategory(String name) {
        editor.putString("lastCategory", name);
        editor.apply();
    }

    public void setFetchRemoteConfig(boolean value) {
        editor.putBoolean("fetchRemoteConfig",value);
        editor.apply();
    }


    public void setFetchRemoteConfigFirstTime(boolean value){
        editor.putBoolean("fetchRemoteConfigFirstTime",value).apply();
    }


    public void setLastCompany(String company){
        editor.putString("lastCompany", company);
        editor.apply();
    }


    public void setVibrate(boolean value){
        editor.putBoolean("vibrate", value);
        editor.commit();
    }

    public void addRewardVideoWatchedRemote(String remoteName) {
        Set<String> rewardVideoWatchedRemotesList = preferences.getStringSet("rewardVideoWatchedRemotesList", null);
        if (rewardVideoWatchedRemotesList == null) {
            rewardVideoWatchedRemotesList = new HashSet<>();
        }
        if(!rewardVideoWatchedRemotesList.contains(remoteName)) {
            rewardVideoWatchedRemotesList.add(remoteName);
            editor.putStringSet("rewardVideoWatchedRemotesList", rewardVideoWatchedRemotesList).apply();
        }
    }

    public String getFirestickLastSavedIp(){
        return preferences.getString("firestickLastSavedIp", null);
    }



    /**
     * Ads stay suppressed while the stored deadline is in the future. A missing key reads as 0, so
     * 0 minus now is negative and the window is inactive.
     */
    public boolean isRewardAdActive(){
        long remainingTime = preferences.getLong("rewardTimeToAllowAds", 0) - System.currentTimeMillis();
        return remainingTime > 0;
    }

    public void setSkyLastRemoteName(String name){
        editor.putString("skyLastRemoteName", name).apply();
    }

    /**
     * Stores an absolute deadline, now plus the hours in milliseconds, and replaces any earlier
     * deadline rather than extending it. For 2 hours: 2 × 60 × 60 × 1000 = 7,200,000 ms past now.
     */
    public void grantAdFreeHours(int hours) {
        long currentTime = System.currentTimeMillis();
        // The long literals make the product a long; in int arithmetic, 100000 hours
        // (360,000,000,000 ms) would overflow.
        long adFreeTimeMillis = hours * 60L * 60L * 1000L; // hours in millis
        long timeToAllowAds = currentTime + adFreeTimeMillis;
        editor.putLong("rewardTimeToAllowAds", timeToAllowAds);
        editor.apply();
    }

    /**
     * Forwards the key to the PrefsConfig loaded in init; before init, settings is null.
     */
    public void setSettingsEntry(String key){
        settings.applySetting(key);
    }

    /**
     * Defaults to true when nothing was stored.
     */
    public Boolean hasSmartDevice() {
        return this.preferences.getBoolean("hasSmartDevice", true);
    }


    public boolean isDownloadedRemote(String remoteName) {
        Set<String> downloadedRemotesList = preferences.getStringSet("downloadedRemotesList", null);
        if (downloadedRemotesList == null) return false;
        return downloadedRemotesList.contains(remoteName);

    }


    public String getLastCategory() {
        return preferences.getString("lastCategory", null);
    }


    /**
     * Mode 0 is Context.MODE_PRIVATE. The RemoteJson is created here, so getLastRemote and
     * setLastRemote depend on init having run.
     */
    private void initPrefs(Context appContext) {
        preferences = appContext.getSharedPreferences(prefsName, 0);
        editor = preferences.edit();
        remoteJson = new RemoteJson();
    }

    public void setSkyLastRemoteIp(String ip){
        editor.putString("skyLastRemoteIp", ip).apply();
    }

    public void setFlag(boolean value) {
        editor.putBoolean(flagKey, value);
        editor.apply();
    }

    public void setVizioPairingToken(int token){
        editor.putInt("vizioNewPairingToken", token).apply();
    }

    /**
     * Serialized with RemoteJson, the same Gson setup that getLastRemote parses with.
     */
    public void setLastRemote(RemoteObj lastRemote) {
        String json = remoteJson.toJson(lastRemote);

        editor.putString("lastRemote", json);
        AppLogger.log("last remote set");
        editor.apply();
    }

    public void setSkyLastUsedPort(int port) {
        editor.putInt("skyLastUsedPort", port).apply();
    }

    /**
     * Generic writers such as putLong and putString accept any key in this file, so they can
     * overwrite the named settings above.
     */
    public void putLong(String key, Long value) {
        editor.putLong(key, value).apply();
    }

    /**
     * Reads the JSON array stored under the key and converts it back to a list of Byte with plain
     * Gson. Returns null when the key is missing.
     */
    public ArrayList<Byte> getByteList(String key) {
        String json = preferences.getString(key, null);
        if (json == null) return null;
        Type type = new TypeToken<ArrayList<Byte>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Same read-increment-commit pattern as the launch count, so the first call stores 1.
     */
    public void incrementRestartedCount() {
        int count = getRestartedCount();
        count++;
        editor.putInt("restartedCount", count);
        editor.commit();
    }

    public String getStringByKey(String key) {
        return preferences.getString(key, null);
    }

    public void setFilePath(String path) {
        editor.putString(filePathKey, path);
        editor.apply();
    }

    public void setRestartsInSession(int restartsInSession) {
        editor.putInt("restartsInSession", restartsInSession).apply();
    }



    public void setHideSearchDialogStartup(boolean hide) {
        editor.putBoolean("HideSearchDialogStartup", hide).apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * The Long default is unboxed, so a null default throws NullPointerException.
     */
    public long getLong(String key, Long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }


    /**
     * The literal key "getLastConnectedSmartDevice" is shared with the setter below, and both must
     * use the same string.
     */
    public String getLastConnectedSmartDevice() {
        return preferences.getString("getLastConnectedSmartDevice", null);
    }


    public void setLastConnectedSmartDevice(String name) {
            editor.putString("getLastConnectedSmartDevice", name).apply();
    }

    public void setPrivacyPolicyConsent(boolean prvConsent){
        editor.putBoolean("isPrivacyPolicyConsent", prvConsent).apply();
    }

    public void setSmartRemoteSent(boolean sent){
        editor.putBoolean("smartRemoteSent", sent).apply();
    }

    public void setVizioNewToken(String token) {
        editor.putString("vizioNewToken", token).apply();
    }

    public void setHasSmartDevice(boolean hasSmartDevice) {
       editor.putBoolean("hasSmartDevice", hasSmartDevice).apply();
    }

    public void setFirestickLastSavedIp(String ip) {
        editor.putString("firestickLastSavedIp", ip).apply();
    }
    public boolean isHideSearchDialogStartup() {
        return preferences.getBoolean("HideSearchDialogStartup", false);
    }

    public void setVizioNewChallengeType(int challengeType){
        editor.putInt("vizioNewChallengeType", challengeType).apply();
    }

    public void setVizioPort(int port){
        editor.putInt("vizioPort", port).apply();
    }

    /**
     * Uses a fresh plain Gson rather than RemoteJson, so no type selector is involved; a byte list
     * stored this way can be read back with getByteList.
     */
    public void putObject(String key, Object obj) {
            String gObjectString = new Gson().toJson(obj);
            editor.putString(key, gObjectString).apply();
    }

    /**
     * Removes every key in this file, including the launch count, premium state and ad-free
     * deadline. The in-memory fields are left as they are.
     */
    public void clearPrefs(){
        EventLogger.logEvent3("shared prefs cleared");
        editor.clear();
        editor.apply();
    }

}
