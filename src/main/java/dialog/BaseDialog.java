/*
 * Base for the app's dialogs that logs each show and dismiss and keeps DialogManager's list of
 * shown dialogs up to date.
 */
package dialog;

import analytics.EventLogger;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public class BaseDialog extends Dialog {

	protected BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}
	public BaseDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	public void show() {
		EventLogger.logEvent3("show dialog: "+this.getClass().getSimpleName());
		super.show();
		// Registration comes after super.show(), so a dialog that fails to show is never tracked.
		DialogManager.getInstance().addDialog(this);
	}

	public void dismissDialog(Dialog dialog){
		EventLogger.logEvent3("dismiss dialog: "+dialog.getClass().getSimpleName());
		// Without a window there is nothing to dismiss, but the dialog is still removed from the
		// tracking list.
		if (this.getWindow()!=null) {

			try {
				super.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		DialogManager.getInstance().removeDialog(dialog);

	}
}
