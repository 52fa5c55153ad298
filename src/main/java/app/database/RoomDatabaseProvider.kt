/*
 * Opens one Room database file per user and serves its DAOs for whichever account is current at
 * each call. getDatabase names the file from the account's user id, builds it on first use and
 * caches it in the map. Every DAO accessor goes through getDatabase, so a DAO fetched before an
 * account switch still points at the earlier user's file. deleteUserDatabase uses the same naming
 * rule to evict, close and delete one user's file.
 */
package app.database

import androidx.room.Room
import album.dao.AlbumDao
import album.dao.PictureDao
import app.account.db.AccountProvider
import app.footprints.dao.FootprintDao
import app.limits.LimitsDataSource
import app.messages.dao.MessageDao
import app.migration.migration12To13
import app.templates.dao.MessageTemplateRoomDao
import com.evberio.android.app.contacts.data.contacts.local.ContactDao
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.db.Database
import javax.inject.Inject

internal class RoomDatabaseProvider @Inject constructor(
    private val application: EvbeRioApplication,
    private val accountProvider: AccountProvider
) : DatabaseHolder {

    /**
     * Keyed by full file name, for example "evberio-room.db.42" for user id 42; an entry stays
     * until deleteUserDatabase removes it.
     */
    private val databases = mutableMapOf<String, Database>()

    override fun contactDao(): ContactDao = getDatabase().contactDao

    override fun limitsDataSource(): LimitsDataSource = getDatabase().limitsDataSource

    override fun messageDao(): MessageDao = getDatabase().messageDao

    override fun messageTemplateDao(): MessageTemplateRoomDao = getDatabase().photoDao

    override fun footprintDao(): FootprintDao = getDatabase().footprintDao

    override fun albumDao(): AlbumDao = getDatabase().albumDao

    override fun pictureDao(): PictureDao = getDatabase().pictureDao

    override fun deleteUserDatabase(userId: String) {
        val name = "${DATABASE_NAME}.$userId"
        // Dropping and closing the cache entry before deleting the file makes the next getDatabase
        // for this user build a new instance.
        databases.remove(name)?.close()
        application.applicationContext.deleteDatabase(name)
    }

    fun getDatabase(): Database {
        // With no account, the file name ends in "null" ("evberio-room.db.null").
        val credentials = accountProvider.getAccount()
        // One database file per user, cached by its file name
        val databaseName = "${DATABASE_NAME}.${credentials?.userId}"

        if (databases.containsKey(databaseName).not()) {
            // Room applies migration12To13 when upgrading from version 12 to 13. Any other version
            // change with no registered migration drops and recreates the tables, so local data is
            // lost.
            databases[databaseName] = Room
                .databaseBuilder(application, Database::class.java, databaseName)
                .fallbackToDestructiveMigration()
                .addMigrations(migration12To13)
                .build()
        }

        // The entry exists here because the block above adds it when it is missing.
        return databases[databaseName]!!
    }

    companion object {
        private const val DATABASE_NAME = "evberio-room.db"
    }
}
