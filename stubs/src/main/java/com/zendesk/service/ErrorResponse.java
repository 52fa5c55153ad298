// Stand-in for Zendesk's com.zendesk.service.ErrorResponse (the Zendesk SDK is not served).
package com.zendesk.service;

public interface ErrorResponse {
    String getReason();

    int getStatus();

    boolean isNetworkError();
}
