/*
 * Builds the drawer's items and places them in the drawer owned by the host presenter.
 * buildDrawerItems must run before the other methods, because they read item fields that stay null
 * until it does. A MenuItemHandler created in the constructor supplies every click and
 * checked-change listener, and it keeps a reference back to this menu so it can read the two
 * switch items. Switch updates are posted to the main looper with a 240 ms delay.
 * addMembershipPremiumItem swaps the membership entry for a gold premium section header.
 */
package app.drawer.menu.items;

import app.main.Colors;
import a.app.main.Drawables;
import app.main.Strings;
import app.remotes.drawer.DrawerPresenter;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class DrawerMenu {

    /**
     * All item fields are assigned only in buildDrawerItems, and no method here checks them for
     * null.
     */
    private PrimaryDrawerItem aboutItem;
    private SwitchDrawerItem vibrateItem;
    private final Activity activity;
    private PrimaryDrawerItem membershipItem;
    private PrimaryDrawerItem noRemotesItem;
    private SwitchDrawerItem irSensorItem;
    private PrimaryDrawerItem savedRemotesItem;
    private PrimaryDrawerItem remoteNotWorkingItem;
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
        // The host goes in as both presenter and callback target, because the handler stores it in
        // both roles.
        menuHandler = new MenuItemHandler(activity, this, host);
    }

    /**
     * Returns the vibrate toggle item.
     *
     * @return the {@link #vibrateItem}
     * @see #vibrateItem
     */
    SwitchDrawerItem getVibrateItem() {
        return vibrateItem;
    }

    /**
     * Places the disabled placeholder right below the saved remotes entry. For example, a saved
     * remotes index of 0 puts it at position 1.
     */
    public void insertNoRemotesItem() {
        host.getDrawer().addItemAtPosition(noRemotesItem, host.getSavedRemotesIndex() + 1);
    }

    /**
     * Appends the items in a fixed order: home, the "my remotes" section header, the placeholder,
     * a divider, the two switches, and then the remaining entries. The header and divider are
     * created fresh here and are not kept in fields.
     */
    public void refreshDrawerItems() {
        Drawer drawer = host.getDrawer();
        drawer.addItems(savedRemotesItem,
                new SectionDrawerItem().
                        withName(Strings.my_remotes).
                        withTag("Saved remotes open default"),
                noRemotesItem,
                new DividerDrawerItem().
                        withTag("Saved remotes default"),
                vibrateItem,
                irSensorItem,
                remoteNotWorkingItem,
                membershipItem,
                aboutItem);

    }

    public void attachDrawerListener() {
        // Sets one drawer-wide listener that handles clicks on the two switch rows and the remote
        // item, apart from the per-item listeners.
        host.getDrawer().setOnDrawerItemClickListener(menuHandler.createToggleListener());

    }

    /**
     * Sets the toggle value of the {@link #irSensorItem} after a short delay.
     *
     * @param enabled -- the state to change the irSensor toggle value to
     */
    public void updateIrSensor(final boolean enabled) {
        // Posting to the main looper runs the update on the UI thread 240 ms later, whatever
        // thread calls this. The item state changes only when the runnable runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                irSensorItem.withChecked(enabled);
                // withChecked changes only the model, and updateItem redraws the row so the switch
                // shows it.
                host.getDrawer().updateItem(irSensorItem);
            }
        }, 240);
    }

    /**
     * Every item gets a tag, which the handler stores as the selected tag on click.
     * addMembershipPremiumItem looks up the membership item by its tag.
     */
    public void buildDrawerItems() {
        savedRemotesItem = (PrimaryDrawerItem) new PrimaryDrawerItem().
                withName(activity.getResources().getString(Strings.main_menu)).
                withIcon(ContextCompat.getDrawable(activity, Drawables.drawer_item_home)).
                withTag("Home default").
                withOnDrawerItemClickListener(menuHandler.createDrawerItemListener());

        // Disabled, so the placeholder row cannot be clicked.
        noRemotesItem = (PrimaryDrawerItem) new PrimaryDrawerItem().
                withName(Strings.empty_remotes_list).
                withTag("No remotes default").
                withEnabled(false);

        // The toggle listener matches this switch by object reference, not by this identifier.
        vibrateItem = (SwitchDrawerItem) new SwitchDrawerItem().
                withName(Strings.vibrate_on_click).
                withTag("Vibrate on click default").
                withIdentifier(74635552244L).
                withIcon(ContextCompat.getDrawable(activity, Drawables.drawer_item_vibrate)).
                withOnCheckedChangeListener(menuHandler.createVibrateListener());

        remoteNotWorkingItem = (PrimaryDrawerItem) new PrimaryDrawerItem().withName(Strings.remote_not_working_item).
                withIcon(ContextCompat.getDrawable(activity, Drawables.drawer_item_remote_not_work)).
                withTag("Remote does not work default").
                withOnDrawerItemClickListener(menuHandler.createSelectionListener());

        // Checked changes go through createIrListener, which forwards the state at once, without
        // the 250 ms delay the vibrate path adds.
        irSensorItem = (SwitchDrawerItem) new SwitchDrawerItem().withName(activity.getString(Strings.external_ir_item)).
                withTag("Activate Infra Red Sensor default").
                withIcon(ContextCompat.getDrawable(activity, Drawables.drawer_item_no_ir)).
                withOnCheckedChangeListener(menuHandler.createIrListener());

        // Clicking this item opens the reward dialog flow in MenuItemHandler.
        membershipItem = (PrimaryDrawerItem) new PrimaryDrawerItem().
                withName(Strings.membership).
                withIcon(ContextCompat.getDrawable(activity, Drawables.drawer_item_no_ads)).
                withTag("Membership default").
                withOnDrawerItemClickListener(menuHandler.createMembershipListener());

        aboutItem = (PrimaryDrawerItem) new PrimaryDrawerItem().
                withName(Strings.about).
                withIcon(ContextCompat.getDrawable(activity, Drawables.drawer_item_about)).
                withTag("About default").
                withOnDrawerItemClickListener(menuHandler.createItemClickListener());
    }

    /**
     * Returns the IR sensor toggle item.
     *
     * @return the {@link #irSensorItem}
     */
    SwitchDrawerItem getIrSensorItem() {
        return irSensorItem;
    }

    public void addMembershipPremiumItem() {
        // Finds the membership row by its tag and removes it by position. It then inserts a gold
        // premium section header at position 1.
        int membershipPosition = host.getDrawer().getPosition(host.getDrawer().getDrawerItem("Membership default"));
        host.getDrawer().removeItemByPosition(membershipPosition);
        host.getDrawer().addItemsAtPosition(1, new SectionDrawerItem().withName(Strings.membership_premium).withTag("Membership premium default").withTextColorRes(Colors.gold));
    }

    /**
     * Sets the toggle value of the {@link #vibrateItem} after a short delay.
     *
     * @param enabled -- the state to set the vibrate toggle value to
     */
    public void updateVibrate(final boolean enabled) {
        // The same delayed main-thread update as updateIrSensor, applied to the vibrate switch.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrateItem.withChecked(enabled);
                host.getDrawer().updateItem(vibrateItem);
            }
        }, 240);
    }
}
