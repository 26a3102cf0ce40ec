/*
 * Holds an account's name, number and code as mutable strings; only the name can be read back.
 */
package app.ui;

public class AccountInfo3 {
    private String name;
    private String number;
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
