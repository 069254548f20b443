/*
 * Checks the ByteArraysKt helpers: hexa reads two hex digits per byte and toHexaString writes them
 * back in capitals. slicee stops before its end index, counts a negative start from the end (-2 of
 * five bytes starts at index 3) and reads a null end as the array's end.
 */
package app.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteArraysTest {
    @Test public void hexRoundTripKeepsTwoDigitsAByte() {
        byte[] bytes = ByteArraysKt.hexa("1F0AFF");
        assertArrayEquals(new byte[]{0x1F, 0x0A, (byte) 0xFF}, bytes);
        assertEquals("1F0AFF", ByteArraysKt.toHexaString(bytes));
        assertArrayEquals(new byte[]{0x1F}, ByteArraysKt.hexa("1F0")); // an odd last digit is left unread
    }

    @Test public void sliceEndIsExclusiveAndNegativeStartCountsFromTheEnd() {
        byte[] five = {1, 2, 3, 4, 5};
        assertArrayEquals(new byte[]{1, 2, 3}, ByteArraysKt.slicee(five, 0, 3));
        assertArrayEquals(new byte[]{4, 5}, ByteArraysKt.slicee(five, -2, null));
    }
}
