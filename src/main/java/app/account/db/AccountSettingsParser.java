package app.account.db;

import com.evberio.android.app.authentication.account.data.local.model.PRAccountSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the account_settings column, the JSON that PRAccountSettings.toString() writes. Search
 * settings are stored in their own column and are not part of it.
 */
public final class AccountSettingsParser {
    private AccountSettingsParser() {
    }

    public static PRAccountSettings parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        PRAccountSettings settings = new PRAccountSettings();
        settings.setLoginCounter(jsonObject.optInt(PRAccountSettings.KEY_LOGIN_COUNTER, 0));
        settings.setValidatedMessages(jsonObject.optBoolean(PRAccountSettings.KEY_MESSAGES_VALIDATED, false));
        if (jsonObject.has(PRAccountSettings.KEY_LAST_MESSAGE_UPDATE)) {
            settings.setLastMessageUpdate(jsonObject.getString(PRAccountSettings.KEY_LAST_MESSAGE_UPDATE));
        }
        return settings;
    }
}
