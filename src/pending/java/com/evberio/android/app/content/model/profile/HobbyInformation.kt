/*
 * Holds a user's profile answers: four slider values where -1 means unanswered, two single-choice
 * values, six multi-choice arrays and an enabled flag, filled by Gson from the keys in the
 * SerializedName annotations. buildProfileItems turns every unanswered entry into a ProfileItem
 * stat. writeToParcel and CREATOR.createFromParcel share one fixed layout: the four floats, then
 * for each nullable field an int marker (0 absent, 1 present) followed by the value, with arrays
 * also carrying their length, then enabled as an int. Both sides must change together, or every
 * later read shifts.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.profile.profiledata.Food
import com.evberio.android.app.content.model.profile.profiledata.GoingOut
import com.evberio.android.app.content.model.profile.profiledata.Interests
import com.evberio.android.app.content.model.profile.profiledata.Music
import com.evberio.android.app.content.model.profile.profiledata.Profession
import com.evberio.android.app.content.model.profile.profiledata.Religion
import com.evberio.android.app.content.model.profile.profiledata.Sports
import com.evberio.android.app.content.model.profile.profiledata.Travel
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.model.data.ProfileItem.ClubbingStat
import com.evberio.android.app.profile.model.data.ProfileItem.CommunicationStat
import com.evberio.android.app.profile.model.data.ProfileItem.FoodStat
import com.evberio.android.app.profile.model.data.ProfileItem.GoingOutStat
import com.evberio.android.app.profile.model.data.ProfileItem.InterestsStat
import com.evberio.android.app.profile.model.data.ProfileItem.MusicStat
import com.evberio.android.app.profile.model.data.ProfileItem.PlanningStat
import com.evberio.android.app.profile.model.data.ProfileItem.ProfessionStat
import com.evberio.android.app.profile.model.data.ProfileItem.ReligionStat
import com.evberio.android.app.profile.model.data.ProfileItem.SportsStat
import com.evberio.android.app.profile.model.data.ProfileItem.TidinessStat
import com.evberio.android.app.profile.model.data.ProfileItem.TravelStat

/**
 * Possibilities to describe the users hobbies and other information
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
    // Collects a stat item for every entry that is still missing
    fun buildProfileItems(): HashMap<String, ProfileItem> {
        // Keys are each stat class's simple name, so the map holds at most one item per stat type;
        // if every answer is filled in, the result is empty.
        val temp = HashMap<String, ProfileItem>()
        ProfessionStat().apply {
            // An explicit NO_ENTRY choice counts as unanswered, the same as null.
            if (profession == null || profession == Profession.NO_ENTRY) {
                temp[ProfessionStat::class.java.simpleName] = this
            }
        }
        ReligionStat().apply {
            if (religion == null || religion == Religion.NO_ENTRY) {
                temp[ReligionStat::class.java.simpleName] = this
            }
        }
        // Clubbing and communication are reported as a pair: if either is still -1, both items are
        // added, each carrying its current value. Example: clubbing 0.4 and communication -1 puts
        // a ClubbingStat with 0.4 and a CommunicationStat with -1 into the map.
        ClubbingStat().apply {
            if (clubbing == -1f || communication == -1f) {
                results += clubbing
                temp[ClubbingStat::class.java.simpleName] = this
                // Inside this nested apply, results and this refer to the CommunicationStat, the
                // innermost receiver, not to the enclosing ClubbingStat.
                CommunicationStat().apply {
                    results += communication
                    temp[CommunicationStat::class.java.simpleName] = this
                }
            }
        }
        // Planning and tidiness follow the same pairing rule: one unanswered slider adds both
        // items with their current values.
        PlanningStat().apply {
            if (planning == -1f || tidiness == -1f) {
                results += planning
                temp[PlanningStat::class.java.simpleName] = this
                TidinessStat().apply {
                    results += tidiness
                    temp[TidinessStat::class.java.simpleName] = this
                }
            }
        }
        GoingOutStat().apply {
            // An empty array counts as unanswered, the same as null. The safe call is needed
            // because goingOut is a mutable property and cannot be smart-cast.
            if (goingOut == null || goingOut?.size == 0) {
                temp[GoingOutStat::class.java.simpleName] = this
            }
        }
        FoodStat().apply {
            if (food == null || food?.size == 0) {
                temp[FoodStat::class.java.simpleName] = this
            }
        }
        InterestsStat().apply {
            if (interests == null || interests?.size == 0) {
                temp[InterestsStat::class.java.simpleName] = this
            }
        }
        MusicStat().apply {
            if (music == null || music?.size == 0) {
                temp[MusicStat::class.java.simpleName] = this
            }
        }
        SportsStat().apply {
            if (sports == null || sports?.size == 0) {
                temp[SportsStat::class.java.simpleName] = this
            }
        }
        TravelStat().apply {
            if (travel == null || travel?.size == 0) {
                temp[TravelStat::class.java.simpleName] = this
            }
        }
        return temp
    }

    /**
     * The write order here is the read order in createFromParcel; changing either side alone
     * breaks parcels.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeFloat(clubbing)
            writeFloat(communication)
            writeFloat(planning)
            writeFloat(tidiness)
            // The presence marker lets the reader decide whether to call Religion.CREATOR or leave
            // the field null.
            if (religion == null) {
                writeInt(0)
            } else {
                writeInt(1)
                religion.writeToParcel(this, flags)
            }
            if (profession == null) {
                writeInt(0)
            } else {
                writeInt(1)
                profession.writeToParcel(this, flags)
            }
            // One length variable is reused for every array. Each present array is written as
            // marker 1, its element count, then each element in order. An empty array is written
            // as 1 then 0, so it comes back empty rather than null.
            var length: Int
            if (goingOut == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The !! is used because goingOut, interests and sports are mutable properties
                // that the null check cannot smart-cast. The val arrays such as food need no !!.
                length = goingOut!!.size
                dest.writeInt(length)
                for (i in 0 until length) {
                    goingOut!![i].writeToParcel(this, flags)
                }
            }
            if (food == null) {
                writeInt(0)
            } else {
                writeInt(1)
                length = food.size
                dest.writeInt(length)
                for (i in 0 until length) {
                    food[i].writeToParcel(this, flags)
                }
            }
            if (interests == null) {
                writeInt(0)
            } else {
                writeInt(1)
                length = interests!!.size
                dest.writeInt(length)
                for (i in 0 until length) {
                    interests!![i].writeToParcel(this, flags)
                }
            }
            if (music == null) {
                writeInt(0)
            } else {
                writeInt(1)
                length = music.size
                dest.writeInt(length)
                for (i in 0 until length) {
                    music[i].writeToParcel(this, flags)
                }
            }
            if (sports == null) {
                writeInt(0)
            } else {
                writeInt(1)
                length = sports!!.size
                dest.writeInt(length)
                for (i in 0 until length) {
                    sports!![i].writeToParcel(this, flags)
                }
            }
            if (travel == null) {
                writeInt(0)
            } else {
                writeInt(1)
                length = travel.size
                dest.writeInt(length)
                for (i in 0 until length) {
                    travel[i].writeToParcel(this, flags)
                }
            }
            // The Boolean is stored as an int, 1 for true and 0 for false.
            writeInt(if (enabled) 1 else 0)
        }
    }

    /**
     * Returns 0: no file descriptors or other special objects are in the parcel.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HobbyInformation> = object : Parcelable.Creator<HobbyInformation> {
            override fun createFromParcel(source: Parcel): HobbyInformation {
                // Reads must follow writeToParcel exactly: four floats first, in the same order.
                val clubbing = source.readFloat()
                val communication = source.readFloat()
                val planning = source.readFloat()
                val tidiness = source.readFloat()
                var religion: Religion? = null
                source.apply {
                    // A marker of 0 leaves the value null; any nonzero marker reads a Religion
                    // from the following bytes.
                    readInt().also {
                        if (it != 0) religion = Religion.CREATOR.createFromParcel(this)
                    }
                }
                var profession: Profession? = null
                source.apply {
                    readInt().also {
                        if (it != 0) profession = Profession.CREATOR.createFromParcel(this)
                    }
                }
                var goingOut: Array<GoingOut>? = null
                source.apply {
                    readInt().also {
                        if (it != 0) {
                            val length = readInt()
                            // The Array constructor calls the creator once per index, in order, so
                            // elements are consumed in the order they were written; a length of 0
                            // gives an empty array.
                            goingOut = Array(length) { GoingOut.CREATOR.createFromParcel(source) }
                        }
                    }
                }
                var food: Array<Food>? = null
                source.apply {
                    readInt().also {
                        if (it != 0) {
                            val length = readInt()
                            food = Array(length) { Food.CREATOR.createFromParcel(source) }
                        }
                    }
                }
                var interests: Array<Interests>? = null
                source.apply {
                    readInt().also {
                        if (it != 0) {
                            val length = readInt()
                            interests = Array(length) { Interests.CREATOR.createFromParcel(source) }
                        }
                    }
                }
                var music: Array<Music>? = null
                source.apply {
                    readInt().also {
                        if (it != 0) {
                            val length = readInt()
                            music = Array(length) { Music.CREATOR.createFromParcel(source) }
                        }
                    }
                }
                var sports: Array<Sports>? = null
                source.apply {
                    readInt().also {
                        if (it != 0) {
                            val length = readInt()
                            sports = Array(length) { Sports.CREATOR.createFromParcel(source) }
                        }
                    }
                }
                var travel:Array<Travel>? = null
                source.apply {
                    readInt().also {
                        if (it != 0) {
                            val length = readInt()
                            travel= Array(length) { Travel.CREATOR.createFromParcel(source) }
                        }
                    }
                }
                // Any nonzero int reads back as true.
                val enabled = source.readInt() != 0
                return HobbyInformation(
                        clubbing, communication, planning, tidiness, religion,
                        profession, goingOut, food, interests, music, sports,
                        travel, enabled
                )
            }

            // Gives an array of the requested size with every slot null, as the Parcelable
            // contract expects.
            override fun newArray(size: Int): Array<HobbyInformation?> = arrayOfNulls(size)
        }
    }
}
