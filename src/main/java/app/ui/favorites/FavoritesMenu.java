package app.ui.favorites;

import app.main.Strings;
import analytics.EventLogger;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows a text-input dialog for naming a new favorite remote and passes the entered name to the
 * caller's callback.
 */
public class FavoritesMenu {

    private MaterialDialog addDialog;

    private void buildAddDialog(Activity activity, final FavoriteCallback callback) {
        String addHint = activity.getResources().getString(Strings.favs_input);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

        builder.title(addHint);
        builder.content(Strings.favs_directions);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        builder.titleColor(Color.BLACK);
        builder.contentColor(Color.BLACK);
        builder.positiveColor(Color.BLACK);
        builder.widgetColor(Color.BLACK);
        builder.cancelable(true);
        // The callback fires once per confirmed input, logging the name and then handing it to the
        // caller.
        // A lambda, as an anonymous class of the callback would need the support library's
        // RecyclerView to compile.
        builder.input(Strings.favs_hint, Strings.favs_prefill, (materialDialog, charSequence) -> {
                EventLogger.logEvent3(String.format("[%s] added to favorite remotes", charSequence.toString()));
                callback.onFavoriteAdded(charSequence.toString());
        });

        // The dialog is rebuilt on every show, so the callback from the latest call is the one
        // that receives input.
        addDialog = builder.build();

    }

    public void showAddDialog(Activity activity, final FavoriteCallback callback) {
        buildAddDialog(activity, callback);
        EventLogger.logEvent3("clickedIrOrSmart on add to favs");
        addDialog.show();
    }

    /**
     * Receives the text the user confirmed in the add dialog.
     */
    public interface FavoriteCallback {
        void onFavoriteAdded(String favoriteName);
    }

}
