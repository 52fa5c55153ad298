/*
 * Declares the settings endpoints: image formats, interface settings, and push settings that are
 * read, registered and unregistered by token. getSettings uses "/settings/interface", with a
 * leading slash and no v4 prefix, unlike the others. getPushSettings wraps its result in
 * kotlin.Result inside r6.s_2 instead of y_2.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.fcm.PushSettings;
import com.evberio.android.app.picturemanagement.model.ImageFormatsResponse;
import com.evberio.android.app.travel.model.TravelSettingsWrapper;

import j7.a_2;
import j7.b_2;
import j7.f_2;
import j7.o_2;

import kotlin.Result;

import r6.s_2;
import r6.y_2;

public interface SettingsService {
    @f_2("v4/settings/interface/image-formats")
    y_2<ImageFormatsResponse> getImageFormats();

    @f_2("v4/settings/push/{token}")
    s_2<Result<PushSettings>> getPushSettings(@j7.s_2("token") String token);

    @f_2("/settings/interface")
    y_2<TravelSettingsWrapper> getSettings();

    @o_2("v4/settings/push")
    y_2<PushSettings> registerPush(@a_2 PushSettings request);

    @b_2("v4/settings/push/{token}")
    r6.a_2 unregisterPush(@j7.s_2("token") String token);
}
