/*
 * Date helpers for travel entries built on ThreeTenBP. They shift epoch milliseconds by an
 * ISO-8601 period in the system time zone, check a location's dates against that shifted time, and
 * turn a period string into plural text.
 */
package travel.date

import android.content.res.Resources
import com.evberio.android.app.R
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import org.threeten.bp.Instant
import org.threeten.bp.Period
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * True only if both dates exist, the end is not before now and the start is before now plus the
 * period; with P7D, a stay starting in 3 days and ending in 10 gives true. Null gives false.
 */
fun isExpired(travelLocation: TravelLocation?, isoPeriod: String, now: Long): Boolean {
    val endBeforeNow = travelLocation?.getEndDateTime()?.time?.let { Instant.ofEpochMilli(it).isBefore(Instant.ofEpochMilli(now)) }
    val startBeforePeriodEnd = travelLocation?.getStartDateTime()?.time?.let { Instant.ofEpochMilli(it).isBefore(Instant.ofEpochMilli(plusPeriod(now, isoPeriod))) }
    return endBeforeNow == false && startBeforePeriodEnd == true
}

fun plusPeriod(from: Long, isoPeriod: String) : Long {
    // Adding in the zone's calendar keeps P1D at the same local time across a daylight-saving
    // change.
    return ZonedDateTime.ofInstant(Instant.ofEpochMilli(from), ZoneId.systemDefault())
        .plus(Period.parse(isoPeriod)).toInstant().toEpochMilli()
}

fun minusPeriod(from: Long, isoPeriod: String) : Long {
    return ZonedDateTime.ofInstant(Instant.ofEpochMilli(from), ZoneId.systemDefault())
        .minus(Period.parse(isoPeriod)).toInstant().toEpochMilli()
}

fun String.formatPeriod(resources: Resources): String {
    val period = Period.parse(this)

    val yearString =  if (period.years > 0) resources.getQuantityString(R.plurals.years, period.years, period.years) else null
    val monthsString =  if (period.months > 0) resources.getQuantityString(R.plurals.months, period.months, period.months) else null
    // Days split into whole weeks and a remainder, so P1M10D gives one month, one week and three
    // days; zero parts are dropped, and P0D yields an empty string.
    val weeksString =  if (period.days.div(7) > 0) resources.getQuantityString(R.plurals.weeks, period.days.div(7), period.days.div(7)) else null
    val daysString =  if (period.days % 7 > 0) resources.getQuantityString(R.plurals.days, period.days % 7, period.days % 7) else null

    return listOfNotNull(yearString, monthsString, weeksString, daysString).joinToString(", ")
}
