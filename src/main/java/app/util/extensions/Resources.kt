package app.util.extensions

import android.content.Context
import android.util.TypedValue
import androidx.annotation.FractionRes

/**
 * Returns the float value of a resource.
 */
fun Context.getResourceFloat(@FractionRes res: Int): Float {
    // resolveRefs is true, so a reference to another resource is followed before reading the
    // float.
    return TypedValue().apply { resources.getValue(res, this, true) }.float
}
