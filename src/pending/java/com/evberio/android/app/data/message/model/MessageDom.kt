/*
 * Holds one chat message with its partner profile, status flags and optional attachments, and lets
 * it cross Android Parcel boundaries. writeToParcel and Creator.createFromParcel must handle
 * fields in the same order, and CREATOR exposes the Creator that the platform looks up.
 */
package com.evberio.android.app.data.message.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.content.model.profile.ProfileDom
import java.util.ArrayList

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

    /**
     * Parcelled by name and restored with valueOf, which throws if the name matches no constant.
     */
    enum class TransmissionStatus {
        RECEIVED, DRAFT, TRANSMITTING, SENT
    }

    fun isReceivedMessage(): Boolean = transmissionStatus == TransmissionStatus.RECEIVED

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        // The profile is written inline with no null marker or class name, so the reader must call
        // ProfileDom.CREATOR at this same position.
        chatPartner.writeToParcel(this, flags)
        writeString(text)
        writeString(date)
        writeString(transmissionStatus.name)
        writeInt(if (saved) 1 else 0)
        writeInt(if (unread) 1 else 0)
        // A leading 0 or 1 keeps a null list apart from an empty one, and the size follows only
        // after a 1.
        if (attachments == null) {
            writeInt(0)
        } else {
            writeInt(1)
            attachments?.let {
                writeInt(it.size)
                it.forEach { writeParcelable(it, flags) }
            }
        }
        Unit
    }

    class Creator : Parcelable.Creator<MessageDom> {

        override fun createFromParcel(parcel: Parcel): MessageDom = with(parcel) {
            // The !! reads assume the strings were written non-null, as writeToParcel does from
            // non-null properties.
            MessageDom(
                readString()!!,
                ProfileDom.CREATOR.createFromParcel(this),
                readString()!!,
                readString()!!,
                TransmissionStatus.valueOf(readString()!!),
                readInt() != 0,
                readInt() != 0,
                if (readInt() == 0) {
                    null
                } else {
                    val readInt = readInt()
                    val newArrayList = ArrayList<MessageAttachmentDom>(readInt)
                    for (i in 0 until readInt) {
                        // A null result is skipped, so the list can hold fewer items than the
                        // written count.
                        val readParcelable = readParcelable<MessageAttachmentDom>(MessageDom::class.java.classLoader)
                        readParcelable?.let { newArrayList.add(it) }
                    }
                    newArrayList
                }
            )
        }

        override fun newArray(size: Int): Array<MessageDom?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageDom> = Creator()
    }
}
