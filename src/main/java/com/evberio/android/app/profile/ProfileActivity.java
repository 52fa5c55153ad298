/*
 * Shows one user's profile with two tabs in a single fragment container: tab 1 holds the profile
 * fragment over a sharp background picture, and tab 0 holds the chat fragment over a blurred
 * picture with a gradient. onCreate reads the profile from saved state or the intent, reuses or
 * creates both fragments, shows the starting fragment on a fresh start, selects the tab and starts
 * a load. Loads run on the io scheduler and deliver on the main thread, where they replace the
 * shared profile field and push it into the fragments. The fields profile, tabId, switchedTab and
 * previousAnimation are shared by the tab switching, back handling and fragment transactions.
 */
package com.evberio.android.app.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.RetainingDataSourceSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableImage;
import com.evberio.android.app.R;
import com.evberio.android.app.advertisement.AdManager;
import com.evberio.android.app.advertisement.Event;
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.activities.PRBaseActivity;
import com.evberio.android.app.core.analytics.AnalyticsReceiver;
import com.evberio.android.app.core.analytics.AnalyticsSender;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.data.model.RatingPicture;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.core.notification.PushActionReceiver;
import com.evberio.android.app.core.notification.data.model.PushMessage;
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.cruise.visited.data.VisitedService;
import com.evberio.android.app.footprints.ui.FootprintsActivity;
import com.evberio.android.app.messages.ui.chat.ui.ChatFragment;
import com.evberio.android.app.profile.data.model.PRLocation;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.ui.components.HideVisitView;
import com.evberio.android.app.report_and_block.ui.ReportAndBlockActivity;
import com.evberio.android.app.travel.travel_overview.data.TravelLocation;
import com.evberio.android.app.utils.WidgetHelper;
import com.mopub.common.MoPub;

import app.account.db.AccountProvider;
import app.core.support.Navigator2;
import app.crashlytics.CrashlyticsLogger;
import app.image.ImageLoader;
import app.imageformat.AppUtils2;
import app.imageformat.DateUtils2;
import app.imageformat.StringUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import profile.items.ProfileDataSource;
import response.ResponseHandler;
import timber.log.Timber;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;

import javax.inject.Inject;

public class ProfileActivity extends PRBaseActivity implements HasAndroidInjector {

    private static final String LOG_TAG = ProfileActivity.class.getSimpleName();
    /**
     * Holds the profile load subscriptions so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Filled by getMetrics in onCreate before any background load; its width and height size every
     * fullscreen background request.
     */
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    private TextView titleView;
    /**
     * 0 means the chat tab and 1 the profile tab; on a fresh start onCreate rejects any other
     * value from the intent.
     */
    private int tabId;
    private ChatFragment chatFragment;
    private ProfileFragment profileFragment;
    private ProfileDom profile;
    private ActionBar actionBar;
    /**
     * The platform's medium animation time, used for each gradient fade in selectTab.
     */
    private int animationDuration;
    // Set after switching tabs inside this screen; the next back press switches back instead of closing.
    private boolean switchedTab = false;
    /**
     * The enter animation of the last shown fragment, reused as the pop-enter animation of the
     * next transaction in showFragment.
     */
    private int previousAnimation;
    /**
     * Travel location taken from the starting profile; onFullProfileLoaded prefers it over the
     * server's value, and adopts the server's only while this is null.
     */
    private TravelLocation travelLocation;

    SimpleDraweeView backgroundImage;
    /**
     * Created from backgroundImage in initViews and passed to every loadFullscreen call, so each
     * background load targets that one view.
     */
    RetainingDataSourceSupplier<CloseableReference<CloseableImage>> backgroundController;
    View backgroundGradient;
    HideVisitView hideVisitView;
    View newIcon;
    OnlineStatusView onlineStatusView;
    View lastOnlineIcon;
    TextView lastOnlineText;
    ViewGroup body;

    @Inject
    VisitedService profileService;

    @Inject
    ResponseHandler errorHandler;

    @Inject
    ProfileDataSource profileRepository;

    @Inject
    AnalyticsSender analyticsTracker;

    @Inject
    AccountProvider userSettings;

