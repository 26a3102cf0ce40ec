/*
 * Wraps a non-null object as a cache key whose equality and hash delegate to that object, while
 * its digest is fed the object's toString bytes via UTF8.
 */
package app.ui;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements CacheKey {

  private final Object object;

  public ObjectKey(Object object) {
    this.object = Preconditions.checkNotNull(object);
  }

  @Override public String toString() {
    return "ObjectKey{" +
        "object=" + object +
        '}';
  }

  @Override public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override public int hashCode() {
    return object.hashCode();
  }

  @Override public void updateDigest(MessageDigest messageDigest) {
    // The digest depends only on toString, so that string must stay stable for the key.
    messageDigest.update(object.toString().getBytes(UTF8));
  }
}
