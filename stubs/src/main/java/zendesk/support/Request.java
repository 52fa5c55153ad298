// Stand-in for Zendesk's Request (the Zendesk SDK is not served): a stored support request.
package zendesk.support;

import java.util.Date;
import java.util.List;

public class Request {
    private final String id;
    private final String subject;
    private final String description;
    private final List<String> tags;
    private final Date createdAt;

    Request(String id, CreateRequest r) {
        this.id = id;
        this.subject = r.getSubject();
        this.description = r.getDescription();
        this.tags = List.copyOf(r.getTags());
        // The creation time is this object's local construction time, not one set by a server as
        // in the SDK.
        this.createdAt = new Date();
    }

    public String getId() { return id; }
    public String getSubject() { return subject; }
    public String getDescription() { return description; }
    public List<String> getTags() { return tags; }
    public Date getCreatedAt() { return createdAt; }
}
