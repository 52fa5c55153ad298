package com.evberio.android.app.profile.data.model

/**
 * A class that models the possible states of a partner that is linked or to be linked to the user.
 */
enum class PartnerLinkStatus {
    /**
     * PartnerResponse parcels this by name; renaming a constant breaks older parcels.
     */
    PENDING,
    LINKED;

    companion object
}
