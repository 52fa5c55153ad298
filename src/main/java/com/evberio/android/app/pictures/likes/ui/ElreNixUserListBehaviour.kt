/*
 * Describes the picture-likes user list, and it can be saved in a Bundle as a Parcelable. The
 * Parcel constructor reads the column count, the header flag and the selection flag in the same
 * order that writeToParcel writes them, with each boolean stored as 1 or 0. getFragmentClasses
 * links this list to PictureLikeViewModel. The view-settings and search-request methods ignore
 * their arguments and return default-constructed objects.
 */
package com.evberio.android.app.pictures.likes.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.pictures.likes.usecases.PictureLikeViewModel
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour

class ElreNixUserListBehaviour(
    val columnCount: Int = 6,
    val isShowHeader: Boolean = false,
    var isSelected: Boolean = true
) : UserListBehaviour, Parcelable {
    /**
     * Not written to the Parcel, so an instance rebuilt from a Parcel starts with an empty list.
     */
    private var tabs: List<RadarTab> = mutableListOf()

    /**
     * The reads must match writeToParcel in type and order. Any stored int other than 1 becomes
     * false, so a written 0 restores as false.
     */
    constructor(source: Parcel) : this(source.readInt(), 1 == source.readInt(), 1 == source.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(columnCount)
        dest.writeInt(if (isShowHeader) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The key "userlistviewmodel" is how this list looks up the ViewModel class it uses.
     */
    override fun getFragmentClasses(): Map<String, Class<out ViewModel>> {
        return mapOf("userlistviewmodel" to PictureLikeViewModel::class.java)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ElreNixUserListBehaviour> {
            override fun createFromParcel(source: Parcel): ElreNixUserListBehaviour = ElreNixUserListBehaviour(source)
            override fun newArray(size: Int): Array<ElreNixUserListBehaviour?> = arrayOfNulls(size)
        }
    }

    override fun getViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: AppPreferences,
        gridType: UserListColumnType,
        shareLocation: Boolean
    ): UserListBehaviourViewSettings {
        // Every argument is ignored, so the list always uses the default settings.
        return UserListBehaviourViewSettings()
    }

    override fun createViewSettings(
        settings: SearchSettings?,
        factory: RadarItemFactory,
        userPreferences: AppPreferences
    ): UserListBehaviourViewSettings {
        return UserListBehaviourViewSettings()
    }

    override fun createSearchRequest(searchSettings: SearchSettings?, gridType: UserListColumnType, shareLocation: Boolean): SearchRequest {
        return SearchRequest()
    }

    override fun describeSearch(searchSettings: SearchSettings): String {
        // Returns the same label whatever the settings hold.
        return "singlePicture"
    }

    // A likes list has no search and no empty-state screen (its createSearchRequest ignores every setting).
    override fun isSearchEnabled(): Boolean = false

    override fun isEmptyStateVisible(): Boolean = false

    override fun setSearchActive(isActive: Boolean) {
        // a likes list has no search
    }
}
