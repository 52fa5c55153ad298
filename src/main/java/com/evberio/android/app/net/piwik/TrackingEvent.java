package com.evberio.android.app.net.piwik;

import java.util.HashMap;
import java.util.Map;

/**
 * Written from its callers (the class stands in no tree; AnalyticsTracker.createEvent makes it for
 * the older sign-up): an analytics event of a page (url) in a category, with a value. toParameters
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
