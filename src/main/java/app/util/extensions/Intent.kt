package app.util.extensions

import android.content.Intent

// The default values act as markers: a stored value equal to one of them is read as missing.
fun Intent.getDoubleExtraOrNull(key: String) =
    getDoubleExtra(key, -123123.3).takeIf { hasExtra(key) }?.takeIf { it != -123123.3 }

/**
 * Same marker rule: an extra actually holding 2395 is read as null.
 */
fun Intent.getIntExtraOrNull(key: String) =
    getIntExtra(key, 2395).takeIf { hasExtra(key) }?.takeIf { it != 2395 }
