/*
 * Helpers for Android cursors. One copies a cursor into memory. The others resolve a column index
 * by name, with a backtick-quoted fallback and an error that lists the available columns.
 */
package app.database.util

import android.database.Cursor
import android.database.MatrixCursor

fun copyCursor(c: Cursor): Cursor {
    // use closes the source cursor when copying ends, even on an exception, so the returned
    // MatrixCursor is the only one left open.
    return c.use {
        MatrixCursor(c.columnNames, c.count).also {
            // Copies from the cursor's current position onward, so a fresh cursor at position -1
            // yields every row.
            while (c.moveToNext()) {
                val data = arrayOfNulls<Any>(c.columnCount)
                for (i in 0 until c.columnCount) {
                    data[i] = when (c.getType(i)) {
                        Cursor.FIELD_TYPE_NULL -> null
                        Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
                        Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
                        Cursor.FIELD_TYPE_STRING -> c.getString(i)
                        Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
                        else -> throw IllegalStateException()
                    }
                }
                it.addRow(data)
            }
        }
    }
}

// No further lookup is done; the column counts as missing
private fun fallbackColumnIndex(c: Cursor, name: String): Int {
    return -1
}

// SQLite allows 'identifier quoting' of column names, so the backtick-quoted name is tried as well
fun findColumnIndex(c: Cursor, name: String): Int {
    val idx = c.getColumnIndex(name)
    if (idx >= 0) {
        return idx
    }
    val idxBt = c.getColumnIndex("`$name`")
    return if (idxBt < 0) fallbackColumnIndex(c, name) else idxBt
}

fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
    val index = findColumnIndex(c, name)
    if (index >= 0) {
        return index
    }
    // columnNames may itself fail, so the message falls back to the word unknown instead of
    // throwing a different exception.
    val availableCols = try {
        c.columnNames.joinToString()
    } catch (e: Exception) {
        "unknown"
    }
    throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableCols")
}
