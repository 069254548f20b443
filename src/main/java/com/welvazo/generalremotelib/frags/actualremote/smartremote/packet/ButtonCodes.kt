/*
 * Translates control names into integer codes through two independent lookups, one for buttons and
 * one for media keys. Each returns null for a name it does not hold, and both maps are rebuilt on
 * every call, so the lookups share no state.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet

class ButtonCodes {
    companion object Lookup {
        fun buttonMask(name: String): Int? {
            // Aliases share one value: "a" and "select" both yield 0x0010, and "b" and "back" both
            // yield 0x0020.
            val buttons = mapOf(
                    "a" to 0x0010,
                    "select" to 0x0010,
                    "b" to 0x0020,
                    "back" to 0x0020,
                    "x" to 0x0040,
                    "y" to 0x0080,
                    "up" to 0x0100,
                    "left" to 0x0400,
                    "right" to 0x0800,
                    "down" to 0x0200,
                    "nexus" to 0x0002,
                    "input_view" to 0x0004,
                    "input_menu" to 0x0008
            );

            return buttons[name];
        }

        /**
         * Separate from buttonMask: "back" gives 0x1000 here but 0x0020 there, so the same name
         * resolves differently depending on which lookup is used.
         */
        fun mediaKeyCode(name: String): Int? {
            val codes: Map<String?, Int?> = mapOf(
                    "play" to 0x02,
                    "pause" to 0x04,
                    "playpause" to 0x08,
                    "stop" to 0x10,
                    "record" to 0x20,
                    "next_track" to 0x40,
                    "prev_track" to 0x80,
                    "fast_forward" to 0x0100,
                    "rewind" to 0x0200,
                    "channel_up" to 0x0400,
                    "channel_down" to 0x0800,
                    "back" to 0x1000,
                    "media_view" to 0x2000,
                    "media_menu" to 0x4000,
                    "seek" to 0x8000
            );
            return codes[name];
        }
    }
}
