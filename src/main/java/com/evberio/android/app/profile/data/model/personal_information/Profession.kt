/*
 * Profession options with display resource ids. They are parcelled by ordinal: writeToParcel
 * stores the ordinal and CREATOR looks it up in entries. Entries therefore must not be reordered
 * while parcels written earlier may still be read.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Profession(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    /**
     * First entry, so it is written to a parcel as 0.
     */
    NO_ENTRY(2132018426),
    STUDENT(R.string.profession_student),
    APPRENTICE(R.string.profession_apprentice),
    EMPLOYEE(R.string.profession_employee),
    WORKER(R.string.profession_worker),
    FREELANCER(R.string.profession_freelancer),
    OFFICIAL(R.string.profession_official),
    HEDONIST(R.string.profession_hedonist),
    OTHER(R.string.profession_other),
    UNEMPLOYED(R.string.profession_unemployed),
    SCHOLAR(R.string.profession_scholar),
    CIVILIAN(R.string.profession_civilian),
    ARMY(R.string.profession_army),
    RETIRED(R.string.profession_retired);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: STUDENT writes 1 and RETIRED writes 13.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Profession> = object : Parcelable.Creator<Profession> {
            override fun createFromParcel(parcel: Parcel): Profession {
                // Only 0..13 are valid; other ints make the entries index throw.
                return Profession.entries[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<Profession?> {
                return arrayOfNulls(size)
            }
        }
    }
}
