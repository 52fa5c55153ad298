/*
 * Each abstract @Binds @IntoMap @ClassKey method puts the factory of one injector subcomponent
 * into the map from class to AndroidInjector.Factory provider that the dispatching injector reads;
 * none of these methods runs. When an instance is injected, its exact runtime class is looked up,
 * the factory creates the subcomponent with that instance, and the subcomponent injects it. The
 * subcomponents list is what lets Dagger bind those factories, so a new target needs both an entry
 * there and a binding here.
 */
package app.di2;

import app.valdazo.dialog.ValdaZoDialogFragment;
import com.evberio.android.app.authentication.account_list.ui.AccountListActivity;
import com.evberio.android.app.billing.ui.BillingActivity;
import com.evberio.android.app.billing.ui.payment_history.PaymentHistoryActivity;
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity;
import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordActivity;
import com.evberio.android.app.authentication.login.ui.LoginActivity;
import com.evberio.android.app.authentication.signup.ui.ActivitySignup;
import com.evberio.android.app.contacts.ui.edit_contact.ui.EditContactActivity;
import com.evberio.android.app.contacts.ui.friend_requests.FriendRequestsActivity;
import com.evberio.android.app.core.notification.FcmListenerService;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.deep_link.DeepLinkActivity;
import com.evberio.android.app.footprints.ui.FootprintsActivity;
import com.evberio.android.app.home.ui.HomeActivity;
import com.evberio.android.app.location.ui.ShowLocationActivity;
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService;
import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity;
import com.evberio.android.app.media_viewer.picture_management.albums.ui.DisplayAlbumActivity;
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.ui.SelectRalroTecActivity;
import com.evberio.android.app.media_viewer.picture_management.ui.AlbumSelectionActivity;
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity;
import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity;
import com.evberio.android.app.more_menu.about_us.AboutUsActivity;
import com.evberio.android.app.more_menu.settings.ui.SettingsActivity;
import com.evberio.android.app.more_menu.support.ui.SupportActivity;
import com.evberio.android.app.profile.change_email.ChangeEmailActivity;
import com.evberio.android.app.profile.edit.ui.EditProfileActivity;
import com.evberio.android.app.profile.pick_profile.ui.PickProfileActivity;
import com.evberio.android.app.profile.ui.ViewProfileActivity;
import com.evberio.android.app.report_and_block.ui.ReportAndBlockActivity;
import com.evberio.android.app.exit_interview.ui.GarvaRiaActivity;
import com.evberio.android.app.report_and_block.ui.ReportCommentActivity;
import com.evberio.android.app.report_and_block.ui.ReportHateSpeechActivity;
import com.evberio.android.app.splash.ui.SplashActivity;
import com.evberio.android.app.talvotia.search_filter_settings.ui.EditRadarSettingsActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injectors of the activities, services and fragments that the application's injector hands out.
 */
@Module(subcomponents = {
        AboutUsActivityInjector.class,
        AccountListActivityInjector.class,
        AlbumListActivityInjector.class,
        AlbumSelectionActivityInjector.class,
        BillingActivityInjector.class,
        ChangeEmailActivityInjector.class,
        ContributedInjector.class,
        DataMigrationActivityInjector.class,
        DeepLinkActivityInjector.class,
        DsPlaygroundActivityInjector.class,
        DisplayAlbumActivityInjector.class,
        EditContactActivityInjector.class,
        FriendRequestsActivityInjector.class,
        EditProfileActivityInjector.class,
        EditRadarSettingsActivityInjector.class,
        FcmListenerServiceInjector.class,
        EvbeRioProviderInjector.class,
        FootprintsActivityInjector.class,
        ForgotPasswordActivityInjector.class,
        HomeActivityInjector.class,
        LoginActivityInjector.class,
        MediaViewerActivityInjector.class,
        PaymentHistoryActivityInjector.class,
        PaymentOrderActivityInjector.class,
        PickProfileActivityInjector.class,
        ProfileDeactivatedActivityInjector.class,
        RadarPagingActivityInjector.class,
        ReportAndBlockActivityInjector.class,
        GarvaRiaActivityInjector.class,
        StatsInterviewActivityInjector.class,
        ReportCommentActivityInjector.class,
        ReportHateSpeechActivityInjector.class,
        SelectRalroTecActivityInjector.class,
        SettingsActivityInjector.class,
        ShowLocationActivityInjector.class,
        SignupActivityInjector.class,
        SplashActivityInjector.class,
        SupportActivityInjector.class,
        UploadPictureServiceInjector.class,
        ViewProfileActivityInjector.class
})
public abstract class InjectorsModule {

