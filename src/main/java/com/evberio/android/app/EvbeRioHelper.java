/*
 * Static helpers that carry out app-wide actions: logging out and clearing the local session,
 * opening screens for a user, changing rows through the content provider, registering local
 * broadcast receivers, and building support emails. Logout goes logoutToAccountList, then a server
 * LogoutCommand, then clearUserSession, then openAccountList. Most user screens are opened through
 * startUserActivity or startUserActivityForFragment, which check the user and build the intent in
 * createUserIntent. The methods share state only through singletons they call: SessionManager,
 * CommandExecutor, AppSettings and the application instance.
 */
package com.evberio.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evberio.android.app.authentication.account_list.ui.AccountListActivity;
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity;
import com.evberio.android.app.contacts.ui.edit_contact.ui.EditContactActivity;
import com.evberio.android.app.footprints.ui.FootprintsActivity;
import com.evberio.android.app.contacts.ui.friend_requests.FriendRequestsActivity;
import com.evberio.android.app.core.activities.PRWebViewActivity;
import com.evberio.android.app.billing.ui.BillingActivity;
import com.evberio.android.app.profile.ui.ViewProfileActivity;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.business.commands.LogoutCommand;
import com.evberio.android.app.content.AppSettings;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.model.PRFootprint;
import com.evberio.android.app.content.model.PRHeartbeat;
import com.evberio.android.app.content.model.PRLoginNotification;
import com.evberio.android.app.content.model.PRMediaFolder;
import com.evberio.android.app.content.model.PRMessage;
import com.evberio.android.app.content.model.PRProduct;
import com.evberio.android.app.content.model.PRSearchSettings;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.FootprintTable;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.fragments.UnsupportedLanguageDialog;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.services.HeartbeatService;
import com.evberio.android.app.services.PictureService;
import com.evberio.android.app.services.TrackingService;
import app.imageformat.AppInfo;
import app.imageformat.AppUtils2;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.utils.MessageSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods; the private constructor at the end stops it from being instantiated.
 */
public final class EvbeRioHelper {
	private static final String TAG = EvbeRioHelper.class.getSimpleName();

	/**
	 * getDirection picks a constant by the index x + y * 3, so the first nine constants must stay
	 * in this order, a 3x3 grid read row by row from the top-left, with NONE last; reordering them
	 * changes which transition each touch position gets.
	 */
	public enum CARDINAL_DIRECTION {
		NORTH_WEST, NORTH, NORTH_EAST, WEST, CENTER, EAST, SOUTH_WEST, SOUTH, SOUTH_EAST, NONE
	}

	/**
	 * Passes false for edit mode, so clearUserSession also queues clearing of the subscription
	 * data.
	 */
	public static void logout(Activity fromActivity, PRAccount accountID){
		logoutToAccountList(fromActivity, accountID, false);
	}

	/**
	 * The server logout runs first because it needs the session id that clearUserSession then
	 * wipes locally. A null account, or one with an empty session id, skips the server call but is
	 * still cleared locally and sent to the account list. Subscription data is kept when the list
	 * opens in edit mode.
	 */
	public static void logoutToAccountList(Activity fromActivity, PRAccount accountID, boolean accountListIsEditing){
		if(accountID != null && !TextUtils.isEmpty(accountID.getSessionId())){
			// log out at the server
			CommandExecutor.getInstance().execute(new LogoutCommand(fromActivity, accountID.getSessionId()), null);
		}

		// remove all user data
		EvbeRioHelper.clearUserSession(fromActivity, !accountListIsEditing);

		EvbeRioHelper.openAccountList(fromActivity, accountID, accountListIsEditing);
	}

