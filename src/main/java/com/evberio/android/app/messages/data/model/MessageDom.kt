/*
 * Holds one message with its chat partner, text, date, transmission state and optional
 * attachments, and flattens it into a Parcel for passing between Android components. writeToParcel
 * and the CREATOR handle the same fields in the same order, so the two must change together.
 */
package com.evberio.android.app.messages.data.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.profile.data.model.ProfileDom

data class MessageDom(
    var id: String,
    var chatPartner: ProfileDom,
    var text: String,
    var date: String,
    var transmissionStatus: TransmissionStatus,
    val saved: Boolean,
    val unread: Boolean,
    var attachments: List<MessageAttachmentDom>?
) : Parcelable {

    enum class TransmissionStatus {
        RECEIVED, DRAFT, TRANSMITTING, SENT
    }

    val isReceived: Boolean
        get() = transmissionStatus == TransmissionStatus.RECEIVED

    override fun describeContents() = 0

    /**
     * The field order here is the layout that createFromParcel reads back, so adding, removing or
     * reordering a field needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // Written inline without a class header, so it is read back directly through
        // ProfileDom.CREATOR rather than through readParcelable.
        chatPartner.writeToParcel(dest, flags)
        dest.writeString(text)
        dest.writeString(date)
        // Stored by name and restored with valueOf, which throws if the name matches no constant.
        dest.writeString(transmissionStatus.name)
        dest.writeInt(if (saved) 1 else 0)
        dest.writeInt(if (unread) 1 else 0)
        // A 0 or 1 flag comes first so that null and an empty list stay distinct: null writes just
        // 0, while an empty list writes 1 and then a count of 0.
        if (attachments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(attachments!!.size)
            attachments!!.forEach { dest.writeParcelable(it, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<MessageDom> {
        override fun createFromParcel(parcel: Parcel): MessageDom {
            return MessageDom(
                parcel.readString()!!,
                ProfileDom.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                TransmissionStatus.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else {
                    val attachmentCount = parcel.readInt()
                    arrayListOf<MessageAttachmentDom>().apply {
                        for (i in 0 until attachmentCount) {
                            // Each attachment was written with its class name, and MessageDom's
                            // class loader is used to resolve it.
                            add(parcel.readParcelable<MessageAttachmentDom>(MessageDom::class.java.classLoader)!!)
                        }
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<MessageDom?> {
            return arrayOfNulls(size)
        }
    }
}
