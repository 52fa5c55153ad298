/*
 * Renders the signed-in account's settings screen: profile picture and name, the plus-membership
 * row, online status, and the stored or GPS location. Taps on each row are routed to the matching
 * screen. The account and AccountManager are read in onCreate, views are bound in onViewCreated,
 * and the profile and location are first drawn in onActivityCreated. Later updates come from the
 * content observer (registered onAttach to onDetach), the AccountManager listener (onResume to
 * onPause), the location LiveData, and the GPS Rx stream, which is held in the composite
 * disposable disposed in onDestroy. The host activity must implement SettingsListener, which is
 * called after each click except the GPS refresh.
 */
package com.evberio.android.app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.more_menu.about_us.AboutUsActivity;
import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity;
import com.evberio.android.app.advertisement.Event;
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.model.profile.PRProfile;
import com.evberio.android.app.content.provider.AccountManager;
import com.evberio.android.app.content.provider.ImageConfigProvider;
import com.evberio.android.app.sidemenu.factory.FactoryFragmentActivity;
import com.evberio.android.app.NavigationHelper;
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;
import com.evberio.android.app.location.ui.UserLocationActivity;
import com.evberio.android.app.tracking.TrackingConstants;

import app.crashlytics.CrashlyticsInterface;
import app.image.ImageLoader;
import app.imageformat.PermissionUtils;
import app.imageformat.StringUtils;
import location.ActiveUserLocation;
import location.DeviceLocationDataSource;
import location.UserLocationDataSource;
import timber.log.Timber;

import dagger.android.support.AndroidSupportInjection;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Shows the user-settings (actually called my-settings on code level), where the user might edit his profile data,
 * create albums, browse albums, etc.
 */
public class MySettingsFragment extends Fragment implements View.OnClickListener, AccountManager.AccountChangeListener {

    /**
     * Tag for the Timber debug lines logged for unknown request codes and unknown view ids.
     */
    private static final String logTag = "MySettingsFragment";

    /**
     * Implemented by the host activity; called through notifyChanged once a settings row click has
     * been handled.
     */
    public interface SettingsListener {
        void onEditFinished();
    }

    private SimpleDraweeView itemIcon;
    TextView itemDesc;
    private TextView onlineStatusDesc;
    private OnlineStatusView onlineStatusIcon;
    private View pictureAlertBadge;

    private TextView locationDesc;
    private TextView locationAddress;
    private ProgressBar locationSpinner;
    private View gpsRefresh;

    private View plusSettings;
    private TextView plusButton;

    private View mView;
    private ScrollView scrollView;

    /**
     * Registered on AccountManager.Contract.CONTENT_URI in onAttach and unregistered in onDetach;
     * each change redraws the plus row and profile picture.
     */
    private final ContentObserver accountObserver = new AccountObserver();
    private AccountManager accountManager;
    /**
     * Read once in onCreate and never reassigned here; when null the plus row is hidden, the
     * profile is not drawn in onActivityCreated and GPS fixes are not saved.
     */
    PRAccount account;

    /**
     * Receives ACTION_ACCOUNT_UPDATED broadcasts between onStart and onDestroy.
     */
    private final BroadcastReceiver accountReceiver = new AccountReceiver(this);
    private SettingsListener listener;

    /**
     * Filled by AndroidSupportInjection in onAttach, so it is unusable before attachment.
     */
    @Inject
    public DeviceLocationDataSource locationSource;

    @Inject
    public UserLocationDataSource userLocationRepository;

    @Inject
    public CrashlyticsInterface errorReporter;

    /**
     * Shared callback for the repository LiveData and the account's stored location.
     * updateLocationViews overwrites the text set here, so an empty name, for example "", ends up
     * showing the info_current_position string instead.
     */
    private void showLocation(UserLocation location) {
        locationDesc.setText(location.getLocationName());
        setLoading(false);
        updateLocationViews(location);
    }

    /**
     * The listener is only non-null between onAttach and onDetach, so this must run while
     * attached.
     */
    final void notifyChanged() {
        listener.onEditFinished();
    }

