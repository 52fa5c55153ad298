/*
 * ConstraintController over a Boolean tracker: c returns workSpec.j.g(), b() returns 6, and e
 * returns the negated value.
 */
package androidx.work.impl.constraints.controllers

import androidx.work.impl.model.WorkSpec
import i1.h_2

internal class a_2(tracker: h_2<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    private val b = 6

    override fun b(): Int = b

    override fun c(workSpec: WorkSpec): Boolean = workSpec.j.g()
    override fun e(value: Boolean): Boolean = !value
}
