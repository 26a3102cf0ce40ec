/*
 * Cache key contract: equality and hashing are overridden, and each key writes itself into a
 * MessageDigest.
 */
package app.ui;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface CacheKey {
    Charset UTF8 = Charset.forName("UTF-8");

    @Override
    boolean equals(Object object);

    @Override
    int hashCode();

    void updateDigest(MessageDigest messageDigest);
}
