/*
 * Launches ReportAndBlockActivity for a profile and returns that activity's raw result code. The
 * integer in the pair is the source screen, and it travels as an extra beside the profile's id,
 * name, blocked flag and type name.
 */
package com.evberio.android.app.report_and_block.ui

import android.content.Context
import android.content.Intent
import com.evberio.android.app.profile.data.model.ProfileDom
import androidx.activity.result.contract.ActivityResultContract

class ReportAndBlockContract : ActivityResultContract<Pair<ProfileDom, Int>, Int>() {

    override fun createIntent(context: Context, input: Pair<ProfileDom, Int>): Intent {
        val (profile, sourceScreen) = input
        // Each chained putExtra returns the same Intent; a null profile type stores a null string
        // under ARG_USER_TYPE.
        return Intent(context, ReportAndBlockActivity::class.java)
            .putExtra("ARG_USER_ID", profile.id)
            .putExtra("ARG_USER_NAME", profile.name)
            .putExtra("ARG_USER_BLOCKED", profile.isBlocked)
            .putExtra("ARG_USER_TYPE", profile.type?.name)
            .putExtra("ARG_SOURCE_SCREEN", sourceScreen)
    }

    /**
     * Any data in the returned intent is dropped.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
}
