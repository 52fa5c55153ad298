package helpcenter

import zendesk.configurations.Configuration

/** The help-topics screen as its presenter sees it. */
interface ZendeskTopicView {
    fun setupViews()

    fun showHelpCenter(requestActivityConfig: Configuration)
}
