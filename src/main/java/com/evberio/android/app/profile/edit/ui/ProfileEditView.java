/*
 * Declares what a profile-editing screen must offer to the code that drives it: hiding progress,
 * showing or updating the profile, its settings, location, place and verification info, replacing
 * a picture by id, and releasing resources through dispose. It also inherits the adapter's profile
 * callbacks.
 */
package com.evberio.android.app.profile.edit.ui;

import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.location.data.model.UserLocation;
import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.profile.data.model.VerificationInfoDom;

import app.profile.navigation.ProfileStat;

public interface ProfileEditView extends ProfileViewAdapter.ProfileCallbacks {

    void hideProgress();

    void setProfileSettings(ProfileStat profileStat);

    void setLocation(UserLocation location);

    void showPlace(double latitude, double longitude, String address);

    void updateProfile(ProfileDom data);

    void showProfile(ProfileDom data);

    void showVerificationInfo(VerificationInfoDom data);

    void updatePicture(String id, PictureDom data);

    void dispose();
}
