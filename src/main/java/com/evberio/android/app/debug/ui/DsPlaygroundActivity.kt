/*
 * A debug activity showing playground pages in a ViewPager with tabs, and it opens
 * RadarPagingActivity on top as soon as it is created. Dagger injection runs before
 * super.onCreate, so the injected dispatcher is ready to serve androidInjector() requests from
 * child components. TabLayoutMediator links the tabs to the pager, and each tab's title comes from
 * the adapter's getTitle for that position.
 */
package com.evberio.android.app.debug.ui

import android.content.Intent
import android.os.Bundle
import app.core.ui.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evberio.android.app.radar.ui.detailscreen.RadarPagingActivity
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.TabsBinding
import javax.inject.Inject
import app.debug.ui.PlaygroundPagerAdapter

class DsPlaygroundActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Valid only after AndroidInjection.inject has run in onCreate. Earlier, the lateinit field is
     * unset and reading it throws.
     */
    override fun androidInjector(): AndroidInjector<Any> = injector

    lateinit var binding: TabsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate, which may restore fragments that ask this activity
        // for their injector.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        // Setup binding
        binding = TabsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup pages and tabs
        val adapter = PlaygroundPagerAdapter(this)
        binding.pager.adapter = adapter
        // The tabs are only created and kept in sync with the pager once attach() is called. The
        // lambda runs once for each page position.
        TabLayoutMediator(binding.tabs, binding.pager) { tab, i ->
            bindTabTitle(adapter, tab, i)
        }.attach()

        // Start the paging activity at the same time
        startActivity(Intent(this, RadarPagingActivity::class.java))
    }

    private fun bindTabTitle(adapter: PlaygroundPagerAdapter, tab: TabLayout.Tab, i: Int) {
        tab.text = adapter.getTitle(i)
    }
}
