package app.support.ui

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import support.zendesk.ZendeskConfigurator
import zendesk.configurations.Configuration

class SupportViewModel @Inject
constructor(private val zendeskHelper: ZendeskConfigurator) : ViewModel() {

    // updateIdentity runs once per view model instance, before any configurationFor call.
    init {
        zendeskHelper.updateIdentity()
    }

    fun configurationFor(tagId: Int?): Configuration {
        return zendeskHelper.createConfiguration(zendeskHelper.getTags(tagId))
    }
}
