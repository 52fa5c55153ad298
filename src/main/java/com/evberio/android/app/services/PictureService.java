/*
 * Serves picture, footprint and account-picture requests on a worker thread. The static factories
 * pack a request into an intent, and onHandleIntent routes it by action or by which extra is
 * present. Each handler picks a size variant from the format lists held in the shared PictureCache
 * singleton, and stopWorkers fetches and parses those lists first if the cache has none. A request
 * is then answered from memory, from storage, from the app cache, or by download. Most outcomes
 * end in a local broadcast carrying the picture id, request and group ids and the final size, but
 * some early returns, such as a missing URL token, send none.
 */
package com.evberio.android.app.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.evberio.android.app.business.commands.BitmapDownloadCommand;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.content.model.HeartbeatParser;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.model.PictureVariants;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.content.provider.SessionManager;
import app.imageformat.AppInfo;

import java.util.List;

/**
 * Intent service that handles queued picture request asynchronously.
 */
public class PictureService extends ClearableIntentService {

    /**
     * Passed to the superclass constructor as the service name, and used as the log tag.
     */
    private static final String TAG = PictureService.class.getSimpleName();

    public static Intent newPictureIntent(Context context, PRPicture picture, String requestId, String groupId, int width, int height, boolean persist) {
        // Delegates with Integer.MAX_VALUE for both caps, which are the same values fromIntent
        // uses when the cap extras are absent. persist decides whether handlePicture also writes a
        // fetched bitmap to disk.
        return newPictureIntentWithMax(context, picture, requestId, groupId, width, height, Integer.MAX_VALUE, Integer.MAX_VALUE, persist);
    }

