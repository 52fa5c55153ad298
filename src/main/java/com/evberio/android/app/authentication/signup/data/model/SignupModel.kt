/*
 * Collects everything a new account is built from in one mutable data class, so an instance can
 * start empty and have its var fields set later.
 */
package com.evberio.android.app.authentication.signup.data.model

import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.profile.data.model.HobbyInformation
import com.evberio.android.app.profile.data.model.PersonalInformation
import com.evberio.android.app.profile.data.model.SexualInformation
import com.evberio.android.app.profile.ui.TargetAge
import app.imageformat.AppUtils2

/**
 * Each field has a default. gender, orientation and relationship start as "NO_ENTRY".
 * personalInformation and sexualInformation start as fresh objects, while hobbyInformation and
 * targetAge start as null. language is a val read from EvbeRioApplication.instance through
 * AppUtils2 once, when the instance is built.
 */
data class SignupModel(
    var dateOfBirth: String = "",
    var emailAddress: String = "",
    var password: String = "",
    var retypedPassword: String = "",
    var name: String = "",
    var securityToken: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var isSensor: Boolean = false,
    val language: String = AppUtils2.getLanguageCode(EvbeRioApplication.instance),
    var termsAccepted: Boolean = false,
    var pictureUriList: List<String> = emptyList(),
    var personalInformation: PersonalInformation? = PersonalInformation(),
    var sexualInformation: SexualInformation? = SexualInformation(),
    var hobbyInformation: HobbyInformation? = null,
    var gender: String = "NO_ENTRY",
    var orientation: String = "NO_ENTRY",
    var relationship: String = "NO_ENTRY",
    var lookingFor: List<String> = emptyList(),
    var targetAge: TargetAge? = null,
    var headline: String? = null,
)
