/*
 * Holds thirteen string settings as fields of a JsonModel, each starting as an empty string rather
 * than null, with no accessors declared.
 */
package app.ui;

public class UserSettings extends JsonModel {


    private String value1 = "";
    private String value2 = "";
    private String value3 = "";
    private String value4 = "";
    private String value5 = "";
    private String value6 = "";
    private String value7 = "";
    private String value8 = "";
    private String value9 = "";
    private String value10 = "";
    private String value11 = "";
    private String value12 = "";
    private String value13 = "";

}
