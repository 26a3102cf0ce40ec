/*
 * Parses an account summary reply into the holder's three name parts and three label/value balance
 * rows. All of them are read once in the constructor from the string map of the JsonModel base,
 * and the getters hand back those stored strings. The three get...Field methods return the same
 * values as getPrimaryValue, getSecondaryValue and getTertiaryValue.
 */
package app.ui;

import org.json.JSONException;

/**
 * Account summary reply: the holder's names and up to three labelled balance rows
 * (primary, secondary, tertiary) that the balance screens show.
 */
public class AccountInfo extends JsonModel {

    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String primaryLabel;
    private final String primaryValue;
    private final String secondaryLabel;
    private final String secondaryValue;
    private final String tertiaryLabel;
    private final String tertiaryValue;

    /**
     * The reads below use mapJSONString, so they must come after super(json), which takes the
     * reply text. A JSONException from the base constructor or from a read passes on to the
     * caller, and no object is built.
     */
    public AccountInfo(String json) throws JSONException {
        super(json);
        firstName = getValue("firstName", mapJSONString);
        middleName = getValue("middleName", mapJSONString);
        lastName = getValue("lastName", mapJSONString);
        primaryLabel = getValue("primaryLabel", mapJSONString);
        primaryValue = getValue("primaryValue", mapJSONString);
        secondaryLabel = getValue("secondaryLabel", mapJSONString);
        secondaryValue = getValue("secondaryValue", mapJSONString);
        tertiaryLabel = getValue("tertiaryLabel", mapJSONString);
        tertiaryValue = getValue("tertiaryValue", mapJSONString);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    public String getTertiaryLabel() {
        return tertiaryLabel;
    }

    public String getTertiaryValue() {
        return tertiaryValue;
    }

    /** The primary row's value (empty when the account has none). */
    public String getPrimaryField() {
        return primaryValue;
    }

    /**
     * Returns the same string as getSecondaryValue; the tertiary pair below works the same way.
     */
    public String getSecondaryField() {
        return secondaryValue;
    }

    public String getTertiaryField() {
        return tertiaryValue;
    }
}
