package options;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Defines the behavior of a unique identifier for a cache key.
 */
public interface Key {
    /**
     * UTF-8 charset that Option uses to turn string keys into digest bytes.
     */
    Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Add bytes that identify this object to the given digest.
     */
    void updateDiskCacheKey(MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
