/*
 * Offers one Navigator instance, the static Companion, which opens each screen of this flow and
 * builds the option lists those screens show. Each opener passes a fixed fragment class and tag,
 * plus the caller's bundle unchanged, to BaseActivityHome.openFragmentByTag. The list builders
 * return a new ArrayList on every call, so a caller may change its list freely. The menu-item
 * builders pick one of two icon sets from AppUtils2.isEligibleUser(), while labels and codes stay
 * identical in both branches.
 */
package app.ui;

import android.os.Bundle;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.util.ArrayList;
import java.util.List;

public final class MpesaGlobalNavigation {

    /**
     * The Navigator constructor is private, so this field is the only instance; call openers
     * through it, for example MpesaGlobalNavigation.Companion.openOptIn(activity, bundle).
     */
    public static final Navigator Companion = new Navigator();

    public static final class Navigator {
        private Navigator() {
        }

        /**
         * Tag and class name need not match: here the opted fragment class is opened under the
         * landing tag, and CostEstimatorFragment below goes under the cost calculator landing tag.
         * To trace a screen, use the class and tag pair, not either one alone.
         */
        public void openLanding(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(MpesaGlobalOptedFragment.class, "MpesaGlobalLandingFragment", bundle);
        }

        public void openSend(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(SendMoneyFragment.class, "MpesaGlobalSendFragment", bundle);
        }

        public void openCostCalculatorLanding(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(CostEstimatorFragment.class, "MpesaGlobalCostCalculatorLandingFragment", bundle);
        }

        public void openOptOut(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(MpesaGlobalOptOutFragment.class, "MpesaGlobalOptOutFragment", bundle);
        }

        public void openCostCalculatorSend(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(ImtAmountFragment.class, "MpesaGlobalCostCalculatorSendFragment", bundle);
        }

        public void openCostCalculatorBankWesternUnion(BaseActivityHome activityHome, Bundle bundle) {
            // openSend uses SendMoneyFragment, so this is the only place MpesaGlobalSendFragment
            // is opened, and it goes under this cost calculator tag.
            activityHome.openFragmentByTag(MpesaGlobalSendFragment.class, "MpesaGlobalCostCalculatorBankWesternUnionFragment", bundle);
        }

        public void openCountryDetails(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(CountryDetailsFragment.class, "MpesaGlobalCountryDetailsFragment", bundle);
        }

        public void openBankDetails(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(BankDetailsFragment.class, "MpesaGlobalBankDetailsFragment", bundle);
        }

        public void openOptIn(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(MpesaGlobalOptInFragment.class, "MpesaGlobalOptInFragment", bundle);
        }

        public void openSourcePurpose(BaseActivityHome activityHome, Bundle bundle) {
            activityHome.openFragmentByTag(SourceOfFundsFragment.class, "MpesaGlobalSourcePurposeFragment", bundle);
        }

        /**
         * Three fixed choices with Other last; each call builds a new list, so adding to it
         * affects only that caller.
         */
        public List<String> getIncomeSources() {
            ArrayList<String> list = new ArrayList<>();
            list.add("Salary");
            list.add("Business");
            list.add("Other");
            return list;
        }

        /**
         * Five fixed choices in this order, with Other again last.
         */
        public List<String> getPurposes() {
            ArrayList<String> list = new ArrayList<>();
            list.add("Personal consumption");
            list.add("Investment or Business");
            list.add("Pension");
            list.add("Gift and donation");
            list.add("Other");
            return list;
        }

        /**
         * Three fixed reasons, ending with Other.
         */
        public List<String> getNotInterestedReasons() {
            ArrayList<String> list = new ArrayList<>();
            list.add("Not interested");
            list.add("Transaction Charges are High");
            list.add("Other");
            return list;
        }

