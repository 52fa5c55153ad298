/*
 * Turns a stored footprint into the domain model, keeping only id and title.
 */
package com.evberio.android.app.footprints.data.local.model

import com.evberio.android.app.footprints.data.model.FootprintDom

internal fun FootprintEntity.toFootprintDom() = FootprintDom(id, title)
