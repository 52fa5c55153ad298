package com.evberio.android.app.radar.data;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.network.RetrofitHashMap;
import com.evberio.android.app.profile.data.model.ProfileResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import com.evberio.android.app.talvotia.discover.data.model.DiscoverResponse;

/**
 * Every call returns a Single typed by the endpoint; the annotation path resolves against the
 * Retrofit base URL.
 */
public interface RadarService {
	/**
	 * Requests a page of radar profiles.
	 *
	 * @param parameters
	 *            The query parameters
	 */
	@GET("v4/profiles/")
	Single<PagedResponse<ProfileResponse>> fetchRadarLane(@QueryMap RetrofitHashMap parameters);

	/**
	 * Requests a page of eye candy profiles.
	 *
	 * @param parameters
	 *            The query parameters
	 */
	@GET("v4/profiles/popular/")
	Single<PagedResponse<ProfileResponse>> fetchEyeCandyLane(@QueryMap RetrofitHashMap parameters);

	/**
	 * Requests a list of blog posts
	 *
	 * @param locale
	 *            The language sent as the lang query parameter.
	 */
	@GET("content/apps/startpage")
	Single<List<DiscoverResponse>> fetchDiscoverBlogPosts(@Query("lang") String locale);
}
