/*
 * Holds a user's hobby and lifestyle answers as read by Gson from the JSON keys in the
 * annotations. A value of -1 marks an unset slider, and null or an empty array marks an unset
 * choice section. buildInfoMap scans these fields and returns a ProfileStat for each section that
 * is still unanswered. writeToParcel and Creator.createFromParcel carry the object across an
 * Android Parcel. They write and read the fields in one fixed order, so a field added or moved in
 * one must be matched in the other.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.personal_information.Food
import com.evberio.android.app.profile.data.model.personal_information.GoingOut
import com.evberio.android.app.profile.data.model.personal_information.Interests
import com.evberio.android.app.profile.data.model.personal_information.Music
import com.evberio.android.app.profile.data.model.personal_information.Profession
import com.evberio.android.app.profile.data.model.personal_information.Religion
import com.evberio.android.app.profile.data.model.personal_information.Sports
import com.evberio.android.app.profile.data.model.personal_information.Travel
import app.profile.navigation.ProfileStat

/**
 * The four Float fields default to -1f, the sentinel that buildInfoMap compares against. Religion
 * and profession also count as unanswered when they equal their NO_ENTRY value, not only when they
 * are null. The enabled field is never consulted by buildInfoMap.
 */
class HobbyInformation(
    @SerializedName("clubbing")
    var clubbing: Float = -1f,
    @SerializedName("communication")
    var communication: Float = -1f,
    @SerializedName("planning")
    var planning: Float = -1f,
    @SerializedName("tidiness")
    var tidiness: Float = -1f,
    @SerializedName("religion")
    val religion: Religion? = null,
    @SerializedName("profession")
    val profession: Profession? = null,
    @SerializedName("going_out")
    var goingOut: Array<GoingOut>? = null,
    @SerializedName("food")
    val food: Array<Food>? = null,
    @SerializedName("interests")
    var interests: Array<Interests>? = null,
    @SerializedName("music")
    val music: Array<Music>? = null,
    @SerializedName("sports")
    var sports: Array<Sports>? = null,
    @SerializedName("travel")
    val travel: Array<Travel>? = null,
    @SerializedName("enabled")
    val enabled: Boolean = false
) : Parcelable {

    // Collects a stat for every section that is not filled in, keyed by the stat's simple class name.
    fun buildInfoMap(): HashMap<String, ProfileStat> {
        // Only missing sections get an entry, so an empty map means every checked section
        // (profession, religion, the four sliders and the six arrays) holds an answer.
        val map = HashMap<String, ProfileStat>()
        // The stat is created first and dropped when the field holds a real answer, so both null
        // and NO_ENTRY leave it in place.
        var stat: ProfileStat? = ProfileStat.ProfessionStat()
        if (profession != null && profession != Profession.NO_ENTRY)
            stat = null
        if (stat != null) map[ProfileStat.ProfessionStat::class.java.simpleName] = stat

        stat = ProfileStat.ReligionStat()
        if (religion != null && religion != Religion.NO_ENTRY)
            stat = null
        if (stat != null) map[ProfileStat.ReligionStat::class.java.simpleName] = stat

        // Clubbing and communication are judged as a pair: if either is still -1, both stats are
        // added, each carrying its own current value. Example: clubbing 0.4 and communication -1
        // give a ClubbingStat holding 0.4 and a CommunicationStat holding -1.
        var valueStat: ProfileStat? = ProfileStat.ClubbingStat()
        if (clubbing != -1f && communication != -1f)
            valueStat = null

        if (valueStat != null) {
            valueStat.values += clubbing
            map[ProfileStat.ClubbingStat::class.java.simpleName] = valueStat

            // valueStat is reused for the second stat of the pair; the map already holds the first
            // stat, so reassigning the variable does not affect it.
            valueStat = ProfileStat.CommunicationStat()
            valueStat.values += communication
            map[ProfileStat.CommunicationStat::class.java.simpleName] = valueStat
        }

        // Planning and tidiness follow the same pair rule as clubbing and communication.
        valueStat = ProfileStat.PlanningStat()
        if (planning != -1f && tidiness != -1f)
            valueStat = null

        if (valueStat != null) {
            valueStat.values += planning
            map[ProfileStat.PlanningStat::class.java.simpleName] = valueStat

            valueStat = ProfileStat.TidinessStat()
            valueStat.values += tidiness
            map[ProfileStat.TidinessStat::class.java.simpleName] = valueStat
        }

        // For the array sections, null and an empty array both count as unanswered, because
        // isNotEmpty() == true is false in both cases.
        stat = ProfileStat.GoingOutStat()
        if (goingOut?.isNotEmpty() == true)
            stat = null
        if (stat != null) map[ProfileStat.GoingOutStat::class.java.simpleName] = stat

        stat = ProfileStat.FoodStat()
        if (food?.isNotEmpty() == true)
            stat = null
        if (stat != null) map[ProfileStat.FoodStat::class.java.simpleName] = stat

        stat = ProfileStat.InterestsStat()
        if (interests?.isNotEmpty() == true)
            stat = null
        if (stat != null) map[ProfileStat.InterestsStat::class.java.simpleName] = stat

        stat = ProfileStat.MusicStat()
        if (music?.isNotEmpty() == true)
            stat = null
        if (stat != null) map[ProfileStat.MusicStat::class.java.simpleName] = stat

        stat = ProfileStat.SportsStat()
        if (sports?.isNotEmpty() == true)
            stat = null
        if (stat != null) map[ProfileStat.SportsStat::class.java.simpleName] = stat

        stat = ProfileStat.TravelStat()
        if (travel?.isNotEmpty() == true)
            stat = null
        if (stat != null) map[ProfileStat.TravelStat::class.java.simpleName] = stat

        // Keys are simple class names, so each stat kind appears at most once.
        return map
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * Layout: four floats come first. Each nullable field then gets an int flag (0 for null, 1 for
     * present) followed by its value. Arrays also write their size before their elements, and
     * enabled ends the record as a 0/1 int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(clubbing)
        writeFloat(communication)
        writeFloat(planning)
        writeFloat(tidiness)
        if (religion == null) {
            writeInt(0)
        } else {
            writeInt(1)
            religion.writeToParcel(dest, flags)
        }
        if (profession == null) {
            writeInt(0)
        } else {
            writeInt(1)
            profession.writeToParcel(dest, flags)
        }
        if (goingOut == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The size must precede the elements, because createFromParcel reads it to allocate
            // the array before it reads each element.
            writeInt(goingOut!!.size)
            goingOut!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (food == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(food.size)
            food.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (interests == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(interests!!.size)
            interests!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (music == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(music.size)
            music.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (sports == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(sports!!.size)
            sports!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (travel == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(travel.size)
            travel.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        writeInt(if (enabled) 1 else 0)
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reading out of order would
     * misread every later field.
     */
    class Creator : Parcelable.Creator<HobbyInformation> {

        override fun createFromParcel(parcel: Parcel): HobbyInformation = with(parcel) {
            val clubbing: Float = readFloat()
            val communication: Float = readFloat()
            val planning: Float = readFloat()
            val tidiness: Float = readFloat()
            // A 0 flag yields null without consuming any further data; any other flag reads the
            // nested object through that type's own CREATOR.
            val religion = if (readInt() == 0) null else Religion.CREATOR.createFromParcel(parcel)
            val profession = if (readInt() == 0) null else
                Profession.CREATOR.createFromParcel(parcel)
            val goingOut = if (readInt() == 0) null else {
                // The array size is read first, and the lambda then runs once per slot, each call
                // consuming one element. An array written with size 0 comes back empty rather than
                // null.
                Array(readInt()) {
                    GoingOut.CREATOR.createFromParcel(parcel)
                }
            }
            val food = if (readInt() == 0) null else {
                Array(readInt()) {
                    Food.CREATOR.createFromParcel(parcel)
                }
            }
            val interests = if (readInt() == 0) null else {
                Array(readInt()) {
                    Interests.CREATOR.createFromParcel(parcel)
                }
            }
            val music = if (readInt() == 0) null else {
                Array(readInt()) {
                    Music.CREATOR.createFromParcel(parcel)
                }
            }
            val sports = if (readInt() == 0) null else {
                Array(readInt()) {
                    Sports.CREATOR.createFromParcel(parcel)
                }
            }
            val travel = if (readInt() == 0) null else {
                Array(readInt()) {
                    Travel.CREATOR.createFromParcel(parcel)
                }
            }
            // Any nonzero int reads as true, which matches the 1 written for enabled.
            val enabled: Boolean = readInt() != 0

            HobbyInformation(clubbing, communication, planning, tidiness, religion, profession, goingOut, food,
                interests, music, sports, travel, enabled)
        }

        override fun newArray(size: Int): Array<HobbyInformation?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HobbyInformation> = Creator()
    }
}
