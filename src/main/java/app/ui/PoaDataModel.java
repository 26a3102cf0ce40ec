/*
 * Holds a transaction outcome for serialization: its type, a success flag, a message, receipt
 * items and a redirect action number. The constructor rejects a null type, message or item list.
 * equals, hashCode and toString cover all five fields, so two models are equal only when every
 * field matches.
 */
package app.ui;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PoaDataModel implements Serializable {

    private final PoaTransactionType transactionType;
    private final boolean isSuccess;
    private final String message;
    /**
     * Stored as passed, not copied, so later changes by the caller show through getPoaItems and
     * affect equality.
     */
    private final List<ReceiptItem> poaItems;
    private final int redirectIAction;

    public PoaDataModel(PoaTransactionType transactionType, boolean isSuccess, String message,
                        List<ReceiptItem> poaItems, int redirectIAction) {
        // Each check throws, naming the parameter, when its argument is null; isSuccess and
        // redirectIAction are primitives and need no check.
        Intrinsics.checkParameterIsNotNull(transactionType, "transactionType");
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(poaItems, "poaItems");
        this.transactionType = transactionType;
        this.isSuccess = isSuccess;
        this.message = message;
        this.poaItems = poaItems;
        this.redirectIAction = redirectIAction;
    }

    public final boolean isSuccess() {
        return isSuccess;
    }

    public final int getRedirectIAction() {
        return redirectIAction;
    }

    public final List<ReceiptItem> getPoaItems() {
        return poaItems;
    }

    public final String getMessage() {
        return message;
    }

    public final PoaTransactionType getTransactionType() {
        return transactionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PoaDataModel) {
                PoaDataModel that = (PoaDataModel) o;
                if (Intrinsics.areEqual(this.transactionType, that.transactionType)) {
                    // Intrinsics.areEqual is a null-safe equals, so the item lists are compared
                    // element by element through List.equals.
                    if ((this.isSuccess == that.isSuccess) && Intrinsics.areEqual(this.message, that.message) && Intrinsics.areEqual(this.poaItems, that.poaItems)) {
                        if (this.redirectIAction == that.redirectIAction) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 31 + hash, and int overflow wraps. Example: type and
        // message hashing to 0, isSuccess true, an empty list (hash 1) and redirectIAction 5 give
        // 1, 31, 962, 29822 and then 29827.
        int result = transactionType != null ? transactionType.hashCode() : 0;
        result *= 31;
        result += isSuccess ? 1 : 0;
        result *= 31;
        result += message != null ? message.hashCode() : 0;
        result *= 31;
        result += poaItems != null ? poaItems.hashCode() : 0;
        result *= 31;
        result += redirectIAction;
        return result;
    }

    @Override
    public String toString() {
        return "POADataModel(transactionType=" + this.transactionType + ", isSuccess=" + this.isSuccess + ", message=" + this.message + ", poaItems=" + this.poaItems + ", redirectIAction=" + this.redirectIAction + ")";
    }
}
