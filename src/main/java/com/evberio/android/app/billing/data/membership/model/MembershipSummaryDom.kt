/*
 * Membership state in the form the app uses, Parcelable so it can be passed between screens or
 * saved. writeToParcel and createFromParcel must stay in lockstep: three booleans, the SKU, the
 * provider (flag plus enum name), the end date, the gifter (flag plus body), then the renew flag.
 * The nullable strings go straight through writeString and readString, which both accept null, so
 * they need no flag. Equality and hashing cover all eight fields.
 */
package com.evberio.android.app.billing.data.membership.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.billing.data.billing.model.PlusProvider
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * Nullable fields describe a last membership that may be missing; isLastMembershipWillRenew stays
 * a plain Boolean.
 */
class MembershipSummaryDom(
    val hasPendingMembership: Boolean,
    val isAllowsBuying: Boolean,
    val isCanManageSubscription: Boolean,
    val manageableSubscriptionSku: String?,
    val lastMembershipProvider: PlusProvider?,
    val lastMembershipEndDate: String?,
    val gifter: ProfileDom?,
    val isLastMembershipWillRenew: Boolean
) : Parcelable {
    /**
     * Each read consumes exactly what the matching write produced. A provider name that valueOf
     * does not recognise throws IllegalArgumentException, so renaming a PlusProvider constant
     * breaks parcels written under the old name.
     */
    companion object CREATOR : Parcelable.Creator<MembershipSummaryDom> {
        override fun createFromParcel(parcel: Parcel): MembershipSummaryDom {
            return MembershipSummaryDom(
                hasPendingMembership = parcel.readInt() != 0,
                isAllowsBuying = parcel.readInt() != 0,
                isCanManageSubscription = parcel.readInt() != 0,
                manageableSubscriptionSku = parcel.readString(),
                lastMembershipProvider = if (parcel.readInt() != 0) PlusProvider.valueOf(parcel.readString()!!) else null,
                lastMembershipEndDate = parcel.readString(),
                gifter = if (parcel.readInt() != 0) ProfileDom.CREATOR.createFromParcel(parcel) else null,
                isLastMembershipWillRenew = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MembershipSummaryDom?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are stored as 1 or 0, and the reader maps any non-zero int to true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hasPendingMembership) 1 else 0)
        dest.writeInt(if (isAllowsBuying) 1 else 0)
        dest.writeInt(if (isCanManageSubscription) 1 else 0)
        // Written directly; a null SKU comes back as null from readString.
        dest.writeString(manageableSubscriptionSku)
        // The enum is stored by name rather than ordinal, so reordering PlusProvider constants
        // does not change what is read back.
        if (lastMembershipProvider == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(lastMembershipProvider.name)
        }
        dest.writeString(lastMembershipEndDate)
        // The gifter is delegated to ProfileDom's own parcel format behind a presence flag.
        if (gifter == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            gifter.writeToParcel(dest, flags)
        }
        // Written last, so it must also be read last.
        dest.writeInt(if (isLastMembershipWillRenew) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MembershipSummaryDom) return false

        if (hasPendingMembership != other.hasPendingMembership) return false
        if (isAllowsBuying != other.isAllowsBuying) return false
        if (isCanManageSubscription != other.isCanManageSubscription) return false
        if (manageableSubscriptionSku != other.manageableSubscriptionSku) return false
        if (lastMembershipProvider != other.lastMembershipProvider) return false
        if (lastMembershipEndDate != other.lastMembershipEndDate) return false
        if (gifter != other.gifter) return false
        if (isLastMembershipWillRenew != other.isLastMembershipWillRenew) return false

        return true
    }

    /**
     * Folds all eight fields with the 31 multiplier in equals order, using 0 for each null.
     */
    override fun hashCode(): Int {
        var result = hasPendingMembership.hashCode()
        result = 31 * result + isAllowsBuying.hashCode()
        result = 31 * result + isCanManageSubscription.hashCode()
        result = 31 * result + (manageableSubscriptionSku?.hashCode() ?: 0)
        result = 31 * result + (lastMembershipProvider?.hashCode() ?: 0)
        result = 31 * result + (lastMembershipEndDate?.hashCode() ?: 0)
        result = 31 * result + (gifter?.hashCode() ?: 0)
        result = 31 * result + isLastMembershipWillRenew.hashCode()
        return result
    }

    override fun toString(): String {
        return "MembershipSummaryDom(hasPendingMembership=$hasPendingMembership, allowsBuying=$isAllowsBuying, canManageSubscription=$isCanManageSubscription, manageableSubscriptionSku=$manageableSubscriptionSku, lastMembershipProvider=$lastMembershipProvider, lastMembershipEndDate=$lastMembershipEndDate, gifter=$gifter, lastMembershipWillRenew=$isLastMembershipWillRenew)"
    }

}
