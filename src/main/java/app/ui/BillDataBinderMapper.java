/*
 * Resolves data binding objects for this module's layouts: given an inflated root view and its
 * layout resource id, it builds the matching ViewDataBinding class. Two static tables drive it.
 * viewIds turns a layout id into a case number from 1 to 54 for getDataBinder, and tagLayoutIds
 * turns a root view's tag back into a layout id for getLayoutId. Within a case the root tag must
 * equal the expected "layout/<name>_0" string, or for one layout one of three folder variants, or
 * the call throws. Unregistered layouts yield null, and collectDependencies adds the base adapters
 * mapper from the data binding library.
 */
package app.ui;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; both lookup tables are static and filled once during class
 * initialization, so any number of instances share them and behave identically.
 */
public class BillDataBinderMapper extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are the case numbers used in getDataBinder.
     * SparseIntArray.get returns 0 for a missing key, so numbering starts at 1 and 0 means the
     * layout does not belong to this mapper.
     */
    final private static SparseIntArray viewIds;
    static {
        // Initial capacity 54 matches the number of layouts registered.
        viewIds = new SparseIntArray(54);
        // Each layout must keep the same number here and in its switch case. A layout missing
        // here, or with a number that has no case, gets a null binding; one missing from
        // tagLayoutIds gets 0 from getLayoutId.
        viewIds.put(R.layout.dialog_bill_manager_1, 1);
        viewIds.put(R.layout.dialog_bill_manager_2, 2);
        viewIds.put(R.layout.dialog_bill_manager_3, 3);
        viewIds.put(R.layout.dialog_buy_once, 4);
        viewIds.put(R.layout.dialog_check_balance_1, 5);
        viewIds.put(R.layout.dialog_check_balance_2, 6);
        viewIds.put(R.layout.dialog_confirm, 7);
        viewIds.put(R.layout.dialog_confirm_list, 8);
        viewIds.put(R.layout.dialog_confirm_purchase, 9);
        viewIds.put(R.layout.dialog_dp_bill_manager_1, 10);
        viewIds.put(R.layout.dialog_dp_bill_manager_2, 11);
        viewIds.put(R.layout.dialog_dp_bill_manager_3, 12);
        viewIds.put(R.layout.dialog_dp_mpesa_confirmation, 13);
        viewIds.put(R.layout.dialog_mpesa_confirmation, 14);
        viewIds.put(R.layout.dialog_mpesa_unlock, 15);
        viewIds.put(R.layout.dialog_pay_another_bill, 16);
        viewIds.put(R.layout.dialog_with_icon_layout, 17);
        viewIds.put(R.layout.dp_frequently_paid_item, 18);
        viewIds.put(R.layout.dp_layout_popular_bills, 19);
        viewIds.put(R.layout.dp_manage_bill_item, 20);
        viewIds.put(R.layout.fragment_dp_frequently_paid_bills, 21);
        viewIds.put(R.layout.fragment_dp_mpesa_send_money, 22);
        viewIds.put(R.layout.fragment_frequently_paid_bills, 23);
        viewIds.put(R.layout.fragment_imt_landing, 24);
        viewIds.put(R.layout.fragment_imt_landing_dp, 25);
        viewIds.put(R.layout.fragment_imt_paypal, 26);
        viewIds.put(R.layout.fragment_imt_send_money, 27);
        viewIds.put(R.layout.fragment_mpesa_global_costcalculator_bank_westernunion, 28);
        viewIds.put(R.layout.fragment_mpesa_global_costcalculator_send, 29);
        viewIds.put(R.layout.fragment_mpesa_global_optout, 30);
        viewIds.put(R.layout.fragment_mpesa_global_source_purpose, 31);
        viewIds.put(R.layout.fragment_save_paybill, 32);
        viewIds.put(R.layout.frequently_paid_item, 33);
        viewIds.put(R.layout.item_all_in_one_bundle, 34);
        viewIds.put(R.layout.item_confirmation, 35);
        viewIds.put(R.layout.item_confirmation_2, 36);
        viewIds.put(R.layout.item_dialog_confirm_list, 37);
        viewIds.put(R.layout.item_dp_confirmation, 38);
        viewIds.put(R.layout.item_imt_country, 39);
        viewIds.put(R.layout.item_notification_list_normal, 40);
        viewIds.put(R.layout.item_poa_result, 41);
        viewIds.put(R.layout.item_radio_1_dp, 42);
        viewIds.put(R.layout.layout_mpesa_send_money, 43);
        // This layout has one number even though three variants of it exist. Case 44 tells them
        // apart by the root tag, because tagLayoutIds maps all three variants to this same
        // resource id.
        viewIds.put(R.layout.layout_mpesa_send_money_enter_pin, 44);
        viewIds.put(R.layout.layout_popular_bills, 45);
        viewIds.put(R.layout.manage_bill_item, 46);
        viewIds.put(R.layout.owndatabundle_dialog, 47);
        viewIds.put(R.layout.popular_bill_item, 48);
        // Numbers 49 to 54 continue the sequence after the alphabetical run above. Insertion order
        // does not matter because lookups go by key, but each number must stay unique.
        viewIds.put(R.layout.dialog_paybill, 49);
        viewIds.put(R.layout.dialog_bill_input, 50);
        viewIds.put(R.layout.summary_layout, 51);
        viewIds.put(R.layout.imt_landing, 52);
        viewIds.put(R.layout.ui_frag_airtime_topup, 53);
        viewIds.put(R.layout.ui_frag_airtime_topup_swipe, 54);
    }

    /**
     * Called with the root of an inflated layout. The component is passed unchanged to the binding
     * constructor, and the call ends in a new binding, null or an exception.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example R.layout.dialog_confirm gives 7. An id this mapper never registered gives 0,
        // which skips the whole block and reaches the null return, leaving the layout to other
        // mappers.
        int localizedLayoutId = viewIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root tag records which layout file produced the view, as "layout/<name>_0" with
            // the resource folder name in front, so it is read before anything is built.
            final Object tag = view.getTag();
            if(tag == null) {
                // A registered layout whose root has no tag cannot be matched to a variant, so
                // this fails at once instead of building a binding against the wrong view tree.
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag using the string literal's equals, so a tag that is not a
            // String, or differs in any character, fails the check and throws
            // IllegalArgumentException. The switch has no default, but every number from 1 to 54
            // has a case.
            switch(localizedLayoutId) {
                case  1: {
                    // Trace: layoutId R.layout.dialog_bill_manager_1 gives 1, the tag
                    // "layout/dialog_bill_manager_1_0" matches, and a DialogBillManager1Binding is
                    // returned. The tag "layout/dialog_bill_manager_2_0" with the same id would
                    // throw instead.
                    if ("layout/dialog_bill_manager_1_0".equals(tag)) {
                        return new DialogBillManager1Binding(component, view);
                    }
                    // The message embeds the received tag, which shows whether the view came from
                    // another layout or from an unexpected resource folder.
                    throw new IllegalArgumentException("The tag for dialog_bill_manager_1 is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/dialog_bill_manager_2_0".equals(tag)) {
                        return new DialogBillManager2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_bill_manager_2 is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/dialog_bill_manager_3_0".equals(tag)) {
                        // From here on several classes are not named after their layouts, as
                        // dialog_bill_manager_3 yields PaymentFormBinding. A caller casting the
                        // result must use the class constructed in the case, not one derived from
                        // the layout name.
                        return new PaymentFormBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_bill_manager_3 is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/dialog_buy_once_0".equals(tag)) {
                        return new MenuLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_buy_once is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/dialog_check_balance_1_0".equals(tag)) {
                        return new PaymentLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_check_balance_1 is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/dialog_check_balance_2_0".equals(tag)) {
                        return new DialogCheckBalance2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_check_balance_2 is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/dialog_confirm_0".equals(tag)) {
                        return new ItemSummaryBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_confirm is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/dialog_confirm_list_0".equals(tag)) {
                        // dialog_confirm_list builds ListSectionBinding, whereas
                        // item_dialog_confirm_list in case 37 builds ConfirmDialogBinding; the
                        // similar names map to unrelated classes.
                        return new ListSectionBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_confirm_list is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/dialog_confirm_purchase_0".equals(tag)) {
                        return new DialogConfirmPurchaseBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_confirm_purchase is invalid. Received: " + tag);
                }
                case  10: {
                    // Layouts with the dp_ prefix have their own numbers and classes, separate
                    // from the plain ones: dialog_dp_bill_manager_1 here, dialog_bill_manager_1 in
                    // case 1. The tag must carry the dp_ name to match.
                    if ("layout/dialog_dp_bill_manager_1_0".equals(tag)) {
                        return new DialogDpBillManager1Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_dp_bill_manager_1 is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/dialog_dp_bill_manager_2_0".equals(tag)) {
                        return new PlatinumPlansBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_dp_bill_manager_2 is invalid. Received: " + tag);
                }
                case  12: {
                    if ("layout/dialog_dp_bill_manager_3_0".equals(tag)) {
                        return new ContentLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_dp_bill_manager_3 is invalid. Received: " + tag);
                }
                case  13: {
                    if ("layout/dialog_dp_mpesa_confirmation_0".equals(tag)) {
                        return new UsageBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_dp_mpesa_confirmation is invalid. Received: " + tag);
                }
                case  14: {
                    if ("layout/dialog_mpesa_confirmation_0".equals(tag)) {
                        // The plain and dp_ confirmation dialogs, cases 14 and 13, return
                        // PowerHourBinding and UsageBinding, so check the case before casting.
                        return new PowerHourBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_mpesa_confirmation is invalid. Received: " + tag);
                }
                case  15: {
                    if ("layout/dialog_mpesa_unlock_0".equals(tag)) {
                        return new ScanRowBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_mpesa_unlock is invalid. Received: " + tag);
                }
                case  16: {
                    if ("layout/dialog_pay_another_bill_0".equals(tag)) {
                        return new ScanDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_pay_another_bill is invalid. Received: " + tag);
                }
                case  17: {
                    if ("layout/dialog_with_icon_layout_0".equals(tag)) {
                        return new ItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_with_icon_layout is invalid. Received: " + tag);
                }
                case  18: {
                    if ("layout/dp_frequently_paid_item_0".equals(tag)) {
                        return new ActivityLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dp_frequently_paid_item is invalid. Received: " + tag);
                }
                case  19: {
                    if ("layout/dp_layout_popular_bills_0".equals(tag)) {
                        return new DpLayoutPopularBillsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dp_layout_popular_bills is invalid. Received: " + tag);
                }
                case  20: {
                    if ("layout/dp_manage_bill_item_0".equals(tag)) {
                        return new DpManageBillItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dp_manage_bill_item is invalid. Received: " + tag);
                }
                case  21: {
                    if ("layout/fragment_dp_frequently_paid_bills_0".equals(tag)) {
                        return new FragmentDpFrequentlyPaidBillsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dp_frequently_paid_bills is invalid. Received: " + tag);
                }
                case  22: {
                    if ("layout/fragment_dp_mpesa_send_money_0".equals(tag)) {
                        return new FragmentDpMpesaSendMoneyBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dp_mpesa_send_money is invalid. Received: " + tag);
                }
                case  23: {
                    if ("layout/fragment_frequently_paid_bills_0".equals(tag)) {
                        return new FragmentFrequentlyPaidBillsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_frequently_paid_bills is invalid. Received: " + tag);
                }
                case  24: {
                    if ("layout/fragment_imt_landing_0".equals(tag)) {
                        return new FragmentImtLandingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_imt_landing is invalid. Received: " + tag);
                }
                case  25: {
                    if ("layout/fragment_imt_landing_dp_0".equals(tag)) {
                        return new FragmentImtLandingDpBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_imt_landing_dp is invalid. Received: " + tag);
                }
                case  26: {
                    if ("layout/fragment_imt_paypal_0".equals(tag)) {
                        return new FragmentImtPaypalBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_imt_paypal is invalid. Received: " + tag);
                }
                case  27: {
                    if ("layout/fragment_imt_send_money_0".equals(tag)) {
                        // Code that inflates fragment_imt_send_money through data binding receives
                        // a CardListBinding.
                        return new CardListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_imt_send_money is invalid. Received: " + tag);
                }
                case  28: {
                    if ("layout/fragment_mpesa_global_costcalculator_bank_westernunion_0".equals(tag)) {
                        return new PlatinumLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mpesa_global_costcalculator_bank_westernunion is invalid. Received: " + tag);
                }
                case  29: {
                    if ("layout/fragment_mpesa_global_costcalculator_send_0".equals(tag)) {
                        return new RecipientPickerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mpesa_global_costcalculator_send is invalid. Received: " + tag);
                }
                case  30: {
                    if ("layout/fragment_mpesa_global_optout_0".equals(tag)) {
                        return new FragmentMpesaGlobalOptoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mpesa_global_optout is invalid. Received: " + tag);
                }
                case  31: {
                    if ("layout/fragment_mpesa_global_source_purpose_0".equals(tag)) {
                        return new FragmentMpesaGlobalSourcePurposeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mpesa_global_source_purpose is invalid. Received: " + tag);
                }
                case  32: {
                    if ("layout/fragment_save_paybill_0".equals(tag)) {
                        return new DialogFormBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_save_paybill is invalid. Received: " + tag);
                }
                case  33: {
                    if ("layout/frequently_paid_item_0".equals(tag)) {
                        return new SettingsCardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for frequently_paid_item is invalid. Received: " + tag);
                }
                case  34: {
                    if ("layout/item_all_in_one_bundle_0".equals(tag)) {
                        return new TitledCardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_all_in_one_bundle is invalid. Received: " + tag);
                }
                case  35: {
                    if ("layout/item_confirmation_0".equals(tag)) {
                        return new ItemConfirmationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_confirmation is invalid. Received: " + tag);
                }
                case  36: {
                    // item_confirmation and item_confirmation_2 are separate layouts with separate
                    // numbers. The _2 belongs to the name, so the root tag ends in "_2_0".
                    if ("layout/item_confirmation_2_0".equals(tag)) {
                        return new ItemConfirmation2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_confirmation_2 is invalid. Received: " + tag);
                }
                case  37: {
                    if ("layout/item_dialog_confirm_list_0".equals(tag)) {
                        return new ConfirmDialogBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_dialog_confirm_list is invalid. Received: " + tag);
                }
                case  38: {
                    if ("layout/item_dp_confirmation_0".equals(tag)) {
                        return new ItemDpConfirmationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_dp_confirmation is invalid. Received: " + tag);
                }
                case  39: {
                    if ("layout/item_imt_country_0".equals(tag)) {
                        return new ItemImtCountryBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_imt_country is invalid. Received: " + tag);
                }
                case  40: {
                    if ("layout/item_notification_list_normal_0".equals(tag)) {
                        return new CardItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_notification_list_normal is invalid. Received: " + tag);
                }
                case  41: {
                    if ("layout/item_poa_result_0".equals(tag)) {
                        return new SelfcareLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_poa_result is invalid. Received: " + tag);
                }
                case  42: {
                    if ("layout/item_radio_1_dp_0".equals(tag)) {
                        return new RadioItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_radio_1_dp is invalid. Received: " + tag);
                }
                case  43: {
                    if ("layout/layout_mpesa_send_money_0".equals(tag)) {
                        return new FormLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_mpesa_send_money is invalid. Received: " + tag);
                }
                case  44: {
                    // This is the only layout with several variants: the xhdpi and hdpi folders
                    // each have their own root tag and binding class. Because the comparisons are
                    // exact, at most one test can match, so their order does not change the
                    // result.
                    if ("layout-xhdpi/layout_mpesa_send_money_enter_pin_0".equals(tag)) {
                        return new LayoutMpesaSendMoneyEnterPinXhdpiBinding(component, view);
                    }
                    if ("layout-hdpi/layout_mpesa_send_money_enter_pin_0".equals(tag)) {
                        return new LayoutMpesaSendMoneyEnterPinHdpiBinding(component, view);
                    }
                    if ("layout/layout_mpesa_send_money_enter_pin_0".equals(tag)) {
                        // LayoutMpesaSendMoneyEnterPinBinding casts its root to RelativeLayout and
                        // maps 20 slots, so this variant's layout must keep that root type and
                        // view set.
                        return new LayoutMpesaSendMoneyEnterPinBinding(component, view);
                    }
                    // Reached when none of the three variant tags match, for example a root tagged
                    // "layout-xxhdpi/layout_mpesa_send_money_enter_pin_0".
                    throw new IllegalArgumentException("The tag for layout_mpesa_send_money_enter_pin is invalid. Received: " + tag);
                }
                case  45: {
                    if ("layout/layout_popular_bills_0".equals(tag)) {
                        return new LayoutPopularBillsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_popular_bills is invalid. Received: " + tag);
                }
                case  46: {
                    if ("layout/manage_bill_item_0".equals(tag)) {
                        return new ManageBillItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for manage_bill_item is invalid. Received: " + tag);
                }
                case  47: {
                    if ("layout/owndatabundle_dialog_0".equals(tag)) {
                        return new BillDetailsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for owndatabundle_dialog is invalid. Received: " + tag);
                }
                case  48: {
                    if ("layout/popular_bill_item_0".equals(tag)) {
                        return new PopularBillItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for popular_bill_item is invalid. Received: " + tag);
                }
                case  49: {
                    if ("layout/dialog_paybill_0".equals(tag)) {
                        // Cases 49 to 51 construct classes ending in Impl, unlike the others;
                        // callers receive whatever class the case constructs.
                        return new DialogPaybillBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_paybill is invalid. Received: " + tag);
                }
                case  50: {
                    if ("layout/dialog_bill_input_0".equals(tag)) {
                        return new DialogBillInputBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_bill_input is invalid. Received: " + tag);
                }
                case  51: {
                    if ("layout/summary_layout_0".equals(tag)) {
                        return new SummaryLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for summary_layout is invalid. Received: " + tag);
                }
                case  52: {
                    if ("layout/imt_landing_0".equals(tag)) {
                        // imt_landing is a third landing layout beside fragment_imt_landing and
                        // fragment_imt_landing_dp (cases 24 and 25), each with its own class.
                        return new ImtLandingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for imt_landing is invalid. Received: " + tag);
                }
                case  53: {
                    if ("layout/ui_frag_airtime_topup_0".equals(tag)) {
                        // ui_frag_airtime_topup and ui_frag_airtime_topup_swipe are distinct
                        // layouts, numbered 53 and 54, not folder variants, so each has its own
                        // case.
                        return new UiFragAirtimeTopupBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ui_frag_airtime_topup is invalid. Received: " + tag);
                }
                case  54: {
                    if ("layout/ui_frag_airtime_topup_swipe_0".equals(tag)) {
                        return new UiFragAirtimeTopupSwipeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ui_frag_airtime_topup_swipe is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id has no entry in viewIds, because every case either
        // returns or throws. Null tells the caller this mapper has no binding for that layout.
        return null;
    }

    /**
     * This overload serves bindings whose layout has several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array gives null before any lookup, so views[0] below cannot fail on
        // length.
        if(views == null || views.length == 0) {
            return null;
        }
        // For a registered layout only the first view's tag is checked, and a missing tag throws.
        // After that null is returned either way, so none of these layouts is bound from a view
        // array.
        if(viewIds.get(layoutId) > 0) {
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(1);
        // The base adapters mapper from the data binding library is the only dependency, so
        // lookups this class answers with null, or BR ids it cannot name, can be resolved there. A
        // new list and mapper are created on each call.
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the value used for "no layout", since resource ids are never 0.
        if (tag == null) {
            return 0;
        }
        // For example "layout-hdpi/layout_mpesa_send_money_enter_pin_0" gives
        // R.layout.layout_mpesa_send_money_enter_pin. An unknown tag gives null, which the
        // conditional turns into 0 so unboxing cannot throw.
        Integer layoutId = tagLayoutIds.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int brId) {
        // No layout here declares variables, so the only BR id is 0, "_all".
        return brId == 0 ? "_all" : null;
    }

    /** Root view tag ("layout/<name>_0") to layout id, for views bound by their tag. */
    final private static HashMap<String, Integer> tagLayoutIds = new HashMap<String, Integer>(50);
    static {
        // This block runs during class initialization after the viewIds block, in textual order,
        // so both tables are full before any instance exists. It holds 56 entries for 54 layouts
        // because the PIN layout has three tags. That exceeds the initial capacity of 50, so the
        // map grows here; lookups are unaffected.
        tagLayoutIds.put("layout/dialog_bill_manager_1_0", R.layout.dialog_bill_manager_1);
        tagLayoutIds.put("layout/dialog_bill_manager_2_0", R.layout.dialog_bill_manager_2);
        tagLayoutIds.put("layout/dialog_bill_manager_3_0", R.layout.dialog_bill_manager_3);
        tagLayoutIds.put("layout/dialog_buy_once_0", R.layout.dialog_buy_once);
        tagLayoutIds.put("layout/dialog_check_balance_1_0", R.layout.dialog_check_balance_1);
        tagLayoutIds.put("layout/dialog_check_balance_2_0", R.layout.dialog_check_balance_2);
        tagLayoutIds.put("layout/dialog_confirm_0", R.layout.dialog_confirm);
        tagLayoutIds.put("layout/dialog_confirm_list_0", R.layout.dialog_confirm_list);
        tagLayoutIds.put("layout/dialog_confirm_purchase_0", R.layout.dialog_confirm_purchase);
        tagLayoutIds.put("layout/dialog_dp_bill_manager_1_0", R.layout.dialog_dp_bill_manager_1);
        tagLayoutIds.put("layout/dialog_dp_bill_manager_2_0", R.layout.dialog_dp_bill_manager_2);
        tagLayoutIds.put("layout/dialog_dp_bill_manager_3_0", R.layout.dialog_dp_bill_manager_3);
        tagLayoutIds.put("layout/dialog_dp_mpesa_confirmation_0", R.layout.dialog_dp_mpesa_confirmation);
        tagLayoutIds.put("layout/dialog_mpesa_confirmation_0", R.layout.dialog_mpesa_confirmation);
        tagLayoutIds.put("layout/dialog_mpesa_unlock_0", R.layout.dialog_mpesa_unlock);
        tagLayoutIds.put("layout/dialog_pay_another_bill_0", R.layout.dialog_pay_another_bill);
        tagLayoutIds.put("layout/dialog_with_icon_layout_0", R.layout.dialog_with_icon_layout);
        tagLayoutIds.put("layout/dp_frequently_paid_item_0", R.layout.dp_frequently_paid_item);
        tagLayoutIds.put("layout/dp_layout_popular_bills_0", R.layout.dp_layout_popular_bills);
        tagLayoutIds.put("layout/dp_manage_bill_item_0", R.layout.dp_manage_bill_item);
        tagLayoutIds.put("layout/fragment_dp_frequently_paid_bills_0", R.layout.fragment_dp_frequently_paid_bills);
        tagLayoutIds.put("layout/fragment_dp_mpesa_send_money_0", R.layout.fragment_dp_mpesa_send_money);
        tagLayoutIds.put("layout/fragment_frequently_paid_bills_0", R.layout.fragment_frequently_paid_bills);
        tagLayoutIds.put("layout/fragment_imt_landing_0", R.layout.fragment_imt_landing);
        tagLayoutIds.put("layout/fragment_imt_landing_dp_0", R.layout.fragment_imt_landing_dp);
        tagLayoutIds.put("layout/fragment_imt_paypal_0", R.layout.fragment_imt_paypal);
        tagLayoutIds.put("layout/fragment_imt_send_money_0", R.layout.fragment_imt_send_money);
        tagLayoutIds.put("layout/fragment_mpesa_global_costcalculator_bank_westernunion_0", R.layout.fragment_mpesa_global_costcalculator_bank_westernunion);
        tagLayoutIds.put("layout/fragment_mpesa_global_costcalculator_send_0", R.layout.fragment_mpesa_global_costcalculator_send);
        tagLayoutIds.put("layout/fragment_mpesa_global_optout_0", R.layout.fragment_mpesa_global_optout);
        tagLayoutIds.put("layout/fragment_mpesa_global_source_purpose_0", R.layout.fragment_mpesa_global_source_purpose);
        tagLayoutIds.put("layout/fragment_save_paybill_0", R.layout.fragment_save_paybill);
        tagLayoutIds.put("layout/frequently_paid_item_0", R.layout.frequently_paid_item);
        tagLayoutIds.put("layout/item_all_in_one_bundle_0", R.layout.item_all_in_one_bundle);
        tagLayoutIds.put("layout/item_confirmation_0", R.layout.item_confirmation);
        tagLayoutIds.put("layout/item_confirmation_2_0", R.layout.item_confirmation_2);
        tagLayoutIds.put("layout/item_dialog_confirm_list_0", R.layout.item_dialog_confirm_list);
        tagLayoutIds.put("layout/item_dp_confirmation_0", R.layout.item_dp_confirmation);
        tagLayoutIds.put("layout/item_imt_country_0", R.layout.item_imt_country);
        tagLayoutIds.put("layout/item_notification_list_normal_0", R.layout.item_notification_list_normal);
        tagLayoutIds.put("layout/item_poa_result_0", R.layout.item_poa_result);
        tagLayoutIds.put("layout/item_radio_1_dp_0", R.layout.item_radio_1_dp);
        tagLayoutIds.put("layout/layout_mpesa_send_money_0", R.layout.layout_mpesa_send_money);
        // All three variant tags map to the same layout id, so getLayoutId cannot tell them apart;
        // only case 44 in getDataBinder does.
        tagLayoutIds.put("layout-xhdpi/layout_mpesa_send_money_enter_pin_0", R.layout.layout_mpesa_send_money_enter_pin);
        tagLayoutIds.put("layout-hdpi/layout_mpesa_send_money_enter_pin_0", R.layout.layout_mpesa_send_money_enter_pin);
        tagLayoutIds.put("layout/layout_mpesa_send_money_enter_pin_0", R.layout.layout_mpesa_send_money_enter_pin);
        tagLayoutIds.put("layout/layout_popular_bills_0", R.layout.layout_popular_bills);
        tagLayoutIds.put("layout/manage_bill_item_0", R.layout.manage_bill_item);
        tagLayoutIds.put("layout/owndatabundle_dialog_0", R.layout.owndatabundle_dialog);
        tagLayoutIds.put("layout/popular_bill_item_0", R.layout.popular_bill_item);
        tagLayoutIds.put("layout/dialog_paybill_0", R.layout.dialog_paybill);
        tagLayoutIds.put("layout/dialog_bill_input_0", R.layout.dialog_bill_input);
        tagLayoutIds.put("layout/summary_layout_0", R.layout.summary_layout);
        tagLayoutIds.put("layout/imt_landing_0", R.layout.imt_landing);
        tagLayoutIds.put("layout/ui_frag_airtime_topup_0", R.layout.ui_frag_airtime_topup);
        tagLayoutIds.put("layout/ui_frag_airtime_topup_swipe_0", R.layout.ui_frag_airtime_topup_swipe);
    }
}
