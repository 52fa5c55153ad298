/*
 * Sets up the process when Android creates it: it installs logging and RxJava hooks, builds the
 * Dagger graph and injects its own fields, then registers activity callbacks, broadcast receivers,
 * Gson adapters and WorkManager with the injected worker factory. Many collaborators come wrapped
 * in dagger.Lazy, so each is built only on its first get(), for example when a broadcast arrives
 * or the process moves to the foreground. The static instance and the currentActivity and
 * inForeground properties expose process state to other code, and the activity callbacks and the
 * process lifecycle observer keep them updated. Order in onCreate matters, because any lateinit
 * field read before injection throws.
 */
package com.evberio.android.app.core

import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.di2.AppComponent
import com.evberio.android.app.payment.iap.StoreConfig
import app.di2.DaggerAppComponent
import app.core.support.JsonHelper
import support.BroadcastUtils
import localization.LocaleUtils
import app.imageformat.DateFormatter
import app.logout.RouteController
import app.update.AppUpdateInitializer
import com.evberio.android.app.settings.ResendVerificationEmailReceiver
import modulecomponent.ModuleComponent
import modulecomponent.ComponentModule
import childcomponent.ChildComponent
import initializer.AppInitializer
import com.bumptech.glide.Glide
import com.google.firebase.FirebaseApp
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.notification.PushActionReceiver
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.utils.UiErrorHandler
import com.evberio.android.app.messages.data.MessageDataSource
import com.evberio.android.app.profile.data.model.BedAndBreakFastWrapper
import com.evberio.android.app.profile.data.model.BedAndBreakfastWrapperGsonAdapter
import com.evberio.android.app.profile.data.model.FootprintWrapper
import com.evberio.android.app.profile.data.model.FootprintWrapperGsonAdapter
import dagger.Lazy
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import location.UserLocationDataSource
import siftscience.android.Sift
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import config.AppConfig
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named
import okhttp3.OkHttpClient
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import timber.log.Timber
import com.evberio.android.app.heartbeat.HeartBeatScheduler
import com.evberio.android.app.content.FavoritesHelper

/**
 * Planet Romeo Android Application
 * supplying the dependency injection
 */
