/*
 * ConstraintController over a Boolean tracker: c returns workSpec.j.i(), b() returns 9, and e
 * returns the negated value.
 */
package androidx.work.impl.constraints.controllers

import androidx.work.impl.model.WorkSpec
import i1.h_2

internal class g_2(tracker: h_2<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    private val b = 9

    override fun b(): Int = b

    override fun c(workSpec: WorkSpec): Boolean = workSpec.j.i()
    override fun e(value: Boolean): Boolean = !value
}
