package app.bytes

/**
 * Either letter case is read, so "1f" and "1F" give the same byte.
 */
fun String.hexa() : ByteArray{
    val bytes = ByteArray(length / 2)
    for (i in 0 until length - 1 step 2) {
        // Each pair of hex digits fills one byte, high digit shifted left four bits; "1F" gives
        // 0x1F. An odd length leaves the last digit unread.
        bytes[i / 2] = ((Character.digit(this[i], 16) shl 4) + Character.digit(this[i + 1], 16)).toByte()
    }
    return bytes
}

fun ByteArray.toHexaString() : String{
    // Every byte is formatted, so an empty array gives "".
    var str = ""
    for(byte in this){
        // Each byte becomes exactly two uppercase digits, so 0x0A gives "0A", not "A".
        str+=String.format("%02X", byte)
    }
    return str
}

// A negative start counts back from the end; a non-positive end counts back from the last index.
fun ByteArray.slicee(from : Int, to: Int? = null) : ByteArray {
    var realFrom = from
    var realTo = this.size-1
    when{
        from < 0 && to == null -> {
            val sum = size+from
            realFrom = if (sum <= 0) 0 else size+from
            realTo = this.size-1
        }
        to != null -> {
            // A start further back than the array's length clamps to index 0.
            if (from < 0) realFrom = if (size + from <= 0) 0 else size + from
            realTo = to
            // The end is exclusive: slicee(0, 3) on five bytes ends at index 2, while slicee(0,
            // -1) ends at index 3.
            if(realTo <= 0) realTo = size -1 + realTo else realTo--
        }
    }
    // An empty array has no last index, so its slice stays empty.
    if(realFrom == this.size && size > 0) realFrom = this.size-1
    // An end before the start falls back to the last index instead of returning an empty slice.
    if(realTo < realFrom) realTo = this.size-1
    // The range includes realTo. On five bytes, slicee(-2) gives indexes 3 and 4.
    return sliceArray(realFrom..realTo)
}
