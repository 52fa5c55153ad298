package com.evberio.android.app.network.api.services;

import com.evberio.android.app.content.model.ReportReason;

import j7.f_2;
import j7.t_2;

import java.util.List;

import r6.y_2;

public interface ReportReasonsService {
    /**
     * profileType fills the profile_type query key; the path itself takes no parameters.
     */
    @f_2("v4/report-reasons")
    y_2<List<ReportReason>> getReportReasons(@t_2("profile_type") String profileType);
}
