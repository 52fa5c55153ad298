/*
 * Keeps the current search text in memory and reports which tab was searched to the tracker.
 */
package app.profile

import app.search.analytics.SearchTracker
import javax.inject.Inject

class SearchPresenterImpl @Inject constructor(
    private val searchTracker: SearchTracker
) : ProfileDataSource {

  private var searchText = ""

  override fun getText(): String = searchText

  /**
   * Index 0 tracks username, 1 hashtag and 2 text; any other index tracks nothing.
   */
  override fun setIndex(position: Int) {
    when (position) {
      0 -> searchTracker.trackSearchedForUsername()
      1 -> searchTracker.trackSearchedForHashtag()
      2 -> searchTracker.trackSearchedForText()
    }
  }

  override fun setText(text: String) {
    searchText = text
  }

}
