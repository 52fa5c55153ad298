/*
 * Holds the two lambdas wrapped by b_2.c under the keys their render methods trace. lambda1 can be
 * read from outside, and lambda2 is private.
 */
package app.support.ui

import androidx.compose.runtime.h_2
import androidx.compose.runtime.internal.b_2

object GetSupportScreenComposables {
    var lambda1: Function2<h_2, Int, Unit> =
        b_2.c(1983729917, false, SupportScreenLambda1) as Function2<h_2, Int, Unit>
        private set
    private var lambda2: Function2<h_2, Int, Unit> =
        b_2.c(-1988181404, false, SupportScreenLambda2) as Function2<h_2, Int, Unit>
}
