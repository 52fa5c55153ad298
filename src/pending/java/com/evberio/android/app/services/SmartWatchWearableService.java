package com.evberio.android.app.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ay;
import android.util.Log;

import com.google.android.gms.common.data.e;
import com.google.android.gms.wearable.f;
import com.google.android.gms.wearable.i;
import com.google.android.gms.wearable.j;
import com.google.android.gms.wearable.r;
import com.evberio.android.app.SmartwatchApplication;
import com.evberio.android.app.manager.SignUpStaticState;
import com.evberio.android.core.JsonParser;
import com.evberio.android.core.model.WearableChatNotification;
import com.evberio.android.core.model.WearableFootprintNotification;
import com.evberio.android.core.model.WearableVisitorNotification;

import java.util.ArrayList;

/**
 * Listens for incoming messages and handles them
 */
public class SmartWatchWearableService extends r {
    private static final String TAG = SmartWatchWearableService.class.getSimpleName();

    @Override
    public void a(f dataEvents) {
        final ArrayList<com.google.android.gms.wearable.e> events = e.a(dataEvents);
        dataEvents.a();

        for (com.google.android.gms.wearable.e event : events) {
            i dataMap = j
                    .a(event.b()).a();

            // Read for every event, although the cancel paths never use it.
            final String jsonNotification = dataMap.b("KEY_NOTIFICATION_JSON");
            Log.d(TAG, "SmartWatchWearableService " + event.b().b().getPath() + " , " + jsonNotification);
            // A missing flag counts as not silent.
            final boolean isSilentMessage = dataMap.b("KEY_SETTINGS_SILENT", false);

            // Each show path parses the JSON into its own type. A null parse result is logged and
            // that event is skipped, while later events are still handled.
            switch (event.b().b().getPath()) {
                case "/ACTION_VISITORS_NOTIFICATION":
                    WearableVisitorNotification visitorNotification = JsonParser.fromJson(jsonNotification, WearableVisitorNotification.class);
                    if (visitorNotification != null) {
                        visitorNotification.userPreviewPicture = dataMap.c("KEY_BACKGROUND_PICTURE");
                        visitorNotification.userPreviewPictureBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(visitorNotification.userPreviewPicture);

                        SmartwatchApplication.getInstance().getMainComponent().showNotification(visitorNotification, isSilentMessage);
                    } else {
                        Log.e(TAG, "Visitor notification NULL");
                    }
                    break;
                case "/ACTION_CHAT_PUSH_NOTIFICATION":
                    WearableChatNotification chatNotification = JsonParser.fromJson(jsonNotification, WearableChatNotification.class);
                    if (chatNotification != null) {
                        chatNotification.userPreviewPicture = dataMap.c("KEY_BACKGROUND_PICTURE");
                        chatNotification.userPreviewPictureBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(chatNotification.userPreviewPicture);
                        SmartwatchApplication.getInstance().getMainComponent().showNotification(chatNotification, isSilentMessage);
                    } else {
                        Log.e(TAG, "Chat notification NULL");
                    }
                    break;
                case "/ACTION_FOOTPRINT_PUSH_NOTIFICATION":
                    WearableFootprintNotification footprintNotification = JsonParser.fromJson(jsonNotification, WearableFootprintNotification.class);
                    if (footprintNotification != null) {
                        footprintNotification.userPreviewPicture = dataMap.c("KEY_BACKGROUND_PICTURE");
                        footprintNotification.userPreviewPictureBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(footprintNotification.userPreviewPicture);
                        // Footprint notifications carry a second picture besides the preview.
                        footprintNotification.footprintReceived = dataMap.c("KEY_PUSH_FOOTPRINT_RECEIVED");
                        footprintNotification.footprintReceivedBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(footprintNotification.footprintReceived);
                        SmartwatchApplication.getInstance().getMainComponent().showNotification(footprintNotification, isSilentMessage);
                    } else {
                        Log.e(TAG, "Footprint notification NULL");
                    }
                    break;
                case "/ACTION_CANCEL_FOOTPRINT_PUSH_NOTIFICATION":
                    // Cancel ids used here are chat 0, footprint 1 and visitors 2.
                    SmartwatchApplication.getInstance().getMainComponent().cancelNotification(1);
                    break;
                case "/ACTION_CANCEL_VISITORS_NOTIFICATION":
                    SmartwatchApplication.getInstance().getMainComponent().cancelNotification(2);
                    break;
                case "/ACTION_CANCEL_CHAT_PUSH_NOTIFICATION":
                    SmartwatchApplication.getInstance().getMainComponent().cancelNotification(0);
                    break;
                default:
                    Log.w(TAG, "unknown path " + event.b().b().getPath());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        final String action = intent.getAction();
        // A null action is only logged; the superclass is still called.
        if (action == null) {
            Log.e(TAG, "received null action");
        } else {
            Log.e(TAG, action);
            switch (action) {
                case "/ACTION_OPEN_IN_APP":
                    SmartwatchApplication.getInstance().getMainComponent().openInApp(intent);
                    // Ids of 0 or below, including a missing extra (default 0), are not removed.
                    int nid = intent.getIntExtra("KEY_NOTIFICATION_ID", 0);
                    if (nid > 0) {
                        SmartwatchApplication.getInstance().getMainComponent().removeNotification(nid);
                    }
                    break;

                case "com.evberio.android.app.services.ACTION_REPLY_MESSAGE":
                    handleReply(intent);
                    break;
                case "com.evberio.android.app.services.ACTION_SWIPE_TO_DISMISS":
                    // -1 marks a missing extra. Any other value, including 0, is cancelled.
                    final int nrId = intent.getIntExtra("KEY_NOTIFICATION_ID", -1);
                    if (nrId != -1) {
                        SmartwatchApplication.getInstance().getMainComponent().cancelNotification(nrId);
                    }
                    break;

            }
        }

        // Every action, handled or not, still goes through the superclass.
        return super.onStartCommand(intent, flags, startId);
    }

    //Obtain the text from a reply from a wearable client
    private CharSequence getReplyText(Intent intent) {
        // This is null when the intent carries no remote input results.
        Bundle remoteInput = ay.a(intent);
        return remoteInput == null ? null : remoteInput.getCharSequence("/reply");
    }

    private void handleReply(Intent intent) {
        SignUpStaticState mApp = ((SmartwatchApplication) getApplication()).getMainComponent();
        // A text extra takes precedence. The "/reply" remote input is only read when
        // KEY_MESSAGE_TEXT is absent, and if both are missing sendReply receives null.
        CharSequence replyMsg = intent.getStringExtra("KEY_MESSAGE_TEXT");
        if (replyMsg == null) {
            replyMsg = getReplyText(intent);
        }
        mApp.sendReply(intent.getStringExtra("KEY_MESSAGE_SENDER_ID"), replyMsg);
    }
}
