/*
 * Holds the outcome of classifying a phone number as a dialing scope, a number type, a name and a
 * national number. Each starts as UNKNOWN or an empty string, so an unset result reads as unknown
 * rather than null.
 */
package app.ui;

public class ClassificationResult {
    private PhoneNumberParser.DialingScope kind = PhoneNumberParser.DialingScope.UNKNOWN;
    private PhoneNumberParser.NumberType level = PhoneNumberParser.NumberType.UNKNOWN;
    private String name = "";
    private String nationalNumber = "";

    public PhoneNumberParser.DialingScope getKind() {
        return kind;
    }

    public void setKind(PhoneNumberParser.DialingScope kind) {
        this.kind = kind;
    }

    public PhoneNumberParser.NumberType getLevel() {
        return level;
    }

    public void setLevel(PhoneNumberParser.NumberType level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationalNumber(String nationalNumber) {
        this.nationalNumber = nationalNumber;
    }
}
