package migration;

import androidx.room.migration.AutoMigrationSpec;

/**
 * Spec of the Room schema step 13 to 14: MessageEntity rebuilt without hasMissedCallAttachment. The step's migration calls onPostMigrate by hand once its
 * statements ran; this step needs nothing more there.
 */
public class Migration13To14Spec implements AutoMigrationSpec {
}
