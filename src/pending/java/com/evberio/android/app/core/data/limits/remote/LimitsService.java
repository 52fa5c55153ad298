package com.evberio.android.app.core.data.limits.remote;

import Y7.f_2;

import com.evberio.android.app.core.data.limits.remote.model.LimitsResponse;

import e7.y_2;

import java.util.List;

/**
 * Remote endpoint for the limits list; the path is relative and keeps its trailing slash.
 */
public interface LimitsService {
    @f_2("v4/limits/")
    y_2<List<LimitsResponse>> getLimits();
}
