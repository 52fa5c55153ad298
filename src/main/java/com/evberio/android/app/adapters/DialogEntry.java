package com.evberio.android.app.adapters;

/**
 * One row of a {@link com.evberio.android.app.widget.ListDialog}: the text shown, an optional icon
 * (a drawable resource id, or null for none) and the value the row stands for.
 */
public class DialogEntry {
    private final String label;
    private final Integer icon;
    private final String value;

    public DialogEntry(String label, Integer icon, String value) {
        this.label = label;
        this.icon = icon;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public Integer getIcon() {
        return icon;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
