/*
 * Builds SQL placeholder lists: count 3 appends ?,?,? and a count of zero or less appends nothing.
 */
package app.database.util

@JvmField
val EMPTY_STRING_ARRAY = arrayOf<String>()

fun appendPlaceholders(builder: StringBuilder, count: Int) {
    for (i in 0 until count) {
        builder.append("?")
        if (i < count - 1) {
            builder.append(",")
        }
    }
}

fun newStringBuilder():StringBuilder {
    return StringBuilder()
}
