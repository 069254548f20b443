/*
 * Keeps the in-memory list of saved remotes and mirrors it as a JSON string under the "remotes
 * list" key of a SharedPreferences file named by the app's PrefsConfig. Callers get the single
 * instance, call init with an Activity, then call loadRemotes. Every change goes through
 * saveRemotes, which rewrites the whole list. Lookups and removals by name go to RemoteFinder,
 * which works on the same list through getRemotes.
 */
package app.remote.filter;

import android.app.Activity;
import android.content.SharedPreferences;

import app.main.AppProvider;
import analytics.EventLogger;
import app.remote.prefs.PrefsConfig;
import app.remote.prefs.PrefsStore;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVButtonsRemote;

import java.util.ArrayList;

public class RemoteRepository {

    private ArrayList<RemoteObj> remotes;
    private RemoteFinder finder;

    private RemoteJson remoteJson;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static RemoteRepository instance;

    private void initState(Activity activity) {
        remotes = new ArrayList<>();
        finder = new RemoteFinder(activity, this);
        remoteJson = new RemoteJson();
    }

    private void initPrefs(Activity activity) {
        AppProvider appProvider = (AppProvider) activity.getApplicationContext();
        PrefsConfig settings = appProvider.getSettings();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = activity.getSharedPreferences(settings.getRemotesPrefsName(), 0);
        editor = prefs.edit();

    }

    private void removeByNameLocal(String remoteName){
        if(remotes == null)
        {
            return;
        }
        for(RemoteObj remoteObj: remotes){
            if(remoteObj.getRemoteName().equals(remoteName))
            {
                remotes.remove(remoteObj);
                break;
            }
        }
    }

    public static RemoteRepository getInstance() {
        if (instance != null) return instance;
        instance = new RemoteRepository();
        return instance;
    }

    private void removeOldPackageRemotes() {
        remotes = RemoteFilter.INSTANCE.excludeByType(remotes, "com.");
    }

    private void saveRemotes() {
        String JsonString = remoteJson.toJsonList(remotes);
        editor.putString("remotes list", JsonString);
        editor.apply();
    }

    /**
     * Resets the list to empty before opening the prefs, so calling init again drops any loaded
     * remotes until loadRemotes runs.
     */
    public void init(Activity activity) {
        initState(activity);
        initPrefs(activity);
    }

    /**
     * Removing any entry with the same name first keeps names unique in the list. The new remote
     * goes to the end and the full list is saved.
     */
    public void addRemote(RemoteObj remote) {
        remote.setFav(true);
        removeByNameLocal(remote.getRemoteName());
        remotes.add(remote);
        EventLogger.logEvent3("[drawer] after add, saved remotes count: " + remotes.size());
        saveRemotes();
    }

    public RemoteObj findRemote(String remoteName){
       return finder.findByName(remoteName);
    }

    public boolean containsRemote(String remoteName){
       return finder.containsName(remoteName);
    }

    public ArrayList<RemoteObj> getRemotes() {
        return remotes;
    }



    public void loadRemotes() {
        String stringJson = prefs.getString("remotes list", "");
        // An empty string is the default for a missing key, meaning nothing was ever saved, so the
        // empty list from init is kept.
        if (stringJson.equals("")) return;
        remotes = remoteJson.parseRemoteList(stringJson);
        removeOldPackageRemotes(); // remove remote objects that has old package name (com.)
        // Saving right after filtering makes the stored JSON match the filtered list.
        saveRemotes();
    }

    public void printRemotes() {
        for (RemoteObj ro : remotes) {
            System.out.println(ro);
        }
    }

    public void removeRemote(String remoteName){
       finder.removeByName(remoteName);
       EventLogger.logEvent3("[drawer] before delete, saved remotes count: " + remotes.size());
       saveRemotes();
    }
    /**
     * Expects the matching entry to be a TVButtonsRemote, since the cast throws otherwise. The
     * renamed remote also becomes PrefsStore's last remote, and the list is saved even when no
     * name matched.
     */
    public void renameRemote(String remoteName, String newName){
        int size = remotes.size();
        if(size == 0) return;
        for(int i = 0; i < size; i++) {
            if (remotes.get(i).getRemoteName().equals(remoteName)){
                ((TVButtonsRemote)remotes.get(i)).setTvName(newName);
                PrefsStore.getInstance().setLastRemote(remotes.get(i));
                break;
            }
        }
        saveRemotes();
    }

    /**
     * Clears every key in the remotes prefs file but leaves the in-memory list as it is. Before
     * init the editor is null and nothing is cleared.
     */
    public void clearSaved(){
        EventLogger.logEvent3("shared prefs remotes cleared");
        if(editor == null) return;
        editor.clear();
        editor.apply();
    }

}
