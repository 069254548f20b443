/*
 * Drives the app's navigation drawer. It builds the MaterialDrawer with its header and child
 * panel, forwards drawer and menu events to a DrawerView, and shows a native ad item when the user
 * is not premium and the settings' isVibrate flag is set. All setup happens in the result callback
 * of the task from createInitTask, so methods that use controller, mainPanel, view or remotePanel
 * need that task to have finished. Saving, selecting and deleting remotes are handed to helper
 * objects that receive this presenter. The ad item is kept under one fixed identifier, so it can
 * be replaced or removed.
 */
package app.remotes.drawer;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

import analytics.EventLogger;
import app.ads.binder.AdBinder;
import app.ads.nativead.NativeAdCallback;
import app.ads.nativead.NativeAdLoader;
import com.arasthel.asyncjob.AsyncJob;
import app.drawer.menu.MenuCallbacks;
import app.drawer.menu.items.DrawerMenu;
import app.drawer.menu.panel.ChildPanel;
import app.main.MainActivityController;
import app.notwork.RemoteNotWorkDialog;
import app.remote.RemoteSession;
import app.remote.delete.RemoteDeleter;
import app.remote.delete.RemoteListLoader;
import app.remote.drawer.RemoteTypeHandler;
import app.remote.filter.RemoteRepository;
import app.remote.helper.DrawerHeaderBuilder;
import app.remote.helper.RemoteSaveHelper;
import app.remote.helper.RemoteSelector;
import app.remote.prefs.PrefsStore;
import app.remote.tvselect.TvSelectorDialog;
import app.remote.core.sender.RemoteSender;
import app.ui.favorites.FavoritesMenu;

public class DrawerPresenter implements MenuCallbacks, DrawerListenerFactory.DrawerEvents, TvSelectorDialog.OnTvSelectedListener, FavoritesMenu.FavoriteCallback, NativeAdCallback
{
    private DrawerMenu mainPanel;
    private ChildPanel panelPresenter;
    private Drawer controller;
    private DrawerView view;
    private Activity context;
    private RemoteSaveHelper saveHelper;
    private RemoteTypeHandler remotePanel;
    private RemoteRepository settings;
    /**
     * The remote last passed to onRemoteEnter. It stays null until then, and getCurrentRemoteId
     * and saveRemote read it.
     */
    private RemoteObj remote;
    private AccountHeader drawerAdapter_;
    private Listener listener;
    private DrawerListenerFactory drawerListenerHolder;
    /**
     * Two separate sessions: provider is set in initWith, remoteProvider only through
     * setRemoteProvider.
     */
    private RemoteSession remoteProvider;
    private RemoteSession provider;
    /**
     * The ad loader. Null means ads are off, and refreshDrawerPanel then does nothing.
     */
    private NativeAdLoader drawerPanel;
    private AdBinder adBinder;
    /**
     * Fixed identifier for the ad item; prepareAds removes the item with it before reusing it for a
     * new AdBinder.
     */
    private long cacheKey = 9876543234L;

    /**
     * Only the repository is taken here; everything else waits for the init task.
     */
    public DrawerPresenter()
    {
        settings = RemoteRepository.getInstance();
    }


    /**
     * The header in drawerAdapter_ must already be built, which initWith does.
     */
    private void setupDrawer()
    {
        DrawerBuilder builder = new DrawerBuilder();
        builder.withActivity(context);
        builder.withAccountHeader(drawerAdapter_);
        controller = builder.build();

        System.out.println("drawer: default items count is: " + controller.getDrawerItems().size());
    }

    private void setupPanel()
    {
        mainPanel = new DrawerMenu(context, this);
        mainPanel.buildDrawerItems();
    }

    public void openDrawer()
    {
        controller.openDrawer();
        EventLogger.logEvent3("[drawer] open");
    }

    public void hidePanel()
    {
        if (panelPresenter != null)
        {
            panelPresenter.hide();
        }
    }

