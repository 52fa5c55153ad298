package app.util.math

import kotlin.math.ceil

/** Rounds up to whole cents: 1.231f gives 1.24f. */
fun Float.ceilToCents(): Float = (ceil(this.toDouble() * 100) / 100).toFloat()
