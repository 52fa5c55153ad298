/*
 * Static setters that assign injected dependencies into a SearchTabFragment: the Android injector
 * goes into its injector field and the data source into its presenter field.
 */
package app.profile;

import dagger.android.DispatchingAndroidInjector;

import H6.b_2;

public final class ProfileDataFragmentMembersInjector implements b_2<SearchTabFragment> {
    public static void injectAndroidInjector(SearchTabFragment instance,
                                             DispatchingAndroidInjector<Object> androidInjector) {
        instance.injector = androidInjector;
    }

    public static void injectDataSource(SearchTabFragment instance, ProfileDataSource dataSource) {
        instance.presenter = dataSource;
    }
}
