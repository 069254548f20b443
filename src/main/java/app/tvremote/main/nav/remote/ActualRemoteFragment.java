/*
 * Builds the screen for one loaded RemoteObj. onCreateView adds a RemoteInteractiveView, the
 * feedback bar and, for users without premium or reward time, an ad banner. It then wires a
 * RemoteTouchHandler for non-AC remotes, or a RemoteKeyHandler, DegreeController and display for
 * AC remotes. applyButtonCommand routes each command to whichever of the two handlers exists.
 * loadRemote and the static setConfig must run before the view is built, because onCreateView
 * reads remote and config. The SmartRemoteHost made there is started in onAppReady and destroyed
 * with the view.
 */
package app.tvremote.main.nav.remote;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.threeplay.remotemanager.ui.RemoteController;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.SmartRemoteHost;
import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;

import a.d.a.q.d.acdisplay.ACRemoteDisplay;
import a.d.a.q.d.ads.AdManager;
import a.d.a.q.d.acdisplay.DegreeController;
import a.d.a.q.d.remote.RemoteKeyHandler;
import a.d.a.q.d.remote.RemoteTouchHandler;
import a.d.a.q.d.remote.SnackBarController;
import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;
import app.nav.BaseRemoteFragment;
import app.nav.NavigationCallbacks;
import app.remote.RemoteSession;
import app.remote.layout.RemoteLayout;
import app.remote.pack.ConfigSource;
import app.remote.prefs.PrefsStore;
import app.remote.tvselect.TvSelectorDialog;

/**
 * The opened IR remote: its picture with the buttons, a tap sending the key's code (TV-style
 * remotes through RemoteTouchHandler, AC remotes through RemoteKeyHandler with their display),
 * and the "does it work?" bar.
 */
public class ActualRemoteFragment extends BaseRemoteFragment implements RemoteTouchHandler.Host, SnackBarController.Host, AdManager.AdCallback {

    /**
     * The TV entry that stands for the remote's own volume and mute codes.
     */
    public static String TV_TYPE = "Default";

    /**
     * Static and shared by every instance. It is set through setConfig and read by both handlers,
     * the DegreeController and getDisplayRect, so it must hold the current remote's layout before
     * a view is created.
     */
    private static RemoteLayout config;

    private ConfigSource source;
    private RemoteObj remote;
    private TvSelectorDialog.OnTvSelectedListener presenter;

    private RemoteInteractiveView remoteView;
    private SnackBarController snackBar;
    private AdManager ads;
    private RemoteTouchHandler touchHandler;
    private RemoteKeyHandler keyHandler;
    private DegreeController degreeController;
    private ACRemoteDisplay display;
    private SmartRemoteHost smartHost;
    /**
     * Kept so that a view built later starts the feedback bar in the right state, since
     * setSmartSelected may be called while snackBar does not exist yet.
     */
    private boolean smartSelected;
    private boolean irSelected = true;

    public static void setConfig(RemoteLayout layout) {
        config = layout;
    }

    public static String getDefaultName() {
        return TV_TYPE;
    }

    public void loadRemote(ConfigSource source, RemoteObj remote) {
        this.source = source;
        this.remote = remote;
    }

