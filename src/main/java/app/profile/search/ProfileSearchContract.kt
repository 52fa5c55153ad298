package app.profile.search

import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * Searches profiles by a query and takes the profile the user picked.
 */
interface ProfileSearchContract {

    fun search(query: CharSequence?)

    fun onProfileSelected(dom: ProfileDom?)

    fun handleError(throwable: Throwable)

    fun dispose()
}
