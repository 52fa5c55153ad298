/*
 * Parses timestamp strings in the pattern yyyy-MM-dd'T'HH:mm:ssZ and turns them into localized
 * "ago" strings, clock times or display dates, and answers date comparisons. formatDateOrRelative
 * shows an HH:mm time for the same day and otherwise hands off to formatRelativeAt.
 * formatRelativeAt takes the millisecond difference now minus date and picks the largest fitting
 * unit bucket. Months and years use fixed lengths of 30 and 365 days. Parse failures come back as
 * an empty string, false or -1 instead of an exception.
 */
package app.imageformat

import android.content.Context
import com.evberio.android.app.R
import java.text.SimpleDateFormat
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

object DateUtils2 {

    private fun formatTime(zonedDateTime: ZonedDateTime): String {
        // Converts the instant to the system default zone before taking hour and minute. Seconds
        // are dropped, so 14:05:59 shows as "14:05".
        val localDateTime = LocalDateTime.ofInstant(zonedDateTime.toInstant(), ZoneId.systemDefault())
        return LocalTime.of(localDateTime.hour, localDateTime.minute)
            .format(DateTimeFormatter.ofPattern("HH:mm"))
    }

    /**
     * All of these helpers take now first and the past date second, so a past date gives a
     * positive value. Integer division truncates, so a 90-minute difference gives hoursBetween 1.
     */
    private fun secondsBetween(startMillis: Long, endMillis: Long) = (startMillis - endMillis) / MILLIS_PER_SECOND
    private fun minutesBetween(startMillis: Long, endMillis: Long) = (startMillis - endMillis) / MILLIS_PER_MINUTE
    private fun hoursBetween(startMillis: Long, endMillis: Long) = (startMillis - endMillis) / MILLIS_PER_HOUR
    private fun daysBetween(startMillis: Long, endMillis: Long) = (startMillis - endMillis) / MILLIS_PER_DAY
    private fun weeksBetween(startMillis: Long, endMillis: Long) = (startMillis - endMillis) / MILLIS_PER_WEEK
    private fun monthsBetween(startMillis: Long, endMillis: Long) = (startMillis - endMillis) / MILLIS_PER_MONTH
    private fun yearsBetween(startMillis: Long, endMillis: Long) = (startMillis - endMillis) / MILLIS_PER_YEAR

    /**
     * True only strictly between 5 and 60 seconds.
     */
    private fun isRecentSeconds(startMillis: Long, endMillis: Long) =
        (startMillis - endMillis) < MILLIS_PER_MINUTE && (startMillis - endMillis) > 5 * MILLIS_PER_SECOND

    /**
     * Any negative difference also counts, so a future timestamp passed to formatRelativeAt ends
     * up as "just now".
     */
    private fun isJustNow(startMillis: Long, endMillis: Long) = (startMillis - endMillis) < 5 * MILLIS_PER_SECOND

    private fun isAtLeastOneYear(startMillis: Long, endMillis: Long) = (startMillis - endMillis) >= MILLIS_PER_YEAR
    private fun isAtLeastOneMonth(startMillis: Long, endMillis: Long) = (startMillis - endMillis) >= MILLIS_PER_MONTH
    private fun isAtLeastOneWeek(startMillis: Long, endMillis: Long) = (startMillis - endMillis) >= MILLIS_PER_WEEK
    private fun isAtLeastOneDay(startMillis: Long, endMillis: Long) = (startMillis - endMillis) >= MILLIS_PER_DAY

    /**
     * Compares day of year and year, each in its own zone. The first value must be the later one:
     * if the second falls on a later day of the same year, the difference is negative and the
     * result is false.
     */
    private fun isDifferentDay(dateTime: ZonedDateTime, otherDateTime: ZonedDateTime) =
        dateTime.dayOfYear - otherDateTime.dayOfYear >= 1 || dateTime.year != otherDateTime.year

    /**
     * Callers may pass a fixed now. By default it is the current time in the system zone.
     */
    fun formatDateOrRelative(
        dateString: String,
        context: Context,
        zonedDateTimeNow: ZonedDateTime = ZonedDateTime.now(ZoneId.systemDefault())
    ): String {
        return try {
            // Parsed here only to choose the branch. formatRelativeAt parses the same string
            // again.
            val endDateTime = ZonedDateTime.parse(dateString, DateTimeFormatter.ofPattern(JSON_DATE_FORMAT))
            if (isDifferentDay(zonedDateTimeNow, endDateTime)) {
                formatRelativeAt(dateString, context, zonedDateTimeNow)
            } else {
                formatTime(endDateTime)
            }
        } catch (e: DateTimeParseException) {
            ""
        }
    }

    fun formatRelative(dateString: String, context: Context): String {
        val zonedDateTimeNow = ZonedDateTime.now(ZoneId.systemDefault())
        return formatRelativeAt(dateString, context, zonedDateTimeNow)
    }

