/*
 * Opens FootprintsActivity for a profile, passing its name, id and current footprint id as extras.
 * It turns the activity's result into the chosen footprint id, or null for any other outcome.
 */
package com.evberio.android.app.footprints.ui

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.evberio.android.app.profile.data.model.ProfileDom

class ProfileFootprintContract : ActivityResultContract<ProfileDom, String?>() {

    override fun createIntent(context: Context, input: ProfileDom): Intent =
        Intent(context, FootprintsActivity::class.java)
            .putExtra("ARG_USER_NAME", input.name)
            .putExtra("ARG_USER_ID", input.id)
            .putExtra(
                "ARG_CURRENT_FOOTPRINT_ID",
                getFootprintIdFromProfile(input)
            )

    // Only this result code carries a chosen footprint id
    override fun parseResult(resultCode: Int, intent: Intent?): String? =
        if (resultCode == FootprintsActivity.FOOTPRINTS_RESULT_FOOTPRINT_ID) {
            intent?.getStringExtra("RESULT_FOOTPRINT_ID")
        } else {
            null
        }

    /**
     * Null when the profile has no footPrintDetails, which puts a null extra in the intent.
     */
    private fun getFootprintIdFromProfile(profileDom: ProfileDom) =
        profileDom.footPrintDetails?.given
}
