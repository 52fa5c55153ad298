package com.evberio.android.app.radar.filter

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Injectable holder of an AnalyticsManager for display settings tracking.
 */
class DisplaySettingsTracker @Inject constructor(private val analyticsManager: AnalyticsSender) {}