    // If BillingActivityInjector is dropped from the subcomponents list, Dagger has no way to bind
    // this factory and the build fails.
    @Binds
    @IntoMap
    @ClassKey(BillingActivity.class)
    abstract AndroidInjector.Factory<?> bindBillingActivityInjectorFactory(BillingActivityInjector.Factory factory);

    // Keys match by exact class, so a subclass of PaymentHistoryActivity would not be routed
    // through this entry.
    @Binds
    @IntoMap
    @ClassKey(PaymentHistoryActivity.class)
    abstract AndroidInjector.Factory<?> bindPaymentHistoryActivityInjectorFactory(PaymentHistoryActivityInjector.Factory factory);

    // The name is fully qualified because PaymentOrderActivity is not imported; it is the type
    // PaymentOrderActivityInjector is declared for.
    @Binds
    @IntoMap
    @ClassKey(com.evberio.android.app.billing.ui.payment_order.PaymentOrderActivity.class)
    abstract AndroidInjector.Factory<?> bindPaymentOrderActivityInjectorFactory(PaymentOrderActivityInjector.Factory factory);

    // Only the key and the parameter type matter to Dagger; the method name and the order of these
    // methods have no effect.
    @Binds
    @IntoMap
    @ClassKey(AboutUsActivity.class)
    abstract AndroidInjector.Factory<?> bindAboutUsActivityInjectorFactory(AboutUsActivityInjector.Factory factory);

    // If a subcomponent stays listed but its binding is removed, the build still succeeds, and
    // AccountListActivity's injection then throws at runtime because no factory is found.
    @Binds
    @IntoMap
    @ClassKey(AccountListActivity.class)
    abstract AndroidInjector.Factory<?> bindAccountListActivityInjectorFactory(AccountListActivityInjector.Factory factory);

    // AlbumListActivity, AlbumSelectionActivity and DisplayAlbumActivity each get their own
    // subcomponent, so objects scoped to one of them are not shared with the others.
    @Binds
    @IntoMap
    @ClassKey(AlbumListActivity.class)
    abstract AndroidInjector.Factory<?> bindAlbumListActivityInjectorFactory(AlbumListActivityInjector.Factory factory);

    // Each injection creates a fresh subcomponent from this factory, so two AlbumSelectionActivity
    // instances do not share that subcomponent's scoped objects.
    @Binds
    @IntoMap
    @ClassKey(AlbumSelectionActivity.class)
    abstract AndroidInjector.Factory<?> bindAlbumSelectionActivityInjectorFactory(AlbumSelectionActivityInjector.Factory factory);

    // The map holds providers, so ChangeEmailActivityInjector's factory is only obtained when a
    // ChangeEmailActivity is injected.
    @Binds
    @IntoMap
    @ClassKey(ChangeEmailActivity.class)
    abstract AndroidInjector.Factory<?> bindChangeEmailActivityInjectorFactory(ChangeEmailActivityInjector.Factory factory);

    // The key is ValdaZoDialogFragment although the injector is named ContributedInjector; lookups
    // use only the key, so this factory is what injects that dialog fragment.
    @Binds
    @IntoMap
    @ClassKey(ValdaZoDialogFragment.class)
    abstract AndroidInjector.Factory<?> bindContributedInjectorFactory(ContributedInjector.Factory factory);

