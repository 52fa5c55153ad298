/*
 * Maps the album JSON payload onto mutable properties through Gson field names, where itemsTotal
 * may exceed the number of items actually sent. getItemsWithPlaceholders fills that gap with blank
 * pictures so a list can be sized to the full total. equals, hashCode and toString are
 * hand-written over the same twelve fields, so instances compare by content as a data class would.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PictureRestriction
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor

class PRAlbumResponse {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("owner_id")
    var ownerId: String? = null

    @SerializedName("access_policy")
    var accessPolicy: AccessPolicy? = null

    /**
     * Server-side count of all items; it stays 0 when the key is absent, which makes hasItems
     * false in the mappers.
     */
    @SerializedName("items_total")
    var itemsTotal = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("last_modified")
    var lastModified: String? = null

    /**
     * Holds an item id, matched against the ids in items to choose the preview picture in
     * toPRAlbum.
     */
    @SerializedName("preview_pic")
    var previewPic: String? = null

    @SerializedName("items")
    var items: List<PictureResponse>? = null

    @SerializedName("restriction")
    var restriction: PictureRestriction? = null

    @SerializedName("access_expiration")
    var accessExpiration: String? = null

    @SerializedName("sharing_access")
    var sharingAccess: QuickSharingAccessDescriptor? = null

    // Pads the loaded items with empty placeholders up to itemsTotal
    fun getItemsWithPlaceholders() =
        if (itemsTotal > (items?.size ?: 0)) {
            // When items is null the run block is skipped and null is returned even if itemsTotal
            // is positive.
            items?.run {
                // For example, itemsTotal 5 with 2 loaded items gives 3 placeholders and a
                // 5-element list.
                val missingItemsNumber = itemsTotal - this.size
                this + Array(missingItemsNumber) {
                    // Each placeholder has empty strings and zero numbers but carries the album's
                    // restriction value.
                    PictureResponse("", 0, "", "", "", 0, 0, "NEUTRAL", "", "", "", restriction)
                }
            }
        } else {
            // Reached when itemsTotal is equal to or below the loaded count, returning the loaded
            // list unchanged, possibly null.
            items
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PRAlbumResponse) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        if (this.ownerId != other.ownerId) {
            return false
        }
        if (this.accessPolicy != other.accessPolicy) {
            return false
        }
        if (this.itemsTotal != other.itemsTotal) {
            return false
        }
        if (this.name != other.name) {
            return false
        }
        if (this.description != other.description) {
            return false
        }
        if (this.lastModified != other.lastModified) {
            return false
        }
        if (this.previewPic != other.previewPic) {
            return false
        }
        // List equality compares element by element, so two responses with equal item contents
        // match.
        if (this.items != other.items) {
            return false
        }
        if (this.restriction != other.restriction) {
            return false
        }
        if (this.accessExpiration != other.accessExpiration) {
            return false
        }
        if (this.sharingAccess != other.sharingAccess) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields equals checks using the 31 multiplier, so equal objects hash
        // equally; a null field contributes 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        result = 31 * result + (accessPolicy?.hashCode() ?: 0)
        result = 31 * result + itemsTotal.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (previewPic?.hashCode() ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (restriction?.hashCode() ?: 0)
        result = 31 * result + (accessExpiration?.hashCode() ?: 0)
        result = 31 * result + (sharingAccess?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Labels use the JSON key names rather than the property names.
        return "PRAlbumResponse(" +
                "id=$id, " +
                "owner_id=$ownerId, " +
                "access_policy=$accessPolicy, " +
                "items_total=$itemsTotal, " +
                "name=$name, " +
                "description=$description, " +
                "last_modified=$lastModified, " +
                "preview_pic=$previewPic, " +
                "items=$items, " +
                "restriction=$restriction, " +
                "access_expiration=$accessExpiration, " +
                "sharing_access=$sharingAccess" +
                ")"
    }
}
