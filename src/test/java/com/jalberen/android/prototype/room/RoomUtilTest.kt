/*
 * Checks that RoomUtil.getPartsArray cuts an id list into consecutive chunks of at most 900,
 * keeping their order, and returns a single chunk even for an empty list.
 */
package com.jalberen.android.prototype.room

import org.junit.Assert.assertEquals
import org.junit.Test

class RoomUtilTest {

    private fun ids(count: Int) = (1..count).map { "id$it" }

    @Test
    fun listsUnderTheLimitStayOneChunk() {
        assertEquals(listOf(899), RoomUtil.getPartsArray(ids(899)).map { it.size })
        assertEquals(listOf(0), RoomUtil.getPartsArray(emptyList()).map { it.size })
    }

    @Test
    fun longListsAreCutIntoChunksOf900InOrder() {
        val parts = RoomUtil.getPartsArray(ids(2000))
        // 2000 ids give two full chunks of 900, and the remaining 200 go in the last chunk.
        assertEquals(listOf(900, 900, 200), parts.map { it.size })
        assertEquals(ids(2000), parts.flatten())
        assertEquals(listOf(900), RoomUtil.getPartsArray(ids(900)).map { it.size })
    }
}
