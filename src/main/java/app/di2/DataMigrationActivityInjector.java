package app.di2;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity;

/**
 * Declares no members. Everything comes from AndroidInjector typed to DataMigrationActivity.
 */
@Subcomponent
public interface DataMigrationActivityInjector extends AndroidInjector<DataMigrationActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DataMigrationActivity> {
    }
}
