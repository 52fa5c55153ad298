/*
 * Two outcomes of loading a membership summary: an error with an optional text value, or the
 * fetched summary.
 */
package com.evberio.android.app.billing.ui

import com.evberio.android.app.billing.data.membership.model.MembershipSummaryDom

sealed class MembershipUiState {
        data class Error(val text: Int?) : MembershipUiState()

        data class SummaryFetched(val membershipSummary: MembershipSummaryDom) : MembershipUiState()
    }
