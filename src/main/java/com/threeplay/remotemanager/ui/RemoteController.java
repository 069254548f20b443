package com.threeplay.remotemanager.ui;

import android.graphics.BitmapFactory;

import app.remote.keys.SourceChain;
import app.remote.layout.RemoteLayout;
import app.remote.pack.ConfigSource;

import java.io.ByteArrayInputStream;

/**
 * Joins a loaded remote to its view: shows the background and the buttons of the remote's
 * config.xml, and turns a button touch into a command carrying the button's key code, from the
 * remote's own keys or else from the selected TV's key table.
 */
public class RemoteController implements RemoteInteractiveView.ButtonTouchListener
{
    private RemoteInteractiveView view;
    private RemoteLayout layout;
    private ConfigSource source;
    private SourceChain sources;
    private ButtonActionListener buttonListener;

    public interface ButtonActionListener
    {
        void onButtonCommand(boolean pressed, ButtonCommand command);
    }

    public static class ButtonCommand
    {
        public final String name;
        public final String value;

        public ButtonCommand(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    public void setButtonListener(ButtonActionListener listener)
    {
        this.buttonListener = listener;
    }

    public void setSources(SourceChain sources)
    {
        this.sources = sources;
    }

    public void loadConfig(ConfigSource source)
    {
        this.source = source;
        // Each load replaces the previous layout.
        this.layout = new RemoteLayout(new ByteArrayInputStream(source.readBytes("config.xml")));
        // Both loadConfig and attachView call showLayout, so whichever runs second draws the
        // remote, and the two may come in either order.
        showLayout();
    }

    public void attachView(RemoteInteractiveView view)
    {
        this.view = view;
        view.setButtonTouchListener(this);
        showLayout();
    }

    /** Lets go of the view. */
    public void detachView()
    {
        // Cleared so that the old view no longer reports touches to this controller.
        if (view != null) view.setButtonTouchListener(null);
        view = null;
    }

    private void showLayout()
    {
        if (view == null || layout == null) return;
        byte[] image = source.readBytes(layout.getBackgroundImage());
        // Without image bytes, the view keeps the picture it had.
        if (image != null) view.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        view.setButtons(layout.getButtons());
    }

    @Override
    public void onButtonTouch(RemoteInteractiveView.InteractiveButton button, boolean pressed)
    {
        if (buttonListener == null) return;
        // The remote's own key wins; the TV's key table is asked only when the layout has none.
        // value may stay null, and the command is still sent.
        String value = layout != null ? layout.getKey(button.name) : null;
        if (value == null && sources != null) value = sources.get(button.name);
        buttonListener.onButtonCommand(pressed, new ButtonCommand(button.name, value));
    }
}
