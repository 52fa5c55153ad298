/*
 * Static helpers that assign a user list fragment's androidInjector and viewModelFactory fields
 * directly. Dependency injection code calls them on an instance that already exists.
 */
package app.radar.adapter;

import H6.b_2;

import androidx.lifecycle.Y_2;

import com.evberio.android.app.talvotia.core.ui.BaseUserListFragment;
import com.evberio.android.app.talvotia.core.ui.UserListView;

import dagger.android.DispatchingAndroidInjector;

public final class RadarFragmentInjector<T extends UserListView> implements b_2<BaseUserListFragment<T>> {
  public static <T extends UserListView> void injectAndroidInjector(BaseUserListFragment<T> instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  /**
   * Overwrites the factory field with the given value and makes no checks.
   */
  public static <T extends UserListView> void injectViewModelFactory(BaseUserListFragment<T> instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
