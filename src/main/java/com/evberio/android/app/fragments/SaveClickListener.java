package com.evberio.android.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evberio.android.app.R;

/**
 * SearchFilterFragment's save button hands the edited filter and its typed name back to the
 * opener, in a bundle with the keys the fragment reads ("NAME", "FILTER") under the extra its
 * activity is opened with ("BUNDLE_SEARCH_FILTER"), and closes the screen.
 */
class SaveClickListener implements View.OnClickListener {

    private final SearchFilterFragment fragment;
    private final View root;

    SaveClickListener(SearchFilterFragment fragment, View root) {
        this.fragment = fragment;
        this.root = root;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Bundle values = new Bundle();
        values.putString("NAME", ((EditText) root.findViewById(R.id.filter_fragment_name)).getText().toString());
        values.putParcelable("FILTER", fragment.filter);
        Intent result = new Intent();
        result.putExtra("BUNDLE_SEARCH_FILTER", values);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