    /**
     * picture must be non-null because its getters are called. The ID and GROUP_ID extras use the
     * superclass key strings, and broadcastResult echoes them back so receivers can match replies
     * to requests.
     */
    public static Intent newPictureIntentWithMax(Context context, PRPicture picture, String requestId, String groupId, int width, int height, int maxWidth, int maxHeight, boolean persist) {
        Intent newIntent = new Intent(context, PictureService.class);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", requestId);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID", groupId);
        newIntent.putExtra("EXTRA_PICTURE_ID", picture.getId());
        newIntent.putExtra("EXTRA_PICTURE_TOKEN", picture.getToken());
        newIntent.putExtra("EXTRA_PICTURE_URL_TOKEN", picture.getUrlToken());
        newIntent.putExtra("EXTRA_PICTURE_WIDTH", width);
        newIntent.putExtra("EXTRA_PICTURE_HEIGHT", height);
        newIntent.putExtra("EXTRA_PICTURE_MAX_WIDTH", maxWidth);
        newIntent.putExtra("EXTRA_PICTURE_MAX_HEIGHT", maxHeight);
        newIntent.putExtra("EXTRA_PERSIST", persist);
        return newIntent;
    }

    /**
     * Only the database row id and size are sent. handleDbPicture loads the PRPicture from the
     * provider and then re-enters handlePicture with persist passed as true.
     */
    public static Intent newDbPictureIntent(Context context, String dbPictureId, String requestId, String groupId, int width, int height) {
        Intent newIntent = new Intent(context, PictureService.class);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", requestId);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID", groupId);
        newIntent.putExtra("EXTRA_DB_PICTURE_ID", dbPictureId);
        newIntent.putExtra("EXTRA_PICTURE_WIDTH", width);
        newIntent.putExtra("EXTRA_PICTURE_HEIGHT", height);
        newIntent.putExtra("EXTRA_PERSIST", true);
        return newIntent;
    }

    /**
     * A resource request carries no tokens. handlePictureResource decodes resourceId and keys it
     * by pictureId and the exact given size, without variant selection.
     */
    public static Intent newPictureResIntent(Context context, String pictureId, int resourceId, String requestId, String groupId, int width, int height) {
        Intent newIntent = new Intent(context, PictureService.class);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", requestId);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID", groupId);
        newIntent.putExtra("EXTRA_PICTURE_ID", pictureId);
        newIntent.putExtra("EXTRA_PICTURE_RES_ID", resourceId);
        newIntent.putExtra("EXTRA_PICTURE_WIDTH", width);
        newIntent.putExtra("EXTRA_PICTURE_HEIGHT", height);
        return newIntent;
    }

    /**
     * Carries only an action and a request id, with no picture extras, so none of the branches in
     * onHandleIntent match it.
     */
    public static Intent newDelayIntent(Context context, String requestId) {
        Intent newIntent = new Intent(context, PictureService.class);
        newIntent.setAction("com.evberio.android.app.services.ClearableIntentService.action.DELAY");
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", requestId);
        return newIntent;
    }

    /**
     * Carries only an action and a group id; like the delay intent, it matches no branch of
     * onHandleIntent.
     */
    public static Intent newRemoveGroupIntent(Context context, String groupId) {
        Intent newIntent = new Intent(context, PictureService.class);
        newIntent.setAction("com.evberio.android.app.services.ClearableIntentService.action.REMOVE_GROUP");
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID", groupId);
        return newIntent;
    }

    /**
     * The footprint id doubles as the request id, so footprint broadcasts carry it under both the
     * picture-id and request-id keys, with no group id.
     */
    public static Intent newFootprintIntent(Context context, String footprintId, int width, int height, boolean insertOnBackStack) {
        Intent newIntent = new Intent(context, PictureService.class);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", footprintId);
        newIntent.putExtra("EXTRA_FOOTPRINT_ID", footprintId);
        newIntent.putExtra("EXTRA_PICTURE_WIDTH", width);
        newIntent.putExtra("EXTRA_PICTURE_HEIGHT", height);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.INSERT_ON_BACK_STACK", insertOnBackStack);
        return newIntent;
    }

    /**
     * The account id is both the request id and the picture key. No size is sent because enqueue
     * overwrites the size with the fixed account-picture variant size.
     */
    public static Intent newAccountPictureIntent(Context context, String accountId, String pictureToken, String urlToken) {
        Intent newIntent = new Intent(context, PictureService.class);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", accountId);
        newIntent.putExtra("EXTRA_ACCOUNT_ID", accountId);
        newIntent.putExtra("EXTRA_PICTURE_TOKEN", pictureToken);
        newIntent.putExtra("EXTRA_PICTURE_URL_TOKEN", urlToken);
        return newIntent;
    }

    /**
     * Like newPictureIntentWithMax, but flagged INSERT_ON_BACK_STACK and without EXTRA_PERSIST, so
     * handlePicture reads persist as false for these requests.
     */
    public static Intent newBackStackPictureIntent(Context context, PRPicture picture, String requestId, String groupId, int width, int height, int maxWidth, int maxHeight) {
        Intent newIntent = new Intent(context, PictureService.class);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", requestId);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID", groupId);
        newIntent.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.INSERT_ON_BACK_STACK", true);
        newIntent.putExtra("EXTRA_PICTURE_ID", picture.getId());
        newIntent.putExtra("EXTRA_PICTURE_TOKEN", picture.getToken());
        newIntent.putExtra("EXTRA_PICTURE_URL_TOKEN", picture.getUrlToken());
        newIntent.putExtra("EXTRA_PICTURE_WIDTH", width);
        newIntent.putExtra("EXTRA_PICTURE_HEIGHT", height);
        newIntent.putExtra("EXTRA_PICTURE_MAX_WIDTH", maxWidth);
        newIntent.putExtra("EXTRA_PICTURE_MAX_HEIGHT", maxHeight);
        return newIntent;
    }

    public PictureService() {
        super(TAG, 4);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The order of tests matters. A resource request also carries EXTRA_PICTURE_ID, so the
        // RES_ID test must come before the picture test, or the resource would be handled as a
        // remote picture.
        if ("com.evberio.android.app.action.ACTION_UPDATE_FOOTPRINT_PICTURE_FORMAT".equals(intent.getAction())) {
            startWorkers();
        } else if (intent.hasExtra("EXTRA_PICTURE_RES_ID")) {
            handlePictureResource(intent);
        } else if (intent.hasExtra("EXTRA_PICTURE_ID")) {
            handlePicture(intent);
        } else if (intent.hasExtra("EXTRA_DB_PICTURE_ID")) {
            handleDbPicture(intent);
        } else if (intent.hasExtra("EXTRA_FOOTPRINT_ID")) {
            handleFootprint(intent);
        } else if (intent.hasExtra("EXTRA_ACCOUNT_ID")) {
            // Account requests are matched last because their intents carry none of the picture,
            // database or footprint ids tested above.
            enqueue(intent);
        }
    }

    /**
     * Downloads the account picture and hands it to SessionManager instead of PictureCache, then
     * broadcasts success or failure. If no variant is resolved, nothing is downloaded and nothing
     * is broadcast.
     */
    private void enqueue(Intent intent) {
        PictureRequest request = PictureRequest.fromIntent(intent, intent.getStringExtra("EXTRA_ACCOUNT_ID"));
        // account pictures always use the fixed account picture variant
        request.width = PictureVariants.PictureVariant.ACCOUNT_PICTURE.width;
        request.height = PictureVariants.PictureVariant.ACCOUNT_PICTURE.height;

        stopWorkers();
        PictureVariants.PictureVariant variant = resolveVariant(PictureCache.getInstance().getPictureVariants(), request);
        if (variant != null) {
            Bitmap result = null;
            // The URL is built from the urlToken and the chosen variant's size, not the fixed
            // request size that is broadcast later.
            String url = resolvePictureUrl(PictureCache.getInstance().getPictureVariants(), request.urlToken, variant.width, variant.height);
            try {
                // Any download exception leaves result null, and a null result is reported as
                // ACCOUNT_PICTURE_CACHED_FAILED.
                result = new BitmapDownloadCommand(url, AppInfo.DEFAULT).execute();
            } catch (final Exception e) {
            }
            if (result != null) {
                SessionManager.getInstance().putAccountPicture(request.pictureId, result);
                broadcastResult("com.evberio.android.app.action.ACCOUNT_PICTURE_CACHED", request);
            } else {
                broadcastResult("com.evberio.android.app.action.ACCOUNT_PICTURE_CACHED_FAILED", request);
            }
        }
    }

    /**
     * Fetch picture from db and handle new request.
     *
     * @param intent (database) picture request (PictureRequest)
     */
    private void handleDbPicture(Intent intent) {
        int width = intent.getIntExtra("EXTRA_PICTURE_WIDTH", -1);
        int height = intent.getIntExtra("EXTRA_PICTURE_HEIGHT", -1);
        String requestId = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID");
        String groupId = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID");
        // The request ends without a broadcast only when both dimensions are missing. If one is
        // missing, it passes through as -1.
        if (width == -1 && height == -1) {
            return;
        }

        // fetch picture
        String dbPictureId = intent.getStringExtra("EXTRA_DB_PICTURE_ID");
        // dbPictureId becomes the last path segment of the provider's pictures URI.
        Uri uri = Uri.withAppendedPath(EvbeRioProvider.ProviderUris.PICTURES, dbPictureId);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // The picture is read from the cursor's extras bundle, not from its rows, so the
            // cursor can be closed straight away.
            PRPicture picture = (PRPicture) cursor.getExtras().getParcelable("EXTRA_KEY_PICTURE");
            cursor.close();

            if (picture != null) {
                // The cache is updated before the token check, so it holds the picture even when
                // the URL fetch below fails.
                PictureCache.getInstance().updatePicture(picture);
                if (TextUtils.isEmpty(picture.getUrlToken())) {
                    // A missing URL token is fetched from the server and written back to the
                    // provider, so later loads skip the fetch. PRPicture is immutable: the picture
                    // becomes a copy with the fetched token.
                    picture = picture.copy(picture.getId(), picture.getToken(), picture.getTokenExpiration(),
                            fetchPictureUrl(picture.getToken()), picture.getOwnerId(), picture.getRating(),
                            picture.getRejectionReason(), picture.isPublic(), picture.getComment(),
                            picture.getWidth(), picture.getHeight());
                    // If the server also returns no URL token, the request ends with no broadcast
                    // and nothing is written back.
                    if (TextUtils.isEmpty(picture.getUrlToken())) {
                        return;
                    }
                    // A single value holds the serialized copy under CONTENT_KEY_PICTURE, and it
                    // is inserted at the pictures URI.
                    ContentValues values = new ContentValues(1);
                    values.put("CONTENT_KEY_PICTURE", HeartbeatParser.serializePicture(picture));
                    getContentResolver().insert(EvbeRioProvider.ProviderUris.PICTURES, values);
                }

                // load now
                handlePicture(PictureService.newPictureIntent(this, picture, requestId, groupId, width, height, true));
            }
        }
    }

    /**
     * Resolve footprint variant and handle footprint request.
     *
     * @param intent footprint request (PictureRequest)
     */
    private void handleFootprint(Intent intent) {
        // The footprint id serves as both the picture key and the URL base.
        PictureRequest request = PictureRequest.fromIntent(intent, intent.getStringExtra("EXTRA_FOOTPRINT_ID"));
        stopWorkers();
        PictureVariants.PictureVariant variant = resolveVariant(PictureCache.getInstance().getFootprintVariants(), request);
        if (variant != null) {
            request.width = variant.width;
            request.height = variant.height;
            // Checks go from cheapest to costliest: memory, then stored file, then network.
            // Footprints are keyed by id and width only; the variant height is used only to build
            // the URL.
            if (hasFootprint(request.pictureId, request.width)) {
                broadcastResult("com.evberio.android.app.action.FOOTPRINT_CACHED", request);
            } else if (hasStoredFootprint(request.pictureId, request.width)) {
                cacheFootprintBitmap(request);
            } else {
                // A null URL ends the request without a broadcast.
                String url = resolvePictureUrl(PictureCache.getInstance().getFootprintVariants(), request.pictureId, request.width, request.height);
                if (url != null) {
                    downloadFootprint(request, url);
                }
            }
        }
    }

    /**
     * Handle picture request. Cached bitmap gets returned on memory hit (broadcast). Storage-persisted or
     * web resource gets loaded otherwise and gets cached if successful and broadcast afterwards.
     *
     * @param intent request
     */
    private void handlePicture(Intent intent) {
        PictureRequest request = PictureRequest.fromIntent(intent, intent.getStringExtra("EXTRA_PICTURE_ID"));
        // Defaults to false, so intents without EXTRA_PERSIST, such as back-stack requests, write
        // nothing to disk on any branch below.
        boolean persist = intent.getBooleanExtra("EXTRA_PERSIST", false);

        // if we have a full list available, select picture variant
        stopWorkers();
        PictureVariants.PictureVariant variant = resolveVariant(PictureCache.getInstance().getPictureVariants(), request);
        if (variant != null) {
            // The request size is replaced by the variant's, so cache keys, the URL and the
            // broadcast all use the variant size. For example, a 300x300 request whose chosen
            // variant is 320x320 is cached and reported as 320x320.
            request.width = variant.width;
            request.height = variant.height;
            // The ready-in-memory test comes first, so a hit touches neither disk nor network
            // unless persist asks for a stored copy.
            if (hasCachedPicture(request)) {
                // memory
                if (persist && !hasPictureInCache(request)) {
                    // update or create storage if necessary
                    storePicture(request.pictureId, request.width, request.height, PictureCache.getInstance().getReadyPicture(request.pictureId, request.width, request.height), true, true);
                }
                broadcastResult("com.evberio.android.app.action.PICTURE_CACHED", request);
            } else if (hasStoredPicture(request)) {
                // storage
                loadStoredPicture(request);
            } else if (hasPictureInCache(request)) {
                // picture is in app cache
                loadCachedPicture(request);
            } else {
                // download from public url or token
                if (TextUtils.isEmpty(request.urlToken)) {
                    // fetch url if necessary
                    request.urlToken = fetchPictureUrl(request.pictureToken);
                    // With no URL token from either the intent or the server, the request ends
                    // silently, with no failed broadcast.
                    if (TextUtils.isEmpty(request.urlToken)) {
                        return;
                    }
                }
                // A fetched token lives only on this request object; unlike in handleDbPicture,
                // nothing is written back to the provider.
                downloadPicture(request, persist);
            }
        }
    }

    /**
     * Handle picture resource request. If cache contains tuple(pictureId, width, height) broadcast result. The
     * resource gets decoded and loaded into memory otherwise, broadcasting finally.
     *
     * @param intent request
     */
    private void handlePictureResource(Intent intent) {
        // A value of -1 ends the request without a broadcast.
        int resId = intent.getIntExtra("EXTRA_PICTURE_RES_ID", -1);
        if (resId == -1) {
            return;
        }

        PictureRequest request = PictureRequest.fromIntent(intent, intent.getStringExtra("EXTRA_PICTURE_ID"));
        // No variant is resolved here, so the cache key uses the intent's exact width and height,
        // or -1 if they were not sent.
        if (hasCachedPicture(request)) {
            broadcastResult("com.evberio.android.app.action.PICTURE_CACHED", request);
        } else {
            Resources resources = getResources();
            Bitmap result = BitmapFactoryInstrumentation.decodeResource(resources, resId);
            if (result == null) {
                broadcastResult("com.evberio.android.app.action.PICTURE_CACHED_FAILED", request);
            } else {
                // Both flags are false, the same as for bitmaps read from storage.
                storePicture(request.pictureId, request.width, request.height, result, false, false);
                broadcastResult("com.evberio.android.app.action.PICTURE_CACHED", request);
            }
        }
    }

    private void loadCachedPicture(PictureRequest request) {
        Bitmap result = PictureCache.getInstance().loadCachedPicture(request.pictureId, request.width, request.height);
        if (result != null) {
            // A bitmap read from the app cache is put back with the memory flag set but not the
            // file flag, so this hit creates no stored copy.
            storePicture(request.pictureId, request.width, request.height, result, true, false);
            broadcastResult("com.evberio.android.app.action.PICTURE_CACHED", request);
        } else {
            broadcastResult("com.evberio.android.app.action.PICTURE_CACHED_FAILED", request);
        }
    }

    private void loadStoredPicture(PictureRequest request) {
        Bitmap result = PictureCache.getInstance().loadStoredPicture(request.pictureId, request.width, request.height);
        if (result != null) {
            // Neither flag is set, matching the handling of decoded resources.
            storePicture(request.pictureId, request.width, request.height, result, false, false);
            broadcastResult("com.evberio.android.app.action.PICTURE_CACHED", request);
        } else {
            broadcastResult("com.evberio.android.app.action.PICTURE_CACHED_FAILED", request);
        }
    }

    private void cacheFootprintBitmap(PictureRequest request) {
        Bitmap result = PictureCache.getInstance().loadStoredFootprint(request.pictureId, request.width);
        if (result != null) {
            // A footprint read from storage is put into the cache with the last argument false,
            // while a downloaded one in downloadFootprint is put with true.
            PictureCache.getInstance().putFootprint(request.pictureId, request.width, result, false);
            broadcastResult("com.evberio.android.app.action.FOOTPRINT_CACHED", request);
        } else {
            broadcastResult("com.evberio.android.app.action.FOOTPRINT_CACHED_FAILED", request);
        }
    }

    private void downloadPicture(PictureRequest request, boolean persist) {
        // save new web resource to cache and disk
        String url = resolvePictureUrl(PictureCache.getInstance().getPictureVariants(), request.urlToken, request.width, request.height);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Both a null bitmap and any thrown exception become PICTURE_CACHED_FAILED, so receivers
        // see a single failure action for either case.
        try {
            Bitmap result = new BitmapDownloadCommand(url, AppInfo.DEFAULT).execute();
            if (result != null) {
                // The memory flag is always set for downloads; persist alone decides the file
                // flag.
                storePicture(request.pictureId, request.width, request.height, result, true, persist);
                broadcastResult("com.evberio.android.app.action.PICTURE_CACHED", request);
            } else {
                broadcastResult("com.evberio.android.app.action.PICTURE_CACHED_FAILED", request);
            }
        } catch (Exception e) {
            // error downloading resource
            broadcastResult("com.evberio.android.app.action.PICTURE_CACHED_FAILED", request);
        }
    }

    private void downloadFootprint(PictureRequest request, String url) {
        try {
            Bitmap result = new BitmapDownloadCommand(url, AppInfo.DEFAULT).execute();
            if (result != null) {
                PictureCache.getInstance().putFootprint(request.pictureId, request.width, result, true);
                broadcastResult("com.evberio.android.app.action.FOOTPRINT_CACHED", request);
            } else {
                broadcastResult("com.evberio.android.app.action.FOOTPRINT_CACHED_FAILED", request);
            }
        } catch (Exception e) {
            // error downloading resource
            broadcastResult("com.evberio.android.app.action.FOOTPRINT_CACHED_FAILED", request);
        }
    }

    /**
     * Check if this picture is processed and ready for display.
     *
     * @param request pictureId, width, height
     */
    private boolean hasCachedPicture(PictureRequest request) {
        return PictureCache.getInstance().isPictureReady(request.pictureId, request.width, request.height);
    }

    /**
     * Check if this picture is in storage.
     *
     * @param request pictureId, width, height
     */
    private boolean hasStoredPicture(PictureRequest request) {
        return PictureCache.getInstance().isPictureStored(request.pictureId, request.width, request.height);
    }

    /**
     * Check if this picture exist in app cache.
     *
     * @param request pictureId, width, height
     */
    private boolean hasPictureInCache(PictureRequest request) {
        return PictureCache.getInstance().isPictureCached(request.pictureId, request.width, request.height);
    }

    /**
     * Check if this picture is in app cache.
     *
     * @param pictureId picture id
     * @param width     width
     */
    private boolean hasFootprint(String pictureId, int width) {
        // Footprints are keyed by id and width only, while pictures also use the height.
        return PictureCache.getInstance().isFootprintCached(pictureId, width);
    }

    /**
     * Check if this picture is available in footprint storage.
     *
     * @param pictureId picture id
     * @param width     width
     */
    private boolean hasStoredFootprint(String pictureId, int width) {
        return PictureCache.getInstance().isFootprintStored(pictureId, width);
    }

    /**
     * Store picture to specified destination.
     *
     * @param pictureId pictureId (cache key)
     * @param width     cache width
     * @param height    cache height
     * @param bitmap    bmp
     * @param cache     cache in memory
     * @param file      persist on disk
     */
    private void storePicture(String pictureId, int width, int height, Bitmap bitmap, boolean cache, boolean file) {
        PictureCache.getInstance().putPicture(pictureId, width, height, bitmap, cache, file);
    }

    /**
     * Sends a local broadcast to inform clients about picture availability for specified pictureId.
     *
     * @param action  broadcast action
     * @param request request
     */
    private void broadcastResult(String action, PictureRequest request) {
        // The action string tells success from failure. The width and height are those held in the
        // request at this point: the variant size in handlePicture and handleFootprint, and the
        // fixed account size in enqueue.
        Intent broadcast = new Intent(action);
        broadcast.putExtra("EXTRA_PICTURE_ID", request.pictureId);
        // Null ids are left out instead of being put as null extras, so receivers that test
        // hasExtra see only the ids that were set.
        if (request.requestId != null) {
            broadcast.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID", request.requestId);
        }
        if (request.groupId != null) {
            broadcast.putExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID", request.groupId);
        }
        broadcast.putExtra("EXTRA_PICTURE_WIDTH", request.width);
        broadcast.putExtra("EXTRA_PICTURE_HEIGHT", request.height);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Fetch the picture and footprint formats and populate the picture list cache with them.
     */
    private void startWorkers() {
        // A single fetch supplies both lists. Any failure in the fetch or the parse is swallowed,
        // and stopWorkers fetches again on a later request for as long as the cache reports no
        // picture variants.
        try {
            String formats = CommandFactory.createFormatCommand().fetch();

            // public picture info/format
            PictureVariants pictureVariants = HeartbeatParser.parsePictureVariants(formats);
            // A null parse leaves the cached list unchanged, so a list set earlier is kept.
            if (pictureVariants != null) {
                PictureCache.getInstance().setPictureVariants(pictureVariants);
            }

            // public footprint info/format
            PictureVariants footprintVariants = HeartbeatParser.parseFootprintVariants(formats);
            if (footprintVariants != null) {
                // store footprint picture info
                PictureCache.getInstance().setFootprintVariants(footprintVariants);
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * Fetch picture url for specified picture token.
     *
     * @param pictureToken token
     */
    private String fetchPictureUrl(String pictureToken) {
        String result = null;
        // A null or empty token returns null without a network call.
        if (!TextUtils.isEmpty(pictureToken)) {
            try {
                // Requests a single-token list and takes the URL token of the first parsed
                // picture. An empty list or any exception yields null.
                List<PRPicture> pictures = HeartbeatParser.parsePictures(JSONArrayInstrumentation.init(CommandFactory.createPicturesCommand(new String[]{pictureToken}).fetch()));
                result = (pictures != null && pictures.size() > 0) ? pictures.get(0).getUrlToken() : null;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Load the picture formats if the cache has none yet.
     */
    private synchronized void stopWorkers() {
        // Synchronized on the service instance, so concurrent callers cannot run two format
        // fetches at once. Only the picture-variant list is checked, so missing footprint variants
        // alone do not trigger a reload.
        if (!PictureCache.getInstance().hasPictureVariants()) {
            startWorkers();
        }
    }

    /**
     * Resolve download url for specified variant.
     *
     * @param pictureVariants pictureVariants; null causes null to be returned
     * @param baseUrl         account urlToken
     * @param width           preferred variant width
     * @param height          preferred variant height
     */
    private String resolvePictureUrl(PictureVariants pictureVariants, String baseUrl, int width, int height) {
        // The callers load the formats before they read the list they pass, so a first request
        // after start already sees them. A load that failed leaves the list null.
        stopWorkers();
        // A null list yields a null URL, which downloadPicture and handleFootprint treat as the
        // end of the request.
        return (pictureVariants == null) ? null : pictureVariants.getUrl(baseUrl, width, height);
    }

    private PictureVariants.PictureVariant resolveVariant(PictureVariants pictureVariants, PictureRequest request) {
        // Same as in resolvePictureUrl: the callers have loaded the formats before reading the
        // list passed in.
        stopWorkers();
        // selectVariant receives both the requested size and the caps. A null list yields null,
        // and every caller then stops without a broadcast.
        return (pictureVariants == null) ? null : pictureVariants.selectVariant(request.width, request.height, request.maxWidth, request.maxHeight);
    }

    /**
     * Mutable holder for a single request. Handlers overwrite width, height and urlToken as they
     * resolve them, and broadcastResult reads the final values.
     */
    private static class PictureRequest {

        public String pictureToken;
        public String urlToken;
        public String requestId;
        public String groupId;
        public String pictureId;
        public int width;
        public int height;
        public int maxWidth;
        public int maxHeight;

        public static PictureRequest fromIntent(Intent intent, String pictureId) {
            PictureRequest request = new PictureRequest(pictureId);
            request.pictureToken = intent.getStringExtra("EXTRA_PICTURE_TOKEN");
            request.urlToken = intent.getStringExtra("EXTRA_PICTURE_URL_TOKEN");
            request.requestId = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.ID");
            request.groupId = intent.getStringExtra("com.evberio.android.app.services.ClearableIntentService.extra.GROUP_ID");
            // -1 marks an absent size and Integer.MAX_VALUE an absent cap, matching the defaults
            // that newPictureIntent sends.
            request.width = intent.getIntExtra("EXTRA_PICTURE_WIDTH", -1);
            request.height = intent.getIntExtra("EXTRA_PICTURE_HEIGHT", -1);
            request.maxWidth = intent.getIntExtra("EXTRA_PICTURE_MAX_WIDTH", Integer.MAX_VALUE);
            request.maxHeight = intent.getIntExtra("EXTRA_PICTURE_MAX_HEIGHT", Integer.MAX_VALUE);
            return request;
        }

        public PictureRequest(String pictureId) {
            this.pictureId = pictureId;
        }

        @Override
        public String toString() {
            return PictureRequest.class.getSimpleName() + " { "
                    + "id:" + pictureId
                    + " token:" + pictureToken
                    + " url_token:" + urlToken
                    + " requestId:" + requestId
                    + " groupId:" + groupId
                    + " width:" + width
                    + " height:" + height
                    + " }";
        }
    }
}
