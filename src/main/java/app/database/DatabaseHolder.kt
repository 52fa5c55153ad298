package app.database

import album.dao.AlbumDao
import album.dao.PictureDao
import app.footprints.dao.FootprintDao
import app.limits.LimitsDataSource
import app.messages.dao.MessageDao
import app.templates.dao.MessageTemplateRoomDao
import com.evberio.android.app.contacts.data.contacts.local.ContactDao

/**
 * The Room DAOs of the account in use. Each call looks up that account's database, so the DAOs
 * follow account switches.
 */
interface DatabaseHolder {
    fun contactDao(): ContactDao

    fun limitsDataSource(): LimitsDataSource

    fun messageDao(): MessageDao

    fun footprintDao(): FootprintDao

    fun albumDao(): AlbumDao

    fun pictureDao(): PictureDao

    fun messageTemplateDao(): MessageTemplateRoomDao

    /**
     * Deletes the database file of the given user.
     */
    fun deleteUserDatabase(userId: String)
}
