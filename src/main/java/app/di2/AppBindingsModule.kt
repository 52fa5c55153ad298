/*
 * Tells Dagger which concrete class to supply whenever an interface or other target type is
 * requested, with one abstract @Binds method per pairing. Dagger provides the implementations, so
 * no method has a body. Methods marked @Singleton make the component keep one instance of the
 * implementation for its lifetime. Unmarked methods add no scope and defer to however the
 * implementation's own binding is scoped. Each implementation must itself be injectable, through
 * an @Inject constructor or another module, because @Binds only forwards to it.
 */
package app.di2

import app.account.AccountDataSource
import app.account.db.AccountStore
import app.account2.AccountRepositoryImpl
import app.cookieconsent2.ConsentApi
import app.cookieconsent2.CookieConsentRepository
import app.crashlytics.CrashlyticsInterface
import app.footprints.FootprintRepository
import app.footprints.FootprintRepositoryImpl
import com.evberio.android.app.messages.data.MessageDataSource
import com.evberio.android.app.messages.data.MessageRepository
import app.crashlytics.CrashlyticsLogger
import com.evberio.android.app.core.analytics.AnalyticsBackend
import com.evberio.android.app.core.analytics.AnalyticsImpl
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.analytics.FirebaseAnalyticsWrapper
import app.push.FcmTokenProvider
import app.push.FcmTokenRegistrar
import app.push.FirebaseTokenSource
import app.push.PushRegistrar
import com.evberio.android.app.core.remote_config.RemoteConfigStore
import com.evberio.android.app.firebase.RemoteConfigWrapperImpl
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.data.preferences.UserPreferencesImpl
import app.logout.LogoutHandler
import app.logout.RouteController
import app.auth.repository.AuthRepository
import app.auth.repository.AuthRepositoryImpl
import app.database.DatabaseHolder
import app.database.RoomDatabaseProvider
import app.limits.data.AlbumViewModel
import app.limits.data.LimitsManager
import com.evberio.android.app.dataremote.MessageRemoteDataSource
import com.evberio.android.app.dataremote.message.repositories.MessageRemoteRepository
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumRepository
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.profile.authenticity.data.AuthenticityRepository
import com.evberio.android.app.profile.authenticity.data.AuthenticitySource
import app.update.AppUpdateApi
import app.update.AppUpdateInitializer
import app.update.AppUpdateManager
import app.update.AppUpdateRepository
import app.media.likes.ElreNixDataSource
import app.media.likes.ElreNixRepositoryImpl
import billing.BillingManager
import billing.PlayStoreBillingManager
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/**
 * The implementation behind each app-wide interface.
 */
@Module
abstract class AppBindingsModule {

    @Binds
    @Singleton
    abstract fun bindCrashlytics(impl: CrashlyticsLogger): CrashlyticsInterface

    @Binds
    @Singleton
    abstract fun bindAnalyticsSender(impl: AnalyticsImpl): AnalyticsSender

    /**
     * Unscoped, so each request for AnalyticsBackend gets whatever FirebaseAnalyticsWrapper's own
     * binding yields: a new instance unless that class is scoped itself.
     */
    @Binds
    abstract fun bindAnalyticsBackend(impl: FirebaseAnalyticsWrapper): AnalyticsBackend

    /**
     * Fully qualified names are needed because both app.account.AccountRepository and
     * app.account.db.AccountRepository appear here. The first is the implementation, and the
     * second is the target type bound just below.
     */
    @Binds
    @Singleton
    abstract fun bindAccountDataSource(impl: app.account.AccountRepository): AccountDataSource

    @Binds
    @Singleton
    abstract fun bindAccountStore(impl: AccountStore): app.account.db.AccountRepository

