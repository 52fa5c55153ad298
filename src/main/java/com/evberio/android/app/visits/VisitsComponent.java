package com.evberio.android.app.visits;

import dagger.Component;

/**
 * Written from its callers (the component stands in no tree): injects the older visits list's two
 * presenters from its {@link VisitsModule}; Dagger generates DaggerVisitsComponent with its Builder.
 */
@Component(modules = VisitsModule.class)
public interface VisitsComponent {

    void inject(VisitsFragment fragment);
}
