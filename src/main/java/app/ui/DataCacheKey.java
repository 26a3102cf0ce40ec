/*
 * Combines a source key and a signature into one composite cache key, whose equality, hash and
 * digest all depend on both parts.
 */
package app.ui;

import java.security.MessageDigest;

final class DataCacheKey implements CacheKey {
  private final CacheKey sourceKey;
  private final CacheKey signature;

  public DataCacheKey(CacheKey sourceKey, CacheKey signature) {
    this.sourceKey = sourceKey;
    this.signature = signature;
  }

  @Override
public  boolean equals(Object o) {
    if (o instanceof DataCacheKey) {
      DataCacheKey other = (DataCacheKey) o;
      return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For example, hashes 7 and 3 combine to 31*7+3 = 220, so swapping the two parts gives a
    // different hash.
    int result = sourceKey.hashCode();
    result = 31 * result + signature.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "DataCacheKey{" +
        "sourceKey=" + sourceKey +
        ", signature=" + signature +
        '}';
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The source key is fed to the digest before the signature, so swapping these two calls
    // changes the digest.
    sourceKey.updateDigest(messageDigest);
    signature.updateDigest(messageDigest);
  }
}
