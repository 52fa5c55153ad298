package membership

import com.evberio.android.app.billing.data.billing.model.PaymentHistoryItemDom
import com.evberio.android.app.billing.data.membership.MembershipService
import com.evberio.android.app.billing.data.membership.model.toPaymentHistoryItemDom
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * The memberships the server keeps for the current account (used by
 * PaymentHistoryViewModel): the payment history, each entry as the screen shows it.
 */
class MembershipDataSource @Inject constructor(private val service: MembershipService) {

    fun loadPaymentHistory(): Single<List<PaymentHistoryItemDom>> =
        service.fetchPaymentHistory().map { items -> items.map { it.toPaymentHistoryItemDom() } }
}
