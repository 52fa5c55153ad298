/*
 * Declares one endpoint that returns SpartacusCategory lists for a language, a point given by lat
 * and lon, a radius and unit, and the mode, uncut and rvers values. The static helper fills Kotlin
 * defaults for mode, uncut and rvers before making the call.
 */
package com.evberio.android.app.network.api.services;

import j7.f_2;
import j7.t_2;

import java.util.List;

import r6.y_2;

import spartacus.SpartacusCategory;

public interface SpartacusService {
    @f_2("/wsdxniygbatlnqguspsfvqaekkqypdx3")
    y_2<List<SpartacusCategory>> getSpartacusCategories(@t_2("lang") String lang, @t_2("lat") float lat, @t_2("lon") float lon, @t_2("radius") int radius, @t_2("unit") String unit, @t_2("mode") String mode, @t_2("uncut") boolean uncut, @t_2("rvers") int rvers);

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 getSpartacusCategories$default(final SpartacusService spartacusService, final String lang, final float lat, final float lon, final int radius, final String unit, String mode, final boolean uncut, final int rvers, final int mask, final Object marker) {
        // A non-null marker stands for a super call with defaults, which this target rejects.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSpartacusCategories");
        }
        // Bits count from 1 for lang, so mode, the sixth parameter, is bit 32, uncut is 64 and
        // rvers is 128.
        if ((mask & 32) != 0) {
            mode = "cats";
        }
        final boolean resolvedUncut = (mask & 64) != 0 ? false : uncut;
        // Mask 224 sets all three, giving mode "cats", uncut false and rvers 2; lang, position,
        // radius and unit have no defaults.
        final int resolvedRvers = (mask & 128) != 0 ? 2 : rvers;
        return spartacusService.getSpartacusCategories(lang, lat, lon, radius, unit, mode, resolvedUncut, resolvedRvers);
    }
}
