/*
 * For each abstract method marked @ContributesAndroidInjector, Dagger generates an AndroidInjector
 * subcomponent for the returned type and binds its factory into the class-keyed injector map; the
 * method itself is never called. When a fragment is injected, its own class is looked up in that
 * map, the factory creates the subcomponent with the fragment as a bound instance, and the
 * subcomponent injects it. Modules named in the annotation are installed only in that one
 * generated subcomponent.
 */
package app.di2;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * Injectors of the fragments that inject themselves (AndroidSupportInjection / FragmentInjector)
 * and whose host has no injector of its own for them. Declared on the application graph, so the
 * dispatching injector of every host (activity or parent fragment) finds them.
 */
@Module
public abstract class FragmentInjectorsModule {
    @ContributesAndroidInjector
    abstract com.evberio.android.app.messages.ui.MessengerFragment contributeMessengerFragment();

    @ContributesAndroidInjector
    abstract app.debug.ui.DsComposeFragment contributeDsComposeFragment();

    @ContributesAndroidInjector
    abstract app.debug.ui.InjectedComposeFragment contributeInjectedComposeFragment();

    @ContributesAndroidInjector
    abstract com.evberio.android.app.messages.ui.chatlist.ChatListFragment contributeChatListFragment();

    @ContributesAndroidInjector
    abstract com.evberio.android.app.contacts.ui.contacts_list.ContactListFragment contributeContactListFragment();

    @ContributesAndroidInjector
    abstract com.evberio.android.app.messages.ui.chat.ui.ChatFragment contributeChatFragment();

    @ContributesAndroidInjector
    abstract com.evberio.android.app.profile.ui.ViewProfileFragment contributeViewProfileFragment();

    @ContributesAndroidInjector
    abstract com.evberio.android.app.profile.friends_list.ui.FriendsListFragment contributeFriendsListFragment();

    @ContributesAndroidInjector
    abstract com.evberio.android.app.talvotia.search_filter_settings.ui.SearchFilterSettingsFragment contributeSearchFilterSettingsFragment();

    @ContributesAndroidInjector
    abstract com.evberio.android.app.cruise.core.ui.CruiseFragment contributeCruiseFragment();

    @ContributesAndroidInjector
    abstract app.profile.SearchTabFragment contributeSearchTabFragment();

    @ContributesAndroidInjector
    abstract app.profile.RadarFragment contributeRadarFragment();

    /**
     * DiscoverFragmentModule lives only in DiscoverFragment's generated subcomponent, so its
     * DiscoverView and DiscoverPresenter bindings cannot be requested anywhere else.
     */
    @ContributesAndroidInjector(modules = DiscoverFragmentModule.class)
    abstract app.discover3.DiscoverFragment contributeDiscoverFragment();

    @ContributesAndroidInjector
    abstract app.more_menu.ui.MoreMenuFragment contributeMoreMenuFragment();

    /**
     * Same arrangement for RadarListFragment, confined to RadarListFragmentModule.
     */
    @ContributesAndroidInjector(modules = RadarListFragmentModule.class)
    abstract app.radar.list.RadarListFragment contributeRadarListFragment();

    @ContributesAndroidInjector
    abstract welvito.WelviToFragment contributeWelviToFragment();

    /**
     * RadarHostScreenModule comes from another package and is likewise confined to
     * RadarHostFragment's subcomponent.
     */
    @ContributesAndroidInjector(modules = app.radar.di.RadarHostScreenModule.class)
    abstract radar.ui2.RadarHostFragment contributeRadarHostFragment();

    @ContributesAndroidInjector
    abstract com.evberio.android.app.profile.rejected.ui.RejectedProfileView contributeRejectedProfileView();

    @ContributesAndroidInjector
    abstract albumlist.AlbumDialogFragment contributeAlbumDialogFragment();

    /** The discover tab's view and presenter. */
    @Module
    public abstract static class DiscoverFragmentModule {
        /**
         * The generated subcomponent binds the fragment being injected as an instance, so
         * DiscoverView resolves to that very fragment.
         */
        @Binds
        abstract app.discover3.DiscoverView bindDiscoverView(app.discover3.DiscoverFragment fragment);

        @Binds
        abstract app.discover3.DiscoverPresenter bindDiscoverPresenter(app.discover3.DiscoverPresenterImpl impl);
    }

    /** The radar list's view and presenter. */
    @Module
    public abstract static class RadarListFragmentModule {
        /**
         * RadarView resolves to the RadarListFragment being injected.
         */
        @Binds
        abstract app.radar.list.RadarView bindRadarView(app.radar.list.RadarListFragment fragment);

        /**
         * RadarPresenterImpl must likewise be constructible by Dagger.
         */
        @Binds
        abstract app.radar.list.RadarPresenter bindRadarPresenter(app.radar.list.RadarPresenterImpl impl);
    }
}