        /**
         * Both branches add the same five labels with codes 269, 263, 264, 268 and 270 in that
         * order; only the drawables differ. Suffixes do not follow the branch: the ineligible
         * branch pairs unsuffixed mobile and bank icons with suffixed location, fourth and fifth
         * icons, so check each drawable by name when editing. The trailing null, 8, null arguments
         * are the same for every item in all three builders.
         */
        public List<MpesaGlobalNewItem> getSendMethods() {
            ArrayList<MpesaGlobalNewItem> list = new ArrayList<>();
            if (!AppUtils2.isEligibleUser()) {
                list.add(new MpesaGlobalNewItem("Send Money to Mobile Number", 269, R.drawable.ic_mpesa_global_send_money_to_mobile_number, null, 8, null));
                list.add(new MpesaGlobalNewItem("Bank Account", 263, R.drawable.ic_mpesa_global_bank_account, null, 8, null));
                list.add(new MpesaGlobalNewItem("Western Union Location", 264, R.drawable.ic_mpesa_global_western_union_location_2, null, 8, null));
                list.add(new MpesaGlobalNewItem("Paypal", 268, R.drawable.ic_mpesa_global_paypal_2, null, 8, null));
                list.add(new MpesaGlobalNewItem("Cost Estimator", 270, R.drawable.ic_mpesa_global_cost_estimator_2, null, 8, null));
            } else {
                list.add(new MpesaGlobalNewItem("Send Money to Mobile Number", 269, R.drawable.ic_mpesa_global_send_money_to_mobile_number_2, null, 8, null));
                list.add(new MpesaGlobalNewItem("Bank Account", 263, R.drawable.ic_mpesa_global_bank_account_2, null, 8, null));
                list.add(new MpesaGlobalNewItem("Western Union Location", 264, R.drawable.ic_mpesa_global_western_union_location, null, 8, null));
                list.add(new MpesaGlobalNewItem("Paypal", 268, R.drawable.ic_mpesa_global_paypal_3, null, 8, null));
                list.add(new MpesaGlobalNewItem("Cost Estimator", 270, R.drawable.ic_mpesa_global_cost_estimator, null, 8, null));
            }
            return list;
        }

        /**
         * Reuses the send codes 269, 263 and 264 for its three entries, with label-style icons.
         * Ineligible users get the unsuffixed set and eligible users the _2 set.
         */
        public List<MpesaGlobalNewItem> getReceiveMethods() {
            ArrayList<MpesaGlobalNewItem> list = new ArrayList<>();
            if (!AppUtils2.isEligibleUser()) {
                list.add(new MpesaGlobalNewItem("Mobile Number", 269, R.drawable.ic_mpesa_global_label_mobile_number, null, 8, null));
                list.add(new MpesaGlobalNewItem("Bank Account", 263, R.drawable.ic_mpesa_global_label_bank_account, null, 8, null));
                list.add(new MpesaGlobalNewItem("Western Union Location", 264, R.drawable.ic_mpesa_global_label_western_union_location, null, 8, null));
            } else {
                list.add(new MpesaGlobalNewItem("Mobile Number", 269, R.drawable.ic_mpesa_global_label_mobile_number_2, null, 8, null));
                list.add(new MpesaGlobalNewItem("Bank Account", 263, R.drawable.ic_mpesa_global_label_bank_account_2, null, 8, null));
                list.add(new MpesaGlobalNewItem("Western Union Location", 264, R.drawable.ic_mpesa_global_label_western_union_location_2, null, 8, null));
            }
            return list;
        }

        /**
         * Same three labels and icons as the first three send methods, but with codes 272, 273 and
         * 274. A code read from one of these items therefore differs from the send or receive item
         * with the same label.
         */
        public List<MpesaGlobalNewItem> getDestinationMethods() {
            ArrayList<MpesaGlobalNewItem> list = new ArrayList<>();
            if (!AppUtils2.isEligibleUser()) {
                list.add(new MpesaGlobalNewItem("Send Money to Mobile Number", 272, R.drawable.ic_mpesa_global_send_money_to_mobile_number, null, 8, null));
                list.add(new MpesaGlobalNewItem("Bank Account", 273, R.drawable.ic_mpesa_global_bank_account, null, 8, null));
                list.add(new MpesaGlobalNewItem("Western Union Location", 274, R.drawable.ic_mpesa_global_western_union_location_2, null, 8, null));
            } else {
                list.add(new MpesaGlobalNewItem("Send Money to Mobile Number", 272, R.drawable.ic_mpesa_global_send_money_to_mobile_number_2, null, 8, null));
                list.add(new MpesaGlobalNewItem("Bank Account", 273, R.drawable.ic_mpesa_global_bank_account_2, null, 8, null));
                list.add(new MpesaGlobalNewItem("Western Union Location", 274, R.drawable.ic_mpesa_global_western_union_location, null, 8, null));
            }
            return list;
        }
    }
}
