package migration;

import androidx.room.migration.AutoMigrationSpec;

/**
 * Spec of the Room schema step 11 to 12: message_template renamed to MessageTemplateEntity. The step's migration calls onPostMigrate by hand once its
 * statements ran; this step needs nothing more there.
 */
public class Migration11To12Spec implements AutoMigrationSpec {
}
