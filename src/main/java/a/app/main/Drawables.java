/*
 * Copies six drawer icon ids from R.drawable into int constants with the same names. Each constant
 * holds exactly the id R assigns, so either reference gives the same drawable.
 */
package a.app.main;

import app.main.R;

/** The drawable resources the code names, under the names it uses. */
public final class Drawables {
    public static final int drawer_item_about = R.drawable.drawer_item_about;
    public static final int drawer_item_home = R.drawable.drawer_item_home;
    public static final int drawer_item_no_ads = R.drawable.drawer_item_no_ads;
    public static final int drawer_item_no_ir = R.drawable.drawer_item_no_ir;
    public static final int drawer_item_remote_not_work = R.drawable.drawer_item_remote_not_work;
    public static final int drawer_item_vibrate = R.drawable.drawer_item_vibrate;
}
