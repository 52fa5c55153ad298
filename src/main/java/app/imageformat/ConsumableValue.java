/*
 * Wraps a value that take hands out once, then null; peek reads without consuming, and isConsumed
 * tells consumption apart from a stored null.
 */
package app.imageformat;

public class ConsumableValue<T> {
    private final T value;
    private boolean consumed;

    public ConsumableValue(T value) {
        this.value = value;
    }

    public final T take() {
        if (consumed) {
            return null;
        }

        consumed = true;
        return value;
    }

    public final boolean isConsumed() {
        return consumed;
    }

    public final T peek() {
        return value;
    }
}
