/*
 * Holds the domain form of a footprint, which the UI lists and selects from.
 */
package com.evberio.android.app.footprints.data.model

data class FootprintDom(
        val id: String,
        val title: String)