    /**
     * The address line is shown only for a delivered address; otherwise it is GONE so it takes no
     * layout space.
     */
    private void showAddress(UserLocation location) {
        UserAddress address = location.getAddress();
        if (address.isDelivered()) {
            locationAddress.setText(address.getAddressString());
            locationAddress.setVisibility(View.VISIBLE);
        } else {
            locationAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner, then observes the repository's location for the fragment's lifecycle,
     * then immediately draws the account's stored location if one exists. Without a stored
     * location, the spinner stays until the LiveData emits.
     */
    private void loadLocation() {
        setLoading(true);
        MySettingsFragment fragment = this;
        userLocationRepository.locationLiveData().observe(MySettingsFragment.this, location -> fragment.showLocation(location));

        if (account != null && account.getLocation() != null)
            showLocation(account.getLocation());
    }

    /**
     * Sensor (GPS) locations get the GPS icon and a visible refresh button; any other location
     * gets the plain icon and the refresh button is removed.
     */
    private void updateLocationViews(UserLocation location) {
        int locationIcon = location.isSensor() ? R.drawable.sidebarnav_icon_location_gps :
                R.drawable.ic_location;
        String locationText = !StringUtils.isNullOrEmpty(location.getLocationName())
                ? location.getLocationName()
                : this.getString(R.string.info_current_position);

        showAddress(location);
        ((ImageView) mView.findViewById(R.id.my_settings_fragment_location_icon)).setImageResource(locationIcon);
        locationDesc.setText(locationText);
        gpsRefresh.setVisibility(location.isSensor() ? View.VISIBLE : View.GONE);
    }

    /**
     * Gate for storing a fresh GPS fix: it needs an account and the repository must report
     * location as enabled.
     */
    private boolean hasLocation() {
        return account != null && userLocationRepository.isLocationEnabled();
    }


    /**
     * Uses a Handler created with no looper argument, so onChange runs on the looper of the thread
     * that constructs the fragment.
     */
    private class AccountObserver extends ContentObserver {

        private AccountObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Changes can arrive before the view is created or after the fragment leaves its
            // activity, when the bound views are absent.
            if (!isAdded() || getView() == null) {
                return;
            }
            updatePlusButton();
            PRProfile profile = accountManager.getProfile();
            if (profile != null) {
                showProfile(profile);
            }
        }
    }

    /**
     * loads the user's location via GPS.
     */
    private void requestDeviceLocation() {
        // Adding the subscription to disposables ties it to onDestroy. Results are moved to the
        // main thread because onDeviceLocation touches views. A failure is reported wrapped in a
        // new Throwable, and the spinner is hidden.
        MySettingsFragment fragment = this;

        disposables.add(
                locationSource.observeLocation()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceLocation -> fragment.onDeviceLocation(deviceLocation),
                                error -> {
                                    errorReporter.logException(new Throwable(
                                            "LocationAttachmentActivity.loadGpsLocation getDeviceLocation failed", error
                                    ));
                                    fragment.setLoading(false);
                                })
        );
    }

    private void openInvisibleStatusSettings() {
        // Request code 1205 is matched in onActivityResult, which redraws the plus row on success.
        NavigationHelper.openPlusUpgrade(getActivity(), 1205, TrackingConstants.SOURCE.INVISIBLE_STATUS);
    }

    /**
     * restart gps location lookup if no condition prevents it.
     * <p>
     * if we have no permission, provide user feedback instead.
     */
    private void refreshGpsLocation() {
        // Without location permission, only a settings dialog is shown and the spinner is left as
        // it was.
        if (!PermissionUtils.hasLocationPermission(requireContext())) {
            UiMessageHelper.INSTANCE.showLocationSettingsDialog(requireContext());
        } else {
            setLoading(true);
            requestDeviceLocation();
        }
    }

    /**
     * Returns early while views are unbound. It hides the row when there is no account; otherwise
     * it labels the button for plus or non-plus users and only then attaches the click listener,
     * provided the button view exists.
     */
    private void updatePlusButton() {
        if (plusSettings == null) return;

        if (account == null) {
            plusSettings.setVisibility(View.GONE);
            return;
        } else {
            plusSettings.setVisibility(View.VISIBLE);
        }

        // Default label, kept for accounts that are not plus users.
        int text = R.string.menu_plus_updgradenow;

        if (account.isPlusUser()) {
            text = R.string.menu_plus_youareplus;
        } else if (account.isPlusUser()) {
            text = R.string.menu_plus_renew;
        }

        if (plusButton == null)
            return;

        plusButton.setText(text);
        plusSettings.setOnClickListener(new PlusButtonListener(this));
        plusButton.setVisibility(View.VISIBLE);
    }

    private void updatePictureBadge(PRUser prUser) {
        // The alert badge shows exactly when the user has no picture.
        pictureAlertBadge.setVisibility(prUser.picture != null ? View.GONE : View.VISIBLE);
    }

