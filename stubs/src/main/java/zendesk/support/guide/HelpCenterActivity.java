// Stand-in for Zendesk's help-centre screen (the Zendesk SDK is not served): builder().show()
// starts this activity with the chosen options in its intent extras; the screen itself shows a
// plain text that names the options (no articles are fetched).
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import zendesk.configurations.Configuration;

public class HelpCenterActivity extends Activity {
    public static final String EXTRA_CONTACT_US_VISIBLE = "zendesk.contact_us_visible";
    public static final String EXTRA_CATEGORY_IDS = "zendesk.category_ids";
    public static final String EXTRA_LABELS = "zendesk.labels";

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        Intent i = getIntent();
        long[] ids = i.getLongArrayExtra(EXTRA_CATEGORY_IDS);
        text.setText("Help centre" + (ids != null && ids.length > 0 ? " " + java.util.Arrays.toString(ids) : ""));
        setContentView(text);
    }

    public static final class Builder implements Configuration {
        private boolean contactUsVisible = true;
        private final List<Long> categoryIds = new ArrayList<>();
        private final List<String> labels = new ArrayList<>();

        public Builder withContactUsButtonVisible(boolean visible) {
            this.contactUsVisible = visible;
            return this;
        }

        public Builder withArticlesForCategoryIds(Long... ids) {
            for (Long id : ids) categoryIds.add(id);
            return this;
        }

        public Builder withArticlesForCategoryIds(List<Long> ids) {
            categoryIds.addAll(ids);
            return this;
        }

        public Builder withLabelNames(String... names) {
            for (String n : names) labels.add(n);
            return this;
        }

        /**
         * The configurations given are ignored and this builder alone is returned, whereas the SDK
         * folds them into the Configuration it hands back.
         */
        public Configuration config(Configuration... configurations) {
            return this;
        }

        /**
         * The configurations are dropped here, so a request-screen configuration passed to show
         * never reaches the intent or the screen, unlike the SDK, which carries it along.
         */
        public Intent intent(Context context, Configuration... configurations) {
            Intent intent = new Intent(context, HelpCenterActivity.class);
            intent.putExtra(EXTRA_CONTACT_US_VISIBLE, contactUsVisible);
            long[] ids = new long[categoryIds.size()];
            for (int i = 0; i < ids.length; i++) ids[i] = categoryIds.get(i);
            intent.putExtra(EXTRA_CATEGORY_IDS, ids);
            intent.putExtra(EXTRA_LABELS, labels.toArray(new String[0]));
            return intent;
        }

        public void show(Context context, Configuration... configurations) {
            Intent intent = intent(context, configurations);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        public void show(Context context, List<Configuration> configurations) {
            show(context, configurations.toArray(new Configuration[0]));
        }
    }
}
