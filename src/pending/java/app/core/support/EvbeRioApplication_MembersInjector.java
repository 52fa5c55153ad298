/*
 * Static helpers that each assign one dependency to a field of the application instance. Other
 * code reads these fields later, for example Navigator2 calling analyticsManager.get(). Most
 * values are RadarItemFactoryProvider wrappers, so the field holds the provider and the object is
 * obtained through get(). PushActionReceiver, RemoteConfig, CrashlyticsInterface and workerFactory
 * are stored directly. Each method writes only its own field, so the calls can run in any order,
 * but a field stays null until its method has run. Several method names differ from the field they
 * set: injectSettingsProvider fills userLocationDataSource, and injectSubscriptionProvider fills
 * settingsProvider.
 */
package app.core.support;

import auth.verify.ResendVerificationReceiver;

import androidx.work.x_2;

import app.account.AccountDataSource;
import app.account.db.AccountProvider;
import app.crashlytics.CrashlyticsInterface;
import app.logout.RouteController;
import app.update.AppUpdateInitializer;
import location.UserLocationDataSource;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.analytics.AnalyticsSender;
import com.evberio.android.app.core.notification.PushActionReceiver;
import com.evberio.android.app.core.remote_config.RemoteConfig;
import com.evberio.android.app.messages.data.MessageDataSource;

import dagger.android.DispatchingAndroidInjector;

import inject.MembersInjector;
import inject.RadarItemFactoryProvider;

import javax.inject.Named;

import okhttp3.OkHttpClient;

public final class EvbeRioApplication_MembersInjector implements MembersInjector<EvbeRioApplication> {

  public static void injectAccountManager(EvbeRioApplication instance,
      RadarItemFactoryProvider<AccountProvider> accountProvider) {
    instance.accountProvider = accountProvider;
  }

  public static void injectAndroidInjector(EvbeRioApplication instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectSessionProvider(EvbeRioApplication instance,
      RadarItemFactoryProvider<AccountDataSource> sessionProvider) {
    // The session provider is stored in accountDataSourceLazy.
    instance.accountDataSourceLazy = sessionProvider;
  }

  public static void injectAnalytics(EvbeRioApplication instance,
      RadarItemFactoryProvider<AnalyticsSender> analytics) {
    instance.analyticsManager = analytics;
  }

  public static void injectMessagesProvider(EvbeRioApplication instance,
      RadarItemFactoryProvider<MessageDataSource> messagesProvider) {
    instance.messagesDataSource = messagesProvider;
  }

  public static void injectLoaderProvider(EvbeRioApplication instance,
      RadarItemFactoryProvider<AppUpdateInitializer> loaderProvider) {
    // The loader provider ends up in updateManager.
    instance.updateManager = loaderProvider;
  }

  public static void injectSubscriptionProvider(EvbeRioApplication instance,
      RadarItemFactoryProvider<RouteController> subscriptionProvider) {
    instance.settingsProvider = subscriptionProvider;
  }

  public static void injectAuthProvider(EvbeRioApplication instance,
      RadarItemFactoryProvider<ResendVerificationReceiver> authProvider) {
    // The auth provider is stored in resendVerificationEmailReceiver.
    instance.resendVerificationEmailReceiver = authProvider;
  }

  public static void injectSettingsProvider(EvbeRioApplication instance,
      RadarItemFactoryProvider<UserLocationDataSource> settingsProvider) {
    instance.userLocationDataSource = settingsProvider;
  }

  public static void injectNotificationFactory(EvbeRioApplication instance,
      PushActionReceiver notificationFactory) {
    instance.notificationReceiver = notificationFactory;
  }

  @Named("glide")
  public static void injectGlideHttpClient(EvbeRioApplication instance,
      RadarItemFactoryProvider<OkHttpClient> glideHttpClient) {
    instance.glideOkHttpClient = glideHttpClient;
  }

  public static void injectWorkManagerConfig(EvbeRioApplication instance, x_2 workerFactory) {
    // The value is stored as it is, without a provider wrapper.
    instance.workerFactory = workerFactory;
  }

  public static void injectRemoteConfig(EvbeRioApplication instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectDataStore(EvbeRioApplication instance, CrashlyticsInterface crashlytics) {
    // Despite the method name, this sets the crashlytics field.
    instance.crashlytics = crashlytics;
  }

}