    /**
     * The drawer's presenter, which hears the TV chosen in the TV selector.
     */
    public void setPresenter(TvSelectorDialog.OnTvSelectedListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logTag = ActualRemoteFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_actual_remote, container, false);
        remoteView = new RemoteInteractiveView(getActivity());
        remoteView.setAdjustViewBounds(true);
        ((ViewGroup) root.findViewById(Ids.remote_view_container)).addView(remoteView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // remote must already be set by loadRemote; its name labels both the feedback bar and the
        // ad manager.
        snackBar = new SnackBarController(this, getActivity(), remote.getRemoteName());
        snackBar.setup(false, root);
        snackBar.setEnabled(!smartSelected);
        // Both handlers are cleared so that a rebuilt view never keeps one from an earlier view;
        // the branch below sets exactly one of them.
        touchHandler = null;
        keyHandler = null;
        // Ads show only to users with neither premium nor ad-free time.
        ads = PrefsStore.getInstance().isPremium() || PrefsStore.getInstance().isRewardAdActive() ? null
                : new AdManager(getActivity(), this, remote.getRemoteName());
        if (ads != null)
            ads.attachBanner((LinearLayout) root.findViewById(Ids.ad_banner_ll));
        // Only ACRemoteObj takes the key handler path; every other remote type goes through the
        // touch handler.
        if (remote instanceof ACRemoteObj) {
            bindAcRemote(root, (ACRemoteObj) remote);
        } else {
            touchHandler = new RemoteTouchHandler(this, getActivity(), ads, config);
            touchHandler.setListener(snackBar);
            // Only touches that land on a button reach the handler, so a tap on the picture's
            // empty space does not send the last key again.
            remoteView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return remoteView.findButton(event.getX(), event.getY()) != null
                            && touchHandler.touchListener.onTouch(v, event);
                }
            });
        }
        // The category is the last browsed one from prefs; SmartRemoteHost replaces it with one of
        // the catalog's categories when the two differ.
        smartHost = new SmartRemoteHost(this, PrefsStore.getInstance().getLastCategory(), remote, snackBar, root);
        // Whichever handler the branch created gets the smart host as its callback, so the same
        // host sees presses from both kinds of remote.
        if (touchHandler != null)
            touchHandler.setCallback(smartHost);
        else
            keyHandler.setCallback(smartHost);
        // The session gets the view first and then the remote's config source.
        RemoteSession session = ((NavigationCallbacks) getActivity()).getManager();
        session.attachView(remoteView);
        session.loadConfig(source);
        return root;
    }

    private void bindAcRemote(View root, ACRemoteObj acRemote) {
        // Codes that the degree controller works out are pushed into the key handler through the
        // CodeListener below, so both must share the same config and AC remote.
        degreeController = new DegreeController(config, acRemote);
        keyHandler = new RemoteKeyHandler(getActivity(), degreeController, config, acRemote);
        keyHandler.setListener(snackBar);
        display = new ACRemoteDisplay(root, acRemote, getActivity(), degreeController);
        degreeController.attach(display, new DegreeController.CodeListener() {
            @Override
            public void onCodes(String[] codes) {
                keyHandler.setCodes(codes);
            }
        });
        // The display covers the rect named "display" once the picture has its size.
        remoteView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The rect is null or empty while the picture has no drawable or no size yet. The
                // listener stays registered until a layout gives a real rect, then removes itself,
                // so the display is added only once.
                final Rect rect = getDisplayRect();
                if (rect == null || rect.isEmpty())
                    return;
                remoteView.removeOnLayoutChangeListener(this);
                // Added after this layout pass, so that the display is measured before it sizes its text.
                remoteView.post(new Runnable() {
                    @Override
                    public void run() {
                        display.addDisplay(rect);
                    }
                });
            }
        });
    }

    /**
     * The rect of the button named "display", from the picture's pixels to the view's.
     */
    private Rect getDisplayRect() {
        // Without a drawable there is no intrinsic size to scale from.
        if (remoteView.getDrawable() == null)
            return null;
        // Each axis scales on its own because the view stretches the picture. For example, a
        // picture 400 px wide shown 800 px wide gives scaleX 2, so a button left edge of 50
        // becomes 100.
        float scaleX = (float) remoteView.getWidth() / remoteView.getDrawable().getIntrinsicWidth();
        float scaleY = (float) remoteView.getHeight() / remoteView.getDrawable().getIntrinsicHeight();
        // The first button named "display" wins; null is returned when there is none.
        for (RemoteInteractiveView.InteractiveButton button : config.getButtons()) {
            if (button.name.equals("display")) {
                return new Rect((int) (button.rect.left * scaleX), (int) (button.rect.top * scaleY),
                        (int) (button.rect.right * scaleX), (int) (button.rect.bottom * scaleY));
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // ads is nulled after destroy so a late onBannerLoaded finds nothing to change.
        if (ads != null)
            ads.destroy((RelativeLayout) getView());
        ads = null;
        ((NavigationCallbacks) getActivity()).getManager().detachView();
        if (display != null)
            display.destroy();
        display = null;
        // Dismisses the search dialog, disconnects any smart device and stops every smart remote's
        // discovery.
        smartHost.destroy();
        super.onDestroyView();
    }

    @Override
    protected void onAppReady() {
        ((NavigationCallbacks) getActivity()).setCurrentTag("actual_remote_frag");
        // The smart search begins only once the app is ready, not when the view is built.
        smartHost.start();
    }

    /**
     * A press selects the button; for AC remotes the release runs the key.
     */
    public void applyButtonCommand(boolean pressed, RemoteController.ButtonCommand command) {
        // touchHandler exists only for non-AC remotes; keyHandler exists only for AC remotes.
        if (touchHandler != null) {
            touchHandler.setButton(pressed, command);
        } else if (keyHandler != null) {
            keyHandler.setButton(pressed, command);
            // On release the key is run, then the remote's state is saved. Once the degree
            // controller is ready, the display follows the AC remote's power state.
            if (!pressed) {
                keyHandler.onPress();
                keyHandler.saveRemote();
                if (degreeController.isReady())
                    display.setVisible(((ACRemoteObj) remote).isPoweredOn());
            }
        }
    }

    public void setSmartSelected(boolean selected) {
        smartSelected = selected;
        if (snackBar != null)
            snackBar.setEnabled(!selected);
    }

    public void setIrSelected(boolean selected) {
        irSelected = selected;
    }

    @Override
    public void onTap() {
        // The chosen TV goes to the drawer's presenter, so presenter must be set before a tap.
        new TvSelectorDialog(getActivity(), presenter, ((NavigationCallbacks) getActivity()).getManager()).buildAsync().create().start();
    }

    @Override
    public void openRemote() {
        // Marking smart mode as selected also disables the feedback bar.
        setSmartSelected(true);
    }

    @Override
    public String getHostText() {
        return getString(Strings.feedback_smart_question, remote.getRemoteName());
    }

    @Override
    public void onBannerLoaded(boolean isLoaded) {
        // INVISIBLE rather than GONE keeps the banner's space in the layout while no ad is loaded.
        if (ads != null && ads.getBanner() != null)
            ads.getBanner().setVisibility(isLoaded ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onInterstitialClosed() {
    }

    @Override
    public void onInterstitialOpened() {
    }
}
