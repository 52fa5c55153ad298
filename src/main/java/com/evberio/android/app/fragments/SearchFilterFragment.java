package com.evberio.android.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRStoredSearch;
import com.evberio.android.app.content.model.SelectableOption;
import com.evberio.android.app.content.model.profile.HasValueResource;
import com.evberio.android.app.content.model.profile.PRPersonalInformation;
import com.evberio.android.app.content.model.profile.PRProfile;
import com.evberio.android.app.content.model.profile.PRSexualInformation;
import com.evberio.android.app.core.data.model.search.OnlineStatusFilter;
import com.evberio.android.app.core.data.model.search.SearchFilterHeight;
import com.evberio.android.app.core.data.model.search.SearchFilterWeight;
import com.evberio.android.app.fragments.profile.SelectionDialogListener;
import com.evberio.android.app.utils.WidgetHelper;

import app.imageformat.AppUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Search filter edit screen
 *
 * <p>
 * Gives the user the ability to setup custom filters
 * </p>
 */
public class SearchFilterFragment extends BaseFragment implements View.OnClickListener {
    // The filter being edited
    PRStoredSearch.PRSearchFilter filter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_filter_fragment, container, false);

        // A recreated fragment restores from the bundle that onSaveInstanceState stored under
        // "INTENT". Only a first creation reads the fragment arguments.
        Bundle args = null;
        if (savedInstanceState != null) {
            args = savedInstanceState.getBundle("INTENT");
        } else {
            args = getArguments();
        }

        if (args != null) {
            EditText filterName = (EditText) v.findViewById(R.id.filter_fragment_name);
            filterName.setText(args.getString("NAME"));
            // The filter is null when the bundle has no "FILTER" entry. The check below covers
            // that case.
            filter = args.getParcelable("FILTER");
        }

        if (filter == null) {
            // An empty filter lets the row and range setup below run with null sub-filters instead
            // of failing.
            filter = new PRStoredSearch.PRSearchFilter();
        }

        // Setup rows
        View row = null;

        row = v.findViewById(R.id.filter_fragment_onlinestatus);
        setRowTitle(row, R.string.search_filter_fragment_onlinestatus);
        // A null or empty list clears the row text, so a missing sub-filter below shows as an
        // empty selection.
        setRowSelectionList(row, filter.onlineStatusFilters);

        row = v.findViewById(R.id.filter_fragment_bodytype);
        setRowTitle(row, R.string.search_filter_fragment_bodytype);
        setRowSelectionList(row, (filter.personalFilter == null) ? null : filter.personalFilter.bodyTypes);

        row = v.findViewById(R.id.filter_fragment_ethnicity);
        setRowTitle(row, R.string.search_filter_fragment_ethnicity);
        setRowSelectionList(row, (filter.personalFilter == null) ? null : filter.personalFilter.ethnicities);

        row = v.findViewById(R.id.filter_fragment_orientation);
        setRowTitle(row, R.string.search_filter_fragment_orientation);
        setRowSelectionList(row, (filter.personalFilter == null) ? null : filter.personalFilter.orientations);

        row = v.findViewById(R.id.filter_fragment_role);
        setRowTitle(row, R.string.search_filter_fragment_role);
        setRowSelectionList(row, (filter.sexualFilter == null) ? null : filter.sexualFilter.favoredPositions);

        row = v.findViewById(R.id.filter_fragment_dicksize);
        setRowTitle(row, R.string.search_filter_fragment_dicksize);
        setRowSelectionList(row, (filter.sexualFilter == null) ? null : filter.sexualFilter.dickSize);

        // Range bars

        LinearLayout containerLayout = (LinearLayout) v.findViewById(R.id.filter_fragment_content_layout);
        // With no personal filter, -1 is passed for both ends. addRangeBar reads -1 as "unset" and
        // places the thumbs at the outer ends.
        if (filter.personalFilter == null) {
            // Setup with full range
            addRangeBar((RelativeLayout) containerLayout.findViewById(R.id.filter_fragment_age_range),
                        18, 108, -1, -1, R.string.seekbar_age_range_header, TYPE.AGE);
            addRangeBar((RelativeLayout) containerLayout.findViewById(R.id.filter_fragment_weight),
                        SearchFilterWeight.WEIGHT_MIN, SearchFilterWeight.WEIGHT_MAX, -1, -1, R.string.seekbar_weight_range_header, TYPE.WEIGHT);
            addRangeBar((RelativeLayout) containerLayout.findViewById(R.id.filter_fragment_height),
                        SearchFilterHeight.HEIGHT_MIN, SearchFilterHeight.HEIGHT_MAX, -1, -1, R.string.seekbar_height_range_header, TYPE.HEIGHT);
        } else {
            addRangeBar((RelativeLayout) containerLayout.findViewById(R.id.filter_fragment_age_range),
                        18, 108, filter.personalFilter.minAge, filter.personalFilter.maxAge,
                        R.string.seekbar_age_range_header, TYPE.AGE);
            addRangeBar((RelativeLayout) containerLayout.findViewById(R.id.filter_fragment_weight),
                        SearchFilterWeight.WEIGHT_MIN, SearchFilterWeight.WEIGHT_MAX, filter.personalFilter.minWeight, filter.personalFilter.maxWeight, 
                        R.string.seekbar_weight_range_header, TYPE.WEIGHT);
            addRangeBar((RelativeLayout) containerLayout.findViewById(R.id.filter_fragment_height), SearchFilterHeight.HEIGHT_MIN, SearchFilterHeight.HEIGHT_MAX,
                        filter.personalFilter.minHeight, filter.personalFilter.maxHeight, R.string.seekbar_height_range_header, TYPE.HEIGHT);
        }

        // Setup buttons
        View cancelButton = v.findViewById(R.id.two_button_button_1);
        // The listeners keep a reference to this fragment so they can read and update the filter
        // when clicked.
        cancelButton.setOnClickListener(new CancelClickListener(this));

        Button saveButton = (Button) v.findViewById(R.id.two_button_button_2);
        saveButton.setOnClickListener(new SaveClickListener(this, v));

        return v;
    }

    /**
     * OnSaveInstanceState
     *
     * @param savedInstanceState
     *            Bundle to save data
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Bundle returnValues = getArguments();
        if (returnValues == null) {
            returnValues = new Bundle();
        }
        // The same keys that onCreateView reads are used here, so the edited filter and the typed
        // name survive recreation.
        returnValues.putParcelable("FILTER", filter);
        // The name is read from the live EditText when the view exists; otherwise the stored name is kept.
        if (getView() != null) {
            returnValues.putString("NAME", ((EditText) getView().findViewById(R.id.filter_fragment_name)).getText().toString());
        }
        savedInstanceState.putBundle("INTENT", returnValues);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Adds a new range bar to the screen
     *
     * @param container
     *            The relative layout that will be used as container
     * @param minimum
     *            The min value for the bar
     * @param maximum
     *            The max value for the bar
     * @param lowerSelected
     *            The start value for the bar
     * @param upperSelected
     *            The end value for the bar
     * @param resourceMessage
     *            The ID of the message for the bar header
     * @param type
     *            The selection type
     * @return Return the selected range bar object
     */
    private RangeBar addRangeBar(RelativeLayout container, int minimum, int maximum,
                                 int lowerSelected, int upperSelected, int resourceMessage, TYPE type) {

        // Get the range bar
        final RangeBar rangeBar = (RangeBar) container.findViewById(R.id.filter_fragment_rangebar);

        // Set the ID
        setRangeBarId(type, rangeBar);

        // Get the TextViews
        final Button minLabel = (Button) container.findViewById(R.id.filter_fragment_bar_min);
        final Button maxLabel = (Button) container.findViewById(R.id.filter_fragment_bar_max);

        // Setup the range
        final int startValue = minimum;
        final int stopValue = maximum;
        // Thumb positions are indices from 0, not values. For age (18..108), a lowerSelected of 25
        // gives index 7, and -1 gives index 0.
        int start = lowerSelected == -1 ? 0 : lowerSelected - startValue;
        // For age, an upperSelected of -1 gives index 108 - 18 = 90, the last tick. Selected
        // values other than -1 must lie within minimum..maximum for the index to fall on a tick.
        int stop = upperSelected == -1 ? stopValue - startValue : upperSelected - startValue;
        // There is one tick per whole unit: age has 108 - 18 + 1 = 91, weight 156 and height 74.
        // The thumb indices below count within these ticks, so the tick count is set first.
        rangeBar.setTickCount((stopValue - startValue) + 1);
        rangeBar.setThumbIndices(start, stop);

        // The listener gets startValue so it can turn thumb indices back into values.
        rangeBar.setOnRangeBarChangeListener(new RangeChangeListener(this, startValue, type, minLabel, maxLabel));

        // Set the message header
        ((TextView) container.findViewById(R.id.filter_fragment_bar_header)).setText(resourceMessage);

        // The labels come from the indices the bar actually holds, not from the arguments, so they
        // show what the bar accepted.
        updateRangeLabels(type, minLabel, maxLabel, startValue + rangeBar.getLeftIndex(), startValue + rangeBar.getRightIndex());

        // Both bound buttons get the range and the bar so they can move a thumb and refresh both
        // labels.
        minLabel.setOnClickListener(new MinBoundClickListener(this, resourceMessage, startValue, rangeBar, stopValue, type, minLabel, maxLabel));
        maxLabel.setOnClickListener(new MaxBoundClickListener(this, resourceMessage, startValue, rangeBar, stopValue, type, minLabel, maxLabel));

        return rangeBar;
    }

    /**
     * Change the filter values for a specific filter
     *
     * @param type
     *            The filter type
     * @param min
     *            Beginning of the range to be stored
     * @param max
     *            Ending of the range to be stored
     */
    protected void setFilterRange(TYPE type, int min, int max) {
        // Be sure we have a the personal filter to store values
        if (filter.personalFilter == null) {
            // The personal filter is created on the first range change, so a filter with no
            // personal part gets one only once the user moves a bar.
            filter.personalFilter = new PRStoredSearch.PRSearchFilter.PersonalFilter();
        }

        switch (type) {
        case AGE:
            filter.personalFilter.minAge = min;
            filter.personalFilter.maxAge = max;
            break;
        case HEIGHT:
            filter.personalFilter.minHeight = min;
            filter.personalFilter.maxHeight = max;
            break;
        case WEIGHT:
            filter.personalFilter.minWeight = min;
            filter.personalFilter.maxWeight = max;
            break;
        }
    }

    /**
     * Updates the labels for the range bars to reflect the current selected range
     *
     * @param type
     *            The type of slider
     * @param minLabel
     *            The min range label
     * @param maxLabel
     *             The max range label
     * @param leftValue
     *            The start value for the range
     * @param rightValue
     *            The end value for the range
     */
    final void updateRangeLabels(TYPE type, Button minLabel, Button maxLabel, int leftValue, int rightValue) {
        // Both labels are always rewritten together, so they never show different moves of the
        // same bar.
        minLabel.setText(getString(R.string.seekbar_range_from, formatRangeValue(type, leftValue)));
        maxLabel.setText(getString(R.string.seekbar_range_to, formatRangeValue(type, rightValue)));
    }

    /**
     * Sets the ID for a range bar depending on the type
     *
     * @param type
     *            The type
     * @param rangeBar
     *            The range bar
     */
    private void setRangeBarId(TYPE type, RangeBar rangeBar) {
        // All three containers hold a child with the same id, filter_fragment_rangebar. Giving
        // each bar its own id stops their saved view states from overwriting one another.
        switch (type) {
        case AGE:
            rangeBar.setId(R.id.rangebar_age);
            break;
        case WEIGHT:
            rangeBar.setId(R.id.rangebar_weight);
            break;
        case HEIGHT:
            rangeBar.setId(R.id.rangebar_height);
            break;
        }
    }

    /**
     * Simple function to handle the value preparation for the range bars
     *
     * @param type
     *            The type
     * @param value
     *            The value range to prepare
     * @return Return the prepared range value
     */
    private String formatRangeValue(TYPE type, int value) {
        String formattedValue;
        // Age falls through to the default and shows as a plain number. Weight is formatted from
        // the raw value together with its converted form.
        switch (type) {
        case WEIGHT:
            formattedValue = AppUtils2.formatWeightLabel(getActivity(), value);
            break;
        case HEIGHT:
            formattedValue = AppUtils2.formatHeightLabel(getActivity(), value);
            break;
        default:
            formattedValue = String.valueOf(value);
        }
        return formattedValue;
    }

    /**
     * Convenient wrapper to setup the list selection rows
     *
     * @param row
     *            The root view for the layout to edit
     * @param titleID
     *            The Content title
     */
    private void setRowTitle(View row, int titleID) {
        ((TextView) row.findViewById(R.id.filter_fragment_row_text)).setText(titleID);
        // onClick identifies the row by the id of this view's parent. The selection view must
        // therefore be a direct child of the row LinearLayout that carries the row id.
        row.findViewById(R.id.filter_fragment_row_selection).setOnClickListener(this);
    }

    /**
     * Based on a list of HasValueResource Objects, it generates the array of string resources.
     *
     * @param row The root view for the layout to edit
     * @param resources The list of HasValueResourceObjects which can be added.
     */
    protected void setRowSelectionList(View row, List<? extends HasValueResource> resources) {
        // A null and an empty list are treated the same way: the row text is cleared.
        if (resources != null && resources.size() > 0) {
            final String[] resolvedStrings = new String[resources.size()];
            int rVal = 0;
            for(HasValueResource r : resources) {
                // The strings follow the list order, so the row shows selections in the order they
                // are stored in the filter.
                resolvedStrings[rVal] = getActivity().getString(r.getValueResource());
                rVal ++;
            }

            setRowSelectionText(row, resolvedStrings);
        } else {
            ((TextView) row.findViewById(R.id.filter_fragment_row_selection)).setText(null);
        }
    }

    /**
     * Convenient wrapper to setup the list selection rows
     *
     * @param row
     *            The root view for the layout to edit
     * @param texts
     *            The selection text items
     */
    protected void setRowSelectionText(View row, String[] texts) {
        // The texts are joined with ", ". For example, ["S", "M"] gives "S, M", and an empty array
        // gives "".
        StringBuffer text = new StringBuffer();
        boolean first = true;
        for (String s : texts) {
            if (!first) {
                text.append(", ");
            } else {
                first = false;
            }
            text.append(s);
        }
        ((TextView) row.findViewById(R.id.filter_fragment_row_selection)).setText(text.toString());
    }

    /**
     * The "OnClick" listener for the list selection rows. Checks on which row the click was done
     * and opens the selection dialog with the listener storing the choice in the respective filter.
     */
    @Override
    public void onClick(View v) {
        // The switch keys on the parent row's id, matching the ids that onCreateView looked up.
        switch (((LinearLayout) v.getParent()).getId()) {
        case (R.id.filter_fragment_onlinestatus):
            // When nothing is stored, null is passed as the current selection. The dialog still
            // lists every constant.
            showSelectionDialog(R.string.search_filter_fragment_onlinestatus,
                    filter.onlineStatusFilters == null ? null : filter.onlineStatusFilters.toArray(new OnlineStatusFilter[filter.onlineStatusFilters.size()]),
                    OnlineStatusFilter.class,
                    new OnlineStatusCallback(this));
            break;
        case (R.id.filter_fragment_bodytype):
            showSelectionDialog(R.string.search_filter_fragment_bodytype,
                            ((filter.personalFilter == null) || (filter.personalFilter.bodyTypes == null)) ? null : filter.personalFilter.bodyTypes.toArray(new PRPersonalInformation.BODY_TYPE[filter.personalFilter.bodyTypes.size()]),
                    PRPersonalInformation.BODY_TYPE.class,
                    new BodyTypeCallback(this));
            break;
        case (R.id.filter_fragment_ethnicity):
            showSelectionDialog(R.string.search_filter_fragment_ethnicity,
                            ((filter.personalFilter == null) || (filter.personalFilter.ethnicities == null)) ? null : filter.personalFilter.ethnicities.toArray(new PRPersonalInformation.ETHNICITY[filter.personalFilter.ethnicities.size()]),
                    PRPersonalInformation.ETHNICITY.class,
                    new EthnicityCallback(this));
            break;
        case (R.id.filter_fragment_orientation):
            showSelectionDialog(R.string.search_filter_fragment_orientation,
                            ((filter.personalFilter == null) || (filter.personalFilter.orientations == null)) ? null : filter.personalFilter.orientations.toArray(new PRPersonalInformation.ORIENTATION[filter.personalFilter.orientations.size()]),
                    PRPersonalInformation.ORIENTATION.class,
                    new OrientationCallback(this));
            break;
        case (R.id.filter_fragment_role):
            showSelectionDialog(R.string.search_filter_fragment_role,
                            (filter.sexualFilter == null) || (filter.sexualFilter.favoredPositions == null) ? null : filter.sexualFilter.favoredPositions.toArray(new PRSexualInformation.FAVORED_POSITION[filter.sexualFilter.favoredPositions.size()]),
                    PRSexualInformation.FAVORED_POSITION.class,
                    new RoleCallback(this));
            break;
        case (R.id.filter_fragment_dicksize):
            showSelectionDialog(R.string.search_filter_fragment_dicksize,
                            (filter.sexualFilter == null) || (filter.sexualFilter.dickSize == null) ? null : filter.sexualFilter.dickSize.toArray(new PRSexualInformation.DICK_SIZE[filter.sexualFilter.dickSize.size()]),
                            PRSexualInformation.DICK_SIZE.class,
                            new DickSizeCallback(this));
            break;
        }
    }

    /**
     * Displays the multi select dialog for a specific filter.
     *
     * @param titleID The resource id to use for the title of the dialog
     * @param selected The items selected by the user
     * @param enumCls The Class of the enum containing the items for selection
     * @param listener The listener to use in the dialog
     */
    private void showSelectionDialog(int titleID, Enum[] selected, Class<? extends HasValueResource> enumCls, SelectionDialogListener listener) {
        final List<SelectableOption> options = new ArrayList<>();
        // Options follow the enum's declaration order. Every constant must implement
        // HasValueResource because of the cast below.
        for (Enum selattr : (Enum[]) enumCls.getEnumConstants()) {
            // This marks the constants already in the stored filter, so the dialog opens with them
            // checked.
            boolean isSelected = PRProfile.contains(selattr, selected);
            options.add(new SelectableOption((HasValueResource) selattr, isSelected));
        }
        // show a new multi-choice selection dialog
        WidgetHelper.showMultiSelectDialog(getActivity(),
                titleID, options, listener).show();
    }

    /**
     * THe different range selections types
     */
    enum TYPE {
        /**
         * This enum selects the bar id, the label format and the filter fields that a range
         * writes.
         */
        AGE, WEIGHT, HEIGHT
    };

}
