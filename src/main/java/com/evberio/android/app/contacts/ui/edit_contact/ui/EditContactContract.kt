/*
 * Launches EditContactActivity with the profile under "EXTRA_USER" and turns its result into the
 * edited contact, which is read from "EXTRA_CONTACT" only when the result code is RESULT_OK.
 */
package com.evberio.android.app.contacts.ui.edit_contact.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.evberio.android.app.contacts.data.contacts.model.ContactDom
import com.evberio.android.app.profile.data.model.ProfileDom

class EditContactContract : ActivityResultContract<ProfileDom, ContactDom?>() {

    override fun createIntent(context: Context, profile: ProfileDom): Intent =
        Intent(context, EditContactActivity::class.java)
            .putExtra("EXTRA_USER", profile)

    override fun parseResult(resultCode: Int, intent: Intent?): ContactDom? {
        return when (resultCode) {
            // Any other result code, including a cancel, yields null, as does an OK result that
            // comes with no intent.
            Activity.RESULT_OK -> intent?.getParcelableExtra("EXTRA_CONTACT")
            else -> null
        }
    }
}
