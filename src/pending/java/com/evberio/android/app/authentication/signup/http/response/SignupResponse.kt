package com.evberio.android.app.authentication.signup.http.response

import android.os.Parcelable
import com.evberio.android.app.content.model.OnlineStatus
import kotlinx.parcelize.Parcelize
import x9.c_2

/**
 * contains the data given by the server in response to a signup
 *
 * @param confirmedAccount flag indicating that the account has already been confirmed
 */
@Parcelize
data class SignupResponse(
    @c_2("user_id") var userId: String,
    @c_2("username") val username: String,
    @c_2("session_id") val sessionId: String,
    @c_2("online_status") val onlineStatus: OnlineStatus,
    @c_2("is_plus") val isPlus: Boolean,
    @c_2("is_free_plus") val isFreePlus: Boolean,
    @c_2("confirmed_account") val confirmedAccount: Boolean
) : Parcelable
