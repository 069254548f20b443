/*
 * Writes a cable remote and an AC remote with RemoteJson, then appends by string replacement a
 * third entry whose type is an old class name. It parses the text back and filters by the "com."
 * prefix. The two known remotes must come back in order, as their own subtypes and with their
 * fields, and the old entry must be dropped.
 */
package app.remote.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CableRemoteObj;

import org.junit.Test;

import java.util.ArrayList;

/** Saved remotes come back as their own type, chosen by the stored "type"; old class-name types are dropped. */
public class RemoteJsonTest {

    @Test
    public void savedRemotesComeBackByTypeAndOldTypesAreFilteredOut() {
        RemoteJson json = new RemoteJson();
        CableRemoteObj cable = new CableRemoteObj("hot_cable_1", "Living room");
        cable.setTvName("LG");
        cable.setFav(true);
        ArrayList<RemoteObj> saved = new ArrayList<>();
        saved.add(cable);
        saved.add(new ACRemoteObj("electra_ac_1", "Bedroom"));
        // Every "]" is replaced, so this relies on the list's closing bracket being the only one
        // in the serialized text.
        String stored = json.toJsonList(saved).replace("]", ",{\"type\":\"com.old.TvRemote\",\"remoteName\":\"old\"}]");

        // Filtering by the "com." prefix must remove the appended entry, leaving the two saved
        // remotes.
        ArrayList<RemoteObj> read = RemoteFilter.INSTANCE.excludeByType(json.parseRemoteList(stored), "com.");

        assertEquals(2, read.size());
        CableRemoteObj back = (CableRemoteObj) read.get(0);
        assertEquals("LG", back.getTvName());
        assertEquals("hot_cable_1", back.getRemoteId());
        assertTrue(back.isFav());
        assertTrue(read.get(1) instanceof ACRemoteObj);
    }
}
