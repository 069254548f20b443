/*
 * Creates the listeners that DrawerMenu attaches to its items and forwards their results to the
 * host, which serves as both DrawerPresenter and MenuCallbacks. The listeners share one mutable
 * field, selectedTag, set from the clicked item's tag. Switch clicks flip the switch through
 * DrawerMenu's delayed updates and notify the host. The membership click starts the reward dialog,
 * whose outcomes update the drawer and grant the reward.
 */
package app.drawer.menu.items;

import app.main.Strings;
import app.remotes.drawer.DrawerPresenter;
import app.drawer.menu.MenuCallbacks;
import app.drawer.menu.items.reward.RewardAdPresenter;
import app.main.core.drawer.menu.items.reward.dialog.RewardDialogBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.list.items.SmartRemoteItem;

class MenuItemHandler {

    private final DrawerPresenter host;
    private MenuCallbacks callbacks;
    private final DrawerMenu drawer;
    private final Activity activity;
    /**
     * Null until the first click. The selection, membership and home listeners set it, and so does
     * the about listener when it goes past its check.
     */
    private String selectedTag;

    MenuItemHandler(Activity activity, DrawerMenu drawer, DrawerPresenter host) {
        this.activity = activity;
        // callbacks and host refer to the same object.
        this.callbacks = host;
        this.host = host;
        this.drawer = drawer;
    }

    OnCheckedChangeListener createVibrateListener() {
        return new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(IDrawerItem categoryItem, CompoundButton compoundButton, boolean isChecked) {
                // The host hears of vibrate changes 250 ms later, through notifyVibrate.
                notifyVibrate(isChecked);
            }
        };
    }

    Drawer.OnDrawerItemClickListener createSelectionListener() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int i, IDrawerItem categoryItem) {
                // onItemSelecting runs before the tag is stored and onItemSelected after.
                // Returning false leaves the click unconsumed, so the drawer applies its default
                // handling.
                callbacks.onItemSelecting();
                // getTag is non-null for every item built in DrawerMenu, so toString does not fail
                // for them.
                selectedTag = categoryItem.getTag().toString();
                callbacks.onItemSelected();
                return false;
            }
        };
    }

    Drawer.OnDrawerItemClickListener createMembershipListener() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int i, IDrawerItem categoryItem) {
                callbacks.onItemSelecting();
                selectedTag = categoryItem.getTag().toString();
                // Confirming in the dialog marks the user premium, replaces the membership row and
                // grants the reward. A delivered ad reward only grants the reward. Returning true
                // consumes the click.
                new RewardDialogBuilder(activity,
                        new RewardAdPresenter(new RewardAdPresenter.RewardFlowCallbacks() {
                            @Override
                            public void onRewardConfirmed() {
                                host.getMainPanel().addMembershipPremiumItem();
                                host.grantReward();
                            }

                            @Override
                            public void onRewardDelivered() {
                                host.grantReward();
                            }
                        }, activity))
                        .buildDialog()
                        .create()
                        .start();
                return true;
            }
        };
    }

    OnCheckedChangeListener createIrListener() {
        return new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(IDrawerItem categoryItem, CompoundButton compoundButton, boolean isChecked) {
                // Forwards at once, unlike the vibrate listener.
                notifyIrSensor(isChecked);
            }
        };

    }

    Drawer.OnDrawerItemClickListener createDrawerItemListener() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int i, IDrawerItem categoryItem) {
                callbacks.onItemSelecting();
                selectedTag = categoryItem.getTag().toString();
                // Closes the drawer view first, then tells the host it was dismissed.
                host.getDrawer().closeDrawer();
                callbacks.dismissDrawer();
                return true;
            }
        };
    }

    private void notifyVibrate(final boolean enabled) {
        // Runs 250 ms later on the main looper. When the toggle listener posts both, this runs
        // after DrawerMenu's 240 ms switch update.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callbacks.setVibrateEnabled(enabled);
            }
        }, 250);
    }

    /**
     * Handles clicks on the vibrate and IR sensor toggle items and on the remote item.
     *
     * @return a click listener that always consumes the click
     * */
    Drawer.OnDrawerItemClickListener createToggleListener() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int i, IDrawerItem categoryItem) {
                // Both calls negate the current isChecked. Because updateVibrate applies its
                // change only 240 ms later, the second read still sees the old state. For example,
                // a checked switch sends false to both.
                if (isVibrateItem(categoryItem)) {
                    drawer.updateVibrate(!drawer.getVibrateItem().isChecked());
                    notifyVibrate(!drawer.getVibrateItem().isChecked());
                } else if (isIrItem(categoryItem)) {
                    drawer.updateIrSensor(!drawer.getIrSensorItem().isChecked());
                    notifyIrSensor(!drawer.getIrSensorItem().isChecked());
                } else if (isRemoteItem(categoryItem)) {
                    // The remote item is matched by identifier, not by reference.
                    host.getListener().onReady();
                }
                // Consumes every click, whether or not an item matched.
                return true;
            }
            private boolean isVibrateItem(IDrawerItem categoryItem) {
                // Reference equality: only the exact instance built in DrawerMenu matches.
                return (categoryItem == drawer.getVibrateItem());
            }
        };
    }

    private boolean isRemoteItem(IDrawerItem categoryItem) {
        return  categoryItem.getIdentifier() == SmartRemoteItem.REMOTE.getId();
    }


    Drawer.OnDrawerItemClickListener createItemClickListener() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int i, IDrawerItem categoryItem) {
                callbacks.onItemSelecting();
                // When selectedTag equals the about string's text, it returns false without
                // opening anything or changing selectedTag.
                if (isSelected(Strings.about)) {
                    return false;
                }
                selectedTag = categoryItem.getTag().toString();
                callbacks.openSelectedItem();
                return true;
            }
        };
    }

    private boolean isSelected(int resIdentifier) {
        // The null check makes this false before any click.
        return selectedTag != null && selectedTag.equals(activity.getResources().getString(resIdentifier));
    }

    private void notifyIrSensor(final boolean enabled) {
        // Calls the host directly, with no main-looper post.
        callbacks.setIrSensorEnabled(enabled);
    }

    private boolean isIrItem(final IDrawerItem item) {
        return item == drawer.getIrSensorItem();
    }

}
