/*
 * Displays a user's profile screen with two switchable fragments, a chat tab and a profile tab,
 * over a background image taken from the user's picture. Two cursor loaders (user content and
 * profile content) deliver updated user objects through cursor extras. Each delivery refreshes the
 * action bar title and subtitle, reloads the background when the picture URL changes, and drives
 * an interstitial ad for other users' profiles. The chosen background bitmap is stored in shared
 * fields. setBackgroundState cross-fades it through a ViewSwitcher when the tab changes, and
 * processBitmap turns it into the action bar background on a worker thread. Which fragment class
 * serves the profile tab depends on whether the viewed id matches the session account.
 */
package com.evberio.android.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mopub.mobileads.MoPubInterstitial;
import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.content.AppSettings;
import com.evberio.android.app.content.model.PRAccount;
import com.evberio.android.app.content.model.PRFootprint;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.model.PictureVariants;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.ProfileContentUri;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.content.provider.UserContentUri;
import com.evberio.android.app.fragments.ChatFragment;
import com.evberio.android.app.fragments.profile.BaseProfileFragment;
import com.evberio.android.app.fragments.profile.OwnProfileFragment;
import com.evberio.android.app.fragments.profile.ViewProfileFragment;
import com.evberio.android.app.push.NotificationReceiver;
import com.evberio.android.app.utils.AppUtils;
import com.evberio.android.app.utils.DateUtils;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.utils.WidgetHelper;
import com.evberio.android.app.widget.OnlineStatusDrawable;
import com.evberio.android.core.model.PushMessage;

import java.util.Iterator;
import java.util.Set;

