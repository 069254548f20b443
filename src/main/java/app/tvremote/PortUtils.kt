/*
 * Builds a list of candidate ports: the given ports come first, then every port of one randomly
 * chosen fixed-size block of the range.
 */
package app.tvremote

class PortUtils {
    companion object {

        fun buildPortList(
            initialPortsToAdd: Array<Int>,
            startPort: Int = 10,
            endPort: Int = 65535,
            blockSize: Int
        ): IntArray {
            // splits the port range into blocks and adds the ports of one randomly chosen block

            var bs = blockSize
            var range = (endPort - startPort) + 1
            // A range no larger than blockSize becomes a single block that covers all of it.
            val blockCount = if (range <= bs) {
                bs = range
                1
            } else {
                range /= bs
                range
            }
            // With start 10, end 65535 and blockSize 1000, the range of 65526 gives 65 blocks.
            // Block 3 adds ports 2010 to 3009, and ports above 65009 are never picked.
            val block = (1..blockCount).random()
            val list = mutableListOf<Int>()
            list.addAll(initialPortsToAdd)
            for (port in startPort + ((block - 1) * bs) until startPort + (block * bs)) {
                list.add(port)
            }
            return list.toIntArray()
        }
    }
}
