/*
 * Stores a track's extras in `extras` under an id derived from the track and the extra; the type
 * is kept as its enum name and restored with valueOf.
 */
package com.jalberen.android.prototype.room.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.jalberen.android.player.model.ExtraData
import com.jalberen.android.player.model.ExtraDataType

@Entity(tableName = "extras")
data class ExtrasDb(
    @ColumnInfo(name = "trackId")
    val trackId: String,

    @PrimaryKey
    val id: String,

    val type: String?,
    val value: String,
    val uri: String
) {

    companion object {
        fun ExtraData.toDbItem(trackId: String) = ExtrasDb(
            trackId = trackId,
            id = this.getId(trackId),
            type = this.type?.name,
            value = this.value,
            uri = this.uri
        )

        /**
         * Example: trackId 't1', value 'hello', uri 'a/b/c.mp3' and type value 'video' give
         * 't1helbcmp3vid'. A null type adds 'null', and extras that agree on these slices share
         * one id.
         */
        private fun ExtraData.getId(trackId: String): String {
            val value = this.value.take(3)
            val uri = this.uri.takeLast(7)
            val type = this.type?.value?.take(3)

            return "$trackId$value$uri$type".replace(".", "").replace("/", "")
        }
    }

    fun fromDbItem() = ExtraData(
        type = this.type?.let { ExtraDataType.valueOf(this.type) },
        value = this.value,
        uri = this.uri
    )
}
