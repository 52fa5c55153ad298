/*
 * Shows an album's pictures one per page in a swipeable pager with a toolbar, a likes bottom sheet
 * and an optional countdown for shared albums. onCreate reads the album and flags from the intent
 * and picks the starting page, then prepares the toolbar, the likes sheet and the pager in that
 * order, because building the pager already selects a picture and refreshes the sheet. Page
 * changes update the shared `currentPicture`, which the options menu, reporting, caption editing,
 * deletion and profile-picture actions all read. Repository calls run on the io scheduler, report
 * back on the main thread and are held in `disposables` until onDestroy.
 */
package com.evberio.android.app.pictures;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;

import app.core.ui.BaseActivity;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evberio.android.app.R;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor;
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptorKtKt;
import com.evberio.android.app.picturemanagement.PicturePagerAdapter;
import com.evberio.android.app.picturemanagement.QuickShareLimitsItem;
import com.evberio.android.app.pictures.likes.ui.ElreNixFragment;
import com.evberio.android.app.widget.CountDownTextView;

import app.account.db.AccountProvider;
import app.util.extensions.AlbumKt;
import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import logging.Logger;
import response.ResponseHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class DisplaySinglePictureActivity extends BaseActivity implements ElreNixView.Listener, HasAndroidInjector {
    private static final String TAG = "DisplaySinglePictureActivity";

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    CountDownTextView countDownView;
    ViewPager2 pager;
    ElreNixFragment likesFragment;

    @Inject
    AlbumDataSource reportRepository;

    @Inject
    AccountProvider accountManager;

    @Inject
    ResponseHandler messageHandler;

    @Inject
    AlbumDataSource pictureRepository;

    private Toolbar toolbar;
    View likesContainer;

    private PicturePagerAdapter adapter;
    private ViewGroup coordinator;
    private int startPosition;
    private boolean isOwnAlbum;
    private boolean isOfficialProfile;
    private boolean toolbarVisible;
    private PRAlbum album;
    private PictureDom currentPicture;
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean isAccountEligible = false;

    /**
     * For the trailing quick-share limits page, the action bar is forced visible, its subtitle is
     * cleared and the likes sheet is hidden, and `currentPicture` is left alone. For any other
     * page the picture is selected and the menu is rebuilt so that its items match the new
     * picture.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            ActionBar actionBar = getSupportActionBar();
            if (position == adapter.getItemCount() - 1 && adapter.getItem(position) instanceof QuickShareLimitsItem) {
                if (actionBar != null) {
                    actionBar.show();
                    actionBar.setSubtitle(null);
                }
                hideLikesSheet();
            } else {
                selectPicture(position);
                invalidateOptionsMenu();
            }
        }
    };

    /**
     * concatMapCompletable issues one repository call per id and starts the next only after the
     * previous one completes. The first error stops the chain and is only logged. The activity
     * finishes only after every call has succeeded.
     */
    private void deletePictures(String[] pictures) {
        disposables.add(Observable.fromArray(pictures)
                .concatMapCompletable(picture -> pictureRepository.addPicturesToAlbum(new String[] {picture}, album.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteSuccess, this::logError));
    }

    /**
     * `isSaved` is true when the activity is being recreated. In that case the starting picture is
     * stored in `currentPicture` but not selected, so the subtitle and likes sheet are not
     * refreshed. The adapter can hold more pages than the album has items (the quick-share page),
     * so `currentPicture` is only read when the index is within the album's item list. The page
     * callback is registered after the initial jump, and the explicit calls above handle the
     * starting page.
     */
    private void setupPager(boolean isSaved) {
        adapter = new PicturePagerAdapter(getSupportFragmentManager(), getLifecycle(), album,
                getIntent().getStringExtra("EXTRA_PROFILE_USER_NAME"), isOwnAlbum);
        adapter.setQuickSharingAccess((QuickSharingAccessDescriptor) getIntent().getParcelableExtra("EXTRA_QUICK_SHARE_SHARING_ACCESS_KEY"));
        adapter.setHasQuickShare(getIntent().getBooleanExtra("EXTRA_PROFILE_HAS_QS", false));
        pager.setAdapter(adapter);
        if (adapter.getItemCount() > startPosition) {
            pager.setCurrentItem(startPosition);
            if (!AlbumKt.isLocked(album) && !isSaved) {
                selectPicture(startPosition);
            }
            if (startPosition < album.getItems().size()) {
                currentPicture = album.getItems().get(startPosition);
            }
        } else {
            Logger.tag(TAG).log("Setting start position failed: %d <= %d", adapter.getItemCount(), startPosition);
        }
        pager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * The likes fragment is looked up by its tag rather than created here. A non-empty user name
     * is merged into the fragment's existing arguments, or into a new one-entry Bundle, under
     * "liker_name". This must run before setupPager, because selecting a picture calls
     * updateLikesSheet, which uses `likesFragment`.
     */
    private void setupLikesSheet(String userName) {
        likesContainer = findViewById(R.id.likes_container);
        likesFragment = (ElreNixFragment) getSupportFragmentManager().findFragmentByTag("likes_view");

        if (!(TextUtils.isEmpty(userName))) {
            Bundle arguments;
            if (likesFragment.getArguments() != null) {
                arguments = likesFragment.getArguments();
            } else {
                arguments = new Bundle(1);
            }
            arguments.putString("liker_name", userName);
            likesFragment.setArguments(arguments);

        }
        likesFragment.attachSheetBehavior(BottomSheetBehavior.from(likesContainer));
        updateLikesSheet();
    }

    /**
     * This is true only inside the album with id "PROFILE", when the given token equals the URL
     * token of that album's preview picture. The menu uses it to hide "set as profile picture" for
     * the picture that already is one.
     */
    private boolean isProfilePicture(String pictureId) {
        return album != null && "PROFILE".equals(album.getId()) && album.getPreviewPicture() != null && pictureId.equals(album.getPreviewPicture()
                .getUrlToken());
    }

    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        deletePictures(new String[] {currentPicture.getId()});
    }

    /**
     * Runs after the confirm dialog. Only an accepted dialog starts the reCAPTCHA check; on
     * success its token response is passed to submitReport, and a failure shows the report-failed
     * toast.
     */
    private void showRecaptcha(boolean accepted) {
        if (accepted) {
            SafetyNet.getClient(this)
                    .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                    .addOnSuccessListener(this, this::submitReport)
                    .addOnFailureListener(this::onReportFailed);
        }
    }

    /**
     * An index past the album's items, such as the quick-share page, returns without touching
     * `currentPicture`. The picture's comment becomes the subtitle only when viewing someone
     * else's album.
     */
    private void selectPicture(int position) {
        List<PictureDom> pictures = album.getItems();
        if (pictures == null || pictures.size() <= position) {
            return;
        }
        currentPicture = pictures.get(position);
        if (!isOwnAlbum) {
            setSubtitle(currentPicture.getComment());
        }
        updateLikesSheet();
    }

    private void onDeleteSuccess() {
        finish();
    }

    private void onEditError(Throwable e) {
        messageHandler.handleError(e, R.string.error_unknown_internal);
        Logger.error(e);
    }

    private void onEditSaved() {
        messageHandler.showMessage(R.string.toast_profile_edit_saving_success);
    }

    private void onReportFailed(Exception e) {
        showReportFailed();
    }

    private void onReportRequestError(Throwable e) {
        messageHandler.handleError(e, R.string.info_reporting_picture_failed);
    }

    private void onProfilePictureError(Throwable e) {
        messageHandler.handleError(e, R.string.error_unknown_internal);
    }

    private void onReportSucceeded() {
        UiMessageHelper.showToastWithResId(this, R.string.info_reporting_picture_success);
    }

    private void submitReport(SafetyNetApi.RecaptchaTokenResponse response) {
        // A picture is reported by its id (as the newer viewer reports it); without one nothing is
        // reported.
        if (currentPicture.getId() == null) {
            return;
        }
        // The reCAPTCHA token is sent together with the picture id. Success and failure are
        // reported to the user through a toast or the message handler.
        disposables.add(reportRepository.moveAlbum(response.getTokenResult(), currentPicture.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onReportSucceeded, this::onReportRequestError));
    }

    /**
     * An album with id "likes" never counts as having pictures, so selectStartingPicture always
     * opens it at position 0.
     */
    private boolean hasPictures(PRAlbum album) {
        return !album.getId()
                .equals("likes") && album.getItems() != null && !album.getItems().isEmpty();
    }

    private void logError(Throwable e) {
        Logger.error(e);
    }

    private void showReportFailed() {
        UiMessageHelper.showToastWithResId(this, R.string.info_reporting_picture_failed);
    }

    /**
     * Reporting runs in this order: confirm dialog, then reCAPTCHA, then submitReport. Pictures
     * that are not showable cannot be reported and only get an explanatory toast.
     */
    private void reportPicture() {
        if (currentPicture == null) return;
        if (currentPicture.isShowable()) {
            UiMessageHelper.showConfirmDialogByResId(this, R.string.captcha_report_picture, this::showRecaptcha, true);
        } else {
            UiMessageHelper.showToastWithResId(this, R.string.info_cant_report_too_hot);
        }
    }

    private void setProfilePicture(PictureDom pictureDom, String albumId) {
        disposables.add(pictureRepository.removePicture(pictureDom.getId(), albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProfilePictureSet, this::onProfilePictureError));
    }

    /**
     * The activity is finished first and the success message is shown through the injected handler
     * afterwards.
     */
    private void onProfilePictureSet() {
        finish();
        messageHandler.showMessage(R.string.toast_profile_edit_saving_success);
    }

    /**
     * The special token "EXTRA_SHOW_QUICK_SHARE_LIMITS" jumps to the album's quick-share limits
     * page. Any other token is searched for linearly among the item URL tokens, and no match
     * leaves position 0. For example, with tokens [a, b, c] and "c" requested, the counter reaches
     * 2 and the start position becomes 2.
     */
    private void selectStartingPicture(String startingImageUrlToken) {
        if (startingImageUrlToken != null && startingImageUrlToken.equals("EXTRA_SHOW_QUICK_SHARE_LIMITS")) {
            startPosition = AlbumKt.getQuickShareLimitsPosition(album);
            return;
        }
        startPosition = 0;
        if (startingImageUrlToken != null && album != null && album.getItems() != null && hasPictures(album)) {
            int counter = 0;
            for (PictureDom pictureDom : album.getItems()) {
                if (startingImageUrlToken.equals(pictureDom.getUrlToken())) {
                    startPosition = counter;
                    break;
                }
                counter++;
            }
        }
    }

    /**
     * Only a SHARED album whose access is not EXPIRED can show the countdown; for any other album
     * the view's visibility is left unchanged. A null expiration becomes 0, which is never later
     * than the current time, so the view is hidden. When the countdown finishes, the view is
     * hidden and the activity closes.
     */
    private void setupCountdown(PRAlbum album) {
        if (album.getAccessPolicy() == AccessPolicy.SHARED &&
                album.getSharingAccess() != null &&
                album.getSharingAccess().getStatus() != QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.EXPIRED) {
            Long endTime = QuickSharingAccessDescriptorKtKt.computeExpirationMillisOf(album.getSharingAccess());
            long duration = endTime != null ? endTime : 0L;
            if (duration > System.currentTimeMillis()) {
                countDownView.setDuration(duration);
                countDownView.start();
                countDownView.setOnCountdownListener(new CountDownTextView.OnCountdownListener() {
                    @Override
                    public void onCountdownFinished() {
                        countDownView.setVisibility(View.GONE);
                        finish();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                });
                countDownView.setVisibility(View.VISIBLE);
            } else {
                countDownView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The likes sheet needs all of the following: an unlocked album, an account allowed to react,
     * a profile that is not official, a non-null item at the start position with a non-empty id,
     * likes that are not hidden, and a showable current picture.
     */
    private boolean canShowLikes() {
        return (!AlbumKt.isLocked(album)
                && isAccountEligible
                && !isOfficialProfile
                && album.getItems() != null
                && !album.getItems().isEmpty()
                && startPosition < album.getItems().size()
                && album.getItems().get(startPosition) != null
                && !album.getItems().get(startPosition).getId().equals("")
                && !AlbumKt.areLikesHidden(album)
                && currentPicture != null && currentPicture.isShowable());
    }

    @Override
    public void onPictureClicked(ImageView imageView) {
        if (!isFinishing()) {
            toggleChrome();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        String title = getIntent().getStringExtra("EXTRA_TITLE");
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Returns early until the views and the likes fragment exist. Despite its name,
     * `toolbarVisible` is true while the chrome is hidden: it starts false, so the first tap hides
     * the toolbar and the sheet and sets the flag to true. When the chrome is restored, the pager
     * is padded below the toolbar and above the sheet's peek height, and the sheet collapses only
     * if likes may be shown.
     */
    private void toggleChrome() {
        if (toolbar == null || likesFragment == null || pager == null) {
            return;
        }

        TransitionManager.beginDelayedTransition(coordinator);
        if (!toolbarVisible) {
            toolbar.setVisibility(View.GONE);
            pager.setPadding(0, 0, 0, 0);
            hideLikesSheet();
        } else {
            toolbar.setVisibility(View.VISIBLE);
            pager.setPadding(0, toolbar.getBottom(), 0, likesFragment.getSheetPeekHeight());
            if (canShowLikes()) {
                collapseLikesSheet();
            }
        }
        toolbarVisible = !toolbarVisible;
    }

    private void hideLikesSheet() {
        likesFragment.setSheetState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void collapseLikesSheet() {
        likesFragment.setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Passing -1 as the icon keeps the current icon. An empty or null title or subtitle keeps the
     * existing text rather than clearing it.
     */
    private void updateActionBar(String title, String subtitle, int icon) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        if (icon != -1) {
            actionBar.setIcon(icon);
        }
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            actionBar.setSubtitle(subtitle);
        }
    }

    private void setSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setSubtitle(subtitle);
    }

    /**
     * The bottom padding of the pager follows the sheet: the peek height when the sheet is
     * collapsed, 0 when it is hidden. The top padding is kept so that it still respects the
     * toolbar.
     */
    private void updateLikesSheet() {
        if (canShowLikes()) {
            likesFragment.updateLikeState(currentPicture.getId(), isOwnAlbum);
            collapseLikesSheet();
            pager.setPadding(0, pager.getPaddingTop(), 0, likesFragment.getSheetPeekHeight());
        } else {
            hideLikesSheet();
            pager.setPadding(0, pager.getPaddingTop(), 0, 0);
        }
    }

    private void initViews() {
        coordinator = findViewById(R.id.activity_coordinator);
        toolbar = findViewById(R.id.toolbar);
        countDownView = findViewById(R.id.count_down_text_view);
        pager = findViewById(R.id.single_picture_activity_pager);
    }

    /**
     * The edited caption and picture id are sent to the repository. A failure goes through the
     * message handler with a generic error and is also logged.
     */
    @Override
    public void onCaptionEdited(String caption, String pictureId) {
        disposables.add(pictureRepository.setAlbumCover(pictureId, caption)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEditSaved, this::onEditError));
    }

    /**
     * The "yes" button is added only when both a current picture and an album exist. Otherwise the
     * dialog offers only "no", which simply dismisses it.
     */
    protected void confirmDelete() {
        AlertDialog.Builder confirm = new AlertDialog.Builder(this)
                .setTitle(R.string.info_delete_picture)
                .setMessage(R.string.dialog_delete_picture_security_question);

        if (currentPicture != null && album != null) {
            confirm.setPositiveButton(R.string.btn_yes, this::onDeleteConfirmed);
        }
        confirm.setNegativeButton(R.string.btn_no, null).show();
    }

    @Override
    public void onBackPressed() {
        // An expanded likes sheet takes the back press and collapses instead of leaving the
        // activity.
        if (likesFragment.isSheetExpanded()) {
            likesFragment.setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are already set when the
        // base class initialises.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_picture_activity);

        initViews();

        PRAlbum album_in = getIntent().getParcelableExtra("EXTRA_FOLDER");

        // Without an album or its item list, nothing can be shown, so the activity closes with a
        // generic error.
        if (album_in == null || album_in.getItems() == null) {
            UiMessageHelper.showToastWithResId(this, R.string.error_unknown_internal);
            finish();
            return;
        }

        album = album_in;
        isOwnAlbum = getIntent().getBooleanExtra("single_picture_activity_is_own_album", false);
        isOfficialProfile = getIntent().getBooleanExtra("single_picture_activity_is_official_profile", false);

        setupToolbar();

        // A token saved in onSaveInstanceState takes precedence over the intent's token, so a
        // recreated activity reopens at the last picture viewed.
        String startingImageUrlToken = (savedInstanceState == null) ? null: savedInstanceState.getString("EXTRA_STARTING_PICTURE_URL_TOKEN");

        if (startingImageUrlToken == null) {
            startingImageUrlToken = getIntent().getStringExtra("EXTRA_STARTING_PICTURE_URL_TOKEN");
        }

        selectStartingPicture(startingImageUrlToken);

        // A locked album keeps only the toolbar title from "EXTRA_TITLE". For the owner, or when
        // there is no valid start item, the album's display name is used without a subtitle.
        // Otherwise the profile user name is the title and the start item's comment is the
        // subtitle.
        if (!AlbumKt.isLocked(album)) {
            if (isOwnAlbum || album.getItems().isEmpty() || startPosition >= album.getItems().size()
                    || album.getItems().get(startPosition) == null) {
                updateActionBar(AlbumKt.getDisplayName(album, this), null, -1);
            } else {
                updateActionBar(getIntent().getStringExtra("EXTRA_PROFILE_USER_NAME"),
                        album.getItems().get(startPosition).getComment(), -1);
            }
        }
        // Eligibility must be known before setupLikesSheet, because canShowLikes reads it. Without
        // a current account, it stays false.
        PRAccount account = accountManager.getCurrentAccount();
        if (account != null) {
            isAccountEligible = account.getCapabilities()
                    .getCanReactToPictures();
        }
        setupLikesSheet(getIntent().getStringExtra("liker_name"));
        setupPager(savedInstanceState != null);
        setupCountdown(album);
    }


    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt after each page change, so these checks see the picture currently
        // shown. Owners of an unlocked, writable album get edit caption (id 4), delete (3) and,
        // for a neutral picture that is not already the profile picture, set-as-profile (2). Other
        // users' unlocked albums get report (1), and locked albums get no items.
        boolean myPictures = isOwnAlbum && !AlbumKt.isLocked(album) && !AlbumKt.isReadOnly(album);
        if (myPictures) {
            // The newer viewer lets the owner edit the caption of any own picture.
            if (currentPicture != null) {
                menu.add(0, 4, 0, R.string.menu_edit_caption)
                    .setIcon(R.drawable.ic_edit)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            menu.add(0, 3, 0, R.string.menu_delete)
                    .setIcon(R.drawable.ic_trashcan)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (currentPicture != null && currentPicture.isNeutral() && !isProfilePicture(currentPicture.getUrlToken())) {
                menu.add(0, 2, 0, R.string.menu_set_profile_pic);
            }
        } else if (!isOwnAlbum && !AlbumKt.isLocked(album)) {
            menu.add(0, 1, 0, R.string.menu_report);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any pending repository calls, so their callbacks, which may call
        // finish or show messages, do not run after destruction.
        disposables.dispose();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the likes sheet is expanded, every menu selection is consumed and ignored.
        if (likesFragment.isSheetExpanded()) {
            return true;
        }
        int id = item.getItemId();
        switch (id) {
            case 3:
                confirmDelete();
                return true;
            case 1:
                reportPicture();
                return true;
            case 2:
                // Before the profile-picture request is sent, the picture must be rated and
                // neutral. Each failed check shows its own toast.
                if (currentPicture != null) {
                    if (currentPicture.isUnprocessedOrQueued()) {
                        UiMessageHelper.showToastWithResId(this, R.string.toast_not_rated_profile_pic);
                    } else if (!currentPicture.isNeutral()) {
                        UiMessageHelper.showToastWithResId(this, R.string.toast_non_neutral_profile_pic);
                    } else {
                        setProfilePicture(currentPicture, album.getId());
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The token is saved under the same key as the intent extra, which onCreate reads first
        // when the activity is recreated.
        if (currentPicture != null) {
            outState.putString("EXTRA_STARTING_PICTURE_URL_TOKEN", currentPicture.getUrlToken());
        }
    }

    @Override
    public void onShowToolbar() {
        // The toolbar is shown with the pager padded only at the top, and the likes sheet is
        // hidden. `toolbarVisible` is not changed here.
        toolbar.setVisibility(View.VISIBLE);
        pager.setPadding(0, toolbar.getBottom(), 0, 0);
        hideLikesSheet();
    }
}
