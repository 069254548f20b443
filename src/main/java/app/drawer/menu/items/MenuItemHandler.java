package app.drawer.menu.items;

import app.main.Strings;
import app.remotes.drawer.DrawerPresenter;
import app.drawer.menu.MenuCallbacks;
import app.drawer.menu.items.reward.RewardAdPresenter;
import a.app.main.drawer.menu.items.reward.dialog.RewardDialogBuilder;
import a.g.c.r.b_2;
import a.g.c.s.p.c_2;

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
    private String selectedTag;

    MenuItemHandler(Activity activity, DrawerMenu drawer, DrawerPresenter host) {
        this.activity = activity;
        this.callbacks = host;
        this.host = host;
        this.drawer = drawer;
    }

    b_2 createVibrateListener() {
        return new b_2() {
            @Override
            public void a(c_2 categoryItem, CompoundButton compoundButton, boolean b) {
                notifyVibrate(b);
            }
        };
    }

    a.g.c.c_2.a_2 createSelectionListener() {
        return new a.g.c.c_2.a_2() {
            @Override
            public boolean a(View view, int i, c_2 categoryItem) {
                callbacks.onItemSelecting();
                selectedTag = categoryItem.getTag().toString();
                callbacks.onItemSelected();
                return false;
            }
        };
    }

    a.g.c.c_2.a_2 createRemoteBrokenListener() {
        return new a.g.c.c_2.a_2() {
            @Override
            public boolean a(View view, int i, c_2 categoryItem) {
                callbacks.onItemSelecting();
                selectedTag = categoryItem.getTag().toString();
                new RewardDialogBuilder(activity,
                        new RewardAdPresenter(new RewardAdPresenter.RewardFlowCallbacks() {
                            @Override
                            public void onRewardConfirmed() {
                                host.getMainPanel().applyPremium();
                                host.refreshMembership();
                            }

                            @Override
                            public void onRewardDelivered() {
                                host.refreshMembership();
                            }
                        }, activity))
                        .build()
                        .create()
                        .show();
                return true;
            }
        };
    }

    b_2 createIrListener() {
        return new b_2() {
            @Override
            public void a(c_2 categoryItem, CompoundButton compoundButton, boolean b) {
                notifyIrSensor(b);
            }
        };

    }

    a.g.c.c_2.a_2 createDrawerItemListener() {
        return new a.g.c.c_2.a_2() {
            @Override
            public boolean a(View view, int i, c_2 categoryItem) {
                callbacks.onItemSelecting();
                selectedTag = categoryItem.getTag().toString();
                host.getDrawer().b();
                callbacks.dismissDrawer();
                return true;
            }
        };
    }

    private void notifyVibrate(final boolean toBoolValue) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callbacks.setVibrateEnabled(toBoolValue);
            }
        }, 250);
    }

    /**
     * Handles clicks on the vibrate and IR sensor toggle items and on the remote item.
     *
     * @return a click listener that always consumes the click
     * */
    a.g.c.c_2.a_2 createToggleListener() {
        return new a.g.c.c_2.a_2() {
            @Override
            public boolean a(View view, int i, c_2 categoryItem) {
                if (isVibrateItem(categoryItem)) {
                    drawer.updateVibrate(!drawer.getVibrateItem().u());
                    notifyVibrate(!drawer.getVibrateItem().u());
                } else if (isIrItem(categoryItem)) {
                    drawer.updateIrSensor(!drawer.getIrSensorItem().u());
                    notifyIrSensor(!drawer.getIrSensorItem().u());
                } else if (isRemoteItem(categoryItem)) {
                    host.getListener().onRemoteItemClick();
                }
                return true;
            }
            private boolean isVibrateItem(c_2 categoryItem) {
                return (categoryItem == drawer.getVibrateItem());
            }
        };
    }

    private boolean isRemoteItem(c_2 categoryItem) {
        return  categoryItem.getIdentifier() == SmartRemoteItem.REMOTE.getId();
    }


    a.g.c.c_2.a_2 createItemClickListener() {
        return new a.g.c.c_2.a_2() {
            @Override
            public boolean a(View view, int i, c_2 categoryItem) {
                callbacks.onItemSelecting();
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
        return selectedTag != null && selectedTag.equals(activity.getResources().getString(resIdentifier));
    }

    private void notifyIrSensor(final boolean changedValue) {
        callbacks.setIrSensorEnabled(changedValue);
    }

    private boolean isIrItem(final c_2 identicalItem) {
        return identicalItem == drawer.getIrSensorItem();
    }

}
