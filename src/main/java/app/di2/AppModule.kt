/*
 * Dagger module that supplies app-wide objects to the injection graph: Android system services,
 * Firestore, account and message storage, preferences, remote config and a WorkManager worker
 * factory. Providers marked @Singleton run once per component and their result is reused; the
 * unscoped ones (disposables, context, message DAO, broadcast manager) run again on every
 * injection. Every provider here that takes a Context gets the application context returned by
 * provideAppContext.
 */
package app.di2

import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import app.account.AccountDataSource
import app.account.db.AccountDatabaseHelper
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.database.DatabaseHolder
import app.database.DatabaseHolder2
import app.messages.dao.MessageDao
import app.imageformat.Clock
import app.messages.dao.MessageLocalDataSource
import app.messages.data_migration.MessagesMigrationTracker
import app.radar.search.RadarSearchRequestFactory
import settings.ViewSettingsDataSource
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.Firebase
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.AppStatus
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.remote_config.RemoteConfigStore
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Named
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
class AppModule {

    @Provides
    @Named("androidId")
    @Singleton
    fun provideAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @Provides
    @Singleton
    fun provideDatabaseHelper(context: Context) = AccountDatabaseHelper(context)

    @Provides
    @Singleton
    fun provideAccountProvider(
        accountDataSource: AccountDataSource, dbHelper: AccountDatabaseHelper
    ): AccountProvider {
        return AccountProvider.getInstance(accountDataSource, dbHelper)
    }

    @Provides
    @Singleton
    fun provideAppStatus(context: Context): AppStatus {
        return AppStatus.getAppStatus(context)
    }

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope and its siblings;
     * work runs on the Default dispatcher.
     */
    @Provides
    @Singleton
    fun provideCoroutineScope(): CoroutineScope {
        return CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    /**
     * The service is fetched from the application's base context and cast, so the same
     * ClipboardManager is shared app-wide.
     */
    @Provides
    @Singleton
    fun provideClipboardManager(application: EvbeRioApplication): ClipboardManager {
        return application.baseContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * Unscoped on purpose in effect: each injection gets its own CompositeDisposable, so clearing
     * one owner's subscriptions leaves the others untouched.
     */
    @Provides
    fun provideDisposables(): CompositeDisposable {
        return CompositeDisposable()
    }

    @Provides
    fun provideAppContext(application: EvbeRioApplication): Context {
        return application.applicationContext
    }

    /**
     * DatabaseHolder2 is itself the single instance handed out; the provider only exposes it to
     * the graph so it can be injected, for example into the worker factory below.
     */
    @Provides
    @Singleton
    fun provideDbInstanceHolder(): DatabaseHolder2 {
        return DatabaseHolder2
    }

    @Provides
    @Singleton
    fun provideFirestore(): FirebaseFirestore {
        return Firebase.firestore
    }

    /**
     * The message DAO of the account in use, looked up at each injection.
     */
    @Provides
    fun provideMessageDao(databaseHolder: DatabaseHolder): MessageDao {
        return databaseHolder.messageDao()
    }

    @Provides
    fun provideLocalBroadcastManager(context: Context): LocalBroadcastManager {
        return LocalBroadcastManager.getInstance(context)
    }

    @Provides
    @Singleton
    fun providePreferences(): EvbeRioPreferences = EvbeRioPreferences.getInstance()

    /**
     * Takes the RemoteConfig built below, which is already initialized by the time this factory
     * receives it.
     */
    @Provides
    @Singleton
    fun provideConfigRepository(
        remoteConfig: RemoteConfig,
        accountProvider: AccountProvider,
        viewSettingsDataSource: ViewSettingsDataSource
    ): RadarSearchRequestFactory {
        return RadarSearchRequestFactory(
            remoteConfig,
            accountProvider,
            viewSettingsDataSource
        )
    }

    @Provides
    @Singleton
    fun provideRemoteConfig(
        context: Context,
        remoteConfigWrapper: RemoteConfigStore,
        appTimeProxy: Clock
    ): RemoteConfig {
        // initialize() is called before the instance is returned, so every consumer sees a
        // configured RemoteConfig and the call happens only once per component.
        val remoteConfig = RemoteConfig(context, remoteConfigWrapper, appTimeProxy)
        remoteConfig.initialize()
        return remoteConfig
    }

    @Provides
    @Singleton
    fun provideWorkManager(context: Context): WorkManager {
        return WorkManager.getInstance(context)
    }

    /**
     * The five dependencies are captured here and later set on each MessageMigrationWorker that
     * the returned factory creates.
     */
    @Provides
    @Singleton
    fun provideWorkerFactory(
        dbInstanceHolder: DatabaseHolder2,
        messageLocalDataSource: MessageLocalDataSource,
        crashlyticsInterface: CrashlyticsInterface,
        accountProvider: AccountProvider,
        messagesMigrationTracker: MessagesMigrationTracker
    ): WorkerFactory {
        return MessageMigrationWorkerFactory(
            dbInstanceHolder,
            messageLocalDataSource,
            crashlyticsInterface,
            accountProvider,
            messagesMigrationTracker
        )
    }
}
