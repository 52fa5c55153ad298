/*
 * Gson model holding one integer read from the JSON field "counter". Equality, hash code and text
 * form all depend only on that value.
 */
package com.evberio.android.app.authentication.core.data.model;

import com.google.gson.annotations.SerializedName;

public final class PutSessionLikersResponse {
    /**
     * Stays 0 when the JSON lacks the field, because Gson leaves absent fields at their default.
     */
    @SerializedName("counter")
    private int counter;

    public final int getCounter() {
        return this.counter;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any other type, and null, cast to null here, so the check below returns false instead of
        // throwing.
        final PutSessionLikersResponse putSessionLikersResponse = (PutSessionLikersResponse) (other instanceof PutSessionLikersResponse ? other : null);
        return putSessionLikersResponse != null && this.counter == putSessionLikersResponse.counter;

    }

    public int hashCode() {
        return Integer.hashCode(this.counter);
    }

    public String toString() {
        return "PutSessionLikersResponse(counter=" + this.counter + ')';
    }
}
