package app.di2;

import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity;

/**
 * Declares no members. Everything comes from dagger.android.b_2 typed to DataMigrationActivity.
 */
public interface DataMigrationActivityInjector extends dagger.android.b_2<DataMigrationActivity> {
}
