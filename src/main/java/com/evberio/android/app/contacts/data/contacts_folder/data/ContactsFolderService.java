/*
 * Retrofit endpoints for contact folders, which are served under v4/contacts/tags: list them,
 * create one, delete one by id, and edit one. Create and edit send the same request body type.
 */
package com.evberio.android.app.contacts.data.contacts_folder.data;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Path;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.DELETE;

import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderResponse;
import com.evberio.android.app.contacts.data.contacts_folder.data.model.CreateOrEditContactFolderRequest;


import java.util.List;

public interface ContactsFolderService {
    @GET("v4/contacts/tags")
    Single<List<ContactFolderResponse>> fetchContactFolder();

    @POST("v4/contacts/tags")
    Completable createFolder(@Body CreateOrEditContactFolderRequest createOrEditContactFolderRequest);

    @DELETE("v4/contacts/tags/{id}")
    Completable deleteFolder(@Path("id") String id);

    /**
     * Edit takes the folder id in the path and the new values in a body of the same type that
     * create uses.
     */
    @PUT("v4/contacts/tags/{id}")
    Completable editFolder(@Path("id") String id, @Body CreateOrEditContactFolderRequest createOrEditContactFolderRequest);
}
