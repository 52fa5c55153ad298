/*
 * Sets the dependencies of a UserLocationMapFragment by writing its fields directly, through one
 * static method per field, so those fields must be visible within this package.
 */
package app.locationmap.presenter;

import app.di.FieldInjector;

import dagger.android.DispatchingAndroidInjector;

public final class UserLocationMapActivityMembersInjector implements FieldInjector<UserLocationMapFragment> {
    public static void injectAndroidInjector(
            UserLocationMapFragment instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }

    /**
     * Stores the polygon provider in mapHelper.
     */
    public static void injectMapFactory(UserLocationMapFragment instance, CirclePolygonProvider mapHelper) {
        instance.mapHelper = mapHelper;
    }

    public static void injectPresenter(UserLocationMapFragment instance, UserLocationMapPresenterContract presenter) {
        instance.presenter = presenter;
    }
}
