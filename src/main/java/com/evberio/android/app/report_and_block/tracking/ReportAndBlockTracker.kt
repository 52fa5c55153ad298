/*
 * Analytics for the report-and-block flow. Each track method makes one call of the injected sender
 * with its own constant name, so the caller picks the method by outcome and by screen. The methods
 * keep no state and need no call order, and calling one twice sends its event twice.
 */
package com.evberio.android.app.report_and_block.tracking

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Sends one fixed event per report, block or unblock outcome, split by whether the action came
 * from the source screen or from another one.
 */
class ReportAndBlockTracker @Inject constructor(private val analytics: AnalyticsSender) {

    fun trackReportFromDefaultScreen() {
        analytics.sendEvent(REPORT_FROM_DEFAULT_SCREEN)
    }

    fun trackReportFromOtherScreen() {
        analytics.sendEvent(REPORT_FROM_OTHER_SCREEN)
    }

    fun trackBlockFromSourceScreen() {
        analytics.sendEvent(BLOCK_FROM_SOURCE_SCREEN)
    }

    fun trackBlockFromOtherScreen() {
        analytics.sendEvent(BLOCK_FROM_OTHER_SCREEN)
    }

    fun trackUnblockFromSourceScreen() {
        analytics.sendEvent(UNBLOCK_FROM_SOURCE_SCREEN)
    }

    fun trackUnblockFromOtherScreen() {
        analytics.sendEvent(UNBLOCK_FROM_OTHER_SCREEN)
    }

    /**
     * Each "other screen" name is its source-screen name plus "_other". For example, a block from
     * elsewhere sends "block_profile_other" instead of "block_profile".
     */
    companion object {
        private const val REPORT_FROM_DEFAULT_SCREEN = "report_profile"
        private const val REPORT_FROM_OTHER_SCREEN = "report_profile_other"
        private const val BLOCK_FROM_SOURCE_SCREEN = "block_profile"
        private const val BLOCK_FROM_OTHER_SCREEN = "block_profile_other"
        private const val UNBLOCK_FROM_SOURCE_SCREEN = "unblock_profile"
        private const val UNBLOCK_FROM_OTHER_SCREEN = "unblock_profile_other"
    }
}
