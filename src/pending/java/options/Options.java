/*
 * Maps Option keys to chosen values and acts as a cache Key. get falls back to the option's
 * default when no value was put, and updateDiskCacheKey feeds each stored entry through its
 * option's updater. put and remove return this, so calls can be chained. Equality and hash code
 * follow the stored map.
 */
package options;

import util.ArrayMap;

import java.security.MessageDigest;

/**
 * A collection of {@link Option}s with associated values.
 */
public final class Options implements Key {
    private final androidx.collection.a_2<Option<?>, Object> values;

    /**
     * The unchecked cast relies on put pairing each option only with a value of its own type.
     */
    private static <T> void updateOption(Option<T> option, Object value, MessageDigest messageDigest) {
        option.updateDigest((T) value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); ++i) {
            updateOption(this.values.i(i), this.values.m(i), messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // containsKey is used rather than a null check, so an explicitly stored null is returned
        // instead of the default.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getValue();
    }

    public void putAll(Options options) {
        this.values.j(options.values);
    }

    public Options() {
        this.values = new ArrayMap<>();
    }

    public Options remove(Option<?> option) {
        this.values.remove(option);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return this.values.equals(other.values);
        } else {
            return false;
        }
    }

    public <T> Options put(Option<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
