/*
 * Converts column values for AssetDb in both directions; AssetsDao_Impl calls each method.
 */
package com.jalberen.android.prototype.room

import androidx.room.TypeConverter
import com.jalberen.android.player.model.AssetType
import java.util.Date

/**
 * AssetType is stored by its ordinal, Date as epoch milliseconds.
 */
class Converters {

    @TypeConverter
    fun fromAssetType(type: AssetType): Int = type.ordinal

    /**
     * A stored value outside the ordinal range throws, and reordering AssetType's constants
     * changes how existing rows decode.
     */
    @TypeConverter
    fun toAssetType(value: Int): AssetType = AssetType.values()[value]

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }
}
