/*
 * Provider that builds a ViewModelFactory from an injected map of ViewModel classes to their
 * providers. Each get() reads the map from viewModelsProvider and passes it to newInstance, which
 * always constructs a new ViewModelFactory, so repeated calls never share an instance.
 */
package com.evberio.android.app.radar.model;

import W5.d_2;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory_Factory implements d_2<ViewModelFactory> {
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider;

  public ViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
    this.viewModelsProvider = viewModelsProvider;
  }

  @Override
  public ViewModelFactory get() {
    return newInstance(viewModelsProvider.get());
  }

  public static ViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels) {
    return new ViewModelFactory(viewModels);
  }
}
