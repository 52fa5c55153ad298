// Stand-in for Zendesk's ProviderStore (the Zendesk SDK is not served).
package zendesk.support;

public final class ProviderStore {
    private final RequestProvider requestProvider = new RequestProvider();

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
