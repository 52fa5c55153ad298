package app.util.extensions

/** 1 for true, 0 for false. */
fun Boolean.toInt(): Int = if (this) 1 else 0

/** 1 for true, 0 for false. */
fun fromBoolean(value: Boolean): Int = value.toInt()

/** Any value but 0 is true. */
fun Int.toBoolean(): Boolean = this != 0
