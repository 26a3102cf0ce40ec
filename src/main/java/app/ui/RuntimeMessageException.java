/*
 * Unchecked Android runtime exception that carries only a message.
 */
package app.ui;

import android.util.AndroidRuntimeException;

public final class RuntimeMessageException extends AndroidRuntimeException {

  public RuntimeMessageException(String message) {
    super(message);
  }
}
