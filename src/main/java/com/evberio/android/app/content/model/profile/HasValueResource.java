package com.evberio.android.app.content.model.profile;

/**
 * An attribute value of the older profile
 * models (PRPersonalInformation, PRSexualInformation, PRHobbyInformation enums) that names the
 * string resource shown for it.
 */
public interface HasValueResource {

    int getValueResource();
}