open class EvbeRioApplication
    : Application(), HasAndroidInjector {

    // androidInjector() returns this, so Android components bound in the graph get their members
    // injected through it.
    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var accountProvider: Lazy<AccountProvider>

    @Inject
    lateinit var crashlytics: CrashlyticsInterface

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var updateManager: Lazy<AppUpdateInitializer>

    @Inject
    lateinit var workerFactory: WorkerFactory

    @Inject lateinit var messagesDataSource: Lazy<MessageDataSource>
    @Inject lateinit var notificationReceiver: PushActionReceiver
    @Inject lateinit var resendVerificationEmailReceiver: Lazy<ResendVerificationEmailReceiver>

    @Inject
    @Named("glide")
    lateinit var glideOkHttpClient: Lazy<OkHttpClient>

    @Inject lateinit var settingsProvider : Lazy<RouteController>
    @Inject lateinit var analyticsManager: Lazy<AnalyticsSender>

    // Built on first access, which is the registration in onCreate. Building it also applies the
    // date locale once, so DateFormatter follows the device locale even before any LOCALE_CHANGED
    // broadcast arrives.
    private val localeReceiver: BroadcastReceiver by lazy {
        applySupportedLocale()
        LocaleChangeReceiver(this)
    }

    private lateinit var applicationComponent: AppComponent

    // Backing field for inForeground. It changes only through the private setter, which the
    // process lifecycle observer calls on start and stop.
    private var inForeground_ = false

    var inForeground: Boolean
        get() = inForeground_
        private set(value) {
            inForeground_ = value
        }

    @Inject lateinit var accountDataSourceLazy: Lazy<AccountDataSource>
    // Each read calls get() on the Lazy. That builds the data source on the first call and returns
    // the same object afterwards.
    val accountDataSource: AccountDataSource get() = accountDataSourceLazy.get()

    @Inject lateinit var userLocationDataSource: Lazy<UserLocationDataSource>

    /** The heartbeat's scheduler, for the alarm receiver of the older heartbeat (HeartBeatAlarmReceiver). */
    @Inject lateinit var heartBeatSchedulerProvider: Lazy<HeartBeatScheduler>

    /** The favourites of the last heartbeat of the older HeartbeatService. */
    val favoritesHelper = FavoritesHelper()

    // Holds the activity that was last started or resumed, or null after that activity stops. Only
    // the activity callbacks registered in onCreate write it.
    var currentActivity: Activity? = null
        private set

    override fun onCreate() {
        super.onCreate()

        // Set first, so code reached later in this method can already read the static instance.
        instance = this

        plantLogTree()

        // Makes RxAndroid's main thread scheduler use the one built by mainThreadScheduler, which
        // posts asynchronously on the main looper.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { mainThreadScheduler() }

        // RxJava errors that no subscriber handles go to crash reporting. The lambda reads
        // crashlytics only when an error arrives, not at this point, so the field may still be
        // unset here.
        RxJavaPlugins.setErrorHandler(Consumer<Throwable> { throwable ->
            crashlytics.recordException(throwable)
        })

        registerLifecycleObserver()

        // Builds the graph with this Application bound in. The inject call that follows fills
        // every @Inject field above, including the Lazy wrappers.
        applicationComponent = DaggerAppComponent.builder()
            .application(this)
            .build()

        applicationComponent.inject(this)

        FirebaseApp.initializeApp(this)

        noOp()

        // Configures AppConfig from the stored test bed setting before the receivers and
        // initializers below are set up.
        AppConfig.initialize(EvbeRioPreferences.getInstance().testBed)

        registerActivityCallbacks()
        registerLocaleReceiver()
        registerNotificationReceiver()
        initUiErrorHandler()
        registerResendVerificationReceiver()

        // Registers Gson adapters for the two profile wrapper types; the second map is passed
        // empty.
        JsonHelper.registerAdapters(
                mapOf(FootprintWrapper::class.java to FootprintWrapperGsonAdapter()
                     , BedAndBreakFastWrapper::class.java to BedAndBreakfastWrapperGsonAdapter()),
                emptyMap()
        )

        // Removes any stored generic_pick_location value on every process start, so it never
        // carries over into a new run.
        resetPickLocationPreference()
        AppInitializer.initialize(this)

        // WorkManager is initialized by hand with the injected factory, after the graph that
        // supplies workerFactory exists.
        initWorkManager()
    }



    override fun onLowMemory() {
        super.onLowMemory()

        // clear image caches
        Glide.get(this).clearMemory()
        // Only a request: the runtime may skip the collection.
        System.gc()
    }

    // Android calls onTerminate only in emulated processes, so on a device these receivers stay
    // registered until the process dies.
    override fun onTerminate() {
        super.onTerminate()
        unregisterLocaleReceiver()
        unregisterResendVerificationReceiver()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // trim image caches to free some ram
        Glide.get(this).trimMemory(level)
    }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    // Each call creates a new subcomponent with a new ComponentModule. The method is open, so a
    // subclass can return a different one.
    open fun moduleComponent(): ModuleComponent = applicationComponent.moduleComponent(ComponentModule())

    open fun childComponent(): ChildComponent = applicationComponent.childComponent()

    /** The application component, for the older screens that take their parts from it. */
    fun getAppComponent(): AppComponent = applicationComponent

    /** The app store this build sells through (the older product model asks for its id). */
    val storeConfig = StoreConfig()

    // Ties Sift to each activity's lifecycle (open on create, resume, pause, close on destroy) and
    // keeps currentActivity pointing at the visible activity.
    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                initSift(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                Sift.close()
            }

            override fun onActivityPaused(activity: Activity) {
                Sift.pause()
            }

            override fun onActivityResumed(activity: Activity) {
                // The check only skips assigning the same reference again. After it,
                // currentActivity is always the resumed activity.
                if (currentActivity == null || currentActivity != activity) {
                    currentActivity = activity
                }
                Sift.resume(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityStopped(activity: Activity) {
                // Identity check. If activity A stops after activity B has started,
                // currentActivity is B and stays B instead of becoming null.
                if (currentActivity === activity) {
                    currentActivity = null
                }
            }

        })
    }

    private fun initUiErrorHandler() {
        UiErrorHandler.registerReceiver(this)
    }

    // Registers the lazily built locale receiver without exporting it to other apps.
    private fun registerLocaleReceiver() =
            ContextCompat.registerReceiver(applicationContext, localeReceiver,
                                           IntentFilter("android.intent.action.LOCALE_CHANGED"),
                                           ContextCompat.RECEIVER_NOT_EXPORTED)

    // Uses a custom action string, and the receiver is not exported, so it gets only the app's own
    // broadcasts and system ones.
    private fun registerNotificationReceiver() =
            ContextCompat.registerReceiver(applicationContext, notificationReceiver,
                                           IntentFilter("NotificationReceiver.HANDLE_NOTIFICATION"),
                                           ContextCompat.RECEIVER_NOT_EXPORTED)

    // Calling get() here builds the receiver. The unregister call later gets the same instance
    // back from the same Lazy.
    private fun registerResendVerificationReceiver() {
        BroadcastUtils.registerReceiver(this
                                    , resendVerificationEmailReceiver.get()
                                    , "ResendVerificationEmailReceiver.ACTION_RESEND_VERIFICATION_EMAIL")
    }

    private fun unregisterLocaleReceiver() {
        unregisterReceiver(localeReceiver)
    }

    private fun unregisterResendVerificationReceiver() {
        BroadcastUtils.unregisterReceiver(this, resendVerificationEmailReceiver.get())
    }

    // Runs for each broadcast matching its filter. It reapplies the date locale only for
    // LOCALE_CHANGED, but clears cached addresses for any intent it receives.
    class LocaleChangeReceiver(private val application: EvbeRioApplication) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Set the date format for the current locale, if supported
            if (intent.action == "android.intent.action.LOCALE_CHANGED") {
                application.applySupportedLocale()
            }

            // clear cached addresses
            EvbeRioPreferences.getInstance().clearCachedAddresses()
        }
    }

    // Compares language codes only. If the device locale is fr_CA and some supported entry has
    // language fr, DateFormatter gets fr_CA itself; a language with no entry falls back to
    // Locale.ENGLISH.
    private fun applySupportedLocale() {
        val currentLocale = LocaleUtils.getCurrentLocale(this@EvbeRioApplication)
        val supportedLocales = LocaleUtils.SUPPORTED_LANGUAGES.map { it.language }

        if (supportedLocales.contains(currentLocale.language)) {
            DateFormatter.setLocale(currentLocale)
        } else {
            DateFormatter.setLocale(Locale.ENGLISH)
        }
    }

    private fun resetPickLocationPreference() {
        EvbeRioPreferences.remove("generic_pick_location")
    }

    private fun initSift(activity: Activity) {
        // Reads the account's current value once. With no account, or when canUseSiftSdk is false
        // or null, Sift is not opened for this activity.
        val account: PRAccount? = accountDataSource.account.value
        account?.run {
            if (account.capabilities?.canUseSiftSdk == true) {
                val config = Sift.Config.Builder()
                        .withAccountId("YOUR_SIFT_ACCOUNT_ID")
                        .withBeaconKey("YOUR_SIFT_BEACON_KEY")
                        .build()
                Sift.open(activity, config)
                Sift.collect()
            }
        }
    }

    // Returns false while no account value is present, so the foreground location update is
    // skipped.
    private fun isAccountComplete(): Boolean {
        val account: PRAccount? = accountDataSource.account.value
        return account != null && account.isComplete
    }

    /**
     * Creates the scheduler for the main looper.
     */
    private fun mainThreadScheduler(): Scheduler = AndroidSchedulers.from(Looper.getMainLooper(), true)

    // Reading instance before onCreate assigns it throws UninitializedPropertyAccessException. The
    // JvmStatic getter lets Java callers use EvbeRioApplication.getInstance().
    companion object {
        @get:JvmStatic
        lateinit var instance: EvbeRioApplication
    }

    // Observes the whole process rather than a single activity. ON_START fires when the first
    // activity starts, and ON_STOP fires shortly after the last one stops.
    private fun registerLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START) fun onMoveToForeground() {
                inForeground = true
                // Requests a new location only for a complete account, and only when the data
                // source reports that an update is due.
                if (isAccountComplete() && userLocationDataSource.get().shouldUpdateLocation()) {
                    userLocationDataSource.get().updateLocation()
                }
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP) fun onMoveToBackground() {
                inForeground = false
            }
        })
    }

    private fun noOp() {}


    private fun initWorkManager() {


        WorkManager.initialize(
                this,
                Configuration.Builder()
                    .setWorkerFactory(workerFactory)
                    .build())


    }

    // plants a log tree that discards all log output
    private fun plantLogTree() {
        Timber.plant(SilentLogTree())
    }

    internal class SilentLogTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) = Unit
    }
}
