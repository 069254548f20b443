/*
 * Lists RemotePackage entries in a RecyclerView. setRemotes replaces the list and refreshes the
 * adapter only while a view exists. Each row shows the package name and a thumbnail read through
 * the host's manager, or a blank drawable when there is no thumbnail. A tap builds a RemoteObj of
 * the last browsed category through remoteFor, with the package name as id and the last company as
 * name, and asks the host to open it. host is set only in onAppReady, so row clicks and thumbnails
 * depend on that call having run.
 */
package app.tvremote.main.nav.remotelist;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.main.Ids;
import app.main.LayoutRes;
import app.nav.BaseRemoteFragment;
import app.nav.NavigationCallbacks;
import app.remote.main.Drawables;
import app.remote.pack.RemotePackage;
import app.remote.prefs.PrefsStore;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.*;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

/**
 * The remotes of the chosen category and company, each with its stored thumbnail; a tap opens the
 * remote.
 */
public class RemoteSelectFragment extends BaseRemoteFragment {
    /**
     * Final, with only its contents replaced, so the adapter always reads the same list object.
     */
    private final List<RemotePackage> remotes = new ArrayList<>();
    private NavigationCallbacks host;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logTag = RemoteSelectFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
        // The retained instance keeps the remotes list across configuration changes; only the view
        // is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(LayoutRes.fragment_remote_select, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RemoteAdapter());
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that setRemotes does not notify the adapter of a view that is gone.
        recyclerView = null;
        super.onDestroyView();
    }

    /**
     * Telling the host that this screen shows makes it hand over the remotes of the last category
     * and company.
     */
    @Override
    protected void onAppReady() {
        host = (NavigationCallbacks) getActivity();
        host.setCurrentTag("remote_select_frag");
    }

    /**
     * Copies the given entries, so later changes to the caller's list are not seen until
     * setRemotes is called again.
     */
    public void setRemotes(List<RemotePackage> remotes) {
        this.remotes.clear();
        this.remotes.addAll(remotes);
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Uses host as set in onAppReady, and the last category and company stored in prefs.
     */
    private void openRemote(RemotePackage remote) {
        host.openRemote(remoteFor(PrefsStore.getInstance().getLastCategory(), remote.name,
                PrefsStore.getInstance().getLastCompany()));
    }

    /**
     * The remote object of the category's type, named after its company.
     */
    static RemoteObj remoteFor(String category, String id, String name) {
        // A null category becomes "" because a switch on a null String throws. Matching is exact:
        // "tv" gives TVRemoteObj, but "Tv" or null falls to MiscRemoteObj.
        switch (category == null ? "" : category) {
            case "ac": return new ACRemoteObj(id, name);
            case "tv": return new TVRemoteObj(id, name);
            case "cable": return new CableRemoteObj(id, name);
            case "tv_box": return new TvBoxRemoteObj(id, name);
            case "game": return new GameRemoteObj(id, name);
            case "sound_bar": return new SoundBarRemoteObj(id, name);
            case "projector": return new ProjectorRemoteObj(id, name);
            case "dvr": return new DvrRemoteObj(id, name);
            case "led": return new LedRemoteObj(id, name);
            case "audio_receiver": return new AudioReceiverRemoteObj(id, name);
            case "car": return new CarRadioRemoteObj(id, name);
            case "camera": return new CameraRemoteObj(id, name);
            case "media_center": return new MediaCenterRemoteObj(id, name);
            default: return new MiscRemoteObj(id, name);
        }
    }

    private class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.company_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            RemotePackage remote = remotes.get(position);
            // The click listener is set on every bind, so a reused holder opens the remote of its
            // current position.
            holder.itemView.setOnClickListener(v -> openRemote(remote));
            holder.name.setText(remote.name);
            // The thumbnail is null before onAppReady has set host, or when the manager has none
            // for this name.
            InputStream thumbnail = host == null ? null : host.getManager().openThumbnail(remote.name);
            if (thumbnail != null) {
                holder.icon.setImageBitmap(BitmapFactory.decodeStream(thumbnail));
            } else {
                holder.icon.setImageResource(Drawables.blank_company);
            }
        }

        @Override
        public int getItemCount() {
            return remotes.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final VarelaTextView name;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(Ids.company_list_item_img);
                name = itemView.findViewById(Ids.company_list_item_name);
            }
        }
    }
}
