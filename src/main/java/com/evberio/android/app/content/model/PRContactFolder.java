/*
 * Holds a contact folder's id, name, creation date and romeos list, passes it between Android
 * components as a Parcelable and writes it out as JSON through toJson. Identity rests on id alone:
 * equals and hashCode both go through getId(), so a folder whose id is null makes hashCode throw,
 * and makes equals throw when it is the receiver. The Parcel constructor must read the fields in
 * the same order writeToParcel writes them (id, name, created, romeos), or every later field is
 * misread.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * represents a contact-folder
 */
public class PRContactFolder implements Parcelable, PRObject {

    public String name;

    public String created;

    public ArrayList<String> romeos;

    // ---- keys of the folder's fields ----
    public static final String CONTACTFOLDER_ID = "id";
    public static final String CONTACTFOLDER_CONTACTS_ID = "contact_ids";
    public static final String CONTACTFOLDER_NAME = "name";
    public static final String CONTACTFOLDER_CREATED = "date_created";
    public static final String CONTACTFOLDER_ROMEOS = "romeos";

    /**
     * Private with no setter here, so the equality key is fixed once a constructor has set it.
     */
    private String id;

    /**
     * Leaves created and romeos null; callers fill those public fields afterwards.
     */
    public PRContactFolder(String id, String name) throws IllegalArgumentException {

        this.id = id;
        this.name = name;
    }

    /**
     * Reads in the exact order writeToParcel writes; the two methods must change together.
     */
    protected PRContactFolder(Parcel in) {
        id = in.readString();
        name = in.readString();
        created = in.readString();

        // readStringList fills a list the caller supplies rather than returning a new one, so the
        // list has to exist before the read.
        romeos = new ArrayList<>();
        in.readStringList(romeos);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof PRContactFolder) {
            return getId().equals(((PRContactFolder) obj).getId());
        }
        return false;
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id:"); sb.append(getId());
        // The id is always printed, while name and created appear only when non-null, for example
        // "id:7 name:Work"; romeos are never printed.
        if(name != null) { sb.append(" name:"); sb.append(name); }
        if(created != null) { sb.append(" created:"); sb.append(created); }
        return sb.toString();
    }

    /**
     * Android finds this static field by its name to rebuild folders from a Parcel, using the
     * protected Parcel constructor.
     */
    public static final Creator<PRContactFolder> CREATOR = new Creator<PRContactFolder>() {
        @Override
        public PRContactFolder createFromParcel(Parcel in) {
            return new PRContactFolder(in);
        }

        @Override
        public PRContactFolder[] newArray(int size) {
            return new PRContactFolder[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(created);
        parcel.writeStringList(romeos);
    }

    /**
     * Added for PRUser.Contact.toJson, which writes each folder of a contact: the folder's fields
     * under their keys above. A null name or created date leaves its key out (org.json drops a
     * null value); romeos are written only when set.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(CONTACTFOLDER_ID, id);
        json.put(CONTACTFOLDER_NAME, name);
        json.put(CONTACTFOLDER_CREATED, created);
        if (romeos != null) {
            json.put(CONTACTFOLDER_ROMEOS, new JSONArray(romeos));
        }
        return json;
    }
}
