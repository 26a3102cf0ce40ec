package app.ui;

/**
 * Receives the outcome of CardSession.refresh(): the card's details after a successful status
 * update, or the failure.
 */
public interface CardStatusListener {
    /**
     * cardInfo is the default card's id, or null when the device holds none.
     */
    void onCardUpdated(String cardInfo);

    void onUpdateFailed();
}
