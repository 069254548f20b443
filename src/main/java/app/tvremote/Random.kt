/*
 * Picks a uniformly random Int from an IntRange, with both ends included.
 */
package app.tvremote

import java.util.Random

fun IntRange.random(): Int {
    return Random().nextInt((endInclusive + 1) - start) + start
}
