/*
 * Displays a user's profile and adds viewer actions on top of the base profile fragment's block
 * rendering: collapsible sections, a radial menu for save/edit, block and report, a footprint
 * button and a hide-visit ring. showProfile drives the display: it reveals the menu bar, lets the
 * base class bind the blocks through the overridden show* methods, then refreshes the hide-visit
 * ring, the profile button and the footprint button. Each collapsible block uses one string both
 * as its header tag and as the AppSettings key for its stored container visibility. A local
 * broadcast receiver, registered while the view exists, passes cached footprint pictures to the
 * footprint button when the picture id matches the button's tag. The hide-visit ring counts down a
 * resource-defined time measured from hideVisitStartTime, which survives pause and resume.
 */
package com.evberio.android.app.fragments.profile;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.activities.DisplaySectionedPicturesActivity;
import com.evberio.android.app.activities.ProfileActivity;
import com.evberio.android.app.adapters.DialogEntry;
import com.evberio.android.app.adapters.PRHorizontalScrollView;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.content.AppSettings;
import com.evberio.android.app.content.model.PRFootprint;
import com.evberio.android.app.content.model.PRLocation;
import com.evberio.android.app.content.model.PRMediaFolder;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.model.profile.HasValueResource;
import com.evberio.android.app.content.model.profile.PRProfile;
import com.evberio.android.app.content.model.profile.PRProfileFootprint;
import com.evberio.android.app.content.model.profile.PRSexualInformation;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.fragments.HideVisitDialogFragment;
import com.evberio.android.app.utils.AppUtils;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.utils.UiErrorHandler;
import com.evberio.android.app.utils.WidgetHelper;
import com.evberio.android.app.widget.ListDialog;
import com.evberio.android.app.widget.ObservableScrollView;
import com.evberio.android.app.widget.ProgressRingImageView;
import com.evberio.android.app.widget.RadialControl;

import java.util.ArrayList;
import java.util.List;

public class ViewProfileFragment extends BaseProfileFragment {

    static final String TAG = ViewProfileFragment.class.getSimpleName();
    /**
     * Created with the fragment; it is registered in onViewCreated and unregistered in
     * onDestroyView, so broadcasts arrive only while the view exists.
     */
    private ViewProfileFragment.FootprintCachedReceiver footprintReceiver = new ViewProfileFragment.FootprintCachedReceiver();
    /**
     * Set once the user picks a footprint here; onHideVisitClicked then refuses to hide the visit.
     */
    private boolean footprintGiven;
    private RadialControl radialControl;
    ProgressRingImageView hideVisitRing;
    /**
     * -1 means the ring has not started yet; startHideVisitTimer records the ring's start time
     * only while it still holds -1, so later restarts keep the first start.
     */
    private long hideVisitStartTime = -1;
    /**
     * Kept in a field so onPause can dismiss a dialog that is still showing.
     */
    ListDialog reportDialog;
    View chatButton;
    private ImageView profileButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the unregister call in onDestroyView; a fragment whose view is recreated
        // registers again each time.
        EvbeRioHelper.registerLocalReceiver(getActivity(), footprintReceiver);

        hideVisitRing = (ProgressRingImageView) view.findViewById(R.id.profile_activity_menu_container_hidevisit);

        chatButton = view.findViewById(R.id.profile_activity_menu_container_chat);
        // The chat button and the profile button route to onClick, which dispatches on the view
        // id.
        chatButton.setEnabled(true);
        chatButton.setOnClickListener(this);

        profileButton = (ImageView) view.findViewById(R.id.profile_activity_menu_container_profile);
        profileButton.setOnClickListener(this);

