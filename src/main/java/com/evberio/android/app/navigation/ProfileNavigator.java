package com.evberio.android.app.navigation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.commands.BackendCommand;
import com.evberio.android.app.utils.ScreenTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the older footprint screen reports. A chosen footprint is given to the user on the server
 * (PUT v4/profiles/{userId}/footprint, the endpoint of FootprintsService); opening the screen is a
 * screen view.
 */
public final class ProfileNavigator {

    private ProfileNavigator() {
    }

    public static void onFootprintChanged(Context context, String userId, String footprintId) {
        JSONObject body = new JSONObject();
        try {
            body.put("footprint_id", footprintId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        CommandExecutor.getInstance().execute(new BackendCommand(BackendCommand.REQUEST_METHOD.PUT,
                "profiles/" + Uri.encode(userId) + "/footprint", body), (com.evberio.android.app.business.ResponseCallback<String>) null);
    }

    public static void onFootprintsOpened(Activity activity) {
        ScreenTracker.track(activity);
    }
}
