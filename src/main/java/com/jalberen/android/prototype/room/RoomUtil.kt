/*
 * Builds chunks by filling the last chunk until it holds IN_CLAUSE_PARAM_LIMIT items and then
 * starting a new one.
 */
package com.jalberen.android.prototype.room

// Splits a list into chunks small enough to be used as IN clause parameters
class RoomUtil {
    companion object {
        private const val IN_CLAUSE_PARAM_LIMIT = 900

        @Suppress("NestedBlockDepth")
        fun getPartsArray(arrayToDivide: List<String>): ArrayList<List<String>> =
            ArrayList<List<String>>().apply {
            // Below the limit the whole input becomes one copied chunk, so an empty input gives
            // one empty chunk.
            if (arrayToDivide.size < IN_CLAUSE_PARAM_LIMIT) {
                add(arrayListOf(*arrayToDivide.toTypedArray()))
            } else {
                arrayToDivide.forEach {
                    var chunk = if (size == 0) {
                        ArrayList<String>().also { safeChunk -> add(safeChunk) }
                    } else {
                        get(lastIndex) as MutableList<String>
                    }
                    // Example: 1900 ids give chunks of 900, 900 and 100, and exactly 900 ids give
                    // one chunk.
                    if (chunk.size == IN_CLAUSE_PARAM_LIMIT) {
                        chunk = ArrayList<String>().also { newChunk -> add(newChunk) }
                    }
                    chunk.add(it)
                }
            }
        }
    }
}
