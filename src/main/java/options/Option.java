/*
 * Names an option by a non-empty string key, optionally with a default value and a KeyUpdater that
 * writes the option's value into a MessageDigest. Equality and hash code use only the key, so two
 * options with the same key but different defaults are equal, and Options relies on this when it
 * looks values up by option. updateDigest passes the updater the key encoded in the Key charset.
 * The encoding is computed on first use and kept in a volatile field. ofKey and ofValue use an
 * updater that adds nothing to the digest.
 */
package options;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * A single configurable option, identified by its key and carrying a default value.
 *
 * @param <T> The type of the data that must be included in
 *            {@link Key#updateDiskCacheKey(MessageDigest)} to uniquely identify a given
 *            value.
 */
public final class Option<T> {
    private static final KeyUpdater<Object> EMPTY_UPDATER = new KeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
    };
    private final T value;
    private final String key;
    private final KeyUpdater<T> updater;
    private volatile byte[] encodedKeyBytes;

    private Option(String key, T defaultValue, KeyUpdater<T> keyUpdater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = defaultValue;
        this.updater = Preconditions.checkNotNull(keyUpdater);
    }

    public static <T> Option<T> of(String key, T defaultValue, KeyUpdater<T> keyUpdater) {
        return new Option<T>(key, defaultValue, keyUpdater);
    }

    private static <T> KeyUpdater<T> emptyUpdater() {
        return (KeyUpdater<T>) EMPTY_UPDATER;
    }

    private byte[] getKeyBytes() {
        // There is no lock here: two threads may both encode the key, but they produce equal
        // bytes, so either result works.
        if (encodedKeyBytes == null) {
            encodedKeyBytes = key.getBytes(Key.CHARSET);
        }

        return encodedKeyBytes;
    }

    public static <T> Option<T> ofKey(String key) {
        return new Option<T>(key, null, emptyUpdater());
    }

    public static <T> Option<T> ofValue(String key, T defaultValue) {
        return new Option<T>(key, defaultValue, emptyUpdater());
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option) o;
            return key.equals(other.key);
        } else {
            return false;
        }
    }

    public void updateDigest(T value, MessageDigest messageDigest) {
        this.updater.update(this.getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + key + '\'' + '}';
    }

    public interface KeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