        // The profile may not be loaded yet, so the button first takes the "save user" icon;
        // showProfile calls this again once data arrives.
        updateProfileButton();
        setupRadialControl(view);
        // The gesture detector is fed by the touch listener on the scroll view, so gestures are
        // recognised while scrolling.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(), new GestureListener(this, view.getContext()), new Handler());
        view.findViewById(R.id.profile_fragment_view).setOnTouchListener(new ProfileTouchListener(this, gestureDetector));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read by the base class when it sets the title.
        titleResId = R.string.profile_hair;
    }

    @Override
    protected void showProfile(PRProfile profile) {
        // Profile data may arrive after the view is destroyed; without a view there is nothing to
        // update, so the call is ignored.
        if (getView() != null) {
            getView().findViewById(R.id.profile_activity_menu_container).setVisibility(View.VISIBLE);
            super.showProfile(profile);
            // Refreshed after super.showProfile so the ring and button reflect the newly bound
            // profile.
            updateHideVisitRing();
            updateProfileButton();

            showFootprint();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void applyScrollFade(final int translationY) {
        // Each overlay button fades on its own curve because fadeView uses that view's bottom
        // edge.
        fadeView(chatButton, translationY);
        fadeView(profileButton, translationY);
        fadeView(hideVisitRing, translationY);
        super.applyScrollFade(translationY);
    }

    @SuppressLint("NewApi")
    private void fadeView(View view, int translationY) {
        if (view != null) {
            // Alpha falls quadratically as the content scrolls towards the view's bottom. Example:
            // bottom 300, headerHeight 100, so the range is 200; translationY 100 gives ratio 0.5
            // and alpha 0.75; translationY 200 gives alpha 0.
            float alpha = (float)(1.0 - Math.pow(translationY / ((float) view.getBottom() - headerHeight), 2));
            // Past the range the value turns negative (translationY 300 gives 1 - 2.25 = -1.25)
            // and is skipped, so the view keeps the last alpha it was given.
            if (!(alpha < 0)) {
                DrawableUtils.setAlpha(view, alpha);
            }
        }
    }

    @Override
    protected void showLocation(PRLocation.PRLocationDisplay locationDisplay) {
        // The location stored on the loaded profile takes precedence; the argument is used only
        // when that chain has a null link.
        super.showLocation((profile != null) && (profile.user != null) && (profile.user.location != null) ? profile.user.location.display : locationDisplay);
        // The tappable header area is always hidden in this view.
        getView().findViewById(R.id.profile_activity_header_tap).setVisibility(View.GONE);
    }

    @Override
    protected void showStatementBlock() {
        boolean hasStatement = true;
        // A null general section, a null statement or an empty statement all hide the whole block.
        if (null == profile.general || null == profile.general.statement || 0 == profile.general.statement.length()) {
            hasStatement = false;
        }

        if (hasStatement) {
            LinearLayout statementBlock = (LinearLayout)getView().findViewById(R.id.profile_activity_statement_block);
            TextView headerTextView = (TextView) statementBlock.findViewById(R.id.profile_activity_general_block_header);
            headerTextView.setText(R.string.profile_statement);
            EditText description = (EditText) statementBlock.findViewById(R.id.profile_activity_text_description);
            // With no key listener the EditText cannot be typed into, but its text stays
            // selectable; a long click goes to the shared text long-click handler.
            description.setKeyListener(null);

            LinearLayout container = (LinearLayout) statementBlock.findViewById(R.id.profile_activity_general_block_container);
            // The header tag and the AppSettings key are the same string, so the block opens or
            // closes with the state stored under that key; VISIBLE is the default when nothing is
            // stored.
            statementBlock.findViewById(R.id.profile_activity_general_block_header_layout).setTag("profile_fragment_statement_layout");

            int visibility = AppSettings.getInt("profile_fragment_statement_layout", View.VISIBLE);
            container.setVisibility(visibility);
            // Must run after the container's visibility is set, because the indicator icon is
            // chosen from that visibility.
            updateBlockIndicator(statementBlock, container);
            description.setOnLongClickListener(new ProfileViewHelper.TextLongClickListener(getActivity()));

            description.setText(profile.general.statement);
            statementBlock.setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.profile_activity_statement_block).setVisibility(View.GONE);
        }
    }

    @Override
    protected void showSexualBlock(List<View> reloadImages) {
        if (profile.sexual == null) {
            getView().findViewById(R.id.profile_activity_sexual_block).setVisibility(View.GONE);
        } else {

            RelativeLayout sexualLayout = (RelativeLayout) getView().findViewById(R.id.profile_activity_sexual_block);
            LinearLayout containerLayout = (LinearLayout) sexualLayout.findViewById(R.id.profile_activity_general_block_container);
            // The container is cleared first because the block can be rebuilt, and without this
            // its rows would pile up.
            containerLayout.removeAllViews();

            // A dick size of NOENTRY or null suppresses the whole pair row, including the
            // concision value.
            if ((profile.sexual.dickSize != null) && (profile.sexual.dickSize != PRSexualInformation.DICK_SIZE.NOENTRY)) {
                createPairRow(containerLayout, R.string.profile_dick_size, R.string.profile_concision, profile.sexual.dickSize, PRSexualInformation.DICK_SIZE.class, false, profile.sexual.concision, PRSexualInformation.CONCISION.class, false, "sexual", reloadImages);
            }

            // The combined size and concision row is added before the base class fills the rest of
            // the block.
            super.showSexualBlock(reloadImages);

            sexualLayout.findViewById(R.id.profile_activity_general_block_header_layout).setTag("profile_fragment_sexual_layout");
            int visibility = AppSettings.getInt("profile_fragment_sexual_layout", View.VISIBLE);
            containerLayout.setVisibility(visibility);
            updateBlockIndicator(sexualLayout, containerLayout);

        }
    }

    @Override
    protected View createPairRow(ViewGroup container, int titleRes, int secondTitleRes, Enum<?> values, Class<? extends HasValueResource> enumType, boolean extended, Enum<?> secondaryValue, Class<? extends HasValueResource> secondaryEnumType, boolean secondaryExtended, String iconKey, List<View> imageUpdateQueue) {
        View subview = null;
        Enum<?> firstSource = values;
        Enum<?> secondSource = secondaryValue;
        if ((firstSource != null) || (secondSource != null)) {
            Resources resources = getActivity().getResources();
            int titleId = titleRes;
            String title = resources.getString(titleId);
            String value = null;
            boolean firstvalue = false;
            boolean secondvalue = false;
            // Ordinal 0 of each enum stands for "no value". Example: first ordinal 2 and second
            // ordinal 0 shows only the first value's text; both non-zero shows "first & second".
            if ((firstSource != null) && (firstSource.ordinal() != 0)) {
                firstvalue = true;
            }
            if ((secondSource != null) && (secondSource.ordinal() != 0)) {
                secondvalue = true;
            }
            if ((firstvalue) && (secondvalue)) {
                value = resources.getString(((HasValueResource) firstSource).getValueResource()) + " & " + resources.getString(((HasValueResource) secondSource).getValueResource());
            } else {
                if (firstvalue) {
                    value = resources.getString(((HasValueResource) firstSource).getValueResource());
                } else if (secondvalue) {
                    value = resources.getString(((HasValueResource) secondSource).getValueResource());
                }
            }
            // When neither value is set, no row is added and null is returned, so callers must
            // accept a null view.
            if (!TextUtils.isEmpty(value)) {
                subview = addTextRow(container, title, value);
            }
        }
        return subview;
    }

    @Override
    protected String getLocationLabel() {
        // Formats the general section's primary and secondary location details; the trailing false
        // is passed straight to ProfileViewHelper.
        return ProfileViewHelper.formatLocation(getActivity(), this.profile.general.locationDetails.primary, this.profile.general.locationDetails.secondary, false);
    }

    @Override
    protected View addImageRow(LinearLayout container, float aspectRatio, boolean preload, int maxContentHeight, int imageHeightSmall, int imageWidth, int imageGap, String iconKey, List<View> imageUpdateQueue) {
        View result = super.addImageRow(container, aspectRatio, preload, maxContentHeight, imageHeightSmall, imageWidth, imageGap, iconKey, imageUpdateQueue);
        // The row built by the base class is then rescaled to the given aspect ratio, so the
        // result must contain the profile_activity_image view.
        ProfileViewHelper.scaleImage((ImageView) result.findViewById(R.id.profile_activity_image), aspectRatio, false);
        return result;
    }

    @Override
    protected void showCharacterBlock(List<View> reloadImages) {
        RelativeLayout characterLayout = (RelativeLayout) getView().findViewById(R.id.profile_activity_character_block);
        LinearLayout containerLayout = (LinearLayout) characterLayout.findViewById(R.id.profile_activity_general_block_container);
        if (profile.character == null) {
            characterLayout.setVisibility(View.GONE);
        } else {
            super.showCharacterBlock(reloadImages);

            // A rating of -1 means it was not set; character rows are added only when at least one
            // of the four ratings exists.
            if ((profile.character.firstRating != -1) || (profile.character.secondRating != -1) || (profile.character.thirdRating != -1) || (profile.character.fourthRating != -1)) {
                addCharacterRows(containerLayout, reloadImages, false);
            }

            characterLayout.findViewById(R.id.profile_activity_general_block_header_layout).setTag("profile_fragment_character_layout");
            int visibility = AppSettings.getInt("profile_fragment_character_layout", View.VISIBLE);
            containerLayout.setVisibility(visibility);
            updateBlockIndicator(characterLayout, containerLayout);
        }
    }

    private void showFootprint() {
        // The footprint controls are always shown; the content depends on whether a footprint
        // exists.
        getView().findViewById(R.id.profile_activity_footprint_container).setVisibility(View.VISIBLE);

        ImageView footprintButton = (ImageView) getView().findViewById(R.id.profile_activity_btn_set_footprint);
        footprintButton.setVisibility(View.VISIBLE);
        // Starts from the default icon so a removed footprint does not leave the old bitmap on the
        // button.
        footprintButton.setImageResource(R.drawable.gfp);
        if ((profile != null) && (profile.user != null)) {
            // Without a known user the set-footprint button gets no click listener from here.
            footprintButton.setOnClickListener(this);
        }
        final ImageView deleteFootprintButton = (ImageView) getView().findViewById(R.id.profile_activity_btn_delete_footprint);
        deleteFootprintButton.setOnClickListener(this);
        // Posted so that the runnable runs after the current layout pass, once the delete button
        // has been measured.
        getView().post(new FootprintDeleteRunnable(this, deleteFootprintButton));

        if ((profile.footprint != null) && (profile.footprint.footprint != null)) {
            deleteFootprintButton.setVisibility(View.VISIBLE);
            // The footprint id becomes the button's tag; showCachedPicture compares broadcast
            // picture ids against it.
            footprintButton.setTag(profile.footprint.footprint.id);
            int size = AppUtils.dpToPx(getActivity(), 48);
            // Requests a 48 dp square bitmap; if the cache has none yet, the default icon stays
            // until the footprint-cached broadcast arrives.
            Bitmap googleReducedFootprintPicReduced = PictureCache.getInstance().getFootprintBitmap(profile.footprint.footprint, size, size);
            if (googleReducedFootprintPicReduced != null) {
                footprintButton.setImageBitmap(googleReducedFootprintPicReduced);
            }
        } else {
            deleteFootprintButton.setVisibility(View.GONE);
        }
    }

    private void setupRadialControl(View view) {
        // Items get ids 0 (save/edit), 1 (block/unblock) and 2 (report); animateMenu later updates
        // items 0 and 1 by these positions.
        radialControl = (RadialControl) view.findViewById(R.id.profile_activity_radial_control);
        // The profile is usually still null here during onViewCreated, so the first two items
        // start in their "save" and "block" forms and are corrected when the menu opens.
        if ((profile != null) && (profile.user.contact != null)) {
            radialControl.addItem(new RadialControl.Item(0, R.drawable.icon_profile_user_edit, getString(R.string.profile_activity_edit_user)));
        } else {
            radialControl.addItem(new RadialControl.Item(0, R.drawable.icon_profile_user_saved, getString(R.string.profile_activity_save_user)));
        }
        if ((profile != null) && (profile.user.contact != null) && profile.user.contact.blocked) {
            radialControl.addItem(new RadialControl.Item(1, R.drawable.icon_profile_user_block, getString(R.string.menu_unblock_profile)));
        } else {
            radialControl.addItem(new RadialControl.Item(1, R.drawable.icon_profile_user_block, getString(R.string.menu_block_profile)));
        }
        radialControl.addItem(new RadialControl.Item(2, R.drawable.icon_profile_user_report, getString(R.string.profile_activity_report_user)));
        radialControl.setOnItemClickListener(new RadialItemClickListener(this));
        ((ObservableScrollView) view.findViewById(R.id.profile_fragment_view)).setOnScrollChangedListener(new ScrollChangedListener(this));
    }

    @SuppressLint("NewApi")
    private void animateMenu(boolean open) {
        // Ignored while an animation runs or when the menu is already in the requested state, so
        // repeated taps cannot start overlapping animations.
        if (!radialControl.isAnimating() && ((open && !radialControl.isOpened()) || (!open && radialControl.isOpened()))) {
            if (open) {
                // Titles are refreshed on each opening because the contact or blocked state can
                // change after setupRadialControl ran. Item 1 keeps its icon, and only its title
                // changes.
                RadialControl.Item item = radialControl.getItem(0);
                if ((profile != null) && (profile.user.contact != null)) {
                    item.setTitle(getString(R.string.profile_activity_edit_user));
                    item.setIconRes(R.drawable.icon_profile_user_edit);
                } else {
                    item.setTitle(getString(R.string.profile_activity_save_user));
                    item.setIconRes(R.drawable.icon_profile_user_saved);
                }
                item = radialControl.getItem(1);
                if ((profile != null) && (profile.user.contact != null) && profile.user.contact.blocked) {
                    item.setTitle(getString(R.string.menu_unblock_profile));
                } else {
                    item.setTitle(getString(R.string.menu_block_profile));
                }
            }
            if (Build.VERSION.SDK_INT >= 11) {
                // setActivated exists only from API 11, so older devices keep the button in its
                // plain state.
                profileButton.setActivated(open);
            }

            Animation alphaAnimation;
            if (open) {
                // Opening fades the chat and hide-visit buttons out over 500 ms, and closing fades
                // them back in; both views share this one animation instance.
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            } else {
                alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            }
            alphaAnimation.setAnimationListener(new MenuAnimationListener(this, open));
            alphaAnimation.setDuration(500);

            chatButton.startAnimation(alphaAnimation);
            if (hideVisitRing != null) {
                hideVisitRing.startAnimation(alphaAnimation);
            }
            // The menu is marked open or closed right away; MenuAnimationListener receives the
            // same flag for the end of the animation.
            radialControl.setOpened(open);
        }
    }

    private void updateProfileButton() {
        // Blocked is checked first, so a blocked contact shows the blocked icon even though it is
        // also a saved contact.
        if ((profile != null) && (profile.user.contact != null) && profile.user.contact.blocked) {
            profileButton.setImageResource(R.drawable.icon_profile_user_blocked_selector);
        } else if ((profile != null) && (profile.user.contact != null)) {
            profileButton.setImageResource(R.drawable.icon_profile_user_saved_selector);
        } else {
            profileButton.setImageResource(R.drawable.icon_profile_save_user_selector);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A dialog still showing is dismissed when the fragment pauses, and stopping the ring
        // leaves hideVisitStartTime intact so onResume can continue from the elapsed time.
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
        stopHideVisitRing();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHideVisitRing();
    }

    private void updateHideVisitRing() {
        // Skipped while the radial menu is open, because the ring is faded out then.
        if ((radialControl == null || !radialControl.isOpened()) && (hideVisitRing != null)) {
            int animationDuration = getResources().getInteger(R.integer.hide_visit_time);

            hideVisitRing.setOnClickListener(new HideVisitClickListener(this));
            // Once the full time has passed since the recorded start, the ring shows the "off"
            // icon at maximum level and is not restarted.
            if ((hideVisitStartTime > 0) && (hideVisitStartTime + animationDuration <= System.currentTimeMillis())) {
                hideVisitRing.setImageResource(R.drawable.hide_visit_icon_off);
                hideVisitRing.setLevel(ProgressRingImageView.MAX_LEVEL);
                hideVisitRing.setVisibility(View.VISIBLE);
            } else {
                if (hideVisitStartTime > 0) {
                    // Otherwise the level is set from the elapsed fraction. Example: duration 5000
                    // ms and 2000 ms elapsed gives 0.4, so the level becomes 40% of MAX_LEVEL; a
                    // negative elapsed time would give a negative level.
                    float percentage = (float) (System.currentTimeMillis() - hideVisitStartTime) / (float) animationDuration;
                    percentage = Math.min(1.0f, percentage);
                    hideVisitRing.setLevel((int) (percentage * ProgressRingImageView.MAX_LEVEL));
                }
                // The ring animation is started again, while the recorded start time stays
                // unchanged.
                startHideVisitTimer();
            }
        }
    }

    /**
     * The report reasons offered in the report dialog, in declaration order, each tied to its
     * localized label.
     */
    public enum REASON {

        U_18(R.string.report_profile_u_18),
        COMMERCIAL(R.string.report_profile_commercial),
        FAKER(R.string.report_profile_faker),
        NON_GBT(R.string.report_profile_non_gbt),
        CRIMINAL_ACTIVITY(R.string.report_profile_criminal_activity),
        OTHER(R.string.report_profile_other);
        private final int mLocalizedId;

        REASON(int localizedId) {
            mLocalizedId = localizedId;
        }

        public int getLocalizedId() {
            return mLocalizedId;
        }
    }

    final void showReportDialog() {
        ArrayList<DialogEntry> entries = new ArrayList<>();
        Resources resources = getResources();

        for (final REASON reason : REASON.values()) {
            // Each entry shows the localized label and carries the constant's name, for example
            // "U_18", as its value for the click listener.
            entries.add(new DialogEntry(resources.getString(reason.getLocalizedId()), null, reason.toString()));
        }

        reportDialog = new ListDialog(getActivity(), R.string.profile_activity_report_user, entries, R.layout.custom_dialog, ListDialog.DIALOG_THEME.YELLOW);
        reportDialog.setOnItemClickListener(new ReportDialogListener(this));
        // The dialog is built every time, but it is shown only while the fragment is attached and
        // not being removed.
        if (isAdded() && !isRemoving() && !isDetached()) {
            reportDialog.show();
        }
    }

    private void startHideVisitTimer() {
        if (hideVisitRing != null) {
            hideVisitRing.setVisibility(View.VISIBLE);
            // The progress animation runs for the full resource-defined time from now on every
            // call.
            hideVisitRing.startProgress(getResources().getInteger(R.integer.hide_visit_time), null);
            if (hideVisitStartTime == -1) {
                hideVisitStartTime = hideVisitRing.getAnimationStartTime();
            }
        }
    }

    private void stopHideVisitRing() {
        if (hideVisitRing != null) {
            // Only a visible ring has an animation to stop.
            if (hideVisitRing.getVisibility() == View.VISIBLE) {
                hideVisitRing.stopAnimation();
            }
        }
    }

    final void onHideVisitClicked() {
        if (getView() != null) {
            // Accounts without the hide-visit feature get an explanatory dialog; any dialog
            // already shown under the "hide_visit" tag is removed first, so only one appears.
            if (!SessionManager.getInstance().getAccount().hasHideVisit()) {
                Fragment old = getFragmentManager().findFragmentByTag("hide_visit");
                if (old != null) {
                    getFragmentManager().beginTransaction().remove(old).commit();
                }
                if (isAdded() && !isRemoving() && !isDetached()) {
                    HideVisitDialogFragment newFragment = new HideVisitDialogFragment();
                    Bundle bundle = new Bundle(2);
                    bundle.putString("EXTRA_TITLE", getString(R.string.pr_hidevisit_dialog_fragment_title));
                    bundle.putStringArray("EXTRA_BULLET_POINTS",
                            new String[]{
                                    getString(R.string.pr_hidevisit_dialog_fragment_message_cover_your_tracks),
                                    getString(R.string.pr_hidevisit_dialog_fragment_message_lounge_undisturbed)
                            });
                    newFragment.setArguments(bundle);
                    newFragment.show(getFragmentManager(), "hide_visit");
                }

            } else if (footprintGiven) {
                UiErrorHandler.showError(EvbeRioApplication.getAppContext(), R.string.error_hide_visit_given_footprint);
            } else if ((hideVisitRing != null) && (hideVisitRing.getLevel() >= ProgressRingImageView.MAX_LEVEL)) {
                UiErrorHandler.showError(EvbeRioApplication.getAppContext(), R.string.error_hide_visit_too_late);
            } else {
                // The hide-visit command runs asynchronously and the activity closes right away,
                // so the callback may run after this fragment is gone.
                CommandExecutor.getInstance().execute(CommandFactory.createHideVisitCommand(user.getId()), new HideVisitCommandCallback(this));
                getActivity().finish();
            }
        }
    }

    final boolean hasRequiredPermission() {
        // Request code 4 matches the case in onActivityResult that stores the edited contact.
        return EvbeRioHelper.openContactEditor(this, user, 4);
    }

    final void toggleBlocked() {
        // Without a user id there is nothing to store, so the user sees an error instead.
        if (profile.user == null || profile.user.getId() == null) {
            WidgetHelper.showToast(getActivity(), R.string.error_unknown_internal);
            return;
        }
        if (profile.user.contact == null) {
            // A new contact starts unblocked, so the flip below blocks the user.
            profile.user.contact = new PRUser.Contact();
        }
        // XOR with true flips the flag in place; the whole serialized user is then written through
        // the content provider.
        profile.user.contact.blocked ^= true;
        ContentValues values = new ContentValues();
        values.put("CONTENT_KEY_USER", AppUtils.serializeUser(profile.user));
        getActivity().getContentResolver().insert(EvbeRioProvider.Uris.USERS, values);
        if (Build.VERSION.SDK_INT < 11) {
            // From API 11 the options menu is not invalidated here.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onFootprintSet(PRFootprint footprint) {
        // The picker result can arrive while the fragment is leaving; then nothing is updated.
        if (isAdded() && !isDetached() && !isRemoving()) {
            if (profile != null) {
                if (profile.footprint == null) {
                    profile.footprint = new PRProfileFootprint();
                }
                profile.footprint.footprint = footprint;
                // Recording that a footprint was given makes onHideVisitClicked refuse a later
                // hide-visit request.
                footprintGiven = true;
                showFootprint();
            }
            // a start time this small lies far in the past, so the hide-visit time counts as elapsed
            hideVisitStartTime = getResources().getInteger(R.integer.hide_visit_time);
        }
    }

    protected void showCachedPicture(String pictureId, int width, int height) {
        if (getView() != null) {
            final ImageView footprintButton = (ImageView) getView().findViewById(R.id.profile_activity_btn_set_footprint);

            // Only a picture whose id equals the footprint button's tag is applied, so broadcasts
            // for other pictures or stale footprints are ignored.
            if ((profile != null) && (profile.footprint != null) && (profile.footprint.footprint != null) && (footprintButton != null)
                    && (pictureId != null) && pictureId.equals(footprintButton.getTag())) {
                final Bitmap bitmap = PictureCache.getInstance().getBitmap(profile.footprint.footprint.id, width, height);

                if (bitmap != null) {
                    // Applied through post so the bitmap is set on the button's UI thread.
                    footprintButton.post(new FootprintPictureRunnable(this, footprintButton, bitmap));
                }
            }
        }
    }

    protected void openProfileAlbum(String albumId) {
        if (albumId != null) {
            PRMediaFolder profileFolder = null;

            // Searches the albums for the folder with id "PROFILE"; the loop does not stop early,
            // so the last match wins.
            if ((profile != null) && (profile.albums != null) && (profile.albums.size() > 0)) {
                for (PRMediaFolder folder : profile.albums) {
                    if (folder != null) {
                        if ("PROFILE".equals(folder.getId())) {
                            profileFolder = folder;
                        }
                    }
                }
            }

            // Without a profile album nothing opens; albumId is passed to openPicture to pick the
            // picture within that folder.
            if (profileFolder != null) {
                EvbeRioHelper.openPicture(getActivity(), profileFolder, albumId, null, user.name);
            }
        }
    }

    private class FootprintCachedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String pictureId = intent.getStringExtra("EXTRA_PICTURE_ID");
            // Missing size extras default to -1 and are passed on as they are.
            int width = intent.getIntExtra("EXTRA_PICTURE_WIDTH", -1);
            int height = intent.getIntExtra("EXTRA_PICTURE_HEIGHT", -1);

            // The action is checked only after the extras are read; other actions are ignored.
            if ("com.evberio.android.app.action.FOOTPRINT_CACHED".equals(intent.getAction())) {
                showCachedPicture(pictureId, width, height);
            }
        }
    }

    @Override
    protected void bindViews(View profileView) {
        super.bindViews(profileView);
        // The blocks are bound with a null image queue, so no images are queued for reloading
        // during this first bind.
        showLocation(profile.user.location.display);
        showGeneralBlock(null);
        showSexualBlock(null);
        showCharacterBlock(null);
    }

    @Override
    protected void showGeneralBlock(List<View> reloadImages) {
        RelativeLayout generalLayout = (RelativeLayout) getView().findViewById(R.id.profile_activity_general_block);

        // A missing general section hides the block; otherwise the base class fills it before the
        // stored open state is applied.
        if (profile.general == null) {
            generalLayout.setVisibility(View.GONE);
        } else {
            super.showGeneralBlock(reloadImages);
            generalLayout.findViewById(R.id.profile_activity_general_block_header_layout).setTag("profile_fragment_general_layout");
            LinearLayout containerLayout = (LinearLayout) generalLayout.findViewById(R.id.profile_activity_general_block_container);
            int visibility = AppSettings.getInt("profile_fragment_general_layout", View.VISIBLE);
            containerLayout.setVisibility(visibility);
            updateBlockIndicator(generalLayout, containerLayout);
        }
    }

    private void updateBlockIndicator(ViewGroup root, LinearLayout containerLayout) {
        // The indicator shows "opened" or "closed" to match the container's current visibility,
        // and it is always made visible.
        if (containerLayout.getVisibility() == View.VISIBLE) {
            ((ImageView)root.findViewById(R.id.profile_activity_general_block_indicator)).setImageResource(R.drawable.icon_opened);
        } else {
            ((ImageView)root.findViewById(R.id.profile_activity_general_block_indicator)).setImageResource(R.drawable.icon_closed);
        }
        root.findViewById(R.id.profile_activity_general_block_indicator).setVisibility(View.VISIBLE);
    }

    @Override
    protected void showFriendsBlock() {
        // Without a friends list the block is left as the layout defines it.
        if (profile.friends != null) {
            super.showFriendsBlock();

            RelativeLayout friendsLayout = (RelativeLayout) getView().findViewById(R.id.profile_activity_friends_block);
            LinearLayout containerLayout = (LinearLayout) friendsLayout.findViewById(R.id.profile_activity_general_block_container);
            // This block's header uses its own layout id, but it follows the same tag and
            // settings-key scheme as the other blocks.
            friendsLayout.findViewById(R.id.profile_activity_general_friends_header_layout).setTag("profile_fragment_friends_layout");
            int visibility = AppSettings.getInt("profile_fragment_friends_layout", View.VISIBLE);
            containerLayout.setVisibility(visibility);
            updateBlockIndicator(friendsLayout, containerLayout);
        }
    }

    @Override
    protected void showProfileBlock() {
        LinearLayout profileLayout = (LinearLayout) getView().findViewById(R.id.profile_activity_profile_block);

        // An empty or null profile text hides the block; otherwise the collapse indicator is
        // hidden because this block is not collapsible here.
        if (TextUtils.isEmpty(profile.user.profileText)) {
            profileLayout.setVisibility(View.GONE);
        } else {
            profileLayout.findViewById(R.id.profile_activity_general_block_indicator).setVisibility(View.GONE);
            super.showProfileBlock();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view, matching registration in onViewCreated.
        EvbeRioHelper.unregisterLocalReceiver(getActivity(), footprintReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_activity_menu_container_profile: {
                // The profile button toggles the radial menu open or closed.
                animateMenu(!radialControl.isOpened());
                break;
            }
            case R.id.profile_activity_menu_container_chat: {
                openChat();
                break;
            }
            case R.id.picture_album_more: {
                Intent intent = new Intent(getActivity(), DisplaySectionedPicturesActivity.class);
                intent.putExtra("EXTRA_USER_ID", profile.user.getId());
                startActivity(intent);
                break;
            }
            case R.id.profile_activity_btn_delete_footprint: {
                // The footprint is cleared locally and the button redrawn before the delete
                // request is sent, so the UI updates without waiting for it.
                profile.footprint = null;
                showFootprint();
                EvbeRioHelper.deleteFootprint(getActivity(), profile.user.getId());
                break;
            }
            case -1000: { // album views carry this id and their PRMediaFolder as tag
                PRMediaFolder folder = (PRMediaFolder) v.getTag();
                Intent intent = new Intent(getActivity(), DisplaySectionedPicturesActivity.class);

                intent.putExtra("EXTRA_USER_ID", profile.user.getId());
                intent.putExtra("EXTRA_SELECTED_ALBUM", folder.getId());
                intent.putExtra("EXTRA_USER_NAME", profile.user.name);
                startActivity(intent);
                break;
            }
            case R.id.profile_activity_btn_set_footprint: {
                String footprintId = (profile.footprint != null && profile.footprint.footprint != null) ? profile.footprint.footprint.id : null;
                // Request code 2 is not handled by this class's onActivityResult and goes to the
                // base class.
                EvbeRioHelper.openFootprintPicker(getActivity(), user, footprintId, 2);
                break;
            }
            default:
                break;
        }
    }

    final void openChat() {
        // Chat opens only when hosted by ProfileActivity; any other host ignores the tap.
        if (getActivity() instanceof ProfileActivity) {
            ((ProfileActivity) getActivity()).openChat();
        }
    }

    @Override
    protected PRHorizontalScrollView createPictureStrip() {
        PRHorizontalScrollView profileAlbum;
        profileAlbum = super.createPictureStrip();

        if (profileAlbum != null) {
            PRMediaFolder profileFolder = null;

            // The base class may tag the strip with its media folder; only then are its pictures
            // loaded into the strip.
            if (profileAlbum.getTag() instanceof PRMediaFolder) {
                profileFolder = (PRMediaFolder) profileAlbum.getTag();
            }

            profileAlbum.setOnTouchListener(new PictureStripTouchListener(this));
            if (profileFolder != null) {
                profileAlbum.setImageList(profileFolder.pictures);
            }
        }

        return profileAlbum;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped entirely, including for request codes the base
        // class handles.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 4: {
                    if ((profile != null) && (profile.user != null)) {
                        // The contact returned by the editor replaces the stored one, and the
                        // button icon follows its saved and blocked state.
                        profile.user.contact = (PRUser.Contact) data.getParcelableExtra("EXTRA_CONTACT");
                    }
                    updateProfileButton();
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
