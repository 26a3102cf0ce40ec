/*
 * Plain holder for a service reply: message, description, reference and an untyped item list.
 */
package app.ui;

import java.util.ArrayList;

public class ServiceResponse {
    private String message;
    private String description;
    private String reference;

    private ArrayList<?> items;

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The items as the type the caller reads them as (the type they were set with). */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getItems() {
        return (ArrayList<T>) items;
    }

    public void setItems(ArrayList<?> items) {
        this.items = items;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
