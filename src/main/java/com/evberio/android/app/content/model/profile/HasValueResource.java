package com.evberio.android.app.content.model.profile;

/**
 * Written from its callers (the class stands in no tree): an attribute value of the older profile
 * models (PRPersonalInformation, PRSexualInformation, PRHobbyInformation enums) that names the
 * string resource shown for it.
 */
public interface HasValueResource {

    int getValueResource();
}
