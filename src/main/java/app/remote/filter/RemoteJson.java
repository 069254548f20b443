/*
 * Converts single remotes and remote lists to and from JSON with one Gson instance built at
 * construction. That instance picks the concrete RemoteObj subclass for each object it reads, so a
 * parsed list can hold mixed remote types.
 */
package app.remote.filter;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.RemotesObjMapManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

public class RemoteJson {

    private Gson gson;

    public RemoteJson() {
        gson = createGson();
    }

    private Gson createGson() {
        GsonFireBuilder typeAdapterBuilder = new GsonFireBuilder();
        typeAdapterBuilder.registerTypeSelector(RemoteObj.class, new TypeSelector<RemoteObj>() {
            @Override
            public Class<? extends RemoteObj> getClassForElement(JsonElement deserialized) {
                // Each JSON object must carry a string "type" field, and RemotesObjMapManager maps
                // its value to the subclass to instantiate.
                return RemotesObjMapManager.getRemoteClass(deserialized.getAsJsonObject().get("type").getAsString());
            }
        });
        return typeAdapterBuilder.createGson();

    }

    ArrayList<RemoteObj> parseRemoteList(String json) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so every
        // element goes through the RemoteObj type selector.
        Type listType = new TypeToken<ArrayList<RemoteObj>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    String toJsonList(ArrayList<RemoteObj> remotes) {
        return gson.toJson(remotes);
    }


    public String toJson(RemoteObj lastRemote) {
        return gson.toJson(lastRemote);
    }

    public RemoteObj fromJsonRemote(String json) {
        Type remoteType = new TypeToken<RemoteObj>() {
        }.getType();
        return gson.fromJson(json, remoteType);
    }
}