    fun formatRelativeAt(dateString: String, context: Context, zonedDateTimeNow: ZonedDateTime): String {

        return try {
            val endDateTime = ZonedDateTime.parse(dateString, DateTimeFormatter.ofPattern(JSON_DATE_FORMAT))
            val now = zonedDateTimeNow.toInstant().toEpochMilli()
            val endDateTimeMillis = endDateTime.toInstant().toEpochMilli()

            // The branches go from the largest unit down, so the first match wins. A gap of 3 h 20
            // min (12,000,000 ms) fails every day-or-longer check and gives hours_ago_text with 3.
            // A gap of 45 days passes the 30-day month check and gives months_ago_text with 1.
            when {
                isAtLeastOneYear(now, endDateTimeMillis) ->
                    context.getString(R.string.years_ago_text, yearsBetween(now, endDateTimeMillis))
                isAtLeastOneMonth(now, endDateTimeMillis) ->
                    context.getString(R.string.months_ago_text, monthsBetween(now, endDateTimeMillis))
                isAtLeastOneWeek(now, endDateTimeMillis) ->
                    context.getString(R.string.weeks_ago_text, weeksBetween(now, endDateTimeMillis))
                isAtLeastOneDay(now, endDateTimeMillis) ->
                    context.getString(R.string.days_ago_text, daysBetween(now, endDateTimeMillis))
                isAtLeastOneHour(now, endDateTimeMillis) ->
                    context.getString(R.string.hours_ago_text, hoursBetween(now, endDateTimeMillis))
                isMinutesAgo(now, endDateTimeMillis) ->
                    context.resources.getQuantityString(
                        R.plurals.minutes_ago_text,
                        minutesBetween(now, endDateTimeMillis).toInt(),
                        minutesBetween(now, endDateTimeMillis).toInt()
                    )
                isRecentSeconds(now, endDateTimeMillis) ->
                    context.getString(R.string.seconds_ago_text, secondsBetween(now, endDateTimeMillis))
                isJustNow(now, endDateTimeMillis) ->
                    context.getString(R.string.just_now)
                else ->
                    formatTime(endDateTime)
            }

        } catch (e: DateTimeParseException) {
            ""
        }
    }

    /**
     * Because 24.toLong() is a Long, the whole product is a Long: 86,400,000 ms. The other
     * durations are derived from this value.
     */
    private const val MILLIS_PER_DAY = 1000 * 60 * 60 * 24.toLong()
    private const val MILLIS_PER_HOUR = MILLIS_PER_DAY / 24
    private const val MILLIS_PER_MINUTE = MILLIS_PER_HOUR / 60
    private const val MILLIS_PER_MONTH = MILLIS_PER_DAY * 30
    private const val MILLIS_PER_SECOND = MILLIS_PER_MINUTE / 60
    private const val MILLIS_PER_WEEK = MILLIS_PER_DAY * 7
    private const val MILLIS_PER_YEAR = MILLIS_PER_DAY * 365
    private const val JSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    private const val DISPLAY_DATE_FORMAT = "dd MMMM yyyy"

    fun isDifferentDate(date: String?, otherDate: String?): Boolean {
        // Null handling: a null other date gives false, while a null date against a non-null other
        // gives true. Unparsable input also gives false.
        if (otherDate == null) return false
        if (date == null) return true
        return try {
            val dateTime = ZonedDateTime.parse(date, DateTimeFormatter.ofPattern(JSON_DATE_FORMAT))
            val otherDateTime = ZonedDateTime.parse(otherDate, DateTimeFormatter.ofPattern(JSON_DATE_FORMAT))
            // Compares calendar dates, each in its string's own offset.
            dateTime.toLocalDate() != otherDateTime.toLocalDate()
        } catch (e: DateTimeParseException) {
            false
        }
    }

    fun formatDisplayDate(date: String?): String {
        return try {
            // Parsing into LocalDateTime drops the offset. The wall-clock time is then treated as
            // UTC and formatted with SimpleDateFormat's default zone and locale. A null or invalid
            // date gives an empty string.
            val localDateTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern(JSON_DATE_FORMAT))
            SimpleDateFormat(DISPLAY_DATE_FORMAT)
                .format(localDateTime.toInstant(ZoneOffset.UTC).toEpochMilli())
        } catch (e: Exception) {
            ""
        }
    }

    private fun isMinutesAgo(startMillis: Long, endMillis: Long) =
        (startMillis - endMillis) in 60001..MILLIS_PER_HOUR - 1

    private fun isAtLeastOneHour(startMillis: Long, endMillis: Long) =
        (startMillis - endMillis) >= MILLIS_PER_HOUR

    fun parseToEpochMillis(date: String?): Long {
        // Returns -1 for a null date and for an unparsable one.
        return if (date != null) {
            try {
                ZonedDateTime.parse(date, DateTimeFormatter.ofPattern(JSON_DATE_FORMAT)).toInstant().toEpochMilli()
            } catch (e: DateTimeParseException) {
                -1
            }
        } else {
            -1
        }
    }

    fun isAdult(date: String?): Boolean {
        val minAge = 18
        val maxAge = 101

        return try {
            val isAdult: Boolean? = date?.let {
                // Expects the pattern yyyy-MM-dd, not the timestamp pattern used elsewhere in this
                // object.
                val localDateTime = LocalDate.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                val nowYear = LocalDate.now(ZoneId.of("UTC")).year
                val userYear = localDateTime.year
                // Only years are compared, so a birth year exactly 18 years before the current UTC
                // year counts even if the birthday is later this year. Ages 18 through 100 give
                // true, and a null date gives false.
                val age = nowYear - userYear
                age in minAge until maxAge
            }
            isAdult ?: false
        } catch (e: DateTimeParseException) {
            false
        }
    }

    fun isToday(date: String): Boolean {
        return try {
            val localDateTime = ZonedDateTime.parse(date, DateTimeFormatter.ofPattern(JSON_DATE_FORMAT))
            // Takes the parsed date in its own offset and compares it with today's date in the
            // system default zone. This inner return leaves the function directly.
            return localDateTime.toLocalDate() == ZonedDateTime.now().toLocalDate()
        } catch (e: DateTimeParseException) {
            false
        }
    }
}