    public void unlockDrawer()
    {
        controller.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void reloadRemotes()
    {
        new RemoteListLoader().reloadRemotes(this);
    }

    public DrawerMenu getMainPanel()
    {
        return mainPanel;
    }

    public Drawer getDrawer()
    {
        return controller;
    }

    public DrawerView getView()
    {
        return view;
    }

    public RemoteTypeHandler getRemotePanel()
    {
        return remotePanel;
    }

    public ChildPanel getPanelPresenter()
    {
        return panelPresenter;
    }

    public int getFavsIndex()
    {
        // Looks up the item for "Favs default" and returns -1 when there is none.
        IDrawerItem item = controller.getDrawerItem("Favs default");

        if (item == null) return -1;

        return controller.getPosition(item);
    }

    public RemoteSession getProvider()
    {
        return provider;
    }

    public int getSavedRemotesIndex()
    {
        return controller.getPosition(controller.getDrawerItem("Saved remotes open default"));
    }

    public String getCurrentRemoteId()
    {
        return remote.getRemoteId();
    }

    public RemoteSession getRemoteProvider()
    {
        return remoteProvider;
    }

    public RemoteRepository getSettings()
    {
        return settings;
    }

    public Listener getListener()
    {
        return listener;
    }

    public void setupMenuIfEnabled()
    {
        // Creates a new loader on each qualifying call and asks for an ad at once.
        if (!PrefsStore.getInstance().isPremium() && MainActivityController.getSettings().isVibrate())
        {
            drawerPanel = new NativeAdLoader(this);

            refreshDrawerPanel();
        }
    }

    /**
     * Removes the item with the ad id before adding a new binder with that id, so repeated ads
     * reuse one identifier.
     */
    public void prepareAds()
    {
        controller.removeItem(cacheKey);
        adBinder = new AdBinder();
        adBinder.withIdentifier(cacheKey);
    }

    public boolean isDrawerOpen()
    {
        // Returns false before the drawer is built, instead of failing.
        return controller != null && controller.isDrawerOpen();
    }

    public void refreshMain()
    {
        mainPanel.insertNoRemotesItem();
    }

    public void lockDrawer()
    {
        controller.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void dismissRemote()
    {
        remotePanel.reloadRemote();
    }

    /**
     * Runs on the result side of the init task, before any drawer view exists.
     */
    private void initWith(MainActivityController ctx, RemoteSession provider)
    {
        context = ctx.getActivity();
        view = ctx;
        this.provider = provider;
        RemoteRepository.getInstance()
                .init(context);

        drawerAdapter_ = new DrawerHeaderBuilder()
                .buildDrawerHeader(context);
        panelPresenter = new ChildPanel(context, this);
        drawerListenerHolder = new DrawerListenerFactory(this);
        remotePanel = new RemoteTypeHandler(context, this);
        // context must already be set, because refreshDrawerPanel passes it to the loader.
        setupMenuIfEnabled();
    }


    public boolean containsRemote(String name)
    {

        return settings.containsRemote(name);
    }


    public void setIrEnabled(boolean enabled)
    {
        mainPanel.updateIrSensor(enabled);
        RemoteSender.setIrEnabled(enabled);
    }

    @Override
    public void onPanelOpened()
    {
        // Each opening also asks for a fresh ad if the current one is older than the lifetime in
        // the settings.
        view.onIrSelected();
        refreshDrawerPanel();
    }

    @Override
    public void onItemSelecting()
    {
        // onItemSelecting does nothing before the drawer is built.
        if (controller != null)
        {
            controller.deselect();
        }
    }

    @Override
    public void onItemSelected()
    {
        EventLogger.logEvent3("[drawer] on remote no work clickedIrOrSmart");

        RemoteNotWorkDialog remoteNotWorkDialog = new RemoteNotWorkDialog(context);
        remoteNotWorkDialog.buildDialog()
                .create()
                .start();
    }

    public void refreshDrawerPanel()
    {

        if (drawerPanel == null) return;

        // loadAdIfStale gets the native ad lifetime, in seconds, from the settings.
        drawerPanel.loadAdIfStale(context, MainActivityController.getSettings()
                .getNativeAdLifetimeSeconds());
    }

    /**
     * Object creation, drawer building and attaching all run in the result callback, on the main
     * thread. panelPresenter.prepare must come before setupDrawer and attach after it.
     */
    public AsyncJob.AsyncJobBuilder<Boolean> createInitTask(MainActivityController ctx, RemoteSession provider)
    {
        AsyncJob.AsyncJobBuilder<Boolean> task = new AsyncJob.AsyncJobBuilder<>();
        task.doInBackground(new AsyncJob.AsyncAction<Boolean>()
               {

                   @Override
                   public Boolean doAsync()
                   {
                       // The background step does no work; everything happens in the result
                       // callback.
                       return true;
                   }
               }
        );
        task.doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>()
               {
                   @Override
                   public void onResult(Boolean result)
                   {
                       // The header, panels and ad loader build views, so they are made here on
                       // the main thread.
                       initWith(ctx, provider);
                       setupPanel();
                       panelPresenter.prepare();
                       setupDrawer();
                       panelPresenter.attach();
                       // The menu items are refreshed, and its listener attached, only after
                       // setupDrawer has created controller.
                       mainPanel.refreshDrawerItems();
                       mainPanel.attachDrawerListener();

                       // The factory was created in initWith and forwards drawer movement to this
                       // presenter's DrawerEvents methods.
                       controller.getDrawerLayout()
                               .addDrawerListener(drawerListenerHolder.createDrawerListener());
                       settings.printRemotes();
                       // Syncs the IR state from the activity's external switch into both the menu
                       // and RemoteSender.
                       setIrEnabled(ctx.getExternalIrSwitch()
                               .isExternalIrEnabled());
                       view.onCategoryOpened();

                   }
               }
        );
        return task;
    }

    public void setVibrate(boolean enabled)
    {
        mainPanel.updateVibrate(enabled);
    }

    @Override
    public void onPanelClosed()
    {
        view.onSmartSelected();
    }

    @Override
    public void onPanelSlide()
    {
        view.onRemoteClicked();
    }

    public void saveRemote(String name)
    {
        // The helper is created on first use and reused after that.
        if (saveHelper == null)
        {
            saveHelper = new RemoteSaveHelper();
        }
        saveHelper.saveRemote(context, this, name, remote);
    }

    @Override
    public void onNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd)
    {

        showAd(unifiedNativeAd);
    }

