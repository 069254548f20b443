/*
 * Holds fixed string tables, the infrared key names and the animation credit lines.
 */
package appinfo;

public class Constants {

	// IR key names
	public static final String[] IR_KEYS = { "+vol", "-vol", "tv_mute",
			"tv_source", "tv_power" };
	/**
	 * Entries are credit strings in display order, and one entry appears twice.
	 */
	public static final String[] CREDITS = { 
			"@Alex Morgan / LottieFiles",
			"@Jordan Blake / LottieFiles",
			"@motionfan / LottieFiles",
			"@PixelBuddha / LottieFiles",
			"@Sam Rivera Lopes / LottieFiles",
			"@Alex Morgan / LottieFiles",
	};
}
