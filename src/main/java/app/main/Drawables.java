package app.main;

/** The drawable resources the code names, under the names it uses. */
public final class Drawables {
    /**
     * Ids of the res/drawable files of the same name.
     */
    public static final int ic_fab_keyboard = R.drawable.ic_fab_keyboard;
    public static final int touchpad_inner_background = R.drawable.touchpad_inner_background;
}
