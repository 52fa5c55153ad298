/*
 * Same shape as a_2 but built on tracker c_2: c returns workSpec.j.f(), b() returns 5, and e
 * negates the value.
 */
package androidx.work.impl.constraints.controllers

import androidx.work.impl.model.WorkSpec
import i1.c_2

internal class b_2(tracker: c_2) : ConstraintController<Boolean>(tracker) {

    private val b = 5

    override fun b(): Int = b

    override fun c(workSpec: WorkSpec): Boolean = workSpec.j.f()
    override fun e(value: Boolean): Boolean = !value
}
