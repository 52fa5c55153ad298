package com.evberio.android.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evberio.android.app.R;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.profile.data.model.ProfileDom;

/**
 * The profile tab of the older profile screen ({@link ProfileActivity}). It shows the user's name, headline and location in a block that
 * the screen folds and unfolds (its header calls the activity's hideMe, which stores the state under
 * the header's tag; the block opens in the stored state), an error when the profile could not be
 * loaded, and a note when a footprint was sent.
 */
public class ProfileFragment extends Fragment {

    public static final String TAG = "ProfileFragment";
    private static final String ARG_PROFILE = "EXTRA_USER";

    private ProfileDom profile;

    public static ProfileFragment newInstance(ProfileDom profile) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROFILE, profile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            profile = getArguments().getParcelable(ARG_PROFILE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View header = view.findViewById(R.id.profile_fragment_block_header);
        int visibility = EvbeRioPreferences.getInt((String) header.getTag(), View.VISIBLE);
        view.findViewById(R.id.profile_activity_default_block_container).setVisibility(visibility);
        ((ImageView) view.findViewById(R.id.profile_activity_default_block_indicator))
                .setImageResource(visibility == View.GONE ? R.drawable.icon_closed : R.drawable.icon_opened);
        showProfile();
    }

    /** The loaded profile replaces the shown one. */
    public void setProfile(ProfileDom profile) {
        this.profile = profile;
        if (getArguments() != null && !isStateSaved()) {
            getArguments().putParcelable(ARG_PROFILE, profile);
        }
        showProfile();
    }

    /** The full profile could not be loaded. */
    public void showError(Throwable throwable) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.profile_fragment_error).setVisibility(View.VISIBLE);
        }
        if (getContext() != null) {
            UiErrorHandler.showErrorMessage(getContext(), getString(R.string.error_could_not_open_profile), TAG, throwable, null);
        }
    }

    /** A block was unfolded: it is scrolled into view. */
    public void onBlockExpanded(View header) {
        View view = getView();
        if (view != null) {
            ScrollView scrollView = view.findViewById(R.id.profile_fragment_scroll);
            View block = (View) header.getParent();
            scrollView.post(() -> scrollView.smoothScrollTo(0, block.getTop()));
        }
    }

    /** The user sent the footprint with the given id to this profile. */
    public void onFootprintSent(String footprintId) {
        if (getContext() != null) {
            UiErrorHandler.showMessage(getContext(), R.string.profile_footprint_sent);
        }
    }

    private void showProfile() {
        View view = getView();
        if (view == null || profile == null) {
            return;
        }
        view.findViewById(R.id.profile_fragment_error).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.profile_fragment_name)).setText(profile.getName());
        ((TextView) view.findViewById(R.id.profile_fragment_headline)).setText(profile.getHeadline());
        ((TextView) view.findViewById(R.id.profile_fragment_location))
                .setText(profile.getLocation() != null ? profile.getLocation().getName() : "");
    }
}
