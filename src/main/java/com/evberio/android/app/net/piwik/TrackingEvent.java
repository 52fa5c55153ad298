package com.evberio.android.app.net.piwik;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event of the older sign-up (AnalyticsTracker.createEvent makes it): an event of a page (url) in a category, with a value. toParameters
 * gives its fields by name.
 */
public class TrackingEvent {

    private final String url;
    private final String category;
    private int value;

    public TrackingEvent(String url, String category) {
        this.url = url;
        this.category = category;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, String> toParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("url", url);
        parameters.put("category", category);
        parameters.put("value", Integer.toString(value));
        return parameters;
    }
}
