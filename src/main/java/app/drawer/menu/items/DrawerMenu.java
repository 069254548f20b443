package app.drawer.menu.items;

import app.main.Colors;
import a.app.main.Drawables;
import app.main.Strings;
import app.remotes.drawer.DrawerPresenter;
import a.g.c.c_2;
import a.g.c.s.h;
import a.g.c.s.k;
import a.g.c.s.n;
import a.g.c.s.o;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class DrawerMenu {

    private k aboutItem;
    private o vibrateItem;
    private final Activity activity;
    private k membershipItem;
    private k noRemotesItem;
    private o irSensorItem;
    private k savedRemotesItem;
    private k remoteNotWorkingItem;
    private final DrawerPresenter host;
    private final MenuItemHandler menuHandler;


    /**
     * <h6>Constructs an instance of <code>DrawerMenu</code></h6>
     *
     * @param context -- an instance of <code>Activity</code>
     * @param host    -- an instance of <code>DrawerPresenter</code>
     */
    public DrawerMenu(Activity context, DrawerPresenter host) {
        activity = context;
        this.host = host;
        menuHandler = new MenuItemHandler(activity, this, host);
    }

    /**
     * Returns the vibrate toggle item.
     *
     * @return the {@link #vibrateItem}
     * @see #vibrateItem
     */
    o getVibrateItem() {
        return vibrateItem;
    }

    public void insertNoRemotesItem() {
        host.getDrawer().a(noRemotesItem, host.getSavedRemotesIndex() + 1);
    }

    public void refreshDrawerItems() {
        c_2 drawer = host.getDrawer();
        drawer.a(savedRemotesItem,
                new n().
                        a(Strings.my_remotes).
                        a("Saved remotes open default"),
                noRemotesItem,
                new h().
                        a("Saved remotes default"),
                vibrateItem,
                irSensorItem,
                remoteNotWorkingItem,
                membershipItem,
                aboutItem);

    }

    public void attachDrawerListener() {
        host.getDrawer().a(menuHandler.createToggleListener());

    }

    /**
     * Sets the toggle value of the {@link #irSensorItem} after a short delay.
     *
     * @param enabled -- the state to change the irSensor toggle value to
     */
    public void updateIrSensor(final boolean enabled) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                irSensorItem.e(enabled);
                host.getDrawer().b(irSensorItem);
            }
        }, 240);
    }

    public void buildDrawerItems() {
        savedRemotesItem = (k) new k().
                a(activity.getResources().getString(Strings.main_menu)).
                a(ContextCompat.getDrawable(activity, Drawables.drawer_item_home)).
                a("Home default").
                a(menuHandler.createDrawerItemListener());

        noRemotesItem = (k) new k().
                b(Strings.empty_remotes_list).
                a("No remotes default").
                b(false);

        vibrateItem = (o) new o().
                b(Strings.vibrate_on_click).
                a("Vibrate on click default").
                a(74635552244L).
                a(ContextCompat.getDrawable(activity, Drawables.drawer_item_vibrate)).
                a(menuHandler.createVibrateListener());

        remoteNotWorkingItem = (k) new k().b(Strings.remote_not_working_item).
                a(ContextCompat.getDrawable(activity, Drawables.drawer_item_remote_not_work)).
                a("Remote does not work default").
                a(menuHandler.createSelectionListener());

        irSensorItem = (o) new o().a(activity.getString(Strings.external_ir_item)).
                a("Activate Infra Red Sensor default").
                a(ContextCompat.getDrawable(activity, Drawables.drawer_item_no_ir)).
                a(menuHandler.createIrListener());

        membershipItem = (k) new k().
                b(Strings.membership).
                a(ContextCompat.getDrawable(activity, Drawables.drawer_item_no_ads)).
                a("Membership default").
                a(menuHandler.createRemoteBrokenListener());

        aboutItem = (k) new k().
                b(Strings.about).
                a(ContextCompat.getDrawable(activity, Drawables.drawer_item_about)).
                a("About default").
                a(menuHandler.createItemClickListener());
    }

    /**
     * Returns the IR sensor toggle item.
     *
     * @return the {@link #irSensorItem}
     */
    o getIrSensorItem() {
        return irSensorItem;
    }

    public void addMembershipPremiumItem() {
        int membershipDRI = host.getDrawer().a(host.getDrawer().a("Membership default"));
        host.getDrawer().a(membershipDRI);
        host.getDrawer().a(1, new n().a(Strings.membership_premium).a("Saved remotes open default").b(Colors.gold));
    }

    /**
     * Sets the toggle value of the {@link #vibrateItem} after a short delay.
     *
     * @param enabled -- the state to set the vibrate toggle value to
     */
    public void updateVibrate(final boolean enabled) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrateItem.e(enabled);
                host.getDrawer().b(vibrateItem);
            }
        }, 240);
    }
}
