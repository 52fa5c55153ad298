// Stand-in for Zendesk's request screen configuration (the Zendesk SDK is not served): the
// builder keeps subject and tags; config() gives the Configuration the help-centre screens take.
package zendesk.support.request;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;
import zendesk.configurations.Configuration;

public class RequestActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder implements Configuration {
        private String subject;
        private final List<String> tags = new ArrayList<>();

        public Builder withRequestSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withTags(String... tags) {
            for (String t : tags) this.tags.add(t);
            return this;
        }

        public Builder withTags(List<String> tags) {
            this.tags.addAll(tags);
            return this;
        }

        public String getSubject() {
            return subject;
        }

        public List<String> getTags() {
            return tags;
        }

        public Configuration config() {
            return this;
        }
    }
}
