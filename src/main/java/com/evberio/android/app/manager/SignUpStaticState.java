package com.evberio.android.app.manager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The watch app's main component ({@link com.evberio.android.app.SmartwatchApplication#getMainComponent()}):
 * it talks to the phone through the wearable data layer, on the paths the phone's listener
 * service reads ("/ACTION_LEAVE_FOOTPRINT", "/ACTION_STACKTRACE").
 */
public class SignUpStaticState {
    private static final String TAG = SignUpStaticState.class.getSimpleName();

    private final Context context;
    private DataClient dataClient;

    public SignUpStaticState(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        dataClient = Wearable.getDataClient(context);
    }

    /** Leaves the chosen footprint for the user with the given id, through the phone. */
    public void sendFootprint(String senderId, String footprintKey) {
        PutDataMapRequest request = PutDataMapRequest.create("/ACTION_LEAVE_FOOTPRINT");
        request.getDataMap().putString("KEY_MESSAGE_SENDER_ID", senderId);
        request.getDataMap().putString("KEY_PUSH_FOOTPRINT_SELECTED", footprintKey);
        // the time makes each request a new data item, so the same footprint can be sent again
        request.getDataMap().putLong("KEY_TIME", System.currentTimeMillis());
        dataClient.putDataItem(request.asPutDataRequest().setUrgent());
    }

    /** Hands the crash's stack trace to the phone, which reports it. */
    public void handleUncaughtException(Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Log.e(TAG, "uncaught exception", throwable);
        PutDataMapRequest request = PutDataMapRequest.create("/ACTION_STACKTRACE");
        request.getDataMap().putString("KEY_STACKTRACE", trace.toString());
        request.getDataMap().putLong("KEY_TIME", System.currentTimeMillis());
        dataClient.putDataItem(request.asPutDataRequest().setUrgent());
    }
}
