package app.ui;

public interface ItemSelectionListener {
    /**
     * Overloaded by argument type, so the call chosen depends on whether a charger or an active
     * state is passed.
     */
    void onItemChosen(DeviceState.ChargerState chargerState);

    void onItemChosen(DeviceState.ActiveState activeState);
}
