/*
 * Rebuilds a PRUser.Contact from a parcel by reading its fields one after another; each read must
 * match the writer's order, or every later field shifts.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Used by PRUser.Contact: reads a contact in the
 * order Contact.writeToParcel writes it (-1 for no linked status).
 */
public class ContactCreator implements Parcelable.Creator<PRUser.Contact> {

    @Override
    public PRUser.Contact createFromParcel(Parcel source) {
        PRUser.Contact contact = new PRUser.Contact();
        contact.created = source.readString();
        // Booleans arrive as ints: 1 reads true, any other value false.
        contact.favorite = source.readInt() == 1;
        contact.known = source.readInt() == 1;
        int linked = source.readInt();
        // Any index outside 0 to the constant count minus one, such as -1, leaves the status null.
        contact.linkedStatus = linked > -1 && linked < PRUser.Contact.LINKED_STATUS.values().length
                ? PRUser.Contact.LINKED_STATUS.values()[linked] : null;
        contact.linkedText = source.readString();
        contact.smiley = source.readString();
        contact.note = source.readString();
        contact.blocked = source.readInt() == 1;
        contact.hidden = source.readInt() == 1;
        ArrayList<PRContactFolder> folders = new ArrayList<>();
        // Elements are rebuilt with PRContactFolder's class loader.
        source.readList(folders, PRContactFolder.class.getClassLoader());
        contact.folders = folders;
        return contact;
    }

    @Override
    public PRUser.Contact[] newArray(int size) {
        return new PRUser.Contact[size];
    }
}
