// Stand-in for Zendesk's CreateRequest (the Zendesk SDK is not served): the fields of a support
// request that the app fills in.
package zendesk.support;

import java.util.ArrayList;
import java.util.List;

public class CreateRequest {
    private String subject;
    private String description;
    private List<String> tags = new ArrayList<>();
    private List<CustomField> customFields = new ArrayList<>();

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags == null ? new ArrayList<>() : new ArrayList<>(tags); }
    public List<CustomField> getCustomFields() { return customFields; }
    public void setCustomFields(List<CustomField> fields) { this.customFields = fields == null ? new ArrayList<>() : new ArrayList<>(fields); }
}
