/*
 * Groups helpers for the IMT screens behind one shared Validator. The open methods route to
 * screens through BaseActivityHome.openFragmentByTag, and some of them choose the screen by
 * platinum status. The label methods return fixed text lists. validateAmount and checkAmountRange
 * check an amount against limits read from the session's IMT service config and show any error on
 * the given fragment. fundSources builds input options from the same config, and maxLengthFilter
 * builds a length filter.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputFilter;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivityHome;
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.FundSources;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Holds the single Validator instance, Companion, created in the static initializer.
 */
public final class ImtUtils {

    /**
     * Set once in the static initializer and never reassigned, so every caller shares the same
     * Validator, which holds no state.
     */
    public static final Validator Companion;

    public static final class Validator{

        public final void openStatement(BaseActivityHome activityHome, Bundle bundle) {
            // Each public method first rejects null arguments through Intrinsics, which throws
            // before any navigation or lookup happens.
            Intrinsics.checkParameterIsNotNull(activityHome, "activityHome");
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            // The Bundle is passed to openFragmentByTag unchanged, and this method adds no
            // arguments of its own.
            activityHome.openFragmentByTag(IMTPayPalFragment.class, IMTPayPalFragment.Companion.getTAG(), bundle);
        }

        public final void openPaypalFlow(BaseActivityHome activityHome, Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(activityHome, "activityHome");
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            // Platinum users get IMTLandingFragment. Everyone else gets IMTCountriesFragment, the
            // other "IMT Landing" screen (it takes its tag from IMTLandingFragment).
            boolean userIsPlatinum = DeviceUtils.isPlatinumUser();
            // isPlatinumUser is read once, so both branches see the same answer within one call.
            if (userIsPlatinum) {
                activityHome.openFragmentByTag(IMTLandingFragment.class, IMTLandingFragment.Companion.getTag(), bundle);
            } else if (!userIsPlatinum) {
                activityHome.openFragmentByTag(IMTCountriesFragment.class, IMTCountriesFragment.Companion.getTAG(), bundle);
            }
        }

        public final void openImtTransfer(BaseActivityHome activityHome, Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(activityHome, "activityHome");
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            // The tag is a fixed string that differs from the fragment class name.
            activityHome.openFragmentByTag(ImtAmountFragment.class, "IMTSendMoneyFragment", bundle);
        }

        public final void openPaypalWithdraw(BaseActivityHome activityHome, Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(activityHome, "activityHome");
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            // Always opens IMTCountriesFragment, whatever the user's tier.
            activityHome.openFragmentByTag(IMTCountriesFragment.class, IMTCountriesFragment.Companion.getTAG(), bundle);
        }

        @NotNull
        public final List<StringBuilder> topUpLabels() {
            // A new list is built on every call, so a caller may edit the StringBuilders without
            // affecting later calls.
            List<StringBuilder> mainLabels = (List<StringBuilder>) new ArrayList();
            // Always returns two labels, top-up first and withdraw second. They are upper case for
            // platinum users and title case otherwise.
            boolean userIsPlatinum = DeviceUtils.isPlatinumUser();
            // The tier is checked on every call, so the labels follow the user's current tier each
            // time.
            if (userIsPlatinum) {
                mainLabels.add(new StringBuilder("TOP UP PAYPAL ACCOUNT"));
                mainLabels.add(new StringBuilder("WITHDRAW FROM PAYPAL ACCOUNT"));
            } else {
                mainLabels.add(new StringBuilder("Top Up Paypal Account"));
                mainLabels.add(new StringBuilder("Withdraw from Paypal Account"));
            }
            return mainLabels;
        }

        @NotNull
        public final List<StringBuilder> countryLabels() {
            List<StringBuilder> mainLabels = (List<StringBuilder>) new ArrayList();
            // The order is fixed, with the country prompt first and then PAYPAL, whatever the
            // user's tier.
            mainLabels.add(new StringBuilder("SELECT COUNTRY"));
            mainLabels.add(new StringBuilder("PAYPAL"));
            return mainLabels;
        }

        /**
         * Input is trimmed, so " 250 " parses as 250. Input that cannot be parsed counts as 0 and
         * fails with the zero-amount error instead of throwing.
         */
        public final boolean validateAmount(@NotNull String amount, @NotNull BaseFragment fragment) {
            Intrinsics.checkParameterIsNotNull(amount, "amount");
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            double value = 0.0;
            try {
                // Double.parseDouble also accepts exponent forms, so "1e3" is checked as 1000.
                value = Double.parseDouble(StringsKt.trim((CharSequence)amount).toString());
            } catch(NumberFormatException nfe) {
            }
            // The fragment is passed along so that errors show on the same screen that collected
            // the input.
            return checkAmountRange(value, fragment);
        }

