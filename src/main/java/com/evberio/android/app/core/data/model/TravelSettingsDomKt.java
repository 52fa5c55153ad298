package com.evberio.android.app.core.data.model;

public final class TravelSettingsDomKt {
    /**
     * A null argument or any null field falls back to its ISO-8601 default: P1M is one month, P1Y
     * one year, P2W two weeks. Non-null fields are kept as they are.
     */
    public static final TravelSettingsDom withDefaults(TravelSettingsDom settings) {
        String maxTravelDuration;
        String maxPlanningPeriod;
        String defaultTravelDuration;
        return new TravelSettingsDom((settings == null || (maxTravelDuration = settings.getMaxDurationIsoPeriod()) == null) ? "P1M" : maxTravelDuration, (settings == null || (maxPlanningPeriod = settings.getMaxStartTimeFromNowIsoPeriod()) == null) ? "P1Y" : maxPlanningPeriod, (settings == null || (defaultTravelDuration = settings.getDisplayTimeBeforeStartIsoPeriod()) == null) ? "P2W" : defaultTravelDuration);
    }
}
