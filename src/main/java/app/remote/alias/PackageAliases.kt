/*
 * Maps each of four listed package names to another package name in a fixed, read-only lookup
 * table.
 */
package app.remote.alias

val aliases: Map<String, String> = mapOf(
    "com.weedle.universal_ac_remote_universal" to "com.weedle.universal_ac_remote",
    "com.weedle.universal_tv_remote_countries" to "com.weedle.universal_tv_remote",
    "com.weedle.universal_remote_countries" to "com.weedle.universal_remote",
    "com.osfunapps.remoteforzenga" to "com.osfunapps.DishTVRemote"
)
