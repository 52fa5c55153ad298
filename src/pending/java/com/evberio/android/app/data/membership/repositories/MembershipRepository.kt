/*
 * Implements MembershipDataSource by forwarding each call to the injected MembershipService and
 * turning its responses into billing domain models. The summary and history calls attach a lambda
 * that builds MembershipSummaryDom or PaymentHistoryItemDom values. Password validation returns
 * the service result untouched.
 */
package com.evberio.android.app.data.membership.repositories

import com.evberio.android.app.billing.model.MembershipSummaryDom
import com.evberio.android.app.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.billing.model.toMembershipSummaryDom
import com.evberio.android.app.billing.model.toPaymentHistoryItemDom
import javax.inject.Inject
import membership.MembershipDataSource
import mf.a_2
import mf.w_2
import services.MembershipService

class MembershipRepository @Inject constructor(
    private val service: MembershipService
) : MembershipDataSource {

    override fun fetchMembershipSummary(): w_2<MembershipSummaryDom> {
        return service.fetchMembershipSummary()
            .s { membershipSummaryFetchResponse ->
                membershipSummaryFetchResponse.toMembershipSummaryDom()
            }
    }

    override fun validatePassword(password: String): a_2 {
        return service.validatePassword(password)
    }

    /**
     * Each response item is converted one to one, so list order is kept and an empty response
     * gives an empty list.
     */
    override fun fetchMembershipHistory(): w_2<List<PaymentHistoryItemDom>> {
        return service.fetchPaymentHistory()
            .s { paymentHistoryItemResponses ->
                paymentHistoryItemResponses.map { paymentHistoryItemResponse ->
                    paymentHistoryItemResponse.toPaymentHistoryItemDom()
                }
            }
    }
}
