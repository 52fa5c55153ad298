/*
 * Reads an age group and then three pairs from a parcel, building a part object only from pairs
 * that carry data.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.content.model.profile.PRHeightInformation;
import com.evberio.android.app.content.model.profile.PRLocation2;
import com.evberio.android.app.content.model.profile.PRWeightInformation;

/**
 * Used by PRUser.Personal: reads the parts in the
 * order Personal.writeToParcel writes them; a part written as -1 stays null.
 */
public class PersonalCreator implements Parcelable.Creator<PRUser.Personal> {

    @Override
    public PRUser.Personal createFromParcel(Parcel source) {
        PRUser.Personal personal = new PRUser.Personal();
        personal.ageGroup = source.readInt();

        int relationshipValue = source.readInt();
        String relationshipUnit = source.readString();
        // A pair becomes an object when either part is set; for example 180 with a null unit still
        // gives a PRHeightInformation, while -1 with null leaves the field null.
        if (relationshipValue != -1 || relationshipUnit != null) {
            personal.relationshipInfo = new PRHeightInformation(relationshipValue, relationshipUnit);
        }

        // The parcel holds y before x, the reverse of PRLocation2's own parcel format; swapping
        // these two reads would swap the coordinates.
        int y = source.readInt();
        int x = source.readInt();
        if (y != -1 || x != -1) {
            personal.bodyInfo = new PRLocation2(x, y);
        }

        int sexualValue = source.readInt();
        int sexualUnit = source.readInt();
        if (sexualValue != -1 || sexualUnit != -1) {
            personal.sexualInfo = new PRWeightInformation(sexualValue, sexualUnit);
        }
        return personal;
    }

    @Override
    public PRUser.Personal[] newArray(int size) {
        return new PRUser.Personal[size];
    }
}
