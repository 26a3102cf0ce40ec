package app.ui;

import java.util.ArrayList;

/**
 * Holds the message, description, reference and items of a service reply.
 */
public class ServiceResponse {
    private String message;
    private String description;
    /**
     * The reference is write-only here.
     */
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

    public ArrayList<?> getItems() {
        return items;
    }

    public void setItems(ArrayList<?> items) {
        this.items = items;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
