/*
 * Implementers expose one Int property, valueResource, and nothing else.
 */
package com.evberio.android.app.profile.data.model.personal_information

interface EnumWithValueResource {
    val valueResource: Int
}
