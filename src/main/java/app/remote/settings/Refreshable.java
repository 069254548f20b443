/*
 * Declares one no-argument refresh callback for implementing classes to provide.
 */
package app.remote.settings;

public interface Refreshable {
    void refresh();
}
