/*
 * Holds a trip stop's coordinates, name, country and date strings, which Gson fills from the
 * annotated keys and Android parcels carry between components. Dates stay as strings, and every
 * time check and display formatter parses them again through ISO8601Utils on each call, against
 * the current clock. The Date setters write yyyy-MM-dd so that the parser can read them back.
 * Equality and hashing look only at whole-degree coordinates and the name, and equality also
 * compares the id.
 */
package com.evberio.android.app.travel.travel_overview.data

import location.ActiveUserLocation
import android.location.Location

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.bind.util.ISO8601Utils

import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TravelLocation(
    @SerializedName(
        "lat"
    )
    private var lat: Float,
    @SerializedName(
        "long"
    )
    private var lon: Float,
    @SerializedName(
        "name"
    )
    private var name: String? = "",
    @SerializedName(
        "date_start"
    )
    private var startDate: String? = "",
    @SerializedName(
        "date_end"
    )
    private var endDate: String? = "",
    @SerializedName(
        "comment"
    )
    private var comment: String? = "",
    @SerializedName(
        "id"
    )
    private val id: String? = "",
    @SerializedName(
        "owner_id"
    )
    private val ownerId: String? = "",
    @SerializedName(
        "date_created"
    )
    private val creationDate: String? = "",
    private var countryName: String? = ""
) : Parcelable, ActiveUserLocation {

    /**
     * Both bounds are strict: a check at the exact start or end instant gives false, and so does a
     * missing or unparsable date on either side.
     */
    val isCurrent: Boolean
        get() {
            val now = Date()
            val startDateTime = getStartDateTime()
            val endDateTime = getEndDateTime()
            return if (startDateTime != null && endDateTime != null) {
                now.after(startDateTime) && now.before(endDateTime)
            } else {
                false
            }
        }

    fun setComment(comment: String?) {
        this.comment = comment
    }

    fun setCountryName(countryName: String?) {
        this.countryName = countryName
    }

    fun setEndDate(endDate: String?) {
        this.endDate = endDate
    }

    /**
     * The time of day is dropped, and the fixed locale keeps the output independent of device
     * settings so that getEndDateTime can parse it back.
     */
    fun setEndDate(endDate: Date) {
        this.endDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate)
    }

    fun setLat(lat: Float) {
        this.lat = lat
    }

    fun setLon(lon: Float) {
        this.lon = lon
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setStartDate(startDate: String?) {
        this.startDate = startDate
    }

    fun setStartDate(startDate: Date) {
        this.startDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDate)
    }

    /**
     * Works like isCurrent, but the window opens one day after the start. A start that is missing
     * or cannot be parsed returns false before the calendar is used, and a missing end also gives
     * false.
     */
    fun isActiveAfterFirstDay(): Boolean {
        val now = Date()
        val startDateTime = getStartDateTime()
        val endDateTime = getEndDateTime()
        if (startDateTime == null) return false
        val instance = Calendar.getInstance()
        instance.time = startDateTime
        instance.add(5, 1)
        val startTimePlusOneDay = instance.time
        return startDateTime != null && endDateTime != null && now.after(startTimePlusOneDay) && now.before(
            endDateTime
        )
    }

    /**
     * Stays false when the start is missing or cannot be parsed, and when now equals the start
     * exactly, since neither after nor before holds then.
     */
    fun hasStarted(): Boolean {
        var hasStarted = false
        val now = Date()
        val startDateTime = getStartDateTime()
        if (startDateTime != null) {
            if (now.after(startDateTime)) {
                hasStarted = true
            } else if (now.before(startDateTime)) {
                hasStarted = false
            }
        }
        return hasStarted
    }

    /**
     * Widens the stored Float; the nullable type comes from ActiveUserLocation, but this getter
     * never yields null.
     */
    override val longitude: Double?
        get() = lon.toDouble()
    override val latitude: Double?
        get() = lat.toDouble()

    override fun describeContents(): Int {
        return 0
    }

    fun getComment() = comment

    /**
     * Coordinates are truncated to whole degrees before comparing, so lat 48.1 and lat 48.9 are
     * equal when lon, id and name also match.
     */
    override fun equals(other: Any?) =
        ((other is TravelLocation)
                && (lat.toInt() == other!!.lat.toInt())
                && (lon.toInt() == other!!.lon.toInt())
                && (id == other.id)
                && (name == other.name))

    fun getCountryName() = countryName

    /**
     * Uses the same truncated coordinates and name as equals, so equal objects hash alike.
     * Example: lat 48.7, lon 11.2, name "A" gives (48*31+11)*31+65 = 46534.
     */
    override fun hashCode(): Int {
        //The definition is only based on coordinates and name
        return ((lat.toInt() * 31 + lon.toInt()) * 31) + (name ?: "").hashCode()
    }

    /**
     * Returns empty text unless both date strings are non-blank; otherwise it joins two
     * abbreviated dates, each with its year, using " - ".
     */
    fun formatDateRange(context: Context): String {
        var formattedDateRange = ""
        if (hasDates()) {
            formattedDateRange = DateUtils.formatDateTime(
                context,
                getStartDateTime()!!.time,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL
            ) + " - " + DateUtils.formatDateTime(
                context,
                getEndDateTime()!!.time,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL
            )
        }
        return formattedDateRange
    }

    /**
     * Accepts date-only values, such as those from setEndDate(Date), as well as full ISO
     * timestamps; a null or unparsable string yields null instead of throwing.
     */
    fun getEndDateTime(): Date? {
        return try {
            if (endDate != null) ISO8601Utils.parse(
                endDate,
                ParsePosition(0)
            ) else null
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Gives a numeric date with the year in the device's format, or empty text when the end date
     * is missing or cannot be parsed.
     */
    fun getEndDateString(context: Context): String {
        return try {
            val endDateTime = getEndDateTime()
            if (endDateTime == null) {
                ""
            } else {
                DateUtils.formatDateTime(
                    context, endDateTime.time,
                    DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NUMERIC_DATE
                )
            }
        } catch (e: ParseException) {
            "getEndDateString: $e"
        }
    }

    fun getId(): String? {
        return id
    }

    fun getLat() = lat

    fun getLon() = lon

    fun getName() = name

    /**
     * The dash is always added, so a missing side leaves the dash beside empty text.
     */
    fun getDateRangeString(context: Context): String {
        return getStartDateString(context) + " - " + getEndDateString(context)
    }

    fun getStartDate(): String? {
        return startDate
    }

    fun getStartDateTime(): Date? {
        return try {
            if (startDate != null) ISO8601Utils.parse(
                startDate,
                ParsePosition(0)
            ) else null
        } catch (e: ParseException) {
            null
        }
    }

    override fun toString(): String {
        return "TravelLocation(lat=$lat, lon=$lon, name=$name, startDate=$startDate, endDate=$endDate, comment=$comment, id=$id, ownerId=$ownerId, creationDate=$creationDate, countryName=$countryName)"
    }

    fun getStartDateString(context: Context): String {
        return try {
            val startDateTime = getStartDateTime()
            if (startDateTime == null) {
                ""
            } else {
                DateUtils.formatDateTime(
                    context, startDateTime.time,
                    DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NUMERIC_DATE
                )
            }
        } catch (e: ParseException) {
            "getStartDateString: $e"
        }
    }

    /**
     * Uses the device locale, and the start date must parse, because the parsed Date goes straight
     * to the formatter.
     */
    fun formatStartDate(pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(getStartDateTime())
    }

    /**
     * Checks only that both strings are non-blank, not that they parse.
     */
    fun hasDates(): Boolean {
        return !startDate.isNullOrBlank() && !endDate.isNullOrBlank()
    }

    /**
     * The write order must match the read order in the Parcel constructor; reordering either side
     * shifts every field that follows.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeFloat(lat)
            writeFloat(lon)
            writeString(name)
            writeString(startDate)
            writeString(endDate)
            writeString(comment)
            writeString(id)
            writeString(ownerId)
            writeString(creationDate)
            writeString(countryName)
        }
    }

    /**
     * True only when both date strings are set and the current time is past the end.
     */
    val hasEnded: Boolean
        get() {
            val now = Date()
            return hasDates() && now.after(getEndDateTime())
        }

    // True if the distance between both locations is below maxDistance
    fun isWithinDistance(travelLocation: TravelLocation, maxDistance: Int): Boolean {
        // distanceBetween writes the distance in meters into the first slot, so maxDistance is in
        // meters and the comparison is strict.
        val distance = FloatArray(1)
        Location.distanceBetween(
            lat.toDouble(),
            lon.toDouble(),
            travelLocation.lat.toDouble(),
            travelLocation.lon.toDouble(),
            distance
        )
        return distance[0] < maxDistance
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which the Android parcel framework looks up
         * by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TravelLocation> = object : Parcelable.Creator<TravelLocation> {

            override fun createFromParcel(source: Parcel): TravelLocation {
                return TravelLocation(source)
            }

            override fun newArray(size: Int): Array<TravelLocation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads in the same order as writeToParcel: two floats, then eight nullable strings.
     */
    constructor(source: Parcel) : this(
        source.readFloat(),
        source.readFloat(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )
}
