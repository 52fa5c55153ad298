package com.evberio.android.app.content.model;

import android.content.Context;

import com.evberio.android.app.content.model.profile.HasValueResource;

import java.text.Collator;
import java.util.Comparator;

/**
 * One entry of the older selection
 * dialogs (WidgetHelper's multi-select dialog, SearchFilterFragment): an attribute value, shown
 * through its string resource, and whether it is checked. The dialog writes the check state into
 * {@link #selected}.
 */
public class SelectableOption {

    public final HasValueResource value;

    public boolean selected;

    public SelectableOption(HasValueResource value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    /**
     * The text shown for the value: its string resource.
     */
    public String getLabel(Context context) {
        return context.getString(value.getValueResource());
    }

    /**
     * Orders options by their shown text, in the order of the device's language.
     */
    public static class LabelComparator implements Comparator<SelectableOption> {

        private final Context context;
        private final Collator collator = Collator.getInstance();

        public LabelComparator(Context context) {
            this.context = context;
        }

        @Override
        public int compare(SelectableOption first, SelectableOption second) {
            return collator.compare(first.getLabel(context), second.getLabel(context));
        }
    }
}
