/*
 * Decides whether a text amount is acceptable. An amount equal to one of the fixed placeholder
 * strings in invalidValues is rejected; any other amount is accepted only if Long.parseLong can
 * parse it. Callers reach the check through the static companion instance, which reads the array
 * through getInvalidValues.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Arrays;

public final class AmountValidator {
    public static final Companion companion = new Companion(null);
    /**
     * Matching is exact and case-sensitive through List.contains, so "free" is not caught here,
     * though it still fails parsing below.
     */
    private static final String[] invalidValues = {"N/A", "Free"};

    public static final String[] getInvalidValues() {
        return invalidValues;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final boolean isValidAmount(String str) {
            Intrinsics.checkParameterIsNotNull(str, "value");
            String[] invalidValues = AmountValidator.getInvalidValues();
            if (Arrays.asList((String[]) Arrays.copyOf(invalidValues, invalidValues.length)).contains(str)) {
                return false;
            }
            try {
                // Only whole numbers in long range pass: "150" is valid, while "150.50", "" and
                // "9223372036854775808" throw NumberFormatException and return false.
                Long.parseLong(str);
                return true;
            } catch (Exception e) {
                Logger.logError("MpesaSendMoneyFragment", "isAmountValid", e);
                return false;
            }
        }
    }
}
