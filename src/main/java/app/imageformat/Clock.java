/*
 * Returns current wall-clock time in epoch milliseconds through an injectable instance.
 */
package app.imageformat;

import javax.inject.Inject;

public final class Clock {
    @Inject
    public Clock() {
    }

    public final long now() {
        return System.currentTimeMillis();
    }
}
