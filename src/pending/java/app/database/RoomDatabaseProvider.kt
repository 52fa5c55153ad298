package app.database

import androidx.room.Room
import album.dao.AlbumDao
import album.dao.PictureDao
import app.account.db.AccountProvider
import app.footprints.dao.FootprintDao
import app.limits.LimitsDataSource
import app.messages.dao.MessageDao
import app.migration.getMigration12To13
import app.templates.dao.PhotoDao
import com.evberio.android.app.contacts.data.contacts.local.ContactDao
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.db.Database
import javax.inject.Inject

internal class RoomDatabaseProvider @Inject constructor(
    private val application: EvbeRioApplication,
    private val accountProvider: AccountProvider
) : DatabaseHolder {

    /**
     * Keyed by database file name, so each user's database is built once and reused until
     * deleteUserDatabase removes it.
     */
    private val databases = mutableMapOf<String, Database>()

    /**
     * Each DAO getter looks up the current account's database on every access, so DAOs follow
     * account switches.
     */
    override val contactDao: ContactDao
        get() = getDatabase().contactDao

    override val limitsDataSource: LimitsDataSource
        get() = getDatabase().limitsDataSource

    override val messageDao: MessageDao
        get() = getDatabase().messageDao

    override val photoDao: PhotoDao
        get() = getDatabase().photoDao

    override val footprintDao: FootprintDao
        get() = getDatabase().footprintDao

    override val albumDao: AlbumDao
        get() = getDatabase().albumDao

    override val pictureDao: PictureDao
        get() = getDatabase().pictureDao

    override fun deleteUserDatabase(userId: String) {
        val name = "${DATABASE_NAME}.$userId"
        application.applicationContext.deleteDatabase(name)

        // Dropping the cache entry after deleting the file makes the next getDatabase for this
        // user build a new instance.
        databases.remove(name)
    }

    fun getDatabase(): Database {
        // With no account, the file name ends in "null" ("evberio-room.db.null").
        val credentials = accountProvider.getAccount()
        // One database file per user, cached by its file name
        val databaseName = "${DATABASE_NAME}.${credentials?.userId}"

        if (databases.containsKey(databaseName).not()) {
            databases[databaseName] = Room
                .databaseBuilder(application, Database::class.java, databaseName)
                .e()
                .b(getMigration12To13())
                .build()
        }

        return databases[databaseName]!!
    }

    companion object {
        private const val DATABASE_NAME = "evberio-room.db"
    }
}
