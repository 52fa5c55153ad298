// Stand-in for Zendesk's zendesk.support.Support (the Zendesk SDK is not served): after init it
// hands out the ProviderStore stand-in.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private ProviderStore providerStore;

    public void init(Zendesk zendesk) {
        providerStore = new ProviderStore();
    }

    public boolean isInitialized() {
        return providerStore != null;
    }

    /** Null until init, as in the SDK. */
    public ProviderStore provider() {
        return providerStore;
    }
}
