package deeplink

import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * The screens a resolved link can open (implemented by DeepLinkActivity).
 */
interface DeepLinkView {
    fun openSplashWithLink(link: String)

    fun openHomeTabA()

    fun openHomeTabB()

    fun openSplashScreen()

    fun openMessagesWithTracking()

    fun openHomeTabC()

    fun openSharedAlbum()

    fun openHashtagFeed(clickedHashtag: String)

    fun openProfile(user: ProfileDom)

    fun openHomeTabD()

    fun openHomeTabE()
}
