/*
 * ConstraintController whose c is true when workSpec.j.d() is NetworkType.CONNECTED. Its e returns
 * false only when value.a() and value.d() both hold.
 */
package androidx.work.impl.constraints.controllers

import androidx.work.NetworkType
import androidx.work.impl.model.WorkSpec
import i1.h_2

internal class c_2(tracker: h_2<androidx.work.impl.constraints.c_2>) :
    ConstraintController<androidx.work.impl.constraints.c_2>(tracker) {

    private val b = 7

    override fun b(): Int = b

    override fun c(workSpec: WorkSpec) =
        workSpec.j.d() == NetworkType.CONNECTED

    override fun e(value: androidx.work.impl.constraints.c_2) = !value.a() || !value.d()
}
