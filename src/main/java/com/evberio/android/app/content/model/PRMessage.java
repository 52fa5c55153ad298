/*
 * Models one chat message with its sender, recipient, flags, local database state and optional
 * attachments. Delivery status is derived from who sent it, that database state and the unread
 * flag; equality and hashing rest on the id. The object is parcelled field by field, with the
 * database state stored as its ordinal and the attachments as a list, and can also be turned into
 * bytes through MessageSerializer.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.profile.data.model.ProfileDom;
import com.evberio.android.app.core.data.db.EvbeRioDB;
import com.evberio.android.app.utils.MessageSerializer;

import java.util.ArrayList;
import java.util.List;

public class PRMessage implements Parcelable {

    /**
     * Folder a message can reside in.
     */
    public enum FOLDER {
        RECEIVED, SENT, SAVED, SPAM
    }

    public enum DeliveryStatus {
        DEFAULT, TRANSMITTING, SENT, READ
    }

    public String id;

    public ProfileDom from;

    public ProfileDom to;

    public String text;

    public String date;

    public boolean unread;

    public boolean locked;

    public boolean spam;

    public String expires;

    /**
     * Null, as left by the id-only constructor or an unreadable parcel value, does not equal
     * NOTHING, so getDeliveryStatus treats a sent message in that state as transmitting.
     */
    public EvbeRioDB.MSG_DB_STATE mDatabaseState;

    /**
     * Stays null until addAttachment creates the list, and an unparcelled message with no
     * attachments gets null again rather than an empty list.
     */
    public List<PRAttachment> attachments;

    public PRMessage(String id) {
        this.id = id;
    }

    public void addAttachment(final PRAttachment attachment) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(attachment);
    }

    /**
     * Gets delivery state of the message.
     * 
     * @param currentUserId Current user id.
     * @return Delivery status.
     */
    public DeliveryStatus getDeliveryStatus(String currentUserId) {
        // Needs a non-null user id and sender. Example: the user sent it, state NOTHING, unread
        // true gives SENT; unread false gives READ; any other state gives TRANSMITTING; a received
        // message is always DEFAULT.
        final boolean isSent = currentUserId.equals(from.getId());
        final boolean isTransmitting = (mDatabaseState != EvbeRioDB.MSG_DB_STATE.NOTHING);
        
        if (isSent){
            if (isTransmitting) {
                return DeliveryStatus.TRANSMITTING;
            }
            if (unread) {
                return DeliveryStatus.SENT;
            }
            return DeliveryStatus.READ;
        }
        return DeliveryStatus.DEFAULT;
    }
    
    /**
     * Checks wether this messages contains a missed call attachement.
     *
     * @return True in case of a contains missed call, false otherwise.
     */
    public boolean hasMissedCall() {
        if (attachments != null) {
            for (PRAttachment attachment : attachments) {
                // True on the first PRAttachmentMissedCall found; no attachments at all gives
                // false.
                if (attachment instanceof PRAttachmentMissedCall) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Converts the object's state to byte array.
     *
     * @return State of the object as byte array.
     */
    public byte[] toParcelBytes() {
        return MessageSerializer.serialize(this);
    }


    @Override
    public boolean equals(final Object o) {
        boolean result = this == o;

        if (o instanceof PRMessage) {
            final PRMessage m = (PRMessage) o;
            // Compares the ids' hash codes, not the ids, plus text, unread and date; sender,
            // recipient, locked, spam, expiry, state and attachments are ignored.
            result = hashCode() == m.hashCode();
            result = result && (text != null ? text.equals(m.text) : m.text == null);
            result = result && (unread == m.unread);
            result = result && (date != null ? date.equals(m.date) : m.date == null);
        }

        return result;
    }

    @Override
    public int hashCode() {
        if (id != null) {
            return id.hashCode();
        }

        // Without an id the identity hash is used, so two id-less messages generally differ unless
        // they are the same instance.
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "PRMessage{" +
                "id='" + id + '\'' +
                ", from=" + from +
                ", to=" + to +
                ", text='" + text + '\'' +
                ", date='" + date + '\'' +
                ", unread=" + unread +
                ", locked=" + locked +
                ", spam=" + spam +
                ", expires='" + expires + '\'' +
                ", mDatabaseState=" + mDatabaseState +
                ", attachments=" + attachments +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeString(text);
        dest.writeString(date);
        dest.writeInt(unread ? 1 : 0);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(spam ? 1 : 0);
        dest.writeString(expires);
        // A null state is written as -1 so the reader can tell it apart from the first ordinal.
        if (mDatabaseState != null) {
            dest.writeInt(mDatabaseState.ordinal());
        } else {
            dest.writeInt(-1);
        }
        // writeList also handles a null list; both null and empty lists come back as null after
        // reading.
        dest.writeList(attachments);
    }

    /**
     * Leaves text, date, expiry, flags other than unread, and attachments at their defaults.
     */
    public PRMessage(String id, ProfileDom to, EvbeRioDB.MSG_DB_STATE state, ProfileDom from, boolean unread) {
        this.id = id;
        this.to = to;
        this.mDatabaseState = state;
        this.from = from;
        this.unread = unread;
    }

    protected PRMessage(Parcel in) {
        id = in.readString();
        from = in.readParcelable(ProfileDom.class.getClassLoader());
        to = in.readParcelable(ProfileDom.class.getClassLoader());
        text = in.readString();
        date = in.readString();
        // Booleans were written as 1 or 0, so only 1 reads back as true.
        unread = in.readInt() == 1;
        this.locked = in.readInt() == 1;
        this.spam = in.readInt() == 1;
        expires = in.readString();

        int objectState = in.readInt();
        // Any out-of-range value, including the -1 marker, leaves the state null. Since the
        // ordinal is stored, reordering MSG_DB_STATE changes how parcelled data reads back.
        if (objectState > -1 && objectState < EvbeRioDB.MSG_DB_STATE.values().length) {
            mDatabaseState = EvbeRioDB.MSG_DB_STATE.values()[objectState];
        }

        attachments = new ArrayList<>();
        in.readList(attachments, PRAttachment.class.getClassLoader());

        if (attachments.size() == 0) {
            attachments = null;
        }
    }

    public static final Parcelable.Creator<PRMessage> CREATOR = new Parcelable.Creator<PRMessage>() {
        @Override
        public PRMessage createFromParcel(Parcel source) {
            return new PRMessage(source);
        }

        @Override
        public PRMessage[] newArray(int size) {
            return new PRMessage[size];
        }
    };
}
