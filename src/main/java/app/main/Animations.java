package app.main;

/** The anim resources the code names, under the names it uses. */
public final class Animations {
    /**
     * Each field is the id the build gives the res/anim file of the same name, so renaming that
     * file breaks the build here.
     */
    public static final int left_to_right = R.anim.left_to_right;
    public static final int right_to_left = R.anim.right_to_left;
    public static final int rotate = R.anim.rotate;
    public static final int scale_down = R.anim.scale_down;
    public static final int scale_up_arrows = R.anim.scale_up_arrows;
}
