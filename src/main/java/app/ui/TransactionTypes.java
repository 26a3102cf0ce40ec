/*
 * Exposes fixed transaction type names through one shared TransactionType object, reachable as the
 * interface constant types. A static block creates the instance and assigns every name when the
 * nested class is first used. Each getter returns its static string, so callers compare received
 * values against these names.
 */
package app.ui;

public interface TransactionTypes {
    final class TransactionType {
        static final TransactionType INSTANCE;
        private static String sendMoney;
        private static String lipaNaMpesaPayBill;
        private static String lipaNaMpesaBuyGoods;
        private static String withdrawCashAgent;
        private static String withdrawCashAtm;
        private static String customerAirtime;
        private static String customerAirtimeAlt;
        private static String queryCustomerBalance;
        private static String billManager;
        private static String billManagerAlt;
        private static String billManagerSecondary;

        public final String getSendMoney() {
            return sendMoney;
        }

        public final String getLipaNaMpesaPayBill() {
            return lipaNaMpesaPayBill;
        }

        public final String getLipaNaMpesaBuyGoods() {
            return lipaNaMpesaBuyGoods;
        }

        public final String getWithdrawCashAgent() {
            return withdrawCashAgent;
        }

        public final String getWithdrawCashAtm() {
            return withdrawCashAtm;
        }

        public final String getCustomerAirtime() {
            return customerAirtime;
        }

        public final String getCustomerAirtimeAlt() {
            return customerAirtimeAlt;
        }

        public final String getQueryCustomerBalance() {
            return queryCustomerBalance;
        }

        public final String getBillManager() {
            return billManager;
        }

        public final String getBillManagerAlt() {
            return billManagerAlt;
        }

        public final String getBillManagerSecondary() {
            return billManagerSecondary;
        }

        /**
         * The private constructor keeps INSTANCE the only object of this class.
         */
        private TransactionType() {
        }

        static {
            INSTANCE = new TransactionType();
            sendMoney = "SendMoney";
            lipaNaMpesaPayBill = "LipaNaMpesaPayBill";
            lipaNaMpesaBuyGoods = "LipaNaMpesaBuyGoods";
            withdrawCashAgent = "WithdrawCashAgent";
            // Note the capital ATM; comparisons with equals are case-sensitive.
            withdrawCashAtm = "WithdrawCashATM";
            customerAirtime = "CustomerAirtime";
            // Same text as customerAirtime, so a received value cannot tell these two apart.
            customerAirtimeAlt = "CustomerAirtime";
            queryCustomerBalance = "QueryCustomerBalance";
            billManager = "BillManager";
            billManagerAlt = "BillManager";
            // billManager, billManagerAlt and billManagerSecondary all hold "BillManager".
            billManagerSecondary = "BillManager";
        }
    }

    /**
     * Interface fields are implicitly public, static and final. Reading types initializes
     * TransactionType, so the names are assigned before any getter can be called.
     */
    TransactionType types = TransactionType.INSTANCE;
}
