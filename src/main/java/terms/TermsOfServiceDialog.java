/*
 * Builds and shows a non-cancelable alert with the terms of service text, whose embedded privacy
 * policy link can be tapped, and reports the user's button choice to a TermsListener. showDialog
 * builds the message with buildTermsText, shows the alert, and then makes the message view handle
 * link taps. The alert holds only the activity and the listener, so nothing is stored between
 * calls.
 */
package terms;

import app.main.Strings;
import app.main.Styles;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

public class TermsOfServiceDialog {
    private final Activity activity;
    private TermsListener listener;

    public TermsOfServiceDialog(@NonNull Activity activity, TermsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showDialog() {
        AppCompatDialog dialog = new AlertDialog.Builder(activity, Styles.FullHeightDialog)
                .setNegativeButton(Strings.exit, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is told before the dialog closes, so it can react while the
                        // alert is still on screen.
                        listener.onDecline();
                        dialog.dismiss();
                    }
                }).setPositiveButton(Strings.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAccept();
                        dialog.dismiss();
                    }
                }).setCancelable(false).setTitle(Strings.dialog_terms_of_service_title)
                .setMessage(buildTermsText()).show();

        // The message view exists only after show(), which is why the lookup happens here and not
        // on the builder.
        if (dialog.findViewById(android.R.id.message) != null) {
            // to make the link on Html text clickable, you must call LinkMovementMethod.getInstance(),
            // otherwise it will do nothing.
            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    protected Spanned buildTermsText() {
        Resources r = activity.getResources();
        // create privacy policy link.
        String privacyPolicy = r.getString(Strings.dialog_terms_of_service_terms_policy);
        // The link string resource is formatted with two arguments, the privacy policy address and
        // the link label, and produces the HTML anchor.
        String privacyPolicyLink = r.getString(Strings.html_link, "https://vendor.example/en/privacy-policy/", privacyPolicy);

        // add privacy link as argument to complete String.
        return Html.fromHtml(r.getString(Strings.dialog_terms_of_service_text, privacyPolicyLink));
    }

}
