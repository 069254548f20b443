/*
 * Maps the code's own names to the app's layout resource ids, one constant per inflated layout.
 */
package app.main;

/** The layout resources the code names, under the names it uses. */
public final class LayoutRes {
    /**
     * Three variants of the same display, for horizontal, square and vertical shapes. The caller
     * picks one of them by name.
     */
    public static final int ac_display_layout_horizontal = R.layout.ac_display_layout_horizontal;
    public static final int ac_display_layout_square = R.layout.ac_display_layout_square;
    public static final int ac_display_layout_vertical = R.layout.ac_display_layout_vertical;
    /**
     * activity_main is the content view MainActivity sets in onCreate. The other two activity
     * layouts are named here for the code that needs them.
     */
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_no_ir = R.layout.activity_no_ir;
    public static final int activity_send_form = R.layout.activity_send_form;
    /**
     * The constants are listed alphabetically, not by screen, so dialog, list-item and fragment
     * layouts are mixed together.
     */
    public static final int calibration_dialog = R.layout.calibration_dialog;
    public static final int category_list_item = R.layout.category_list_item;
    public static final int company_list_item = R.layout.company_list_item;
    public static final int dialog_exit = R.layout.dialog_exit;
    public static final int dialog_fire_stick_adb_permission = R.layout.dialog_fire_stick_adb_permission;
    public static final int dialog_fire_stick_approve_device_permission = R.layout.dialog_fire_stick_approve_device_permission;
    public static final int dialog_pairing_code = R.layout.dialog_pairing_code;
    public static final int dialog_remote_not_work = R.layout.dialog_remote_not_work;
    public static final int dialog_request_ip = R.layout.dialog_request_ip;
    public static final int dialog_samsung_tv_block_device = R.layout.dialog_samsung_tv_block_device;
    public static final int dialog_smart_keyboard = R.layout.dialog_smart_keyboard;
    public static final int dialog_smart_remote_search = R.layout.dialog_smart_remote_search;
    public static final int dialog_tv_selector = R.layout.dialog_tv_selector;
    public static final int download_remote_reward_dialog = R.layout.download_remote_reward_dialog;
    public static final int feedback_dialog = R.layout.feedback_dialog;
    /**
     * These four fragment layouts are the screens of the remote browsing flow, as their names
     * show.
     */
    public static final int fragment_actual_remote = R.layout.fragment_actual_remote;
    public static final int fragment_category_select = R.layout.fragment_category_select;
    public static final int fragment_company_select = R.layout.fragment_company_select;
    public static final int fragment_remote_select = R.layout.fragment_remote_select;
    public static final int keyboard_input_layout = R.layout.keyboard_input_layout;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int rate_us_dialog = R.layout.rate_us_dialog;
    public static final int remote_not_work_dialog = R.layout.remote_not_work_dialog;
    public static final int smart_device_list_item = R.layout.smart_device_list_item;
    public static final int smart_remote_fab_keyboard = R.layout.smart_remote_fab_keyboard;
    /**
     * Either of these two FAB layouts can be chosen for the smart remote's floating button. They
     * differ as keyboard versus touch pad.
     */
    public static final int smart_remote_fab_touch_pad = R.layout.smart_remote_fab_touch_pad;
}
