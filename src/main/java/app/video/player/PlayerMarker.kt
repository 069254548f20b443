/*
 * Declares an empty interface with no members to implement.
 */
package app.video.player

interface PlayerMarker {}
