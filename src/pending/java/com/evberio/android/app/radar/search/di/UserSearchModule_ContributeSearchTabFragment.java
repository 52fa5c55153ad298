/*
 * Declares a holder for a Dagger Android injector subcomponent for UserSearchTabFragment and its
 * factory type, with no logic of its own.
 */
package com.evberio.android.app.radar.search.di;

import com.evberio.android.app.radar.search.ui.UserSearchTabFragment;

import dagger.android.AndroidInjector;

public abstract class UserSearchModule_ContributeSearchTabFragment {
    /**
     * A private constructor keeps code outside this class from subclassing it.
     */
    private UserSearchModule_ContributeSearchTabFragment() {
    }

    public interface UserSearchTabFragmentSubcomponent extends AndroidInjector<UserSearchTabFragment> {
        interface Factory extends AndroidInjector.Factory<UserSearchTabFragment> {
        }
    }
}
