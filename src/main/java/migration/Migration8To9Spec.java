package migration;

import androidx.room.migration.AutoMigrationSpec;

/**
 * Spec of the Room schema step 8 to 9: ContactEntity rebuilt. The step's migration calls onPostMigrate by hand once its
 * statements ran; this step needs nothing more there.
 */
public class Migration8To9Spec implements AutoMigrationSpec {
}
