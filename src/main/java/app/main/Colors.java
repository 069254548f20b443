/*
 * Maps the code's own names to the app's color resource ids, so callers write Colors.x where they
 * would otherwise write R.color.x.
 */
package app.main;

/** The color resources the code names, under the names it uses. */
public final class Colors {
    /**
     * Each constant is read from the generated resource table. If a color resource is renamed or
     * removed, this file no longer compiles.
     */
    public static final int ac_degree_text_color = R.color.ac_degree_text_color;
    public static final int coral = R.color.coral;
    public static final int gold = R.color.gold;
    public static final int snack_bar_modified_back_once = R.color.snack_bar_modified_back_once;
    public static final int snack_bar_modified_back_twice = R.color.snack_bar_modified_back_twice;
    public static final int snack_bar_modified_front_once = R.color.snack_bar_modified_front_once;
    public static final int snack_bar_modified_front_twice = R.color.snack_bar_modified_front_twice;
    public static final int text_primary = R.color.text_primary;
    public static final int tv_list_item = R.color.tv_list_item;
}
