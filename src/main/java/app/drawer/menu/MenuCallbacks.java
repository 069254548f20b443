/*
 * Callbacks through which drawer item listeners report selection steps, drawer dismissal and
 * changes to the vibrate and IR sensor switches.
 */
package app.drawer.menu;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public interface MenuCallbacks {
    void dismissDrawer();

    void onListItemClick(IDrawerItem categoryItem, int id);

    void setIrSensorEnabled(boolean enabled);

    void openSelectedItem();

    void setVibrateEnabled(boolean enabled);

    void onItemSelecting();

    void onItemSelected();
}
