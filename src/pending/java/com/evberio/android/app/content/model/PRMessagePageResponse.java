/*
 * A page of PRMessage items that also carries a last_update string.
 */
package com.evberio.android.app.content.model;

public class PRMessagePageResponse extends PRPageResponse<PRMessage> {
    public String last_update;

    public PRMessagePageResponse(PRPageResponse<PRMessage> from) {
        super(from);
    }
}
