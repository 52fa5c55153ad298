package app.support.ui

import androidx.lifecycle.W_2
import javax.inject.Inject
import support.zendesk.ZendeskConfigurator
import zendesk.configurations.Configuration

class SupportViewModel @Inject
constructor(private val zendeskHelper: ZendeskConfigurator) : W_2() {

    // initialize runs once per view model instance, before any configurationFor call.
    init {
        zendeskHelper.initialize()
    }

    fun configurationFor(tagId: Int?): Configuration {
        return zendeskHelper.buildConfiguration(zendeskHelper.categoryFor(tagId))
    }
}
