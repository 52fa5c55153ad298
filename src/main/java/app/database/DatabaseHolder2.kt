/*
 * Keeps one process-wide EvbeRioDB, built on first request for whichever account is signed in at
 * that moment. Both public methods lock the object, so creating and closing never interleave, and
 * closeDatabase has to run before a different user's database can be built.
 */
package app.database

import app.account.db.AccountProvider
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.db.EvbeRioDB

object DatabaseHolder2 {

    private var instance: EvbeRioDB? = null

    private fun createDatabase(): EvbeRioDB {
        val account = AccountProvider.getInstance().account

        return EvbeRioDB(
            EvbeRioApplication.instance,
            account?.userId
        ).apply { instance = this }
    }

    @Synchronized
    fun getDatabase(): EvbeRioDB {
        return instance ?: createDatabase()
    }

    @Synchronized
    fun closeDatabase() {
        instance?.close()
        instance = null
    }
}
