package app.drawer.menu;

import a.g.c.s.p.c_2;

public interface MenuCallbacks {
    void dismissDrawer();

    void onListItemClick(c_2 categoryItem, int id);

    void setIrSensorEnabled(boolean enabled);

    void openSelectedItem();

    void setVibrateEnabled(boolean enabled);

    void onItemSelecting();

    void onItemSelected();
}
