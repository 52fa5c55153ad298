/*
 * Holds an injected analytics tracker and maps each of the three link actions to one tracking
 * call; nothing here opens a URL or keeps state.
 */
package aboutus.compose

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import app.analytics.moremenu.MoreMenuAnalytics

class AboutUsViewModel @Inject constructor(
    private val moreMenuTracker: MoreMenuAnalytics
) : ViewModel() {
    fun openFirstLink() = moreMenuTracker.trackCommunityTapped()
    fun openSecondLink() = moreMenuTracker.trackJobsTapped()
    fun openThirdLink() = moreMenuTracker.trackFoundationTapped()
}
