/*
 * Declares one Retrofit call that fetches the report reasons for a profile type as an RxJava
 * Single holding a list; when profileType is null, Retrofit leaves the profile_type query
 * parameter out.
 */
package com.evberio.android.app.report_and_block.data;

import com.evberio.android.app.report_and_block.data.model.ReportReason;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

public interface ReportReasonsService {
    @GET("v4/report-reasons")
    Single<List<ReportReason>> getReportReasons(@Query("profile_type") String profileType);
}
