/*
 * Declares the loads behind another user's profile screen, each as an RxJava Single: the profile
 * itself, its albums and related profiles page by page, and the screen rows built from a profile.
 */
package profile.items

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.profile.data.model.AlbumPaginatedResponse
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ProfileListItem
import io.reactivex.rxjava3.core.Single

/**
 * Loads another user's profile and builds the rows of its profile screen.
 */
interface ProfileDataSource {

    fun getProfileItems(profileDom: ProfileDom): Single<List<ProfileListItem>>

    fun createProfileInfoItem(profileDom: ProfileDom): ProfileListItem.ProfileInfoItem

    fun fetchAlbums(profileId: String, after: String?): Single<PagedResponse<AlbumPaginatedResponse>>

    fun fetchProfiles(userId: String, after: String?): Single<PagedResponse<ProfileDom>>

    fun getProfile(userId: String): Single<ProfileDom>

    /**
     * Delivers the profile together with its info row and its other rows in one Triple, so a
     * caller gets all three in a single emission.
     */
    fun getFullProfile(profile: ProfileDom): Single<Triple<ProfileDom, ProfileListItem.ProfileInfoItem, List<ProfileListItem>>>
}
