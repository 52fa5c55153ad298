/*
 * ConstraintController whose c is true when workSpec.j.d() equals NetworkType.METERED. Its e
 * returns false only when value.a() and value.b() are both true, and b() returns 7, as in the
 * other network controllers here.
 */
package androidx.work.impl.constraints.controllers

import androidx.work.NetworkType
import androidx.work.impl.model.WorkSpec
import androidx.work.m_2
import i1.h_2

internal class d_2(tracker: h_2<androidx.work.impl.constraints.c_2>) :
    ConstraintController<androidx.work.impl.constraints.c_2>(tracker) {

    private val b = 7

    override fun b(): Int = b

    override fun c(workSpec: WorkSpec) =
        workSpec.j.d() == NetworkType.METERED

    override fun e(value: androidx.work.impl.constraints.c_2) = !value.a() || !value.b()

    companion object {
        private val d: String = m_2.i("NetworkMeteredCtrlr")
    }
}
