package com.evberio.android.app.content.model;

import com.evberio.android.app.authentication.account.data.local.model.PRAccountSettings;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class ModelFactory {
    private static final String LOG_TAG = "ModelFactory";

    private interface ItemFactory<T> {
    }

    private ModelFactory() {
    }

    /**
     * Missing keys fall back to null, 0 and false from the opt* getters; malformed JSON throws
     * JSONException.
     */
    public static PRAccountSettings createAccountSettings(String jsonString) throws JSONException {
        PRAccountSettings settings = new PRAccountSettings();
        JSONObject jobj = new JSONObject(jsonString);
        settings.setLastMessageUpdate(jobj.optString("last_message_update", null));
        settings.setLoginCounter(jobj.optInt("COLUMN_LOGIN_COUNTER"));
        settings.setValidatedMessages(jobj.optBoolean("KEY_MESSAGES_VALIDATED"));

        return settings;
    }
}
