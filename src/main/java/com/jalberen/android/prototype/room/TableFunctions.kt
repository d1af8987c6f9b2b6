package com.jalberen.android.prototype.room

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * True when the database holds a table with this name.
 */
fun tableExists(database: SupportSQLiteDatabase, tableName: String): Boolean =
    database.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(tableName))
        .use { it.moveToFirst() }
