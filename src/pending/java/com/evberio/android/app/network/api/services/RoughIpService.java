/*
 * Declares a single endpoint, v4/locations/guest, that takes no arguments and returns a
 * RoughLocationResponse inside y_2.
 */
package com.evberio.android.app.network.api.services;

import j7.f_2;

import location.RoughLocationResponse;

import r6.y_2;

public interface RoughIpService {
    @f_2("v4/locations/guest")
    y_2<RoughLocationResponse> getRoughLocationByIp();
}