    @Inject
    AdManager adManager;

    @Inject
    CrashlyticsLogger logger;

    @Inject
    DispatchingAndroidInjector<Object> dispatchingInjector;

    /**
     * Used to dismiss pending message pushes for the shown user whenever the chat tab is opened.
     */
    @Inject
    PushActionReceiver appPreferences;

    /**
     * Fetches the profile by id for the chat tab; a result goes to onProfileLoaded and an error
     * goes to the error handler with the could-not-open message. Needs a non-null profile for its
     * id.
     */
    private void loadProfileForChat() {
        this.disposables.add(this.profileRepository.getProfile(this.profile.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(dom -> onProfileLoaded(dom), throwable -> onProfileError(throwable)));
    }

    /**
     * Builds a query profile that carries only the id, takes the first element of the loaded
     * result, and routes errors to the profile fragment instead of the global handler.
     */
    private void loadFullProfile() {
        this.disposables.add(this.profileRepository.getFullProfile(ProfileDom.Companion.fromId(this.profile.getId())).map(loaded -> loaded.getFirst())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(dom -> onFullProfileLoaded(dom), throwable -> onProfileLoadError(throwable)));
    }

    private void onProfileLoadError(Throwable throwable) {
        // When there is no profile fragment, the error is dropped without any message.
        ProfileFragment fragment = this.profileFragment;
        if (fragment != null) {
            fragment.showError(throwable);
        }
    }

    /**
     * Takes the travel location from the profile's location, if any, and renames it with the
     * location's name so the travel entry shows the place name.
     */
    private void initTravelLocation(ProfileDom profile) {
        TravelLocation travelLocation = null;
        if (profile.getLocation() != null) {
            travelLocation = profile.getLocation().getTravelLocation();
        }
        this.travelLocation = travelLocation;
        if (travelLocation != null && profile.getLocation().getTravelLocation() != null) {
            this.travelLocation.setName(profile.getLocation().getName());
        }
    }

    private boolean hasGivenFootprint() {
        ProfileDom profileDom = this.profile;
        // True only when the profile records a given footprint; requestHideVisit refuses to hide a
        // visit in that case.
        return profileDom != null && profileDom.getFootPrintDetails() != null && this.profile.getFootPrintDetails().getGiven() != null;
    }

    private boolean isHideVisitTooLate() {
        // The hide-visit view's level counts up; once it reaches MAX_LEVEL the visit can no longer
        // be hidden.
        return this.hideVisitView.getLevel() >= HideVisitView.MAX_LEVEL;
    }

    private void onProfileError(Throwable throwable) throws Throwable {
        this.errorHandler.handleError(throwable, R.string.error_could_not_open_profile);
    }

    private void onHideVisitClicked(View view) {
        requestHideVisit();
    }

    /**
     * Opens the report and block screen with request code 3, which onActivityResult handles; the
     * current tab is sent as the source screen.
     */
    private void openReportAndBlock(View view) {
        if (this.profile == null) {
            return;
        }
        Intent intent = new Intent(this, ReportAndBlockActivity.class);
        intent.putExtra("ARG_USER_ID", this.profile.getId());
        intent.putExtra("ARG_USER_NAME", this.profile.getName());
        intent.putExtra("ARG_USER_BLOCKED", this.profile.isBlocked());
        intent.putExtra("ARG_SOURCE_SCREEN", this.tabId);
        startActivityForResult(intent, 3);
    }

    private void onHideVisitError(Throwable throwable) throws Throwable {
        this.errorHandler.handleError(throwable, R.string.error_hide_visit_failed);
    }

    private void onTitleClicked(View view) {
        // Only the chat tab reacts: tapping the title there switches to the profile tab.
        if (this.tabId != 1) {
            openFriendsFragment();
        }
    }

    /**
     * Goes through the back dispatcher, so the up button follows the same tab-or-close rule as
     * handleBackPress.
     */
    private void onUpClicked(View view) {
        onBackPressed();
    }

    /**
     * The analytics event is sent on every click before any check. The checks then run in order:
     * non-premium users get the billing dialog, a given footprint or a full level gets a toast,
     * and only when all pass is the visit hidden and the screen finished.
     */
    public void requestHideVisit() {
        if (isFinishing()) {
            return;
        }
        this.analyticsTracker.sendEvent("hide_visit_clicked", Collections.singletonList(AnalyticsReceiver.Firebase), Collections.emptyMap());
        if (!this.userSettings.isPremium()) {
            Navigator2.openBillingDialog(this, TrackingSource.HIDE_VISIT);
        } else if (this.hasGivenFootprint()) {
            UiMessageHelper.showToastWithResId(EvbeRioApplication.getInstance(), R.string.error_hide_visit_given_footprint);
        } else if (this.isHideVisitTooLate()) {
            UiMessageHelper.showToastWithResId(EvbeRioApplication.getInstance(), R.string.error_hide_visit_too_late);
        } else {
            this.hideVisit();
            this.finish();
        }
    }

    private void hideVisit() {
        ProfileDom dom = this.profile;
        if (dom != null) {
            // Not added to disposables: the screen finishes right away and the request must still complete.
            this.profileService.hideVisit(dom.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> UiMessageHelper.showToastWithResId(EvbeRioApplication.getInstance(), R.string.error_hide_visit_success),
                            throwable -> onHideVisitError(throwable));
        }
    }

    /**
     * Adds an overlay view to the body and hides the action bar; nothing in this class shows the
     * action bar again.
     */
    public void addShowCaseView(View buttonView) {
        this.body.addView(buttonView);
        this.actionBar.hide();
    }

    /**
     * A null result leaves the current profile in place. The menu is rebuilt because
     * onCreateOptionsMenu depends on the picture and the blocked flag.
     */
    private void onProfileLoaded(ProfileDom profile) {
        if (profile != null) {
            this.profile = profile;
            invalidateOptionsMenu();
            ChatFragment chatFragment = this.chatFragment;
            if (chatFragment != null) {
                chatFragment.setProfile(profile);
            }
        }
    }

    /**
     * Keeps the held travel location in the loaded profile. For example, if the starting profile
     * had travel location T and the server returns U, the new PRLocation carries T; if none was
     * held, U is kept and remembered. Then it updates both fragments, the online status and the
     * menu, and announces the visit.
     */
    private void onFullProfileLoaded(ProfileDom profile) {
        PRLocation location = profile.getLocation();
        if (location != null) {
            if (this.travelLocation == null) {
                this.travelLocation = location.getTravelLocation();
            }
            profile.setLocation(new PRLocation(location.getName(), location.getCountry(),
                    location.getDistance(), location.getSensor(), this.travelLocation));
        }
        this.profile = profile;
        // The hide-visit animation runs only when the load finishes while the profile tab is
        // showing.
        if (this.tabId == 1) {
            this.hideVisitView.setVisibility(View.VISIBLE);
            this.hideVisitView.startAnimation();
        }
        ProfileFragment fragment = this.profileFragment;
        if (fragment != null) {
            fragment.setProfile(profile);
        }
        ChatFragment chatFragment = this.chatFragment;
        if (chatFragment != null) {
            chatFragment.setProfile(this.profile);
        }
        updateOnlineStatus();
        invalidateOptionsMenu();
        sendNewVisitBroadcast();
    }

    /**
     * Sent after every successful full load, through the app-local broadcast manager, so only
     * receivers inside this process see it.
     */
    private void sendNewVisitBroadcast() {
        Intent intent = new Intent("ACTION_NEW_VISIT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Chat look: gradient shown over the blurred preview picture.
     */
    private void showChatBackground() {
        this.backgroundGradient.setVisibility(View.VISIBLE);
        loadBackground(this.profile.getPreviewPicture(), true);
    }

    /**
     * When the tab changes, the gradient fades first (to 1 for chat, to 0 for profile) over
     * animationDuration, and the background swaps only when that fade ends; re-selecting the same
     * tab swaps at once. For example, going from tab 0 to tab 1 fades the gradient out, then hides
     * it and loads the sharp picture. Values other than 0 and 1 change no views.
     */
    public void selectTab(int tabId) {
        if (tabId != 0) {
            if (tabId == 1) {
                if (this.tabId == tabId) {
                    showProfileBackground();
                } else {
                    this.backgroundGradient.animate().alpha(0.0f).setDuration(this.animationDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ProfileActivity.this.showProfileBackground();
                        }
                    }).start();
                }
            }
        } else {
            // Hidden at once rather than after the fade, so the button never shows over the chat.
            this.hideVisitView.setVisibility(View.GONE);
            if (this.tabId == tabId) {
                showChatBackground();
            } else {
                this.backgroundGradient.animate().alpha(1.0f).setDuration(this.animationDuration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ProfileActivity.this.showChatBackground();
                    }
                }).start();
            }
        }
        // Set before the fade ends, so updateTitleColor and any later call already see the new
        // tab.
        this.tabId = tabId;
        this.updateTitleColor();
    }

    private void updateTitleColor() {
        // titleView stays null when setupTitle returned early for a missing action bar.
        TextView textView = this.titleView;
        if (textView != null) {
            // White title on the profile tab, where it sits over the sharp picture; the blue state
            // list gives pressed feedback on the chat tab, where the title is clickable.
            if (this.tabId == 1) {
                textView.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                textView.setTextColor(ContextCompat.getColorStateList(this, R.color.color_state_blue_blue_pressed));
            }
        }
    }

    private void showProfileBackground() {
        this.backgroundGradient.setVisibility(View.GONE);
        loadBackground(this.profile.getPreviewPicture(), false);
        ProfileDom profileDom = this.profile;
        // The hide-visit button comes back only while its view is not full.
        if (profileDom != null && !this.hideVisitView.isFull()) {
            this.hideVisitView.setVisibility(View.VISIBLE);
        }
    }

    private void trackProfileClosed() {
        // Notifies the ad controller that the profile closed; called only when back closes the
        // screen directly.
        this.adManager.getAdController().onEvent(this, Event.PROFILE_CLOSED);
    }

    private void loadBackground(PictureDom prPicture, boolean blurred) {
        ImageLoader.loadFullscreen(this, prPicture, this.backgroundController, this.displayMetrics.widthPixels, this.displayMetrics.heightPixels, blurred);
    }

    /**
     * The toolbar becomes the action bar with its own title and home button turned off, and the
     * custom up button is wired only when the action bar exists.
     */
    private void setupActionBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        this.actionBar = supportActionBar;
        if (supportActionBar == null) {
            return;
        }
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setDisplayShowHomeEnabled(false);
        findViewById(R.id.up).setOnClickListener(view -> onUpClicked(view));
    }

    /**
     * Expects a non-null profile, which onCreate checks first; a missing name falls back to the
     * generic profile title.
     */
    private void setupTitle() {
        if (this.actionBar == null) {
            return;
        }
        this.titleView = (TextView) findViewById(R.id.title);
        if (this.profile.getName() == null) {
            this.titleView.setText(getResources().getString(R.string.title_profile));
        } else {
            this.titleView.setText(this.profile.getName());
        }
        this.titleView.setOnClickListener(view -> onTitleClicked(view));
        this.onlineStatusView.setOnlineStatus(this.profile.getOnlineStatus());
        this.newIcon.setVisibility(this.profile.isNew() ? View.VISIBLE : View.GONE);
    }

    /**
     * With no in-screen switch, back closes the screen and notifies the ads. After a switch, back
     * goes to the other tab instead. For example: the screen opens on chat, the title is tapped
     * and the profile tab shows; back returns to chat, and the next back closes.
     */
    private void handleBackPress() {
        if (!this.switchedTab) {
            trackProfileClosed();
            finish();
        } else if (this.profile == null) {
            finish();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.profile_activity_fragment_container);
            if (fragment instanceof ProfileFragment) {
                this.openChatFragment();
            }
            if (fragment instanceof ChatFragment) {
                this.openFriendsFragment();
            }
            // Must come after openChatFragment or openFriendsFragment, because both set
            // switchedTab to true; clearing it here makes the following back close the screen.
            this.switchedTab = false;
        }
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return this.dispatchingInjector;
    }

    /**
     * The view's tag is the preference key for this block's expanded state, stored as View.VISIBLE
     * or View.GONE.
     */
    public void hideMe(View view) {
        if (view.getTag() != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                ViewGroup blockContainer = (ViewGroup) viewGroup.findViewById(R.id.profile_activity_default_block_container);
                if (blockContainer != null) {
                    // A collapsed container is expanded, its VISIBLE state stored and the fragment
                    // notified, and the method returns; otherwise the container is collapsed and
                    // GONE is stored. The indicator icon follows each change.
                    if (blockContainer.getVisibility() == View.GONE) {
                        blockContainer.setVisibility(View.VISIBLE);
                        if (view.getTag() != null) {
                            EvbeRioPreferences.putInt((String) view.getTag(), View.VISIBLE);
                        }
                        this.profileFragment.onBlockExpanded(view);
                        ((ImageView) viewGroup.findViewById(R.id.profile_activity_default_block_indicator)).setImageResource(R.drawable.icon_opened);
                        return;
                    }
                    ((ImageView) viewGroup.findViewById(R.id.profile_activity_default_block_indicator)).setImageResource(R.drawable.icon_closed);
                    blockContainer.setVisibility(View.GONE);
                    if (view.getTag() != null) {
                        EvbeRioPreferences.putInt((String) view.getTag(), View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Must run after setContentView. The background controller is bound to the image view found
     * here.
     */
    public void initViews() {
        this.backgroundImage = (SimpleDraweeView) findViewById(R.id.profile_activity_bg_image1);
        this.backgroundController = ImageLoader.createController(this.backgroundImage);
        this.backgroundGradient = findViewById(R.id.profile_activity_bg_gradient);
        this.hideVisitView = (HideVisitView) findViewById(R.id.profile_activity_hidevisit);
        this.newIcon = findViewById(R.id.new_icon);
        this.onlineStatusView = (OnlineStatusView) findViewById(R.id.online_status_icon);
        this.lastOnlineIcon = findViewById(R.id.last_online_icon);
        this.lastOnlineText = (TextView) findViewById(R.id.last_online);
        this.body = (ViewGroup) findViewById(R.id.body);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 carries the footprints screen's result: the footprint id goes to the
        // profile fragment and the hide-visit view is deactivated. A missing id is only logged.
        if (requestCode != 2) {
            // 3: result of the report and block screen
            if (requestCode == 3) {
                // Result 1 shows the reported message and result 2 shows a generic error with an
                // empty Throwable; other results are ignored.
                if (resultCode == 1) {
                    this.errorHandler.showMessage(R.string.profile_reported_successfully);
                } else if (resultCode == 2) {
                    this.errorHandler.handleError(new Throwable(), R.string.error_unknown_internal);
                }
            }
        } else if (resultCode == FootprintsActivity.FOOTPRINTS_RESULT_FOOTPRINT_ID) {
            if (data != null && data.hasExtra(FootprintsActivity.RESULT_FOOTPRINT_ID)) {
                this.profileFragment.onFootprintSent(data.getStringExtra(FootprintsActivity.RESULT_FOOTPRINT_ID));
                this.hideVisitView.deactivate();
            } else {
                Timber.tag(LOG_TAG).w("Missing footprint id!");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields exist when fragments
        // restored by super need them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        setupActionBar();
        initViews();
        Intent intent = getIntent();
        readProfile(savedInstanceState, intent);
        // Without a profile the screen logs the requested tab, shows an error and stops before any
        // fragment, load or back callback is set up.
        if (this.profile == null) {
            this.logger.log("ProfileActivity opened with EXTRA_USER=null, tabid=" + getIntent().getIntExtra("EXTRA_TAB_ID", 1));
            UiErrorHandler.showError(this, R.string.error_unknown);
            return;
        }
        setupTitle();
        this.hideVisitView.setOnClickListener(view -> onHideVisitClicked(view));
        // Both values must be ready before selectTab starts a fade or a background load below.
        this.animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        restoreFragments(savedInstanceState);
        // The profile tab is the default when the intent gives no tab.
        int intExtra = intent.getIntExtra("EXTRA_TAB_ID", 1);
        // After recreation restoreFragments has set the tab and the fragment manager has already
        // restored the shown fragment, so the extra and a new transaction apply on a fresh start only.
        if (savedInstanceState == null) {
            this.tabId = intExtra;
            Fragment fragment;
            // Chat start: pending message pushes for this user are dismissed, and the reload flag
            // and profile are put into the chat fragment's existing or new arguments.
            if (intExtra == 0) {
                this.appPreferences.dismissForUser(PushMessage.EVENT_NAME.MESSAGE, this.profile.getId());
                fragment = this.chatFragment;
                Bundle args;
                if (fragment.getArguments() != null) {
                    args = fragment.getArguments();
                } else {
                    args = new Bundle();
                }
                args.putBoolean("EXTRA_RELOAD_REQUESTED", intent.getBooleanExtra("EXTRA_RELOAD_REQUESTED", false));
                args.putParcelable("EXTRA_USER", this.profile);
                fragment.setArguments(args);
            } else if (intExtra != 1) {
                WidgetHelper.showErrorDialog(this, R.string.error_internal, null);
                return;
            } else {
                fragment = this.profileFragment;
            }
            showFragment(fragment, R.anim.fragment_fade_in, fragment.getClass().getSimpleName());
        }
        selectTab(this.tabId);
        this.registerVisitReceiver();
        // The profile tab always loads the full profile. The chat tab hands the intent profile
        // straight to the chat fragment when it has messages, and fetches the profile otherwise.
        if (this.tabId == 1) {
            this.loadFullProfile();
        } else if (this.chatFragment != null && this.profile.getHasMessages()) {
            this.chatFragment.setProfile(this.profile);
        } else {
            this.loadProfileForChat();
        }
        // Enabled from the start, so every system back press, and the up button, goes through
        // handleBackPress.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ProfileActivity.this.handleBackPress();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu is built only when there is a profile whose preview picture is not rated erotic
        // or hardcore and is missing or has an empty url token. For example, a picture with a
        // normal rating and a non-empty token gives no menu.
        PictureDom picture = this.profile != null ? this.profile.getPreviewPicture() : null;
        boolean hasPictureProtection = picture != null
                && (picture.getRating() == RatingPicture.EROTIC || picture.getRating() == RatingPicture.HARDCORE);
        boolean isDefaultPicture = this.profile != null && (picture == null || StringUtils.isNullOrEmpty(picture.getUrlToken()));
        if (this.profile == null || hasPictureProtection || !isDefaultPicture) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_profile_report_block);
        if (menuItem == null) {
            return false;
        }
        // The action view shows block or unblock according to the current blocked flag, and either
        // one opens the report and block screen.
        menuItem.setActionView(this.profile.isBlocked() ? R.layout.menu_item_unblock : R.layout.menu_item_block);
        menuItem.getActionView().findViewById(R.id.menu_item_block).setOnClickListener(view -> openReportAndBlock(view));
        return true;
    }

    @Override
    protected void onDestroy() {
        // The ad controller is released with the screen.
        this.adManager.getAdController().destroy();
        // Disposing stops pending load callbacks from touching views after destroy.
        this.disposables.dispose();
        super.onDestroy();
    }

    /**
     * The pause, start and stop callbacks each forward the lifecycle to the MoPub SDK.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MoPub.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only while the chat fragment is attached and not being removed, because it can
        // exist without having been added.
        Fragment fragment = this.chatFragment;
        if (fragment != null && fragment.isAdded() && !this.chatFragment.isRemoving() && !this.chatFragment.isDetached()) {
            this.chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back by restoreFragments for the tab and animation and by readProfile for the
        // profile.
        savedInstanceState.putInt("EXTRA_TAB_ID", this.tabId);
        savedInstanceState.putInt("EXTRA_PREVIOUS_ANIMATION", R.anim.fragment_fade_in);
        savedInstanceState.putParcelable("EXTRA_USER", this.profile);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MoPub.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }

    /**
     * Switches to chat and marks the switch, so the next back returns to the profile tab.
     */
    public void openChatFragment() {
        this.appPreferences.dismissForUser(PushMessage.EVENT_NAME.MESSAGE, this.profile.getId());
        showFragment(this.chatFragment, R.anim.chat_fragment_translate, "ChatFragment");
        this.chatFragment.setProfile(this.profile);
        selectTab(0);
        this.switchedTab = true;
    }

    /**
     * Recreates the profile fragment if needed, switches to it, reloads the full profile each time
     * and marks the switch.
     */
    public void openFriendsFragment() {
        if (this.profileFragment == null) {
            this.profileFragment = new ProfileFragment();
        }
        showFragment(this.profileFragment, R.anim.friends_fragment_translate, ProfileFragment.TAG);
        selectTab(1);
        loadFullProfile();
        this.switchedTab = true;
    }

    /**
     * After recreation the fragment manager has already rebuilt the fragments, so they are looked
     * up by tag to keep these fields pointing at the shown instances; new ones are built from the
     * profile only when none is found.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.tabId = savedInstanceState.getInt("EXTRA_TAB_ID");
            this.previousAnimation = savedInstanceState.getInt("EXTRA_PREVIOUS_ANIMATION");
        }
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("ChatFragment");
        this.chatFragment = chatFragment;
        if (chatFragment == null) {
            this.chatFragment = ChatFragment.Companion.newInstance(this.profile);
        }
        ProfileFragment friendsFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
        this.profileFragment = friendsFragment;
        if (friendsFragment == null) {
            this.profileFragment = ProfileFragment.newInstance(this.profile);
        }
    }

    /**
     * The new fragment enters with animationId, and the pop-enter animation is the previous enter
     * animation. For example, after chat was shown with chat_fragment_translate, opening the
     * profile tab uses friends_fragment_translate to enter and chat_fragment_translate to
     * pop-enter, then stores friends_fragment_translate.
     */
    private void showFragment(Fragment newFragment, int animationId, String fTag) {
        String name = newFragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Drops any back stack entry named after the fragment's class, including the entry itself,
        // before replacing.
        fragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(animationId, 0, this.previousAnimation, 0);
        transaction.replace(R.id.profile_activity_fragment_container, newFragment, fTag);
        transaction.commit();
        this.previousAnimation = animationId;
    }

    /**
     * The saved profile is kept when the intent profile has the same id, and the intent profile is
     * used when nothing was saved or the ids differ. A missing intent profile clears the field
     * even if one was saved, which sends onCreate to its error path.
     */
    private void readProfile(Bundle savedInstanceState, Intent intent) {
        if (savedInstanceState != null) {
            this.profile = (ProfileDom) savedInstanceState.getParcelable("EXTRA_USER");
        }
        ProfileDom dom = null;
        if (intent != null) {
            dom = (ProfileDom) intent.getParcelableExtra("EXTRA_USER");
        }
        if (dom == null) {
            this.profile = null;
            return;
        }
        ProfileDom profileDom = this.profile;
        if (profileDom == null || !profileDom.getId().equals(dom.getId())) {
            this.profile = dom;
        }
        initTravelLocation(this.profile);
    }

    private void registerVisitReceiver() {
        setUploadReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        });
    }

    /**
     * Does nothing without a profile, because updateLastOnline reads the profile without a null
     * check.
     */
    private void updateOnlineStatus() {
        ProfileDom profileDom = this.profile;
        if (profileDom != null) {
            this.onlineStatusView.setOnlineStatus(profileDom.getOnlineStatus());
            this.updateLastOnline();
        }
    }

    private void updateLastOnline() {
        // A missing last login is formatted from an empty string.
        AppUtils2.setTextOrHide(this.lastOnlineText, DateUtils2.INSTANCE.formatRelative(this.profile.getLastLogin() != null ? this.profile.getLastLogin() : "", this));
        // The icon and text show only while the user is not online; these calls come after
        // setTextOrHide, so they set the final visibility.
        this.lastOnlineIcon.setVisibility(OnlineStatus.Companion.isOnline(this.profile.getOnlineStatus()) ? View.GONE : View.VISIBLE);
        this.lastOnlineText.setVisibility(!OnlineStatus.Companion.isOnline(this.profile.getOnlineStatus()) ? View.VISIBLE : View.GONE);
    }
}
