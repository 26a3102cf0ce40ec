/*
 * Unchecked exception with a message, thrown when SDK setup fails.
 */
package app.ui;

public class NetPerformException extends IllegalArgumentException
{
    public NetPerformException(String message)
    {
        super(message);
    }
}