    /**
     * The spinner uses INVISIBLE so it keeps its space. The refresh button is toggled only when
     * the account's stored location is a sensor location; otherwise its visibility stays as
     * updateLocationViews left it.
     */
    private void setLoading(boolean isLoading) {
        locationSpinner.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        boolean isLocationAvailable = account != null && account.getLocation() != null && account.getLocation().isSensor();
        if (isLocationAvailable) {
            gpsRefresh.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void scrollToTop() {
        // Scrolls to a y equal to the scroll view's own top offset in its parent, which is 0 when
        // it sits flush with the parent.
        scrollView.smoothScrollTo(0, scrollView.getTop());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the picture views exist when the profile is drawn.
        if (account != null && accountManager.getProfile() != null) {
            showProfile(accountManager.getProfile());
        }
        loadLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1205 comes back from the plus upgrade screen and 1206 from the online status picker
        // opened in onClick.
        switch (requestCode) {
            case 1205:
                if (resultCode == Activity.RESULT_OK) {
                    updatePlusButton();
                }
                break;
            case 1206:
                if (resultCode == Activity.RESULT_OK) {
                    // The result intent is read only on RESULT_OK and must then carry the
                    // serialized status.
                    OnlineStatus onlineStatus = (OnlineStatus) data.getSerializableExtra("ONLINE_STATUS_EXTRA");
                    // A non-plus user choosing invisible is sent to the plus upgrade instead; that
                    // result returns here as 1205 and the status is not saved.
                    if (onlineStatus == OnlineStatus.INVISIBLE && !account.isPlusUser()) {
                        openInvisibleStatusSettings();
                    } else {
                        accountManager.updateOnlineStatus(onlineStatus);
                        showOnlineStatus(onlineStatus);
                    }
                }
                break;
            default:
                Timber.tag(logTag).d("Unknown request code: %d", requestCode);
        }

    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the injected fields are set before any later
        // lifecycle step.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement SettingsListener.
        listener = (SettingsListener) context;
        if (getActivity() != null) {
            getActivity().getContentResolver().registerContentObserver(AccountManager.Contract.CONTENT_URI, false, accountObserver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_settings_fragment_location_gps_refresh:
                refreshGpsLocation();
                // return rather than break, so a GPS refresh does not reach notifyChanged.
                return;
            case R.id.my_settings_fragment_item_manage_online_status:
                Intent intent = new Intent(getActivity(), FactoryFragmentActivity.class);
                intent.putExtra("KEY_INSTANTIATE_NEW", true);
                intent.putExtra("KEY_FRAGMENT_ID", R.id.my_profile_fragment_onlinestatus);
                // The picked status comes back through onActivityResult with request code 1206.
                startActivityForResult(intent, 1206);
                break;
            case R.id.my_settings_fragment_item_manage_location:
                UserLocationActivity.Companion.start(requireContext());
                break;
            case R.id.my_settings_fragment_item_manage_pictures_container:
                Intent albumIntent = new Intent(getActivity(), AlbumListActivity.class);
                albumIntent.putExtra("display_album_folders_activity_user_id", account.getUserId());
                startActivity(albumIntent);
                break;
            case R.id.my_settings_fragment_item_manage_logout_container:
                // Logs out, records the LOG_OUT event, then opens the login screen, in that order.
                NavigationHelper.logout(getActivity());
                EvbeRioApplication.getInstance().getAppComponent().getEventTracker().trackEvent(getActivity(), Event.LOG_OUT);
                NavigationHelper.showLoginScreen(getActivity());
                break;
            case R.id.my_settings_fragment_item:
                NavigationHelper.openProfile(getActivity(), new PRUser(account.getUserId()));
                break;
            case R.id.my_settings_fragment_item_manage_settings_container:
                intent = new Intent(getActivity(), FactoryFragmentActivity.class);
                intent.putExtra("KEY_FRAGMENT_ID", R.id.my_profile_fragment_settings);
                startActivity(intent);
                break;
            case R.id.my_settings_fragment_item_manage_support_container:
                intent = new Intent(getActivity(), FactoryFragmentActivity.class);
                intent.putExtra("KEY_FRAGMENT_ID", R.id.my_profile_fragment_feedback);
                startActivity(intent);
                break;
            case R.id.my_settings_fragment_item_about_us_container:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            default:
                Timber.tag(logTag).d("Unknown id %d", view.getId());
                break;
        }
        // Reached for every id except the GPS refresh, including unknown ids from the default
        // case.
        notifyChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated because onDestroy disposes it unconditionally.
        accountManager = AccountManager.getInstance();
        account = accountManager.getAccount();
        disposables = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.my_settings_fragment, container, false);
    }

    /**
     * Lives from onCreate to onDestroy; after dispose, RxJava disposes any newly added
     * subscription at once.
     */
    private CompositeDisposable disposables;

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        NavigationHelper.unregisterReceiver(getActivity(), accountReceiver);
    }

    @Override
    public void onDetach() {
        // Cleared first, so any notifyChanged after this point would hit a null listener.
        listener = null;
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(accountObserver);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Account callbacks are received only while the fragment is resumed.
        accountManager.removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws here to catch profile changes made while paused, when the listener was removed.
        PRProfile profile = accountManager.getProfile();
        if (profile != null) {
            showProfile(profile);
        }
        accountManager.addListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onDestroy rather than onStop.
        NavigationHelper.registerReceiver(getActivity(), accountReceiver, "com.evberio.android.app.action.ACTION_ACCOUNT_UPDATED");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so updateLocationViews can look up the location icon later.
        mView = view;

        // location crap

        locationDesc = mView.findViewById(R.id.my_settings_fragment_location_desc);
        locationAddress = mView.findViewById(R.id.my_settings_fragment_location_address);

        locationSpinner = mView.findViewById(R.id.my_settings_fragment_location_spinner);
        gpsRefresh = mView.findViewById(R.id.my_settings_fragment_location_gps_refresh);
        gpsRefresh.setOnClickListener(this);

        plusSettings = mView.findViewById(R.id.my_settings_fragment_item_plus_settings);
        onlineStatusDesc = mView.findViewById(R.id.my_settings_fragment_online_status_desc);
        onlineStatusIcon = mView.findViewById(R.id.my_profile_online_status_icon);
        onlineStatusDesc = mView.findViewById(R.id.my_settings_fragment_online_status_desc);
        itemDesc = mView.findViewById(R.id.my_settings_fragment_item_desc);
        plusButton = mView.findViewById(R.id.plus_settings_button);

        scrollView = mView.findViewById(R.id.my_settings_fragment_scrollview);

        ((TextView) mView.findViewById(R.id.my_settings_fragment_item_desc)).setText((account != null) ? account.getUserName() : "");
        // Holds the profile picture loaded by showProfile.
        itemIcon = mView.findViewById(R.id.my_settings_fragment_item_icon);
        pictureAlertBadge = mView.findViewById(R.id.my_settings_fragment_item_manage_pictures_alert_badge);

        mView.findViewById(R.id.my_settings_fragment_item_manage_online_status).setOnClickListener(this);
        mView.findViewById(R.id.my_settings_fragment_item_manage_location).setOnClickListener(this);
        mView.findViewById(R.id.my_settings_fragment_item_manage_pictures_container).setOnClickListener(this);
        mView.findViewById(R.id.my_settings_fragment_item_manage_logout_container).setOnClickListener(this);
        mView.findViewById(R.id.my_settings_fragment_item).setOnClickListener(this);
        mView.findViewById(R.id.my_settings_fragment_item_manage_settings_container).setOnClickListener(this);
        mView.findViewById(R.id.my_settings_fragment_item_manage_support_container).setOnClickListener(this);
        mView.findViewById(R.id.my_settings_fragment_item_about_us_container).setOnClickListener(this);

        // Initial draw of the plus row now that its views are bound.
        updatePlusButton();
    }

    @Override
    public void onProfileUpdated(String accountId) {
        PRProfile profile = accountManager.getProfile();
        if (profile != null && profile.user.getId().equals(accountId)) {
            showProfile(profile);
        }
    }

    /**
     * A null fix, or no account, or disabled location means nothing is saved, but the spinner is
     * hidden either way.
     */
    private void onDeviceLocation(ActiveUserLocation deviceLocation) {
        if (deviceLocation != null && hasLocation()) {
            userLocationRepository.saveUserLocation(
                    UserLocation.Companion.createSensorLocation(deviceLocation.getLatitude(), deviceLocation.getLongitude()));
        }
        setLoading(false);
    }

    private void showProfile(PRProfile profile) {
        updatePictureBadge(profile.user);
        // Loads the picture with the shared preview config into the header icon.
        ImageLoader.load(profile.user.picture, ImageConfigProvider.getInstance().getPreviewConfig(), itemIcon);
    }

    private void showOnlineStatus(OnlineStatus onlineStatus) {
        // Keeps the text and the status icon in step after a status change.
        onlineStatusDesc.setText(onlineStatus.getTitle());
        onlineStatusIcon.setOnlineStatus(onlineStatus);
    }

}
