/*
 * Keeps one static list of currently shown dialogs so they can be removed one by one or dismissed
 * all together. BaseDialog adds each dialog when it shows and removes it when it is dismissed. The
 * list is created on the first add, so remove and dismissAll return early before that.
 */
package dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class DialogManager {

    private static ArrayList<Dialog> shownDialogs;
    private static DialogManager instance = null;

    private DialogManager() {

    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void addDialog(Dialog dialog) {
        if (shownDialogs == null) {
            shownDialogs = new ArrayList<>();
        }
        // A dialog shown twice is stored once.
        if (!shownDialogs.contains(dialog)) {
            shownDialogs.add(dialog);
        }
    }

    public void removeDialog(Dialog dialog) {
        if (shownDialogs == null) return;

        // Only a tracked dialog that is still showing is dismissed here; an untracked one is just
        // removed from the list, which leaves the list unchanged.
        if (shownDialogs.contains(dialog)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        shownDialogs.remove(dialog);
    }

    /**
     * Dismissing a BaseDialog calls removeDialog, so the loop runs over a copy of the list.
     */
    public void dismissAll() {

        try {
            if (shownDialogs == null) return;

            Iterator iterator = new ArrayList<>(shownDialogs).iterator();
            while (iterator.hasNext()) {
                Dialog dialog = (Dialog) iterator.next();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Clearing after the loop drops entries that were already hidden, so nothing stale
            // stays in the list.
            shownDialogs.clear();
        } catch (ConcurrentModificationException e) {
            // The exception is only printed, and a list that fails to clear keeps its entries.
            e.printStackTrace();
        }
    }
}
