/*
 * The picture is stretched with FIT_XY, so a view point maps to picture pixels by scaling each
 * axis on its own, and buttons are stored in picture pixels. findButton does that mapping.
 * onTouchEvent reports a press on down and a release on up or cancel for the same button, even
 * when the finger has moved off it.
 */
package com.threeplay.remotemanager.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a remote's background picture; its buttons are rects in the picture's pixels, and a touch
 * inside one is reported as that button pressed, then released.
 */
public class RemoteInteractiveView extends ImageView
{
    private List<InteractiveButton> buttons = new ArrayList<>();
    private ButtonTouchListener touchListener;
    /**
     * The button hit on down is kept until up or cancel, so the release goes to the same button.
     */
    private InteractiveButton pressed;

    public interface ButtonTouchListener
    {
        void onButtonTouch(InteractiveButton button, boolean pressed);
    }

    public static class InteractiveButton
    {
        public final String name;
        public final Rect rect;

        InteractiveButton(String name, Rect rect)
        {
            this.name = name;
            this.rect = rect;
        }
    }

    public static class ButtonFactory
    {
        private final String name;

        public ButtonFactory(String name)
        {
            this.name = name;
        }

        public InteractiveButton create(int x, int y, int width, int height)
        {
            // Rect.contains includes left and top but excludes right and bottom, so a button at x
            // 10 with width 20 covers picture x 10 to 29.
            return new InteractiveButton(name, new Rect(x, y, x + width, y + height));
        }
    }

    public RemoteInteractiveView(Context context)
    {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setButtons(List<InteractiveButton> buttons)
    {
        // The list is stored as given, not copied.
        this.buttons = buttons;
    }

    public void setButtonTouchListener(ButtonTouchListener listener)
    {
        this.touchListener = listener;
    }

    /** The button under a point of the view, the picture being stretched over the whole view. */
    public InteractiveButton findButton(float x, float y)
    {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) return null;
        // For example, a picture 400 px wide in a view 800 px wide maps touch x 300 to picture x
        // 150.
        int px = (int) (x * getDrawable().getIntrinsicWidth() / getWidth());
        int py = (int) (y * getDrawable().getIntrinsicHeight() / getHeight());
        // When buttons overlap, the first one in list order wins.
        for (InteractiveButton button : buttons) {
            if (button.rect.contains(px, py)) return button;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = findButton(event.getX(), event.getY());
            if (pressed != null && touchListener != null) touchListener.onButtonTouch(pressed, true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressed != null && touchListener != null) touchListener.onButtonTouch(pressed, false);
            pressed = null;
        }
        // Always true, so the view keeps receiving the rest of a gesture even when it began off a
        // button.
        return true;
    }
}
