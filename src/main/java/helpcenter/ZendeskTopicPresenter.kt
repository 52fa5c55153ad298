package helpcenter

import javax.inject.Inject
import support.zendesk.ZendeskConfigurator

/**
 * Presenter of the help-topics screen: on start it sets the signed-in user as the identity of
 * requests and lets the view set up its topics; a tapped topic opens the help centre with the
 * request configuration tagged for that topic.
 */
class ZendeskTopicPresenter @Inject constructor(
    private val view: ZendeskTopicView,
    private val zendeskConfigurator: ZendeskConfigurator
) {
    fun start() {
        zendeskConfigurator.updateIdentity()
        view.setupViews()
    }

    fun onTopicClicked(topicId: Int) {
        view.showHelpCenter(zendeskConfigurator.createConfiguration(zendeskConfigurator.getTags(topicId)))
    }

    /** Holds no subscriptions: nothing to release. */
    fun dispose() {
    }
}