	/**
	 * Sends the user to the account list, optionally preselecting an account and opening in edit
	 * mode, and removes the current screens so Back cannot return into the logged-out session.
	 */
	public static void openAccountList(Activity fromActivity, PRAccount selectedAccountID, boolean startInEditMode){
		Intent intent = new Intent(fromActivity, AccountListActivity.class);
		if(selectedAccountID != null){
			intent.putExtra("EXTRA_ACCOUNT", selectedAccountID);
		}
		intent.putExtra("EXTRA_EDIT_ACCOUNT", startInEditMode);

		DrawableUtils.prepareIntent(fromActivity, intent);

		// On Honeycomb and later, CLEAR_TASK with NEW_TASK removes every activity in the task.
		// Older versions lack CLEAR_TASK, so only the calling activity is finished, by hand.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			fromActivity.startActivity(intent);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fromActivity.startActivity(intent);
			fromActivity.finish();
		}
	}

	/**
	 * Resets per-user state: the cached heartbeat, push registration, pending notification events,
	 * background services, queued commands, provider data and finally the logged-in flag. The flag
	 * is cleared last, so it is still true while the earlier steps run.
	 */
	public static void clearUserSession(final Context fromContext, boolean clearSubscriptionData) {
		// reset the cached heartbeat
		AppSettings.setHeartbeat((PRHeartbeat) null);

		// Keeps the current push token but marks it as not registered.
		AppUtils2.setPushTokenRegistered(fromContext, AppUtils2.getPushToken(fromContext), false);

		EvbeRioApplication.getInstance().getNotificationReceiver().clearAllEvents();

		// stop services
		Intent stopServiceIntent = new Intent(fromContext, HeartbeatService.class);
		stopServiceIntent.setAction("com.evberio.android.app.action.stop_heartbeat");
		// Services are stopped by delivering a stop action through startService. The service
		// handles the action itself rather than being stopped with stopService.
		fromContext.startService(stopServiceIntent);

		stopServiceIntent = new Intent(fromContext, TrackingService.class);
		stopServiceIntent.setAction(TrackingService.ACTION_STOP_TRACKING_LOCATION);
		fromContext.startService(stopServiceIntent);

		stopServiceIntent = new Intent(fromContext, TrackingService.class);
		stopServiceIntent.setAction(TrackingService.ACTION_STOP_TRACKING_SEARCH);
		fromContext.startService(stopServiceIntent);

		// clear service queues
		stopServiceIntent = new Intent(fromContext, PictureService.class);
		stopServiceIntent.setAction("com.evberio.android.app.services.ClearableIntentService.action.CLEAR_ALL");
		fromContext.startService(stopServiceIntent);

		// Cancels queued commands before the optional clear-subscriptions command is added, so
		// this call cannot cancel that command.
		CommandExecutor.getInstance().cancelAll();

		if(clearSubscriptionData){
			CommandExecutor.getInstance().execute(CommandFactory.createClearSubscriptionsCommand(), null);
		}

		// clear content provider
		fromContext.getContentResolver().delete(EvbeRioProvider.ProviderUris.ALL_DATA, null, null);

		AppSettings.setLoggedIn(false);
	}

	/**
	 * Returns false only for a null notification and true otherwise. It opens a web view when
	 * openInWebView is set and a URL exists. In every other case it broadcasts the notification
	 * locally for an in-app receiver to show.
	 */
	public static boolean showLoginNotification(Context context, PRLoginNotification loginNotification){
		if(loginNotification == null){
			return false;
		}

		if(loginNotification.openInWebView && !TextUtils.isEmpty(loginNotification.url)) {
			Intent intent = new Intent(context, PRWebViewActivity.class);
			intent.putExtra("EXTRA_TITLE", loginNotification.title);
			intent.putExtra("EXTRA_URL", loginNotification.url);
			// NEW_TASK is needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent("com.evberio.android.app.action.LOGIN_NOTIFICATION");
			intent.putExtra("EXTRA_LOGIN_NOTIFICATIONS", loginNotification);

			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		return true;
	}

	/**
	 * Registers for both the success and the failure action, so the receiver hears about every
	 * finished picture caching attempt.
	 */
	public static void registerPictureReceiver(Context context, BroadcastReceiver receiver) {
		registerActions(context, receiver, "com.evberio.android.app.action.PICTURE_CACHED",
						"com.evberio.android.app.action.PICTURE_CACHED_FAILED");
	}

	/**
	 * Same pattern as registerPictureReceiver, for footprint caching success and failure.
	 */
	public static void registerFootprintReceiver(Context context, BroadcastReceiver receiver){
		registerActions(context, receiver, "com.evberio.android.app.action.FOOTPRINT_CACHED", "com.evberio.android.app.action.FOOTPRINT_CACHED_FAILED");
	}

	/**
	 * Registers the same receiver once per action, each with its own filter. A null or empty
	 * action list registers nothing. unregisterReceiver2 removes all of a receiver's registrations
	 * at once.
	 */
	public static void registerActions(Context context, BroadcastReceiver receiver, String... intentActions) {
		if(intentActions != null && intentActions.length > 0){
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			for (int i = 0; i < intentActions.length; i++) {
				localBroadcastManager.registerReceiver(receiver, new IntentFilter(intentActions[i]));
			}
		}
	}

	public static void unregisterReceiver2(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/**
	 * Returns true only if exactly one row was deleted. Zero rows or several rows both give false.
	 * A null message throws.
	 */
	public static boolean deleteMessage(Context context, PRMessage message){
		return 1 == context.getContentResolver().delete(
				Uri.withAppendedPath(EvbeRioProvider.ProviderUris.MESSAGES_URI,
						message.id), null, null);
	}

	/**
	 * The lock is stored as 1 or 0. As with deleteMessage, success means exactly one updated row.
	 */
	public static boolean setMessageLocked(Context context, PRMessage message, boolean lockStatus){
		Uri messageUri = Uri.withAppendedPath(EvbeRioProvider.ProviderUris.MESSAGES_URI, message.id);

		ContentValues values = new ContentValues();
		values.put("CONTENT_KEY_MESSAGE_LOCK", lockStatus ? 1 : 0);

		return 1 == context.getContentResolver().update(messageUri, values, null, null);
	}

	/**
	 * Updates the list items with the given ids in the database.
	 * 
	 * @param context
	 *            the context
	 * @param listItemIds
	 *            the list of ids which represent the changed list items
	 */
	public static void refreshListItems(Context context, List<String> listItemIds) {
		// A null context, a null list or an empty list returns without touching the provider.
		if (context == null || listItemIds == null || listItemIds.size() <= 0) {
			return;
		}

		// No values or selection are sent. The ids travel as selection arguments, and the
		// provider's update handler gives them meaning.
		context.getContentResolver().update(EvbeRioProvider.ProviderUris.LIST_ITEMS, null, null,
				listItemIds.toArray(new String[listItemIds.size()]));
	}

	/**
	 * Deletes by appending the user id to the USERS URI. The row count is not read, so callers
	 * cannot tell whether anything was removed.
	 */
	public static void deleteUser(Activity activity, PRUser user){
		activity.getContentResolver().delete(
                Uri.withAppendedPath(EvbeRioProvider.ProviderUris.USERS,
                        user.getId()), null, null);
	}

	/**
	 * Returns false without starting anything if the activity, the user or the user id is null.
	 * The footprint id is added as an extra only when it is given.
	 */
	public static boolean openFootprintForResult(Activity activity, PRUser user, String footprintId,
			int requestCode) {
		if (activity != null && user != null && user.getId() != null) {
			Bundle extras = null;
			if (footprintId != null) {
				extras = new Bundle();
				extras.putString("EXTRA_FOOTPRINT_ID", footprintId);
			}
			activity.startActivityForResult(createUserIntent(activity, user, FootprintsActivity.class, extras),
					requestCode);
			return true;
		}
		return false;
	}

	public static boolean openFootprint(Context context, PRUser user) {
		return startUserActivity(context, user, FootprintsActivity.class, null);
	}

	/**
	 * Opens the contact editor from a fragment, so the result comes back to that fragment's
	 * onActivityResult.
	 */
	public static boolean editContactForResult(Fragment fragment, PRUser user, int requestCode) {
		return startUserActivityForFragment(fragment, user, EditContactActivity.class, null, requestCode);
	}

	/**
	 * Deletes the user if his account was deleted, otherwise stores him with the blocked field
	 * unconditionally set to false.
	 */
	public static boolean saveUser(Activity activity, PRUser user){
		if(user != null && user.isValid()){
			if(user.accountStatus == PRUser.STATUS.DELETED) {
				EvbeRioHelper.deleteUser(activity, user);
				return true;
			} else {
				user.contact.blocked = false;

				ContentValues values = new ContentValues();
				values.put("CONTENT_KEY_USER", MessageSerializer.serialize(user));

				return activity.getContentResolver().insert(EvbeRioProvider.ProviderUris.USERS, values) != null;
			}
		}
		return false;
	}

	/**
	 * Opens tab 0. Unlike the other profile openers, it adds EXTRA_ICON even when headerDrawable
	 * is 0.
	 */
	public static boolean openProfile(Context context, PRUser user, int headerDrawable) {
		Bundle extras = new Bundle(1);
		extras.putInt("EXTRA_TAB_ID", 0);
		extras.putInt("EXTRA_ICON", headerDrawable);
		return startUserActivity(context, user, ViewProfileActivity.class, extras);
	}

	public static void addPicturesToProfileFolder(Context context, String albumId,
			String picIds) {
		if (context == null || picIds == null) {
			return;
		}

		String username = SessionManager.getInstance().getSession().getUserId();
		ContentValues values = new ContentValues();
		values.put("KEY_MOVE_FROM_ID", albumId);
		values.put("KEY_PICTURE_IDS", picIds);
		values.put("KEY_PICTURE_POS", 0);

		context.getContentResolver().insert(
				Uri.withAppendedPath(EvbeRioProvider.ProviderUris.MEDIA_FOLDERS, username
						+ "/media_folders/PROFILE"), values);
	}

	/**
	 * Splits the area into thirds on each axis using integer percent divided by 33.333. Example:
	 * width 300 and x 150 give 15000 / 300 = 50, and 50 / 33.333 = 1.5, floored to 1. Height 600
	 * and y 100 give 16, and 16 / 33.333 = 0.48, floored to 0. The index is 1 + 0 * 3 = 1, which
	 * is NORTH. Percent 0–33 maps to 0, 34–66 to 1, and 67 and up to 2. Math.min keeps positions
	 * at or past the edge in band 2. Negative positions, or a size of zero or less, give NONE.
	 */
	public static CARDINAL_DIRECTION getDirection(int positionX, int positionY, int width, int height) {
		if (positionX >= 0 && positionY >= 0 && width > 0 && height > 0) {
			float divisionFactor = 33.333F;
			int x = (int) (Math.floor(positionX * 100 / width / divisionFactor));
			int y = (int) (Math.floor(positionY * 100 / height / divisionFactor));
			return CARDINAL_DIRECTION.values()[Math.min(2, x) + Math.min(2, y) * 3];
		}
		return CARDINAL_DIRECTION.NONE;
	}

	/**
	 * Opens tab 1 with the default activity transition.
	 */
	public static boolean openProfileTab(Activity activity, PRUser user, int headerDrawable) {
		return openProfileWithTransition(activity, user, headerDrawable, CARDINAL_DIRECTION.NONE);
	}

	/**
	 * The animation override runs right after startActivity, so it applies to that launch. Each
	 * direction sets an incoming animation and a no-effect outgoing one. A null direction is
	 * treated as NONE, which keeps the default transition. headerDrawable 0 leaves EXTRA_ICON out.
	 */
	public static boolean openProfileWithTransition(Activity activity, PRUser user, int headerDrawable,
			CARDINAL_DIRECTION direction) {
		Bundle extras = new Bundle(2);
		extras.putInt("EXTRA_TAB_ID", 1);
		if (headerDrawable != 0) {
			extras.putInt("EXTRA_ICON", headerDrawable);
		}

		boolean result = startUserActivity(activity, user, ViewProfileActivity.class, extras);
		CARDINAL_DIRECTION dirEnum = direction == null ? CARDINAL_DIRECTION.NONE : direction;
		switch (dirEnum) {
		case NORTH_WEST:
			activity.overridePendingTransition(R.anim.activity_in_northwest, R.anim.no_effect_animation);
			break;
		case NORTH:
			activity.overridePendingTransition(R.anim.activity_in_north, R.anim.no_effect_animation);
			break;
		case NORTH_EAST:
			activity.overridePendingTransition(R.anim.activity_in_northeast, R.anim.no_effect_animation);
			break;
		case WEST:
			activity.overridePendingTransition(R.anim.activity_in_west, R.anim.no_effect_animation);
			break;
		case CENTER:
			activity.overridePendingTransition(R.anim.activity_in_center, R.anim.no_effect_animation);
			break;
		case EAST:
			activity.overridePendingTransition(R.anim.activity_in_east, R.anim.no_effect_animation);
			break;
		case SOUTH_WEST:
			activity.overridePendingTransition(R.anim.activity_in_southwest, R.anim.no_effect_animation);

			break;
		case SOUTH:
			activity.overridePendingTransition(R.anim.activity_in_south, R.anim.no_effect_animation);

			break;
		case SOUTH_EAST:
			activity.overridePendingTransition(R.anim.activity_in_southeast, R.anim.no_effect_animation);
			break;
		case NONE:
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Opens tab 1 and passes the previously viewed user as a parcelable extra, which may be null.
	 */
	public static boolean openProfileWithPrevious(Context context, PRUser user, PRUser previousUser,
			int headerDrawable) {
		Bundle extras = new Bundle(3);
		extras.putInt("EXTRA_TAB_ID", 1);
		extras.putParcelable("EXTRA_PREVIOUS_USER", previousUser);
		if (headerDrawable != 0) {
			extras.putInt("EXTRA_ICON", headerDrawable);
		}
		return startUserActivity(context, user, ViewProfileActivity.class, extras);
	}

	/**
	 * Starts the specified activity and passes the specified user to that activity.
	 * 
	 * @param fragment
	 *            The fragment that should be used to start the activity.
	 * @param user
	 *            The user that should be passed to the specified activity.
	 * @param cls
	 *            The class of the activity to be started.
	 * @param extras
	 *            The extra parameters (Bundle) that will be added to the intent.
	 * @param requestCode
	 *            The request code passed to startActivityForResult().
	 * @return Returns true if the specified user was valid and the activity has been started.
	 * @see Fragment#startActivityForResult
	 */
	private static boolean startUserActivityForFragment(Fragment fragment, PRUser user, Class<?> cls,
			Bundle extras, int requestCode) {
		if (fragment != null && user != null && user.getId() != null) {
			fragment.startActivityForResult(createUserIntent(fragment.getActivity(), user, cls, extras),
					requestCode);
			return true;
		}
		return false;
	}

	/**
	 * Starts the specified activity and passes the specified user to that activity.
	 * 
	 * @param context
	 *            The context that should be used to start the activity.
	 * @param user
	 *            The user that should be passed to the specified activity.
	 * @param cls
	 *            The class of the activity to be started.
	 * @param extras
	 *            The extra parameters (Bundle) that will be added to the intent.
	 * @return Returns true if the specified user was valid and the activity has been started.
	 */
	private static boolean startUserActivity(Context context, PRUser user, Class<?> cls, Bundle extras) {
		// True means the activity was requested. Nothing checks that it actually exists or
		// started.
		if (context != null && user != null && user.getId() != null) {
			context.startActivity(createUserIntent(context, user, cls, extras));
			return true;
		}
		return false;
	}

	/**
	 * EXTRA_USER is set first and the extras are merged after it, so an extras key with the same
	 * name would replace the user. Null or empty bundles are skipped.
	 */
	private static Intent createUserIntent(Context context, PRUser user, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("EXTRA_USER", user);
		if (extras != null && extras.size() > 0) {
			intent.putExtras(extras);
		}
		return intent;
	}

	/**
	 * Update with every argument null. The provider reads a bare FOOTPRINTS update as its own
	 * operation; nothing in the call says which rows change.
	 */
	public static void clearFootprints(Context context) {
		context.getContentResolver().update(EvbeRioProvider.ProviderUris.FOOTPRINTS, null, null, null);
	}

	/**
	 * Asks PictureService to handle the footprint picture format action; no data goes with it.
	 */
	public static void updatePictureFormat(Context context) {
		Intent intent = new Intent(context, PictureService.class);
		intent.setAction("com.evberio.android.app.action.ACTION_UPDATE_FOOTPRINT_PICTURE_FORMAT");
		context.startService(intent);
	}

	/**
	 * Sends the blocked value as the only selection argument on the footprint's own URI, with no
	 * values.
	 */
	public static void updateFootprintStatus(Context context, String id, String blocked) {
		context.getContentResolver().update(
				Uri.withAppendedPath(EvbeRioProvider.ProviderUris.FOOTPRINTS, id), null, null,
				new String[] { blocked });
	}

	/**
	 * Returns the first row whose _id matches, or null when nothing matches or the query returns
	 * no cursor. The cursor is closed in both cases.
	 */
	public static PRFootprint getFootprint(Context context, String footprintId) {
		PRFootprint result = null;
		Cursor cursor = context.getContentResolver().query(EvbeRioProvider.ProviderUris.FOOTPRINTS, null,
				"_id=?", new String[] { footprintId }, null);

		if (cursor != null && cursor.moveToFirst()) {
			result = FootprintTable.fromCursor(cursor);
		}

		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	public static void deleteFootprint(Context context, String id) {
		context.getContentResolver().delete(
				Uri.withAppendedPath(EvbeRioProvider.ProviderUris.FOOTPRINTS, id), null, null);
	}

	/**
	 * Uses the same bare-update pattern as clearFootprints, on the PICTURES URI.
	 */
	public static void clearPictures(Context context) {
		context.getContentResolver().update(EvbeRioProvider.ProviderUris.PICTURES, null, null, null);
	}

	/**
	 * The folder id goes as the only selection argument to the PICTURE_FOLDERS update.
	 */
	public static void clearPictureFolder(Context context, String folderId) {
		context.getContentResolver().update(EvbeRioProvider.ProviderUris.PICTURE_FOLDERS, null, null,
				new String[] { folderId });
	}

	/**
	 * An album counts as the user's own when the session user owns it, or when it is the UNSORTED
	 * folder. Own PROFILE and UNSORTED folders get localized titles; every other folder uses its
	 * stored title. A null request code starts the viewer without expecting a result.
	 */
	public static void showSinglePicture(Activity activity, PRMediaFolder viewingFolder,
			String pictureToShowId, Integer requestActivityResult, String profileUserName) {
		String username = SessionManager.getInstance().getSession().getUserId();
		boolean isOwnAlbum = username.equals(viewingFolder.ownerId)
				|| "UNSORTED".equals(viewingFolder.getId());
		Intent intent = new Intent(activity, MediaViewerActivity.class);
		intent.putExtra("EXTRA_FOLDER", viewingFolder);
		intent.putExtra("single_picture_activity_is_own_album", isOwnAlbum);
		String title;
		if (isOwnAlbum && "PROFILE".equals(viewingFolder.getId())) {
			title = activity.getString(R.string.album_title_profile);
		} else if (isOwnAlbum && "UNSORTED".equals(viewingFolder.getId())) {
			title = activity.getString(R.string.album_title_private);
		} else {
			title = viewingFolder.title;
		}
		intent.putExtra("EXTRA_TITLE", title);
		intent.putExtra("EXTRA_STARTING_PICTURE_ID", pictureToShowId);
		intent.putExtra("EXTRA_PROFILE_USER_NAME", profileUserName);
		if (requestActivityResult != null) {
			activity.startActivityForResult(intent, requestActivityResult);
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * Creates any missing settings, filter or geo position, then overwrites all four location
	 * fields. It stores the settings back and refreshes the session so the new location is used.
	 */
	public static void setSearchLocation(String locationId, String locationName, float longitude,
			float latitude) {
		PRSearchSettings searchSettings = SessionManager.getInstance().getFilterManager().getSearchSettings();
		if (searchSettings == null) {
			searchSettings = new PRSearchSettings();
		}

		if (searchSettings.getFilter() == null) {
			searchSettings.setFilter(new PRSearchSettings.Filter());
		}

		if (searchSettings.getFilter().geoPosition == null) {
			searchSettings.getFilter().geoPosition = new PRSearchSettings.Filter.GeoPosition();
		}

		// apply select location to the current filter
		searchSettings.getFilter().geoPosition.locationId = locationId;
		searchSettings.getFilter().geoPosition.locationName = locationName;
		searchSettings.getFilter().geoPosition.longitude = longitude;
		searchSettings.getFilter().geoPosition.latitude = latitude;

		// set the new search settings in the filter manager and refresh the user session
		SessionManager.getInstance().getFilterManager().setSearchSettings(searchSettings);
		SessionManager.getInstance().refreshSession();
	}

	/**
	 * Looks up the localized body by building a resource name from the language. Example: "de"
	 * gives i_need_help_email_body_de. getIdentifier returns 0 when no such string exists, and the
	 * body then holds only the app info. The language is uppercased with Locale.UK so the tag does
	 * not change with the device locale, for example [DE]. The user ID goes into the subject only
	 * when a session exists.
	 */
	public static void sendHelpEmail(Context context, String supportTag, String supportLanguage) {
		String titleRes = context.getString(R.string.send_feedback_email);
		String to = context.getString(R.string.send_feedback_email_address);
		String bodyTextResName = "i_need_help_email_body_" + supportLanguage;
		int resId = context.getResources().getIdentifier(bodyTextResName, "string", context.getPackageName());
		String body = resId > 0 ? context.getString(resId) + "\n\n" + AppInfo.appInfo : "\n\n"
				+ AppInfo.appInfo;

		supportLanguage = supportLanguage.toUpperCase(Locale.UK);
		String subject;
		if (SessionManager.getInstance().getSession() != null) {
			subject = supportTag + "[ID " + SessionManager.getInstance().getSession().getUserId() + "] [" + supportLanguage + "]";
		} else {
			subject = supportTag + "[" + supportLanguage + "]";
		}

		AppUtils2.sendEmail(context, titleRes, to, subject, body, null);
	}

	/**
	 * This method opens an email app where the user can send a custom feedback message, it appends
	 * the communication language to the subject of the message.
	 * 
	 * Supported Languages are {en,it,fr,de,es}
	 */
	public static void sendFeedbackByLanguage(final Context context, String supportTag) {
		List<String> supportedLanguages = new ArrayList<String>(5);
		supportedLanguages.add(Locale.ENGLISH.getISO3Language());
		supportedLanguages.add(Locale.ITALIAN.getISO3Language());
		supportedLanguages.add(Locale.FRENCH.getISO3Language());
		supportedLanguages.add(Locale.GERMAN.getISO3Language());
		supportedLanguages.add(new Locale("es").getISO3Language());

		Locale languageCode = context.getResources().getConfiguration().locale;
		String language = languageCode.getISO3Language();
		for (String supportedLanguage : supportedLanguages) {
			if (supportedLanguage.contains(language)) {
				sendHelpEmail(context, supportTag, languageCode.getLanguage());
				return;
			}
		}

		// the language is unsupported, show a dialog
		UnsupportedLanguageDialog unsupportedDialog = new UnsupportedLanguageDialog();
		unsupportedDialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
	}

	/**
	 * openInline only controls the JavaScript extra. No NEW_TASK flag is set here, unlike
	 * showLoginNotification.
	 */
	public static void openWebLink(Context context, String defaultLink, String title, boolean openInline) {
		Intent intent = new Intent(context, PRWebViewActivity.class);
		intent.putExtra("EXTRA_URL", defaultLink);
		intent.putExtra("EXTRA_TITLE", title);
		intent.putExtra("EXTRA_ENABLE_JAVASCRIPT", openInline);
		context.startActivity(intent);
	}

	/**
	 * This method is useful when handling a payment action such as: 'payment_renew' or
	 * 'payment_show_benefits'.
	 *
	 * @param context
	 *            is the current activity context, which needs to be used in order to open an
	 *            {@link Intent} for the {@link BillingActivity}
	 * @param action
	 *            is the action string which can be parsed
	 */
	public static boolean handlePaymentAction(Context context, String action, ContentValues data) {
		if (TextUtils.isEmpty(action)) {
			return false;
		}

		switch (action) {
		case "payment_renew":
		case "payment_show_benefits":
			Intent paymentListIntent = new Intent(context, BillingActivity.class);
			context.startActivity(paymentListIntent);
			return true;
		case "payment_show_product_selection":
			// do not open this dialog when limitToProductType is set
			if (data.containsKey("limitToProductTypes")
					&& data.getAsString("limitToProductTypes").contains(
					PRProduct.PRODUCT_TYPE.DONATION.toString())) {
				return false;
			}

			paymentListIntent = new Intent(context, BillingActivity.class);
			// The recurring-only extra is added only when the key is present; otherwise
			// BillingActivity gets no value for it.
			if(data.containsKey("limitToRecurringOnly")){
				paymentListIntent.putExtra("EXTRA_RECURRING_ONLY",
						data.getAsBoolean("limitToRecurringOnly"));
			}

			context.startActivity(paymentListIntent);
			return true;
		// JavaScript is always enabled here, unlike openWebLink, where the caller decides.
		case "open_weblink":
			Intent webViewIntent = new Intent(context, PRWebViewActivity.class);
			webViewIntent.putExtra("EXTRA_URL", data.getAsString("url"));
			webViewIntent.putExtra("EXTRA_TITLE", data.getAsString("text"));
			webViewIntent.putExtra("EXTRA_ENABLE_JAVASCRIPT", true);
			context.startActivity(webViewIntent);
			return true;
		// to and from are passed in the same argument positions as titleRes and to in
		// sendHelpEmail. The language tag here comes from the default locale, not the resources
		// configuration.
		case "payment_show_help":
			// send an feedback email
			String to = context.getString(R.string.send_feedback_email);
			String from = context.getString(R.string.send_feedback_email_address);
			String body = AppInfo.appInfo;

			String subject;
			if (SessionManager.getInstance().getSession() != null) {
				subject = "ExampleApp Request " + "[AAPP] " + "[ID "
						+ SessionManager.getInstance().getSession().getUserId() + "] ["
						+ Locale.getDefault().getLanguage().toUpperCase() + "]";
			} else {
				subject = "ExampleApp Request " + "[AAPP] ["
						+ Locale.getDefault().getLanguage().toUpperCase() + "]";
			}
			AppUtils2.sendEmail(context, to, from, subject, body, null);
			return true;
		// Opens the friend request list; no data is read.
		case "link_request":
			Intent linkRequestIntent = new Intent(context, FriendRequestsActivity.class);
			context.startActivity(linkRequestIntent);
			return true;
		}

		return false;
	}

	/**
	 * Prevents instances; every member is static.
	 */
	private EvbeRioHelper(){}
}
