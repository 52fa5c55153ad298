/*
 * ConstraintController whose c is true when workSpec.j.d() is an unmetered NetworkType. Its b()
 * returns 7.
 */
package androidx.work.impl.constraints.controllers

import android.os.Build
import androidx.work.NetworkType
import androidx.work.impl.model.WorkSpec
import i1.h_2

internal class f_2(tracker: h_2<androidx.work.impl.constraints.c_2>) :
    ConstraintController<androidx.work.impl.constraints.c_2>(tracker) {

    private val b = 7

    override fun b(): Int = b

    override fun c(workSpec: WorkSpec): Boolean {
        val requiredType = workSpec.j.d()
        // TEMPORARILY_UNMETERED counts only on API level R or higher. Below that, only UNMETERED
        // yields true.
        val isValidType = requiredType == NetworkType.UNMETERED ||
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    requiredType == NetworkType.TEMPORARILY_UNMETERED else false

        return isValidType
    }

    /**
     * e returns false only when value.a() is true and value.b() is false.
     */
    override fun e(value: androidx.work.impl.constraints.c_2) = !value.a() || value.b()
}
