/*
 * Adapts DrawerLayout's callbacks to one DrawerEvents receiver, which is given at construction.
 * Slide, open and close are forwarded to the receiver's three methods; slide fires again each time
 * the drawer's position changes during a drag.
 */
package app.remotes.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

class DrawerListenerFactory
{
    private DrawerEvents presenter;

    interface DrawerEvents
    {
        void onPanelClosed();

        void onPanelSlide();

        void onPanelOpened();
    }

    DrawerListenerFactory(DrawerEvents presenter)
    {
        this.presenter = presenter;
    }

    DrawerLayout.DrawerListener createDrawerListener()
    {
        return new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                presenter.onPanelSlide();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                presenter.onPanelOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                presenter.onPanelClosed();
            }

            // State changes such as idle or dragging are not forwarded.
            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
    }
}
