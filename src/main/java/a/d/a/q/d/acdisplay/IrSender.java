package a.d.a.q.d.acdisplay;

import android.content.Context;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;

import app.remote.core.sender.RemoteSender;
import app.remote.layout.RemoteLayout;

/**
 * Sends an AC remote's IR codes: power (which turns the remote's state on or off) and swing
 * directly, and the state codes queued by DegreeController on flush.
 */
public class IrSender {
    private final Context context;
    private final RemoteLayout layout;
    private final ACRemoteObj remote;
    private String[] codes;

    public IrSender(Context context, RemoteLayout layout, ACRemoteObj remote) {
        this.context = context;
        this.layout = layout;
        this.remote = remote;
    }

    /**
     * The power state flips only after a send succeeds, so a failed send leaves it as it was.
     */
    public boolean sendPower(String code) {
        boolean sent = RemoteSender.getInstance().send("power", code, context);
        if (sent)
            remote.setPoweredOn(!remote.isPoweredOn());
        return sent;
    }

    public boolean sendSwing(String code) {
        return RemoteSender.getInstance().send("swing", code, context);
    }

    /**
     * The names of the keys to send on the next flush.
     */
    public void setCodes(String[] codes) {
        // Replaces any names not yet flushed; only the latest set is sent.
        this.codes = codes;
    }

    /**
     * Each queued name is sent with its layout code. The queue is then cleared, so a second flush
     * sends nothing.
     */
    public void flush() {
        if (codes == null)
            return;
        for (String name : codes) {
            RemoteSender.getInstance().send(name, layout.getKey(name), context);
        }
        codes = null;
    }
}
