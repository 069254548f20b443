/*
 * Looks up, tests for and removes remotes by name by scanning the list the repository exposes, so
 * each change acts directly on the repository's own list. Only the first entry with a matching
 * name is affected.
 */
package app.remote.filter;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

class RemoteFinder {
    private RemoteRepository repository;

    RemoteFinder(Activity activity, RemoteRepository remoteRepository) {
        repository = remoteRepository;
    }
    void removeByName(String remoteName){
        for(RemoteObj remoteObj: repository.getRemotes()){
            if(remoteObj.getRemoteName().equals(remoteName))
            {
                // Breaking right after the removal matters, because continuing a for-each over a
                // list that was just modified throws ConcurrentModificationException.
                repository.getRemotes().remove(remoteObj);
                break;
            }
        }
    }

    RemoteObj findByName(String remoteName){
        for(RemoteObj remoteObj: repository.getRemotes()){
            if(remoteObj.getRemoteName().equals(remoteName))
            {
                return remoteObj;
            }
        }
        return null;
    }

    boolean containsName(String remoteName){
        for(RemoteObj remoteObj: repository.getRemotes()){
            if(remoteObj.getRemoteName().equals(remoteName))
            {
                return true;
            }
        }
        return false;
    }

}
