/*
 * Holds one page of a list response as Gson maps it from JSON: the items under "items", the
 * before/after cursors for neighbouring pages, and the counts under "items_total" and
 * "items_limited". Equality is by value over all four fields, so pages with equal cursors,
 * element-wise equal items and equal counts are equal.
 */
package com.evberio.android.app.core.data.model

import com.google.gson.annotations.SerializedName

class PagedResponse<T>(
    @SerializedName("cursors")
    val cursors: PagedResponseCursors,

    @SerializedName("items")
    val items: List<T>,

    @SerializedName("items_total")
    val itemsTotal: Int,

    @SerializedName("items_limited")
    val itemsLimited: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Accepts a PagedResponse of any type argument, since T is erased at runtime.
        if (other !is PagedResponse<*>) return false

        if (cursors != other.cursors) return false
        if (items != other.items) return false
        if (itemsTotal != other.itemsTotal) return false
        if (itemsLimited != other.itemsLimited) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the 31 multiplier in the same order that equals checks them, so
        // equal pages get equal hash codes.
        var result = cursors.hashCode()
        result = 31 * result + items.hashCode()
        result = 31 * result + itemsTotal.hashCode()
        result = 31 * result + itemsLimited.hashCode()
        return result
    }

    override fun toString(): String {
        return "PagedResponse(cursors=$cursors, items=$items, itemsTotal=$itemsTotal, itemsLimited=$itemsLimited)"
    }
}
