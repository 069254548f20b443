/*
 * Receives the user's choice from the terms dialog, decline or accept.
 */
package terms;

public interface TermsListener {

    void onDecline();

    void onAccept();

}
