package com.evberio.android.app.core.data.model;

public final class TravelSettingsDomKt {
    /**
     * A null receiver or any null field falls back to its ISO-8601 default: P1M is one month, P1Y
     * one year, P2W two weeks. Non-null fields are kept as they are.
     */
    public static final TravelSettingsDom withDefaults(TravelSettingsDom $this$withDefaults) {
        String maxTravelDuration;
        String maxPlanningPeriod;
        String defaultTravelDuration;
        return new TravelSettingsDom(($this$withDefaults == null || (maxTravelDuration = $this$withDefaults.getMaxDurationIsoPeriod()) == null) ? "P1M" : maxTravelDuration, ($this$withDefaults == null || (maxPlanningPeriod = $this$withDefaults.getMaxStartTimeFromNowIsoPeriod()) == null) ? "P1Y" : maxPlanningPeriod, ($this$withDefaults == null || (defaultTravelDuration = $this$withDefaults.getDisplayTimeBeforeStartIsoPeriod()) == null) ? "P2W" : defaultTravelDuration);
    }
}
