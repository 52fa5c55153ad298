/*
 * Shows the migration screen, queues a one-time background job that migrates the stored messages,
 * and lets the screen's callback send the user to the home screen. onCreate fills the injected
 * fields, hands openHome to the Compose screen and then queues the work, so workManager is always
 * set before enqueueMigrationWork reads it.
 */
package com.evberio.android.app.messages.data_migration.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.data_migration.worker.MessageMigrationWorker
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import migration.DataMigrationScreen

class DataMigrationActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>
    override fun androidInjector(): AndroidInjector<Any> = injector

    @Inject
    lateinit var workManager: WorkManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before any other step, because workManager is a
        // lateinit field that only this call fills.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContent {
            // The screen is given openHome as a function reference, so the screen alone decides
            // when navigation happens.
            DataMigrationScreen(::openHome)
        }
        enqueueMigrationWork()
    }

    private fun enqueueMigrationWork() {
        val messageMigrationWorkRequest: OneTimeWorkRequest =
            OneTimeWorkRequest
                .Builder(MessageMigrationWorker::class.java)
                .addTag("MESSAGE_MIGRATION_WORKER_TAG")
                .build()

        // With KEEP, a later onCreate (for example after the activity is recreated) leaves any
        // pending or running work under this unique name untouched.
        workManager.enqueueUniqueWork(
            "MESSAGE_MIGRATION_WORK",
            ExistingWorkPolicy.KEEP,
            messageMigrationWorkRequest
        )
    }

    private fun openHome() {
        val intent = Intent(
            this,
            HomeActivity::class.java
        ).apply {
            // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its task, so
            // pressing back on the home screen cannot return here.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }
}