        /**
         * The limits come from the IMT service config. If a limit cannot be parsed it stays 0, and
         * a max of 0 rejects every positive amount. The min is exclusive and the max inclusive.
         * With limits 10 and 1000, 10 is rejected, 10.5 and 1000 pass, and 1000.01 is rejected.
         */
        public final boolean checkAmountRange(double value, @NotNull BaseFragment fragment) {
            int min_limit = 0;
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            // Each limit is read in its own try block, so a bad min leaves min at 0 while a good
            // max is still parsed.
            try {
                AppSession appSession = AppSession.getDefault();
                // Only NumberFormatException is caught. A null session, customer model or IMT
                // config therefore throws out of this method.
                Intrinsics.checkExpressionValueIsNotNull(appSession, "AppSession.getInstance()");
                ServiceConfig servicesModel = appSession.getCustomerModel();
                // The literal key "IMT" is used here, in the max lookup and in fundSources, so
                // changing the key means changing all three.
                ServiceConfig it = servicesModel.getService("IMT");
                Intrinsics.checkExpressionValueIsNotNull(it, "AppSession.getInstance\u2026edServicesModel.Keys.IMT)");
                // Integer.parseInt rejects decimals, so a configured limit such as "10.5" fails to
                // parse and stays 0.
                min_limit = Integer.parseInt(it.getMinLimit());
            } catch(NumberFormatException nfe) {
            }
            int max_limit = 0;
            try {
                AppSession manager = AppSession.getDefault();
                Intrinsics.checkExpressionValueIsNotNull(manager, "AppSession.getInstance()");
                ServiceConfig servicesModel = manager.getCustomerModel();
                ServiceConfig it = servicesModel.getService("IMT");
                Intrinsics.checkExpressionValueIsNotNull(it, "AppSession.getInstance\u2026edServicesModel.Keys.IMT)");
                max_limit = Integer.parseInt(it.getMaxLimit());
            } catch(NumberFormatException nfe) {
            }
            // This check comes first so that zero, negative and unparsable amounts get the
            // dedicated zero-amount message.
            if (value <= 0.0) {
                // This message comes from string resources, unlike the range messages below, which
                // are built in code.
                fragment.showError(fragment.getString(R.string.zero_amount_entry_error));
                return false;
            }
            // When min_limit is 0 after a failed parse this check never fires, because the earlier
            // check has already rejected every value at or below 0.
            if (value <= min_limit) {
                fragment.showError("Please enter an amount more than " + fragment.getDisplayName() + " " + min_limit + ". Thank you.");
                return false;
            }
            if (value > max_limit) {
                // The limit is printed as an int, so a max of 1000 appears as 1000, after the
                // fragment's display name.
                fragment.showError("Please enter an amount less than or equal to " + fragment.getDisplayName() + " " + max_limit);
                return false;
            }
            // Reached only when min < value <= max, and no error is shown on success.
            return true;
        }

        /**
         * Adds param2, param3 and param4 in that order, skipping empty ones, so the list can be
         * empty. A null param fails the null check and throws.
         */
        @NotNull
        public final List<FundSources> fundSources() {
            List<FundSources> fundSources = (List<FundSources>) new ArrayList();
            AppSession manager = AppSession.getDefault();
            Intrinsics.checkExpressionValueIsNotNull(manager, "AppSession.getInstance()");
            ServiceConfig servicesModel = manager.getCustomerModel();
            ServiceConfig it = servicesModel.getService("IMT");
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            String currentParam2 = it.getParam2();
            Intrinsics.checkExpressionValueIsNotNull(currentParam2, "it.param2");
            // Only the length is tested, so a param made of spaces still counts and becomes a fund
            // source.
            boolean hasParam2 = currentParam2.length() > 0;
            if (hasParam2) {
                String param2 = it.getParam2();
                Intrinsics.checkExpressionValueIsNotNull(param2, "it.param2");
                // Each non-empty param gives exactly one FundSources, built from the param text
                // alone.
                fundSources.add(new FundSources(param2));
            }
            String currentParam3 = it.getParam3();
            Intrinsics.checkExpressionValueIsNotNull(currentParam3, "it.param3");
            boolean hasParam3 = currentParam3.length() > 0;
            if (hasParam3) {
                String param3 = it.getParam3();
                Intrinsics.checkExpressionValueIsNotNull(param3, "it.param3");
                fundSources.add(new FundSources(param3));
            }
            String currentParam4 = it.getParam4();
            Intrinsics.checkExpressionValueIsNotNull(currentParam4, "it.param4");
            boolean hasParam4 = currentParam4.length() > 0;
            if (hasParam4) {
                String param4 = it.getParam4();
                Intrinsics.checkExpressionValueIsNotNull(param4, "it.param4");
                fundSources.add(new FundSources(param4));
            }
            return fundSources;
        }

        /**
         * Builds a new one-element array on each call. LengthFilter trims typed or pasted text
         * that goes past range characters instead of rejecting it, and a range of 0 blocks all
         * input.
         */
        @NotNull
        public final InputFilter[] maxLengthFilter(int range) {
            // A single filter limits input to range characters.
            InputFilter[] filterArray = new InputFilter[]{(InputFilter)new InputFilter.LengthFilter(range)};
            return filterArray;
        }

        private Validator() {
        }

        /**
         * Lets the static initializer build the instance while the no-argument constructor stays
         * private. The argument is ignored.
         */
        public Validator(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    static {
        Companion = new Validator(null);
    }
}
