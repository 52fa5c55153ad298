/*
 * Hosts a single ShowRalroTecFragment built from the launching intent's extras. The activity also
 * acts as the Dagger injector for its fragments through HasAndroidInjector.
 */
package com.evberio.android.app.picturemanagement.ralrotec.show.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evberio.android.app.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class ShowRalroTecActivity : AppCompatActivity(), HasAndroidInjector {

    /**
     * Filled by AndroidInjection.inject in onCreate and returned from androidInjector so that
     * fragments hosted here can be injected through this activity.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run before super.onCreate, because super may restore fragments that ask
        // this activity for injection before the injector field is set.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_sectioned_album_activity)

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and a replace would discard its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ShowRalroTecFragment.newInstance(intent.extras))
                .commit()
        }
    }
}
