package app.main;

/** The style resources the code names, under the names it uses. */
public final class Styles {
    /**
     * Ids of the style resources of the same name.
     */
    public static final int FullHeightDialog = R.style.FullHeightDialog;
    public static final int FullHeightDialogFullScreen = R.style.FullHeightDialogFullScreen;
}
