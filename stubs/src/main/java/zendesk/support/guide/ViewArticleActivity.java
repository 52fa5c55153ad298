// Stand-in for Zendesk's article screen (the Zendesk SDK is not served): builder(id).show()
// starts this activity with the article id in its intent; the screen shows the id (no article is
// fetched).
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import zendesk.configurations.Configuration;

public class ViewArticleActivity extends Activity {
    public static final String EXTRA_ARTICLE_ID = "zendesk.article_id";
    public static final String EXTRA_CONTACT_US_VISIBLE = "zendesk.contact_us_visible";

    public static Builder builder(long articleId) {
        return new Builder(articleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Article " + getIntent().getLongExtra(EXTRA_ARTICLE_ID, -1));
        setContentView(text);
    }

    public static final class Builder implements Configuration {
        private final long articleId;
        private boolean contactUsVisible = true;

        Builder(long articleId) {
            this.articleId = articleId;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            this.contactUsVisible = visible;
            return this;
        }

        /**
         * The configurations given are ignored and only this builder is returned, unlike the SDK,
         * which combines them.
         */
        public Configuration config(Configuration... configurations) {
            return this;
        }

        /**
         * The configurations are not put into the intent, so only the article id and the
         * contact-us flag reach the screen.
         */
        public void show(Context context, Configuration... configurations) {
            Intent intent = new Intent(context, ViewArticleActivity.class);
            intent.putExtra(EXTRA_ARTICLE_ID, articleId);
            intent.putExtra(EXTRA_CONTACT_US_VISIBLE, contactUsVisible);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
