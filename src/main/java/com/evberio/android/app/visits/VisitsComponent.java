package com.evberio.android.app.visits;

import dagger.Component;

/**
 * Injects the older visits list's two presenters from its {@link VisitsModule}; Dagger generates
 * DaggerVisitsComponent with its Builder.
 */
@Component(modules = VisitsModule.class)
public interface VisitsComponent {

    void inject(VisitsFragment fragment);
}