    // The wildcard Factory<?> return type lets factories for unrelated target types share one map
    // value type.
    @Binds
    @IntoMap
    @ClassKey(DataMigrationActivity.class)
    abstract AndroidInjector.Factory<?> bindDataMigrationActivityInjectorFactory(DataMigrationActivityInjector.Factory factory);

    // A second method with the DeepLinkActivity key, here or in another installed module, would be
    // a duplicate map key and fail the build.
    @Binds
    @IntoMap
    @ClassKey(DeepLinkActivity.class)
    abstract AndroidInjector.Factory<?> bindDeepLinkActivityInjectorFactory(DeepLinkActivityInjector.Factory factory);

    // DisplayAlbumActivity's dependencies come from the modules on DisplayAlbumActivityInjector;
    // this entry only routes to that injector.
    @Binds
    @IntoMap
    @ClassKey(DisplayAlbumActivity.class)
    abstract AndroidInjector.Factory<?> bindDisplayAlbumActivityInjectorFactory(DisplayAlbumActivityInjector.Factory factory);

    // EditContactActivity and FriendRequestsActivity come from the same contacts package but need
    // separate keys, because the map holds one entry per class.
    @Binds
    @IntoMap
    @ClassKey(EditContactActivity.class)
    abstract AndroidInjector.Factory<?> bindEditContactActivityInjectorFactory(EditContactActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(FriendRequestsActivity.class)
    abstract AndroidInjector.Factory<?> bindFriendRequestsActivityInjectorFactory(FriendRequestsActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(EditProfileActivity.class)
    abstract AndroidInjector.Factory<?> bindEditProfileActivityInjectorFactory(EditProfileActivityInjector.Factory factory);

    // EditRadarSettingsActivity is keyed here, while SearchFilterSettingsFragment from the same
    // package is contributed in FragmentInjectorsModule instead.
    @Binds
    @IntoMap
    @ClassKey(EditRadarSettingsActivity.class)
    abstract AndroidInjector.Factory<?> bindEditRadarSettingsActivityInjectorFactory(EditRadarSettingsActivityInjector.Factory factory);

    // FcmListenerService is routed through this same map; the keys do not separate activities from
    // other kinds of target.
    @Binds
    @IntoMap
    @ClassKey(FcmListenerService.class)
    abstract AndroidInjector.Factory<?> bindFcmListenerServiceInjectorFactory(FcmListenerServiceInjector.Factory factory);

    // Bound to the factory declared in EvbeRioProviderInjector, whose type parameter is
    // EvbeRioProvider, so it matches the key.
    @Binds
    @IntoMap
    @ClassKey(EvbeRioProvider.class)
    abstract AndroidInjector.Factory<?> bindEvbeRioProviderInjectorFactory(EvbeRioProviderInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(FootprintsActivity.class)
    abstract AndroidInjector.Factory<?> bindFootprintsActivityInjectorFactory(FootprintsActivityInjector.Factory factory);

    // The instance handed to the factory is bound inside the subcomponent, so
    // ForgotPasswordActivity's own dependencies may take it as a parameter.
    @Binds
    @IntoMap
    @ClassKey(ForgotPasswordActivity.class)
    abstract AndroidInjector.Factory<?> bindForgotPasswordActivityInjectorFactory(ForgotPasswordActivityInjector.Factory factory);

    // Only HomeActivity itself uses this entry; fragments need keys of their own, which
    // FragmentInjectorsModule provides.
    @Binds
    @IntoMap
    @ClassKey(HomeActivity.class)
    abstract AndroidInjector.Factory<?> bindHomeActivityInjectorFactory(HomeActivityInjector.Factory factory);

    // LoginOrSignupFragment has no entry here; SplashActivityModule keys it instead, so it is
    // found only where that module is installed.
    @Binds
    @IntoMap
    @ClassKey(LoginActivity.class)
    abstract AndroidInjector.Factory<?> bindLoginActivityInjectorFactory(LoginActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(MediaViewerActivity.class)
    abstract AndroidInjector.Factory<?> bindMediaViewerActivityInjectorFactory(MediaViewerActivityInjector.Factory factory);

    // DsPlaygroundActivity, RadarPagingActivity and StatsInterviewActivity are keyed by fully
    // qualified names because they are not imported.
    @Binds
    @IntoMap
    @ClassKey(com.evberio.android.app.debug.ui.DsPlaygroundActivity.class)
    abstract AndroidInjector.Factory<?> bindDsPlaygroundActivityInjectorFactory(DsPlaygroundActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(com.evberio.android.app.radar.ui.detailscreen.RadarPagingActivity.class)
    abstract AndroidInjector.Factory<?> bindRadarPagingActivityInjectorFactory(RadarPagingActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(PickProfileActivity.class)
    abstract AndroidInjector.Factory<?> bindPickProfileActivityInjectorFactory(PickProfileActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(ProfileDeactivatedActivity.class)
    abstract AndroidInjector.Factory<?> bindProfileDeactivatedActivityInjectorFactory(ProfileDeactivatedActivityInjector.Factory factory);

    // ReportAndBlockActivity, ReportCommentActivity and ReportHateSpeechActivity come from one
    // package, yet each needs its own key and injector.
    @Binds
    @IntoMap
    @ClassKey(ReportAndBlockActivity.class)
    abstract AndroidInjector.Factory<?> bindReportAndBlockActivityInjectorFactory(ReportAndBlockActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(GarvaRiaActivity.class)
    abstract AndroidInjector.Factory<?> bindGarvaRiaActivityInjectorFactory(GarvaRiaActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(com.evberio.android.app.profile.interview.ui.StatsInterviewActivity.class)
    abstract AndroidInjector.Factory<?> bindStatsInterviewActivityInjectorFactory(StatsInterviewActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(ReportCommentActivity.class)
    abstract AndroidInjector.Factory<?> bindReportCommentActivityInjectorFactory(ReportCommentActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(ReportHateSpeechActivity.class)
    abstract AndroidInjector.Factory<?> bindReportHateSpeechActivityInjectorFactory(ReportHateSpeechActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(SelectRalroTecActivity.class)
    abstract AndroidInjector.Factory<?> bindSelectRalroTecActivityInjectorFactory(SelectRalroTecActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(SettingsActivity.class)
    abstract AndroidInjector.Factory<?> bindSettingsActivityInjectorFactory(SettingsActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(ShowLocationActivity.class)
    abstract AndroidInjector.Factory<?> bindShowLocationActivityInjectorFactory(ShowLocationActivityInjector.Factory factory);

    // Keyed by ActivitySignup while the injector is named SignupActivityInjector; the difference
    // in names does not matter, because only the key decides routing.
    @Binds
    @IntoMap
    @ClassKey(ActivitySignup.class)
    abstract AndroidInjector.Factory<?> bindSignupActivityInjectorFactory(SignupActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(SplashActivity.class)
    abstract AndroidInjector.Factory<?> bindSplashActivityInjectorFactory(SplashActivityInjector.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(SupportActivity.class)
    abstract AndroidInjector.Factory<?> bindSupportActivityInjectorFactory(SupportActivityInjector.Factory factory);

    // Like FcmListenerService, UploadPictureService is routed by its class key alone.
    @Binds
    @IntoMap
    @ClassKey(UploadPictureService.class)
    abstract AndroidInjector.Factory<?> bindUploadPictureServiceInjectorFactory(UploadPictureServiceInjector.Factory factory);

    // ViewProfileActivity is keyed here while ViewProfileFragment is contributed in
    // FragmentInjectorsModule; they are different classes, so each needs its own entry.
    @Binds
    @IntoMap
    @ClassKey(ViewProfileActivity.class)
    abstract AndroidInjector.Factory<?> bindViewProfileActivityInjectorFactory(ViewProfileActivityInjector.Factory factory);
}
