// Stand-in for Zendesk's RequestProvider (the Zendesk SDK is not served): createRequest keeps the
// request in this process (createdRequests(), for tests) and answers with the stored Request;
// without Zendesk.INSTANCE initialised it answers an error, as the SDK does.
package zendesk.support;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import zendesk.core.Zendesk;

public final class RequestProvider {
    private static final List<Request> CREATED = new ArrayList<>();

    public static synchronized List<Request> createdRequests() {
        return Collections.unmodifiableList(new ArrayList<>(CREATED));
    }

    public void createRequest(CreateRequest request, ZendeskCallback<Request> callback) {
        if (!Zendesk.INSTANCE.isInitialized() || Zendesk.INSTANCE.getIdentity() == null) {
            if (callback != null) callback.onError(new ErrorResponse() {
                public String getReason() { return "Zendesk is not initialised or has no identity"; }
                public int getStatus() { return 401; }
                public boolean isNetworkError() { return false; }
            });
            return;
        }
        Request stored;
        synchronized (RequestProvider.class) {
            stored = new Request(Integer.toString(CREATED.size() + 1), request);
            CREATED.add(stored);
        }
        if (callback != null) callback.onSuccess(stored);
    }
}
