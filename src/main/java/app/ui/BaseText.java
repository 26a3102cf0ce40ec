/*
 * Supplies subclasses a helper that turns a null string into an empty one.
 */
package app.ui;

public class BaseText {
    protected String nonNull(String value){
        return value!=null?value:"";
    }
}
