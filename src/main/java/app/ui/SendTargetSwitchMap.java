package app.ui;

/**
 * Switch cases start at 1. Any type not listed here maps to 0, the array's default value.
 */
public final class SendTargetSwitchMap {
    // Maps each send type's ordinal to its switch case
    public static final int[] SEND_TYPE_CASES = new int[MpesaSendMoneyFragment.SendType.values().length];

    static {
        SEND_TYPE_CASES[MpesaSendMoneyFragment.SendType.SendToOne.ordinal()] = 1;
        SEND_TYPE_CASES[MpesaSendMoneyFragment.SendType.SendToMany.ordinal()] = 2;
        SEND_TYPE_CASES[MpesaSendMoneyFragment.SendType.SendToOther.ordinal()] = 3;
    }
}
