/*
 * Unchecked exception for speed-test failures, carrying only a message.
 */
package app.ui;

public class SpeedTestException extends RuntimeException
{
    public SpeedTestException(String message) {
        super(message);
    }
}
