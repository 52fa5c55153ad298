/*
 * Receives data items and start intents on the watch and hands each case to the shared
 * SignUpStaticState. onDataChanged switches on the data item's URI path. The three notification
 * paths parse the item's JSON into the matching notification type, attach assets and their loaded
 * bitmaps, and call showNotification with the item's silent flag. The three cancel paths call
 * cancelNotification with a fixed id each. onStartCommand handles open-in-app, reply and
 * swipe-to-dismiss actions, with replies going through handleReply.
 */
package com.evberio.android.app.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.RemoteInput;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.evberio.android.app.SmartwatchApplication;
import com.evberio.android.app.manager.SignUpStaticState;
import app.core.support.JsonHelper;
import com.evberio.android.core.model.WearableChatNotification;
import com.evberio.android.core.model.WearableFootprintNotification;
import com.evberio.android.core.model.WearableVisitorNotification;

import java.util.ArrayList;

/**
 * Listens for incoming messages and handles them
 */
public class SmartWatchWearableService extends WearableListenerService {
    private static final String TAG = SmartWatchWearableService.class.getSimpleName();

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // The buffer's items are valid only until it is released, so they are frozen into a list
        // first and the buffer is released before the loop.
        final ArrayList<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.release();

        for (DataEvent event : events) {
            DataMap dataMap = DataMapItem
                    .fromDataItem(event.getDataItem()).getDataMap();

            final String jsonNotification = dataMap.getString("KEY_NOTIFICATION_JSON");
            Log.d(TAG, "SmartWatchWearableService " + event.getDataItem().getUri().getPath() + " , " + jsonNotification);
            // A missing flag counts as not silent.
            final boolean isSilentMessage = dataMap.getBoolean("KEY_SETTINGS_SILENT", false);

            // Any path other than the six cases below is only logged as a warning.
            switch (event.getDataItem().getUri().getPath()) {
                case "/ACTION_VISITORS_NOTIFICATION":
                    WearableVisitorNotification visitorNotification = JsonHelper.fromJson(jsonNotification, WearableVisitorNotification.class);
                    // When parsing yields null, the notification is dropped with an error log and
                    // nothing is shown.
                    if (visitorNotification != null) {
                        visitorNotification.userPreviewPicture = dataMap.getAsset("KEY_BACKGROUND_PICTURE");
                        // The bitmap is loaded before showNotification is called, so the
                        // notification already carries it.
                        visitorNotification.userPreviewPictureBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(visitorNotification.userPreviewPicture);

                        SmartwatchApplication.getInstance().getMainComponent().showNotification(visitorNotification, isSilentMessage);
                    } else {
                        Log.e(TAG, "Visitor notification NULL");
                    }
                    break;
                case "/ACTION_CHAT_PUSH_NOTIFICATION":
                    WearableChatNotification chatNotification = JsonHelper.fromJson(jsonNotification, WearableChatNotification.class);
                    if (chatNotification != null) {
                        chatNotification.userPreviewPicture = dataMap.getAsset("KEY_BACKGROUND_PICTURE");
                        chatNotification.userPreviewPictureBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(chatNotification.userPreviewPicture);
                        SmartwatchApplication.getInstance().getMainComponent().showNotification(chatNotification, isSilentMessage);
                    } else {
                        Log.e(TAG, "Chat notification NULL");
                    }
                    break;
                case "/ACTION_FOOTPRINT_PUSH_NOTIFICATION":
                    WearableFootprintNotification footprintNotification = JsonHelper.fromJson(jsonNotification, WearableFootprintNotification.class);
                    if (footprintNotification != null) {
                        footprintNotification.userPreviewPicture = dataMap.getAsset("KEY_BACKGROUND_PICTURE");
                        footprintNotification.userPreviewPictureBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(footprintNotification.userPreviewPicture);
                        // Footprint notifications carry a second asset, the footprint image
                        // itself, which is loaded the same way as the preview.
                        footprintNotification.footprintReceived = dataMap.getAsset("KEY_PUSH_FOOTPRINT_RECEIVED");
                        footprintNotification.footprintReceivedBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(footprintNotification.footprintReceived);
                        SmartwatchApplication.getInstance().getMainComponent().showNotification(footprintNotification, isSilentMessage);
                    } else {
                        Log.e(TAG, "Footprint notification NULL");
                    }
                    break;
                case "/ACTION_CANCEL_FOOTPRINT_PUSH_NOTIFICATION":
                    // Each cancel path passes its own fixed id to cancelNotification and reads no
                    // JSON.
                    SmartwatchApplication.getInstance().getMainComponent().cancelNotification(1);
                    break;
                case "/ACTION_CANCEL_VISITORS_NOTIFICATION":
                    SmartwatchApplication.getInstance().getMainComponent().cancelNotification(2);
                    break;
                case "/ACTION_CANCEL_CHAT_PUSH_NOTIFICATION":
                    SmartwatchApplication.getInstance().getMainComponent().cancelNotification(0);
                    break;
                default:
                    Log.w(TAG, "unknown path " + event.getDataItem().getUri().getPath());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The system can deliver a null intent when restarting the service, so the action is read
        // only when an intent is present.
        final String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            Log.e(TAG, "received null action");
        } else {
            Log.e(TAG, action);
            switch (action) {
                case "/ACTION_OPEN_IN_APP":
                    SmartwatchApplication.getInstance().getMainComponent().openInApp(intent);
                    // The default of 0 together with the > 0 check means only positive ids are
                    // removed; an intent without the extra opens the app and removes nothing.
                    int nid = intent.getIntExtra("KEY_NOTIFICATION_ID", 0);
                    if (nid > 0) {
                        SmartwatchApplication.getInstance().getMainComponent().removeNotification(nid);
                    }
                    break;

                case "com.evberio.android.app.services.ACTION_REPLY_MESSAGE":
                    handleReply(intent);
                    break;
                case "com.evberio.android.app.services.ACTION_SWIPE_TO_DISMISS":
                    // Here -1 marks a missing extra, so unlike the open-in-app case, an id of 0 is
                    // still cancelled.
                    final int nrId = intent.getIntExtra("KEY_NOTIFICATION_ID", -1);
                    if (nrId != -1) {
                        SmartwatchApplication.getInstance().getMainComponent().cancelNotification(nrId);
                    }
                    break;

            }
        }

        // The value returned to the system comes from the superclass.
        return super.onStartCommand(intent, flags, startId);
    }

    //Obtain the text from a reply from a wearable client
    private CharSequence getReplyText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        // Returns null when the intent carries no remote-input results or they have no /reply
        // entry.
        return remoteInput == null ? null : remoteInput.getCharSequence("/reply");
    }

    private void handleReply(Intent intent) {
        SignUpStaticState mApp = ((SmartwatchApplication) getApplication()).getMainComponent();
        // Text placed directly in the extra takes priority, and remote input is read only when
        // that extra is absent; replyMsg is still null if neither source has text.
        CharSequence replyMsg = intent.getStringExtra("KEY_MESSAGE_TEXT");
        if (replyMsg == null) {
            replyMsg = getReplyText(intent);
        }
        // The recipient id comes from the same intent that carried the reply.
        mApp.sendReply(intent.getStringExtra("KEY_MESSAGE_SENDER_ID"), replyMsg);
    }
}
