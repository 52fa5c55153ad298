/*
 * Holds the counter that comes back from a session-likers request, with the JSON key "counter"
 * bound through Gson, plus value-based toString, hashCode and equals.
 */
package com.evberio.android.app.dataremote.session;

import com.google.gson.annotations.SerializedName;

public final class PutSessionLikersResponse {
    /**
     * Gson reads and writes this field under the JSON key "counter", whatever the Java field name.
     */
    @SerializedName("counter")
    private final int counter;

    public PutSessionLikersResponse(int counter) {
        this.counter = counter;
    }

    public static final int $stable = 0;

    public final int getCounter() {
        return this.counter;
    }

    @Override
    public String toString() {
        return "PutSessionLikersResponse(counter=" + this.counter + ')';
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.counter);
    }

    @Override
    public boolean equals(Object other) {
        // A reference to the same object returns true before any type check is made.
        if ((PutSessionLikersResponse) this == other) {
            return true;
        }
        if (!(other instanceof PutSessionLikersResponse)) {
            return false;
        }
        PutSessionLikersResponse  it = (PutSessionLikersResponse) other;
        // Equality compares only the counter, which matches hashCode, so equal objects hash alike.
        return this.counter == it.counter;
    }
}
