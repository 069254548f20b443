/*
 * Reports either a ready outcome or a skipped outcome to its caller.
 */
package app.tvremote;

public interface InitCallback {
    void onReady();
    void onSkipped();
}
