/*
 * Turns a free-form event name into a name the analytics object accepts and logs it, and does
 * nothing when the controller holds no analytics object.
 */
package analytics;

import app.main.MainActivityController;

public class EventLogger {

	public static void logEvent3(String eventName) {
		if (MainActivityController.getAnalytics() != null) {
			String sanitize = eventName.replaceAll("[^a-zA-Z0-9_]", "_");
			// Only one leading underscore is removed, so "  x" becomes "_x".
			if (sanitize.startsWith("_")) {
				sanitize = sanitize.substring(1);
			}
			if (sanitize.length() > 40) {
				sanitize = sanitize.substring(0, 40);
			}
			MainActivityController.getAnalytics().logEvent(sanitize, null);
		}
	}

}
