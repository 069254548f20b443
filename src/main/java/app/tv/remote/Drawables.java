/*
 * Maps the code's own names to the drawable ids of the drawer header images.
 */
package app.tv.remote;

import app.main.R;

/** The drawable resources the code names, under the names it uses. */
public final class Drawables {
    /**
     * Only eleven header numbers exist: 1 to 6, then 10, 13, 16, 19 and 21. A number outside this
     * set has no constant.
     */
    public static final int drawer_header_1 = R.drawable.drawer_header_1;
    public static final int drawer_header_10 = R.drawable.drawer_header_10;
    public static final int drawer_header_13 = R.drawable.drawer_header_13;
    public static final int drawer_header_16 = R.drawable.drawer_header_16;
    public static final int drawer_header_19 = R.drawable.drawer_header_19;
    public static final int drawer_header_2 = R.drawable.drawer_header_2;
    public static final int drawer_header_21 = R.drawable.drawer_header_21;
    public static final int drawer_header_3 = R.drawable.drawer_header_3;
    public static final int drawer_header_4 = R.drawable.drawer_header_4;
    public static final int drawer_header_5 = R.drawable.drawer_header_5;
    public static final int drawer_header_6 = R.drawable.drawer_header_6;
}
