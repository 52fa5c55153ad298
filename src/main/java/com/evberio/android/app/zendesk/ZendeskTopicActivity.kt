/*
 * Shows a screen of help topics and hands topic selection to an injected presenter. On creation
 * the activity injects its fields, inflates the layout binding, starts the presenter and sets up
 * the toolbar. Each click on a topic view sends that view's id to the presenter, which can call
 * back showHelpCenter to open the help center with the configuration it chooses. The presenter is
 * disposed in onDestroy.
 */
package com.evberio.android.app.zendesk

import android.os.Bundle
import android.view.View
import app.core.ui.BaseActivity
import com.evberio.android.app.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.ActivityZendeskTopicBinding
import helpcenter.ZendeskTopicPresenter
import helpcenter.ZendeskTopicView
import javax.inject.Inject
import zendesk.configurations.Configuration
import zendesk.support.guide.HelpCenterActivity

class ZendeskTopicActivity : BaseActivity(), View.OnClickListener, ZendeskTopicView, HasAndroidInjector {

    /**
     * Assigned in onCreate before any method that reads it, since reading a lateinit property
     * before assignment throws.
     */
    private lateinit var binding: ActivityZendeskTopicBinding

    @Inject
    lateinit var presenter: ZendeskTopicPresenter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setTitle(getString(R.string.menu_help_needed))
        }
    }

    /**
     * Gives all five topic views this activity as their shared click listener and enables them, so
     * each click ends up in onClick.
     */
    override fun setupViews() {
        listOf(
            binding.firstTopic, binding.thirdTopic, binding.secondTopic, binding.fifthTopic, binding.fourthTopic
        ).forEach {
            it.setOnClickListener(this)
            it.isEnabled = true
        }
    }

    override fun showHelpCenter(requestActivityConfig: Configuration) {
        // The help center opens with its contact-us button hidden, using the configuration
        // supplied by the presenter.
        HelpCenterActivity.builder().withContactUsButtonVisible(false).show(this, requestActivityConfig)
    }

    override fun onCreate(bundle: Bundle?) {
        // Injection runs before super.onCreate and before the presenter is used; otherwise the
        // lateinit presenter would throw on first access.
        AndroidInjection.inject(this)
        super.onCreate(bundle)
        binding = ActivityZendeskTopicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The binding is already set here, so any view callback the presenter makes while starting
        // can reach the layout.
        presenter.start()
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    //
    // dagger
    //
    override fun androidInjector(): AndroidInjector<Any> = injector

    //
    // events
    //
    override fun onClick(view: View) {
        // The presenter decides which topic was chosen from the clicked view's id alone.
        presenter.onTopicClicked(view.id)
    }
}
