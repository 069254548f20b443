/*
 * Maps the code's own names to drawable resource ids for the remote browsing screens. These are
 * the category icons, the numbered company icons and two shared backgrounds.
 */
package app.remote.main;

import app.main.R;

/** The drawable resources the code names, under the names it uses. */
public final class Drawables {
    /**
     * The placeholder image for a company, as its name says.
     */
    public static final int blank_company = R.drawable.blank_company;
    /**
     * There is one icon per device category, from air conditioner to TV box, named category_ plus
     * the category.
     */
    public static final int category_ac = R.drawable.category_ac;
    public static final int category_audio_receiver = R.drawable.category_audio_receiver;
    public static final int category_cable = R.drawable.category_cable;
    public static final int category_camera = R.drawable.category_camera;
    public static final int category_car_radio = R.drawable.category_car_radio;
    public static final int category_dvr = R.drawable.category_dvr;
    public static final int category_game = R.drawable.category_game;
    public static final int category_led = R.drawable.category_led;
    public static final int category_media_center = R.drawable.category_media_center;
    public static final int category_misc = R.drawable.category_misc;
    public static final int category_projector = R.drawable.category_projector;
    public static final int category_sound_bar = R.drawable.category_sound_bar;
    public static final int category_tv = R.drawable.category_tv;
    public static final int category_tv_box = R.drawable.category_tv_box;
    /**
     * The company icons run from 1 to 22 with no gaps, listed as text sorts them, so 10 through 19
     * come between 1 and 2.
     */
    public static final int company_select_icon_1 = R.drawable.company_select_icon_1;
    public static final int company_select_icon_10 = R.drawable.company_select_icon_10;
    public static final int company_select_icon_11 = R.drawable.company_select_icon_11;
    public static final int company_select_icon_12 = R.drawable.company_select_icon_12;
    public static final int company_select_icon_13 = R.drawable.company_select_icon_13;
    public static final int company_select_icon_14 = R.drawable.company_select_icon_14;
    public static final int company_select_icon_15 = R.drawable.company_select_icon_15;
    public static final int company_select_icon_16 = R.drawable.company_select_icon_16;
    public static final int company_select_icon_17 = R.drawable.company_select_icon_17;
    public static final int company_select_icon_18 = R.drawable.company_select_icon_18;
    public static final int company_select_icon_19 = R.drawable.company_select_icon_19;
    public static final int company_select_icon_2 = R.drawable.company_select_icon_2;
    public static final int company_select_icon_20 = R.drawable.company_select_icon_20;
    public static final int company_select_icon_21 = R.drawable.company_select_icon_21;
    public static final int company_select_icon_22 = R.drawable.company_select_icon_22;
    public static final int company_select_icon_3 = R.drawable.company_select_icon_3;
    public static final int company_select_icon_4 = R.drawable.company_select_icon_4;
    public static final int company_select_icon_5 = R.drawable.company_select_icon_5;
    public static final int company_select_icon_6 = R.drawable.company_select_icon_6;
    public static final int company_select_icon_7 = R.drawable.company_select_icon_7;
    public static final int company_select_icon_8 = R.drawable.company_select_icon_8;
    public static final int company_select_icon_9 = R.drawable.company_select_icon_9;
    /**
     * These two are general-purpose drawables, a ripple and a shadow shape, and are not tied to
     * any category or company.
     */
    public static final int ripple = R.drawable.ripple;
    public static final int shadow_shape = R.drawable.shadow_shape;
}
