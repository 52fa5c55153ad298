/*
 * Pairs a nullable URL with integer icon and accessibility-string values.
 */
package com.evberio.android.app.profile.model.data

data class SocialLink(val url: String?, val icon: Int, val accessibilityString: Int)
