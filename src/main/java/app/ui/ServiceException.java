/*
 * Checked exception that carries only a message string.
 */
package app.ui;

public class ServiceException extends Exception {

    public ServiceException(String msg){
        super(msg);
    }
}
