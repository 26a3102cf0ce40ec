/*
 * Runtime-retained method annotation holding one lifecycle event, so reflection can find which
 * method handles which event.
 */
package app.ui;

import androidx.lifecycle.Lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface EventHandler {
    Lifecycle.Event value();
}
