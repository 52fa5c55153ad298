/*
 * Declares three profile searches, by a SearchRequest, by a plain query string, and
 * searchProfilesPage also taking a SearchRequest, each an RxJava Single that emits one
 * PagedResponse of ProfileDom or an error.
 */
package userSearch;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.data.model.search.SearchRequest;
import com.evberio.android.app.profile.data.model.ProfileDom;

import io.reactivex.rxjava3.core.Single;

public abstract interface ProfileSearchApi {
  public abstract Single<PagedResponse<ProfileDom>> searchProfiles(SearchRequest searchRequest);

  public abstract Single<PagedResponse<ProfileDom>> searchProfilesByQuery(java.lang.String query);

  public abstract Single<PagedResponse<ProfileDom>> searchProfilesPage(SearchRequest searchRequest);
}
