/*
 * Room migration from schema 10 to 11 that changes nothing, so that a path between those versions
 * exists.
 */
package com.evberio.android.app.core.data.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration10To11 extends Migration {

    public Migration10To11() {
        super(10, 11);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase database) {
        // nothing to migrate
    }
}