    /**
     * app.account2.AuthRepository is likewise written in full, because the imported AuthRepository
     * is app.auth.repository's type, bound separately by bindSessionAuthRepository.
     */
    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: AccountRepositoryImpl): app.account2.AuthRepository

    @Binds
    @Singleton
    abstract fun bindConsentApi(impl: CookieConsentRepository): ConsentApi

    @Binds
    @Singleton
    abstract fun bindFootprintRepository(impl: FootprintRepositoryImpl): FootprintRepository

    @Binds
    @Singleton
    abstract fun bindMessageDataSource(impl: MessageRepository): MessageDataSource

    @Binds
    @Singleton
    abstract fun bindRemoteConfigStore(impl: RemoteConfigWrapperImpl): RemoteConfigStore

    /**
     * UserPreferencesImpl backs both AppPreferences and UserPreferences. Neither binding is
     * scoped, so whether the two share one object depends only on UserPreferencesImpl's own scope.
     */
    @Binds
    abstract fun bindAppPreferences(impl: UserPreferencesImpl): AppPreferences

    @Binds
    abstract fun bindUserPreferences(impl: UserPreferencesImpl): UserPreferences

    @Binds
    abstract fun bindRouteController(impl: LogoutHandler): RouteController

    @Binds
    abstract fun bindFcmTokenProvider(impl: FirebaseTokenSource): FcmTokenProvider

    @Binds
    abstract fun bindPushRegistrar(impl: FcmTokenRegistrar): PushRegistrar

    @Binds
    @Singleton
    abstract fun bindSessionAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    @Binds
    @Singleton
    internal abstract fun bindDatabaseHolder(impl: RoomDatabaseProvider): DatabaseHolder

    @Binds
    abstract fun bindMessageRemoteDataSource(impl: MessageRemoteRepository): MessageRemoteDataSource

    /**
     * Binds LimitsManager under the AlbumViewModel type as a singleton, so every injection of
     * AlbumViewModel in the component shares one LimitsManager.
     */
    @Binds
    @Singleton
    abstract fun bindAlbumViewModel(impl: LimitsManager): AlbumViewModel

    @Binds
    @Singleton
    abstract fun bindAlbumRepository(impl: AlbumRepository): AlbumDataSource

    @Binds
    @Singleton
    abstract fun bindAuthenticitySource(impl: AuthenticityRepository): AuthenticitySource

    /**
     * AppUpdateManager is held as a singleton under AppUpdateInitializer. AppUpdateApi below is
     * unscoped and resolves to a different class, AppUpdateRepository.
     */
    @Binds
    @Singleton
    abstract fun bindAppUpdateInitializer(impl: AppUpdateManager): AppUpdateInitializer

    @Binds
    abstract fun bindAppUpdateApi(impl: AppUpdateRepository): AppUpdateApi

    @Binds
    abstract fun bindElreNixDataSource(impl: ElreNixRepositoryImpl): ElreNixDataSource

    /**
     * Unscoped like the preferences bindings, so requests share one PlayStoreBillingManager only
     * if that class is scoped itself.
     */
    @Binds
    abstract fun bindBillingManager(impl: PlayStoreBillingManager): BillingManager

    @Binds
    @Singleton
    abstract fun bindContactsRemoteDataSource(impl: contacts.repository.ContactRepositoryImpl): contacts.repository.ContactsRemoteDataSource

    @Binds
    @Singleton
    abstract fun bindContactFolderRepository(impl: app.contacts.folders.ContactFolderRepositoryImpl): app.contacts.folders.ContactFolderRepository

    @Binds
    @Singleton
    abstract fun bindContactsDataSource(impl: com.evberio.android.app.contacts.data.contacts.ContactsRepository): com.evberio.android.app.contacts.data.contacts.ContactsDataSource

    @Binds
    abstract fun bindContactsLocalSource(impl: com.evberio.android.app.contacts.data.contacts.local.ContactLocalDataSourceImpl): com.evberio.android.app.contacts.data.contacts.local.ContactsLocalSource

    @Binds
    abstract fun bindMessageTemplateRepository(impl: com.evberio.android.app.messages.data.MessageTemplateRepositoryImpl): com.evberio.android.app.messages.data.MessageTemplateRepository

    @Binds
    abstract fun bindStartActionsFactory(impl: startaction.StartActionsFactoryImpl): startaction.StartActionsFactory

    /** The profile screens ask for the app's view-model factory under this name. */
    @Binds
    @javax.inject.Named("viewprofile")
    abstract fun bindViewProfileViewModelFactory(factory: ViewModelFactory): androidx.lifecycle.ViewModelProvider.Factory
}