public class ProfileActivity extends BaseUserActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = ProfileActivity.class.getSimpleName();

    /**
     * Created once per activity and reused, so showFragment must pop its older back-stack entry
     * before adding it again.
     */
    private final ChatFragment chatFragment = new ChatFragment();
    private BaseProfileFragment profileFragment = null;

    private boolean isOwnProfile = false;
    /**
     * Starts true so that the first load of an incomplete user counts as a change and triggers an
     * ad load in onUserLoaded.
     */
    private boolean adShown = true;

    private MoPubInterstitial interstitialAd;

    ViewSwitcher backgroundSwitcher = null;
    int currentTab;
    /**
     * Width and height of the bitmap currently chosen as background; setBackgroundState compares
     * them to tell a square variant from a non-square one.
     */
    int backgroundHeight = 0;
    int backgroundWidth = 0;
    Bitmap backgroundBitmap;
    Bitmap previousBitmap;
    View backgroundGradient;
    View progressView;

    /**
     * Receiver registered through EvbeRioHelper, reprocesses the current background.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (backgroundBitmap != null) {
                processBitmap(backgroundBitmap);
            }
        }
    };

    /**
     * Start as the picture's own size from loadBackground; adjustBackgroundPadding rescales them
     * in place, so a later call starts from the scaled values.
     */
    private int pictureHeight = 0;
    private int pictureWidth = 0;
    /**
     * URL of the last picture whose background was loaded; it lets onUserLoaded skip reloading the
     * same picture.
     */
    private String lastPictureUrl = null;
    /**
     * Enter animation of the last fragment shown; showFragment uses it as the pop-enter animation
     * of the next transaction.
     */
    private int transitionAnimation = R.anim.profile_fragment_fade_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);

        if (user != null && user.getId() != null) {
            // Own profile when the viewed id equals the session account's user id; this decides
            // the fragment class and whether the user loader and ads are used.
            isOwnProfile = user.getId().equals(SessionManager.getInstance().getCurrentAccount().getUserId());
        } else {
            isOwnProfile = false;
        }

        if (!isOwnProfile) {
            // Pan the window when the soft keyboard is shown
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        backgroundSwitcher = (ViewSwitcher) findViewById(R.id.profile_activity_bg_switcher);
        backgroundGradient = findViewById(R.id.profile_activity_bg_gradient);
        progressView = findViewById(R.id.profile_activity_progress);

        updateActionBar();
        // Must be matched by the unregister in onDestroy.
        EvbeRioHelper.registerReceiver(this, receiver);

        if (!isOwnProfile) {
            // Loader 0 watches the user content URI and is only needed for other users; loader 1
            // (profile content) always runs. Both results go to onUserLoaded.
            getSupportLoaderManager().initLoader(0, null, this);
        }

        // Replaces the user with the one passed in the launch intent; later lines and the loader
        // callbacks use this object.
        user = getIntent().getParcelableExtra("EXTRA_USER");
        getSupportLoaderManager().initLoader(1, null, this);

        if (isOwnProfile) {
            profileFragment = new OwnProfileFragment();
        } else {
            profileFragment = new ViewProfileFragment();
        }

        Intent launchIntent = getIntent();
        Fragment fragment = null;
        // Only on a fresh start, since after recreation the fragment manager restores the shown
        // fragment and its back stack.
        if (savedInstanceState == null) {
            if (launchIntent.hasExtra("EXTRA_TAB_ID")) {
                // A tab id other than 0 or 1 leaves fragment null; the code then shows an
                // internal-error dialog and returns early, skipping the background load and the
                // action bar icon setup.
                switch (launchIntent.getIntExtra("EXTRA_TAB_ID", -1)) {
                    case 0:
                        fragment = chatFragment;
                        // Opening straight into chat clears this user's pending message
                        // notifications.
                        NotificationReceiver.clearNotifications(PushMessage.EVENT_NAME.MESSAGE, user);
                        currentTab = 0;
                        break;

                    case 1:
                        fragment = profileFragment;
                        currentTab = 1;
                        profileFragment.setActive(true);
                        break;
                }
                if (fragment == null) {
                    WidgetHelper.showMessageDialog((Context) this, R.string.error_internal, (DialogInterface.OnClickListener) null);
                    return;
                } else {
                    showFragment(fragment, R.anim.profile_fragment_fade_in);
                }
            }
            // The picture URL is recorded before loading so the first loader delivery with the
            // same URL doesn't load it a second time.
            if (user.picture != null && !PRPicture.EMPTY.equals(user.picture)) {
                lastPictureUrl = user.picture.url;
                loadBackground();
            }
        }

        if (launchIntent.getParcelableExtra("EXTRA_PREVIOUS_USER") != null) {
            // We have a previous user, set its profile pic as icon for this action bar
            PRUser prevUser = getIntent().getParcelableExtra("EXTRA_PREVIOUS_USER");
            // The previous user's picture is loaded as a 32dp square and shown as this screen's
            // action bar icon.
            int iconSize = AppUtils.dpToPx(this, 32);
            Bitmap prevUserIcon = PictureCache.getInstance().loadPicture(prevUser.picture, "EXTRA_ICON", requestTag, iconSize, iconSize, false);
            getSupportActionBar().setIcon(new BitmapDrawable(getResources(), prevUserIcon));
        } else {
            // Otherwise don't show the icon at all
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setIcon(null);
        }
    }

    /**
     * Picks the bitmap to use as background. It first takes the exact background-size variant from
     * the cache. If that is missing, it takes the best-sized cached variant of the same URL, using
     * width as the measure. It then sends the result to processBitmap and, unless on the chat tab,
     * shows it in the switcher.
     */
    private void loadBackground() {
        if ((user == null) || (backgroundSwitcher == null)) {
            return;
        }

        int deviceWidth = AppUtils.getScreenWidth(this);
        // Asks the cache for the background-size variant under a tag derived from the switcher;
        // the bitmap used below is read from the cache separately.
        PictureCache.getInstance()
                .loadPicture(user.picture, String.valueOf(backgroundSwitcher.hashCode()), "",
                        PictureVariants.Size.PROFILE_BACKGROUND.width, PictureVariants.Size.PROFILE_BACKGROUND.height, false);
        if ((user.picture != null) && (!PRPicture.EMPTY.equals(user.picture)) && (PictureCache.isLoadable(user.picture))) {
            pictureWidth = user.picture.width;
            pictureHeight = user.picture.height;

            backgroundBitmap =
                    PictureCache.getInstance().getBitmap(user.picture.url,
                            PictureVariants.Size.PROFILE_BACKGROUND.width, PictureVariants.Size.PROFILE_BACKGROUND.height);

            // The progress view is shown while no exact variant is cached; it is hidden once a
            // good enough fallback turns up.
            if (backgroundBitmap == null) {
                int distance = 0;
                progressView.setVisibility(View.VISIBLE);

                Set<Bitmap> bitmapSet =
                        PictureCache.getInstance().getBitmaps(user.picture.url);

                if ((bitmapSet != null) && (bitmapSet.size() > 0)) {
                    Iterator<Bitmap> iter = bitmapSet.iterator();
                    while (iter.hasNext()) {
                        Bitmap newBitmap = iter.next();
                        int newDistance = newBitmap.getWidth();
                        
                        //  use smallest size higher than device size, or the highest size lower than device size
                        if ((backgroundBitmap == null) || 
                            (distance < deviceWidth && distance < newDistance) ||
                            (distance > deviceWidth && newDistance >= deviceWidth && distance > newDistance))
                        {
                            backgroundBitmap = newBitmap;
                            distance = newDistance;
                        }

                        // a good enough size is available, hide the progress indicator
                        if ((distance > 212) || (distance > deviceWidth) 
                            || (distance == pictureWidth)) {
                            progressView.setVisibility(View.GONE);
                        }
                        // Under the rules above, a bitmap exactly as wide as the screen is always
                        // taken, so the search stops with it chosen.
                        if (newDistance == deviceWidth) {
                            break;
                        }
                    }
                }
            }
        }

        if (backgroundBitmap != null) {
            backgroundHeight = backgroundBitmap.getHeight();
            backgroundWidth = backgroundBitmap.getWidth();
        }
        
        // Called even when no bitmap was found; processBitmap then gets null and leaves the action
        // bar background alone.
        processBitmap(backgroundBitmap);

        // Tab 0 is chat; setBackgroundState(0) would show previousBitmap instead of this one.
        if (currentTab != 0) {
            setBackgroundState(currentTab);
        }
    }

    /**
     * Unlike onUserLoaded, this reloads the background even when the URL is the same as before.
     */
    public void setPicture(PRPicture newPicture) {
        if (user != null) {
            user.picture = newPicture;

            if ((newPicture != null) && (!PRPicture.EMPTY.equals(user.picture))) {
                lastPictureUrl = user.picture.url;
                loadBackground();
            }
        }
    }

    /**
     * Tab 0 fades the gradient in and hides the switcher when the fade ends, unless the tab became
     * 1 in the meantime; the fade runs only when the tab really changes. Tab 1 fades the gradient
     * out and then hides it. A bitmap goes into the ViewSwitcher child that is not on screen, and
     * the switcher then flips to it.
     */
    public void setBackgroundState(int newTab) {
        Bitmap newBitmap = null;
        backgroundGradient.clearAnimation();
        switch (newTab) {
            case 0:
                backgroundGradient.setVisibility(View.VISIBLE);
                backgroundSwitcher.setVisibility(View.VISIBLE);
                newBitmap = previousBitmap;
                Animation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation2.setDuration(getResources()
                        .getInteger(android.R.integer.config_longAnimTime));
                alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (currentTab != 1) {
                            backgroundSwitcher.setVisibility(View.GONE);
                        }
                    }
                });
                if (newTab != currentTab) {
                    backgroundGradient.startAnimation(alphaAnimation2);
                }
                break;

            case 1:
                backgroundGradient.setVisibility(View.VISIBLE);
                backgroundSwitcher.setVisibility(View.VISIBLE);
                newBitmap = backgroundBitmap;
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(getResources()
                        .getInteger(android.R.integer.config_longAnimTime));
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        backgroundGradient.setVisibility(View.GONE);
                    }
                });
                backgroundGradient.startAnimation(alphaAnimation);
                break;

            default:
                break;
        }

        currentTab = newTab;
        if (newBitmap != null) {
            ImageView newTileView;
            if (backgroundSwitcher.getDisplayedChild() == 0) {
                newTileView = (ImageView) findViewById(R.id.profile_activity_bg_image2);
            } else {
                newTileView = (ImageView) findViewById(R.id.profile_activity_bg_image1);
            }
            newTileView.setImageBitmap(newBitmap);
            newTileView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Zero padding unless the bitmap is square and the picture is portrait; in that case
            // padding is computed after layout, by posting to the switcher so its size is known.
            if ((backgroundHeight != backgroundWidth) || (pictureHeight <= pictureWidth)) {
                newTileView.setPadding(0, 0, 0, 0);
            } else {
                final View tileViewClosure = newTileView;
                backgroundSwitcher.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustBackgroundPadding(tileViewClosure);
                    }
                });
            }

            if (backgroundSwitcher.getDisplayedChild() == 0) {
                backgroundSwitcher.showNext();
            } else {
                backgroundSwitcher.showPrevious();
            }
        }
    }

    /**
     * Scales the picture so it covers the switcher, matching the width or the height, whichever
     * leaves no gap. For a square bitmap of a portrait picture it then pads the view so that a
     * sixth of the height excess lies above and five sixths below. Example: picture 600x900 in a
     * 1080x1800 switcher gives 1200x1800, so the top padding is 600/6 = 100 and the bottom padding
     * is 600*5/6 = 500.
     */
    private void adjustBackgroundPadding(View newTileView) {
        int imageHeight = backgroundSwitcher.getHeight();
        int imageWidth = backgroundSwitcher.getWidth();
        // A zero size means layout or picture data isn't ready, and the divisions below would
        // divide by zero.
        if ((imageWidth == 0) || (pictureWidth == 0) || (pictureHeight == 0)) { return; }
        // A picture relatively taller than the view is fitted to the view's width; otherwise it is
        // fitted to the view's height.
        if (((float) pictureHeight) / pictureWidth > ((float) imageHeight) / imageWidth) {
            pictureHeight = (pictureHeight * imageWidth) / pictureWidth;
            pictureWidth = imageWidth;
        } else {
            pictureWidth = (pictureWidth * imageHeight) / pictureHeight;
            pictureHeight = imageHeight;
        }

        if ((backgroundHeight == backgroundWidth) && (pictureHeight > pictureWidth)) {
            newTileView.setPadding(0,
                    (pictureHeight - pictureWidth) / 6 - (pictureHeight - imageHeight) / 2,
                    0,
                    (pictureHeight - pictureWidth) * 5 / 6 - (pictureHeight - imageHeight) / 2);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both URIs end with the viewed user's id; id 0 reads user content, any other id reads
        // profile content.
        if (id == 0) {
            return new CursorLoader(this, Uri.withAppendedPath(UserContentUri.CONTENT_URI, user.getId()),
                    null, null, null, null);
        } else {
            return new CursorLoader(this, Uri.withAppendedPath(ProfileContentUri.PROFILE_URI, user.getId()),
                    null, null, null, null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onUserLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Both loader ids handle results the same way: a user in the cursor extras under EXTRA_USER
     * replaces the current one, and a cursor without it keeps the current user.
     */
    public void onUserLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1) {
            if (cursor.getExtras() != null && cursor.getExtras().getParcelable("EXTRA_USER") != null) {
                user = cursor.getExtras().getParcelable("EXTRA_USER");
            }
        } else {
            if (cursor.getExtras() != null && cursor.getExtras().getParcelable("EXTRA_USER") != null) {
                user = cursor.getExtras().getParcelable("EXTRA_USER");
            }
        }
        updateActionBar();


        // The URL comparison keeps repeated loader deliveries from reloading an unchanged
        // background.
        if (user.picture != null &&
                !PRPicture.EMPTY.equals(user.picture) &&
                user.picture.url != null &&
                !user.picture.url.equals(lastPictureUrl)) {
            // We have a picture and we haven't had it before
            lastPictureUrl = user.picture.url;
            loadBackground();
        }

        if (!isOwnProfile) {
            // Acts only when completeness differs from the last seen value. Example: an incomplete
            // first delivery (false versus the initial true) creates and loads the interstitial. A
            // later complete delivery then shows it, if it is ready and the account hasn't turned
            // ads off. A user who is complete from the start triggers nothing.
            if (user.isComplete() != adShown) {
                if (user.isComplete() && interstitialAd != null && interstitialAd.isReady()) {
                    PRAccount.PRAccountSettings userSettings = SessionManager.getInstance().getCurrentAccount().getSettings();
                    // Missing settings count as ads allowed.
                    boolean adsDisabled = userSettings != null && !userSettings.isAdsEnabled();
                    if (!adsDisabled) {
                        interstitialAd.show();
                    }
                } else if (!user.isComplete()) {
                    if (interstitialAd == null) {
                        // A boolean resource chooses the tablet or the phone ad unit.
                        if (getResources().getBoolean(R.bool.ad_is_tablet)) {

                            interstitialAd = new MoPubInterstitial(this, "YOUR_MOPUB_TABLET_AD_UNIT_ID");
                        } else {
                            interstitialAd = new MoPubInterstitial(this, "YOUR_MOPUB_PHONE_AD_UNIT_ID");
                        }
                    }
                    interstitialAd.load();
                }
            }
            adShown = user.isComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        EvbeRioHelper.unregisterReceiver(this, receiver);
        // Frees the cache requests made under this activity's request tag, such as the
        // previous-user icon.
        PictureCache.getInstance().release(requestTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with result code 2 means the started activity returned a footprint id to
        // show in the profile fragment.
        if (2 == requestCode) {
            if (2 == resultCode && data != null) {
                // get footprint id from intent
                if (data.hasExtra("EXTRA_FOOTPRINT_ID")) {
                    String footprintId =
                            data.getStringExtra("EXTRA_FOOTPRINT_ID");
                    showFootprint(footprintId);
                }
            }
        }
    }
    
    /**
     * Shows footprint for given footprint id
     * 
     * @param footprintId
     *            The footprint ID
     */
    private void showFootprint(String footprintId) {
        // An id that resolves to no footprint is ignored.
        PRFootprint footprint = EvbeRioHelper.getFootprint(this, footprintId);
        if (footprint != null) {
            profileFragment.showFootprint(footprint);
        }
    }

    private void updateActionBar() {
        // find the action bar title view
        int titleId = 0;
        // From API 11 the platform action bar's title view id is looked up by name; below that the
        // app's own id is used.
        if (Build.VERSION.SDK_INT >= 11) {
            titleId =
                    getResources().getIdentifier("action_bar_title", "id", "android");
        } else {
            titleId = R.id.action_bar_title;
        }

        // The online-status drawable is shown at the right end of the title text.
        OnlineStatusDrawable onlineStatusDrawable = new OnlineStatusDrawable(this, user.onlineStatus);
        TextView title = (TextView) findViewById(titleId);
        if (title != null) {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, onlineStatusDrawable, null);
        }

        // The subtitle is only set for other users; on one's own profile it is left as it was.
        if (user != null && !isOwnProfile) {
            SpannableString actionBarSubTitile = null;
            // A blocked contact gets the blocked text in bold red instead of an online status.
            if (user.contact != null && user.contact.blocked) {
                String texts = getResources().getString(R.string.blocked_indicator);
                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                actionBarSubTitile = new SpannableString(texts);
                actionBarSubTitile.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.red)), 0,
                        texts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                actionBarSubTitile
                        .setSpan(bold, 0, texts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (user.onlineStatus != null) {
                String[] statuses = getResources().getStringArray(R.array.onlinestatus);
                // The status text is indexed by the enum ordinal. Statuses past the end of the
                // array get a white last-seen text built from profileText instead.
                if (statuses.length > user.onlineStatus.ordinal()) {
                    actionBarSubTitile =
                            new SpannableString(statuses[user.onlineStatus.ordinal()]);
                    int textColor = R.color.green;
                    if (user.onlineStatus == PRAccount.ONLINE_STATUS.DATE
                            || user.onlineStatus == PRAccount.ONLINE_STATUS.SEX) {
                        textColor = R.color.purple;
                    } else if (user.onlineStatus == PRAccount.ONLINE_STATUS.AWAY) {
                        textColor = R.color.gray;
                    }
                    actionBarSubTitile.setSpan(
                            new ForegroundColorSpan(getResources().getColor(textColor)),
                            0,
                            actionBarSubTitile.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String lastSeen = DateUtils.formatLastSeen(this, user.profileText);
                    actionBarSubTitile =
                            new SpannableString(lastSeen);
                    actionBarSubTitile.setSpan(
                            new ForegroundColorSpan(getResources().getColor(R.color.white)),
                            0,
                            lastSeen.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            actionBar.setSubtitle(actionBarSubTitile);
        }

        actionBar.setBackgroundDrawable(DrawableUtils
                .getDrawable(this, R.drawable.actionbar_transparent_background));
        // Each call clears the icon, including the previous-user icon set in onCreate, since
        // onUserLoaded calls this again.
        actionBar.setIcon(null);
    }

    /**
     * Toggles the block container next to the clicked header view and stores the new visibility
     * under the view's tag; views without a tag do nothing. Opening also notifies the profile
     * fragment and switches the indicator to the opened icon.
     */
    public void hideMe(View view) {
        if (view.getTag() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                ViewGroup iHideContent =
                        (ViewGroup) parent.findViewById(R.id.profile_activity_general_block_container);
                if (iHideContent != null) {
                    if (iHideContent.getVisibility() == View.GONE) {
                        iHideContent.setVisibility(View.VISIBLE);
                        if (view.getTag() != null) {
                            AppSettings.saveVisibility((String) view.getTag(), View.VISIBLE);
                        }
                        profileFragment.onBlockOpened(view);

                        ((ImageView) parent.findViewById(R.id.profile_activity_general_block_indicator))
                                .setImageResource(R.drawable.icon_opened);
                    } else {
                        ((ImageView) parent
                                .findViewById(R.id.profile_activity_general_block_indicator))
                                .setImageResource(R.drawable.icon_closed);
                        iHideContent.setVisibility(View.GONE);
                        if (view.getTag() != null) {
                            AppSettings.saveVisibility((String) view.getTag(), View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Popping the tag inclusively first removes any earlier entry for this fragment class, so
     * reused fragments never pile up on the back stack. The enter animation is the one passed in,
     * and the pop-enter animation is the one from the previous call.
     */
    private void showFragment(Fragment fragment, int animation) {
        // get the fragment tag
        String tag = fragment.getClass().getSimpleName();

        // Remove any earlier instance of this fragment from the back stack
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(animation, 0, transitionAnimation, 0);

        transitionAnimation = animation;
        transaction.replace(R.id.profile_activity_fragment_container,
                fragment,
                "KEY_FRAGMENT_TAG");
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With a single entry left, popping would leave an empty container, so the activity
        // finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void openChat() {
        NotificationReceiver.clearNotifications(PushMessage.EVENT_NAME.MESSAGE, user);
        showFragment(chatFragment, R.anim.chat_fragment_translate);
    }

    public void showProfile() {
        // Recreated lazily with the same own-profile rule used in onCreate.
        if (profileFragment == null) {
            if (isOwnProfile) {
                profileFragment = new OwnProfileFragment();
            } else {
                profileFragment = new ViewProfileFragment();
            }
        }
        showFragment(profileFragment, R.anim.profile_fragment_fade_in);
        // Marked active after the transaction is committed.
        profileFragment.setActive(true);
    }

    @Override
    public int getDefaultTab() {
        return -2;
    }
    
    /**
     * Draws the bitmap vertically centered on a black canvas of a fixed height and uses the result as
     * action bar background. From API 16 on the bitmap is used as it is.
     */
    private void processBitmap(Bitmap bm) {
        AsyncTask<Bitmap, Void, Bitmap>  translucensTask = new AsyncTask<Bitmap, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Bitmap... params) {
                Bitmap bitmap = params[0];
                if (Build.VERSION.SDK_INT >= 16) {
                    // Supports API 16. So being translucent.
                    return bitmap;
                }
                // The view height good to apply the padding.
                int height = Math.round(180.0f * getResources().getDisplayMetrics().density);
                int width = bitmap == null ? 0 : bitmap.getWidth();
                int padding = 0;
                if (bitmap != null && bitmap.getHeight() != height) {
                    Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bg);
                    canvas.drawColor(0xFF000000);
                    padding = (height - bitmap.getHeight()) * height / (2 * bitmap.getHeight());
                    canvas.drawBitmap(bitmap, 0.0f, padding, new Paint());
                    bitmap = bg;
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), result);
                    getSupportActionBar().setBackgroundDrawable(bitmapDrawable);
                }
            }
        };
        translucensTask.execute(bm);
    }
}
