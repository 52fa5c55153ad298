package com.evberio.android.app.content.model;

import com.evberio.android.app.authentication.account.data.local.model.PRAccountSettings;
import com.evberio.android.app.business.net.BackendException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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

    /**
     * Added for BackendCommand, which turns an error response into an exception: the error code,
     * message and context of a JSON body (keys of BackendException), with its "errors" list when
     * the body holds several; an ARGUMENT_INVALID error names its parameter. A body that is no JSON
     * gives an exception with the response code and url only. The Cloudflare ray, content type and
     * Retry-After values are not kept by the BackendException.
     */
    public static BackendException createBackendException(int responseCode, String body, String url, String cfRay,
            String contentType, long retryAfterTime, int retryAfterSeconds) {
        JSONObject json;
        try {
            json = body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            json = null;
        }
        if (json == null) {
            return new BackendException(responseCode, null, null, null, url);
        }
        BackendException exception = createBackendException(responseCode, json, url);
        JSONArray errors = json.optJSONArray("errors");
        if (errors != null) {
            List<BackendException> list = new ArrayList<>();
            for (int i = 0; i < errors.length(); i++) {
                JSONObject error = errors.optJSONObject(i);
                if (error != null) {
                    list.add(createBackendException(responseCode, error, url));
                }
            }
            exception.setErrorList(list);
        }
        return exception;
    }

    private static BackendException createBackendException(int responseCode, JSONObject json, String url) {
        BackendException exception = new BackendException(responseCode,
                json.optString(BackendException.JSON_ERROR_CODE, null),
                json.optString(BackendException.JSON_ERROR_MESSAGE, null),
                json.optString(BackendException.JSON_ERROR_CONTEXT, null), url);
        String parameter = json.optString(BackendException.JSON_PARAMETER, null);
        if (parameter == null) {
            parameter = json.optString(BackendException.JSON_PROPERTY, null);
        }
        if (parameter != null) {
            exception.setInvalidParameter(parameter);
        }
        return exception;
    }
}
