/*
 * Holds seven static int arrays indexed by PoaTransactionType ordinal, each turning an enum
 * constant into a small case number that starts at 1. The static initializer sizes each array to
 * the current number of constants and fills it once, when the class loads. Any constant a table
 * does not assign keeps the default 0, which matches no case numbered from 1. Because lookups go
 * through ordinal(), reordering the enum needs no change here, but a newly added constant reads 0
 * in every table until it is assigned. The tables differ in which constants they cover and in the
 * order they number them.
 */
package app.ui;

// Ordinal lookup tables used by switch statements over PaymentType.
public final class PaymentTypeSwitchMap {

    /**
     * This table is the only one created in its declaration. The six blank finals below must each
     * be assigned exactly once inside the static block, or the class will not compile.
     */
    public static final int[] $SwitchMap$app$ui$PaymentType = new int[PoaTransactionType.values().length];
    /**
     * As a blank final, this array is created and filled in the static initializer further down.
     */
    public static final int[] $SwitchMap$app$ui$PaymentType$;
    public static final int[] $SwitchMap$app$ui$PaymentType$$;
    public static final int[] $SwitchMap$app$ui$PaymentType$$$;
    public static final int[] $SwitchMap$app$ui$PaymentType$$$$;
    public static final int[] $SwitchMap$app$ui$PaymentType$$$$$;
    public static final int[] $SwitchMap$app$ui$PaymentType$$$$$$;
    static {
        // Example: a switch on BUY_GOODS reads this array at BUY_GOODS.ordinal(), gets 2, and runs
        // the case labelled 2.
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.SEND_TO_ONE.ordinal()] = 1;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.BUY_GOODS.ordinal()] = 2;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.PAY_BILL.ordinal()] = 3;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.FROM_AGENT.ordinal()] = 4;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.FROM_ATM.ordinal()] = 5;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.BUY_AIRTIME_MY_NUMBER.ordinal()] = 6;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER.ordinal()] = 7;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.SHOW_BALANCE.ordinal()] = 8;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.MANAGE_BILLS.ordinal()] = 9;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.FREQUENTLY_PAID.ordinal()] = 10;
        $SwitchMap$app$ui$PaymentType[PoaTransactionType.POPULAR_BILLS.ordinal()] = 11;
        // This second table covers the same eleven constants but gives PAY_BILL 2 and BUY_GOODS 3,
        // and places the bill entries before the airtime ones. Case numbers therefore cannot be
        // carried from one table to another.
        $SwitchMap$app$ui$PaymentType$ = new int[PoaTransactionType.values().length];
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.SEND_TO_ONE.ordinal()] = 1;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.PAY_BILL.ordinal()] = 2;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.BUY_GOODS.ordinal()] = 3;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.FROM_AGENT.ordinal()] = 4;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.FROM_ATM.ordinal()] = 5;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.MANAGE_BILLS.ordinal()] = 6;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.FREQUENTLY_PAID.ordinal()] = 7;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.POPULAR_BILLS.ordinal()] = 8;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.BUY_AIRTIME_MY_NUMBER.ordinal()] = 9;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER.ordinal()] = 10;
        $SwitchMap$app$ui$PaymentType$[PoaTransactionType.SHOW_BALANCE.ordinal()] = 11;
        // The numbering matches the previous table, but it lives in its own array, so editing one
        // leaves the other unchanged.
        $SwitchMap$app$ui$PaymentType$$ = new int[PoaTransactionType.values().length];
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.SEND_TO_ONE.ordinal()] = 1;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.PAY_BILL.ordinal()] = 2;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.BUY_GOODS.ordinal()] = 3;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.FROM_AGENT.ordinal()] = 4;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.FROM_ATM.ordinal()] = 5;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.MANAGE_BILLS.ordinal()] = 6;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.FREQUENTLY_PAID.ordinal()] = 7;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.POPULAR_BILLS.ordinal()] = 8;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.BUY_AIRTIME_MY_NUMBER.ordinal()] = 9;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER.ordinal()] = 10;
        $SwitchMap$app$ui$PaymentType$$[PoaTransactionType.SHOW_BALANCE.ordinal()] = 11;
        // This is a third copy of the same eleven-entry numbering, kept in its own array.
        $SwitchMap$app$ui$PaymentType$$$ = new int[PoaTransactionType.values().length];
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.SEND_TO_ONE.ordinal()] = 1;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.PAY_BILL.ordinal()] = 2;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.BUY_GOODS.ordinal()] = 3;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.FROM_AGENT.ordinal()] = 4;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.FROM_ATM.ordinal()] = 5;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.MANAGE_BILLS.ordinal()] = 6;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.FREQUENTLY_PAID.ordinal()] = 7;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.POPULAR_BILLS.ordinal()] = 8;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.BUY_AIRTIME_MY_NUMBER.ordinal()] = 9;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER.ordinal()] = 10;
        $SwitchMap$app$ui$PaymentType$$$[PoaTransactionType.SHOW_BALANCE.ordinal()] = 11;
        // Only two constants are mapped here. Every other ordinal stays 0; PAY_BILL, for instance,
        // reads 0 and reaches no numbered case.
        $SwitchMap$app$ui$PaymentType$$$$ = new int[PoaTransactionType.values().length];
        $SwitchMap$app$ui$PaymentType$$$$[PoaTransactionType.SEND_TO_ONE.ordinal()] = 1;
        $SwitchMap$app$ui$PaymentType$$$$[PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER.ordinal()] = 2;
        // Ten constants are numbered here and SHOW_BALANCE is left out, so it reads 0 in this
        // table.
        $SwitchMap$app$ui$PaymentType$$$$$ = new int[PoaTransactionType.values().length];
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.SEND_TO_ONE.ordinal()] = 1;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.PAY_BILL.ordinal()] = 2;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.BUY_GOODS.ordinal()] = 3;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.FROM_AGENT.ordinal()] = 4;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.FROM_ATM.ordinal()] = 5;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.BUY_AIRTIME_MY_NUMBER.ordinal()] = 6;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER.ordinal()] = 7;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.MANAGE_BILLS.ordinal()] = 8;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.FREQUENTLY_PAID.ordinal()] = 9;
        $SwitchMap$app$ui$PaymentType$$$$$[PoaTransactionType.POPULAR_BILLS.ordinal()] = 10;
        // SHOW_BALANCE is the only entry; it maps to 1, and every other constant maps to 0.
        $SwitchMap$app$ui$PaymentType$$$$$$ = new int[PoaTransactionType.values().length];
        $SwitchMap$app$ui$PaymentType$$$$$$[PoaTransactionType.SHOW_BALANCE.ordinal()] = 1;
    }
}