    @Override
    public void onListItemClick(IDrawerItem item, int pos)
    {

        RemoteDeleter deleter = new RemoteDeleter();
        // A click on a list item deletes that remote, using the item and its position.
        deleter.deleteRemote(context, this, item, pos);
    }

    @Override
    public void dismissDrawer()
    {
        EventLogger.logEvent3("[drawer] on main menu clickedIrOrSmart");
        view.onMainMenu();
    }

    public void selectRemote(RemoteObj selectedRemote)
    {
        EventLogger.logEvent3("[drawer] on main menu clickedIrOrSmart");
        view.onRemoteSelected(selectedRemote);
    }

    @Override
    public void openSelectedItem()
    {
        EventLogger.logEvent3("[drawer] on main menu clickedIrOrSmart");
        view.onMenuAction();

    }

    @Override
    public void setIrSensorEnabled(boolean enabled)
    {
        EventLogger.logEvent3("[drawer] external ir switch toggled to: " + enabled);

        view.onExternalIrToggled(enabled);
        RemoteSender.setIrEnabled(enabled);
    }

    @Override
    public void setVibrateEnabled(boolean enabled)
    {
        EventLogger.logEvent3("[drawer] vibrate toggled to: " + enabled);

        view.onVibrateToggled(enabled);
    }

    @Override
    public void onSelected(String selectedRemoteID)
    {
        RemoteSelector selector = new RemoteSelector();
        selector.selectRemote(context, this, selectedRemoteID);
    }

    public void setRemoteProvider(RemoteSession remoteProvider)
    {
        this.remoteProvider = remoteProvider;
    }

    public void onRemoteEnter(RemoteObj remote)
    {
        System.out.println("on actual remote enter. remote obj: " + remote);
        // The stored remote is used later by saveRemote and getCurrentRemoteId.
        this.remote = remote;
        remotePanel.handleRemote(remote);
    }

    /**
     * Keeps the position within 1 to the item count. With 5 items, 9 becomes 5, and 0 becomes a
     * random position from 1 to 5.
     */
    private int clampIndex(int idx)
    {
        if (idx > controller.getDrawerItems()
                .size())
        {
            idx = controller.getDrawerItems()
                    .size();
        }
        else if (idx < 1)
        {
            idx = (new Random()).nextInt(controller.getDrawerItems()
                    .size()) + 1;
        }
        return idx;
    }

    @Override
    public void onFavoriteAdded(String name)
    {
        saveRemote(name);
    }

    public void setListener(@NotNull Listener listener)
    {
        this.listener = listener;
    }

    public void showAd(UnifiedNativeAd ad)
    {

        prepareAds();

        adBinder.bind(ad);

        int restartedCount = MainActivityController.getSettings()
                .getRestartedCount();

        // The ad's position is the restart count, clamped; for example, a count of 2 with 6 items
        // puts the ad at position 2.
        int idx = clampIndex(restartedCount);
        controller.addItemAtPosition(adBinder, idx);
    }

    public void closeDrawer()
    {
        controller.closeDrawer();
    }

    /**
     * Membership or reward granted: the drawer's native ad goes and no new one loads.
     */
    public void grantReward()
    {
        controller.removeItem(cacheKey);
        // With the loader gone, refreshDrawerPanel and onPanelOpened request no ads until
        // setupMenuIfEnabled creates a new one.
        drawerPanel = null;
    }

    public void clearSelection()
    {
        controller.deselect();
    }

    public interface Listener
    {
        void onReady();
    }
}
