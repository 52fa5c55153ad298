/*
 * Supplies Dagger with two VisitsPresenter instances, qualified "visitors" and "visited", each
 * wrapping a Source that forwards load and deleteAll to one Retrofit service. Both sources share
 * the same expand value and the page() query builder, so the two modes request the same page size
 * and profile expansion and differ only in the service called.
 */
package com.evberio.android.app.visits;

import com.evberio.android.app.core.network.RetrofitHashMap;
import com.evberio.android.app.cruise.visited.data.VisitedService;
import com.evberio.android.app.cruise.visitors.data.VisitorsService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

/**
 * The two presenters of the older visits list, on the services of the same data (GET v4/visitors
 * and v4/visits/ with their profiles, DELETE of the whole list).
 */
@Module
public class VisitsModule {

    /**
     * Passed as the expand argument of both list calls, so that each page item carries the profile
     * that VisitsPresenter maps to a RadarUserItem.
     */
    private static final String EXPAND = "items.*.profile";
    /**
     * Items per request, sent as the string "30" in the length parameter.
     */
    private static final int PAGE_LENGTH = 30;

    private final VisitorsService visitorsService;
    private final VisitedService visitedService;

    /**
     * With no no-argument constructor, the component's builder must be handed an instance built
     * with both services.
     */
    public VisitsModule(VisitorsService visitorsService, VisitedService visitedService) {
        this.visitorsService = visitorsService;
        this.visitedService = visitedService;
    }

    /**
     * Unscoped, so each injection builds a new presenter with empty list state.
     */
    @Provides
    @Named("visitors")
    VisitsPresenter provideVisitorsPresenter() {
        return new VisitsPresenter(new VisitsPresenter.Source() {
            @Override
            public io.reactivex.rxjava3.core.Single<com.evberio.android.app.core.data.model.PagedResponse<com.evberio.android.app.profile.data.model.ProfileResponse>> load(String after) {
                return visitorsService.getVisitors(page(after), EXPAND);
            }

            @Override
            public io.reactivex.rxjava3.core.Completable deleteAll() {
                return visitorsService.deleteVisitors();
            }
        });
    }

    @Provides
    @Named("visited")
    VisitsPresenter provideVisitedPresenter() {
        return new VisitsPresenter(new VisitsPresenter.Source() {
            @Override
            public io.reactivex.rxjava3.core.Single<com.evberio.android.app.core.data.model.PagedResponse<com.evberio.android.app.profile.data.model.ProfileResponse>> load(String after) {
                return visitedService.getVisits(page(after), EXPAND);
            }

            @Override
            public io.reactivex.rxjava3.core.Completable deleteAll() {
                return visitedService.deleteVisits();
            }
        });
    }

    private static RetrofitHashMap page(String after) {
        Map<String, Object> parameters = new HashMap<>();
        // The paging keys of the visitors/visits pages (SearchRequest.toQueryParams).
        parameters.put("length", String.valueOf(PAGE_LENGTH));
        // A null, empty or blank cursor is left out: page(null) sends only length=30, while
        // page("abc") also sends cursor=abc.
        if (after != null && !after.trim().isEmpty()) {
            parameters.put("cursor", after);
        }
        return new RetrofitHashMap(parameters);
    }
}
