package com.evberio.android.app.business.commands;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the backend commands of the
 * older screens and services. Each talks to the v4 endpoint the Retrofit services use for
 * the same thing where there is one (session, password reset, push settings, image formats,
 * pictures).
 */
public final class CommandFactory {

    private CommandFactory() {
    }

    /**
     * Renews the session (PUT v4/session); its answer carries the counters of the heartbeat.
     */
    public static BackendCommand createHeartbeatCommand() {
        return new BackendCommand(BackendCommand.REQUEST_METHOD.PUT, "session", "{}");
    }

    /**
     * Removes the push subscriptions of this device at the server (v4/settings/push).
     */
    public static BackendCommand createClearSubscriptionsCommand() {
        return new BackendCommand(BackendCommand.REQUEST_METHOD.DELETE, "settings/push", (String) null);
    }

    /**
     * Sets a new password with the token of a password-reset mail (v4/account/password-reset).
     */
    public static BackendCommand createResetPasswordCommand(String token, String password) {
        return new BackendCommand(BackendCommand.REQUEST_METHOD.PUT, "account/password-reset",
                json("token", token, "password", password));
    }

    /**
     * Reports a picture, with the answer to the captcha shown for it.
     */
    public static BackendCommand createReportPictureCommand(String captchaId, String captcha, String pictureId) {
        return new BackendCommand(BackendCommand.REQUEST_METHOD.POST, "pictures/" + Uri.encode(pictureId) + "/report",
                json("captcha_id", captchaId, "captcha", captcha));
    }

    /**
     * Checks the answer to a captcha.
     */
    public static BackendCommand checkCaptcha(String captchaId, String captcha) {
        return new BackendCommand(BackendCommand.REQUEST_METHOD.POST, "captcha/" + Uri.encode(captchaId),
                json("captcha", captcha));
    }

    /**
     * Loads the picture and footprint formats (v4/settings/interface/image-formats, as the
     * SettingsService does); PictureService reads its picture variants from the answer.
     */
    public static BackendCommand createFormatCommand() {
        return new BackendCommand(BackendCommand.REQUEST_METHOD.GET, "settings/interface/image-formats", (String) null);
    }

    /**
     * Loads the pictures with the given tokens (v4/pictures); the answer is a JSON array of pictures
     * with their url tokens.
     */
    public static BackendCommand createPicturesCommand(String[] pictureTokens) {
        StringBuilder query = new StringBuilder();
        for (String token : pictureTokens) {
            query.append(query.length() == 0 ? '?' : '&').append("ids[]=").append(Uri.encode(token));
        }
        return new BackendCommand(BackendCommand.REQUEST_METHOD.GET, "pictures" + query, (String) null);
    }

    private static String json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                if (!TextUtils.isEmpty(keysAndValues[i + 1])) {
                    json.put(keysAndValues[i], keysAndValues[i + 1]);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
