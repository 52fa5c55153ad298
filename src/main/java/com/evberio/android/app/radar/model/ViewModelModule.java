/*
 * Empty interface that declares no bindings, constants or methods.
 */
package com.evberio.android.app.radar.model;

public interface ViewModelModule {
}
