/*
 * Shows a fee table and a payment cost check on one screen, choosing between two layouts from the
 * prepaid summary flag, which the constructor, findViews, hideDefaultViews, setClickListeners and
 * applySearchResult all test. onBundleReady binds the views, sends the rates request and draws
 * zeroed rows. The tier reply stores the tier lists and only then attaches the amount watcher and
 * the cost button. Each amount edit runs calculateFees, which fills the fee strings and the
 * feeRanges map through lookupFee and then redraws every row through refreshFeeRows and
 * bindFeeRow. The cost button validates the input and sends a quote request, and its reply becomes
 * the result sentence.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alnoto.selfcare.safaricom.R;

/**
 * Fee calculator screen. The layout and the set of views it binds depend on whether the prepaid
 * summary is enabled. Fee tiers arrive in handleSuccess code 187, and a cost quote for a payment
 * arrives in code 96.
 */
public class CostCalculatorFragment extends BaseFragment
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  /**
   * These keys label entries in feeRanges when lookupFee is called; KEY_MIN_BAL also makes
   * lookupFee turn a "free" charge into "0".
   */
  private static String KEY_SEND_REG = "toSendReg";
  private static String KEY_SEND_UNREG = "toSendUnReg";
  public static String KEY_WITHDRAW_AGENT = "toWithdrawAgent";
  private static String KEY_WITHDRAW_ATM = "toWithDrawAtm";
  private static String KEY_MIN_BAL = "minBalSugReg";
  public static String TAG = "CostCalculatorFragment";
  private EditText accountInput;
  private EditText amountInput;
  /**
   * Recalculates every fee row on each edit of the calculator amount, and resets all fees to "0"
   * when the field becomes empty. It is attached only by setClickListeners, which runs after the
   * tiers have arrived, so calculateFees can read messageTiers.
   */
  TextWatcher amountWatcher = new TextWatcher()
  {
    @Override
    public void afterTextChanged(Editable paramAnonymousEditable) {}
    
    @Override
    public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    
    @Override
    public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
    {
      if (paramAnonymousCharSequence.length() != 0)
      {
        CostCalculatorFragment.this.calculateFees(Long.parseLong(paramAnonymousCharSequence.toString()));
        return;
      }
      CostCalculatorFragment.this.resetFees();
    }
  };
  private EditText calcAmountInput;
  private View checkCostButton;
  private View chargeRow;
  private View lipaCard;
  private View lipaPanel;
  private TextView lipaToggle;
  private RadioButton lipaRadio;
  /**
   * Starts true. Each toggle flips it, and a value of true after the flip hides the Lipa card, so
   * collapseLipa (set false, then toggle) always ends with the card hidden.
   */
  private boolean lipaExpanded = true;
  private View minBalanceRow;
  private View withdrawAtmRow;
  private TextView resultText;
  private View sendRegRow;
  private View sendUnRegRow;
  private CardView sendWithdrawCard;
  /**
   * Follows the same rule as lipaExpanded: true after a flip means the send/withdraw card is
   * hidden.
   */
  private boolean sendWithdrawExpanded = true;
  private View sendWithdrawPanel;
  private RadioButton sendWithdrawRadio;
  private TextView sendWithdrawToggle;
  private View surchargeRow;
  private View taxRow;
  /**
   * Holds the out-of-range limits recorded by lookupFee, keyed by the KEY_ constants. It stays
   * null until the first calculation or reset, and each of those replaces it with an empty map.
   */
  private Map<String, FeeRange> feeRanges;
  /**
   * These tier lists are set from the tier reply in handleSuccess. The first entry of messageTiers
   * supplies the not-available, max and min message texts.
   */
  private List<OfferDetails> messageTiers = null;
  private EitherText searchResult;
  /**
   * Each fee string holds digits, an empty string from lookupFee, or the not-available message
   * chosen in calculateFees, and refreshFeeRows shows it as it is.
   */
  private String sendRegFee = "0";
  private String sendUnRegFee = "0";
  private String taxFee = "0";
  private List<OfferDetails> sendRegTiers = null;
  private List<OfferDetails> sendUnRegTiers = null;
  private String totalFee = "0";
  private View totalFeeRow;
  /**
   * Comma-split config value. Index 0 is the lowest accepted amount and index 2 the highest;
   * validateInput and getCorrectedWithdrawalSurchargeMsg both refill it.
   */
  private String[] tariffLimits;
  /**
   * Used in the quote sentence and replaced by the config currency sign when validateInput reads
   * the config.
   */
  private String currency = "Ksh";
  private String chargeFee = "0";
  private String minBalanceFee = "0";
  private String surchargeFee = "0";
  private String withdrawAgentFee = "0";
  private View withdrawAgentRow;
  private List<OfferDetails> withdrawAgentTiers = null;
  private String withdrawAtmFee = "0";
  private List<OfferDetails> withdrawAtmTiers = null;
  
  /**
   * Picks the layout from the same prepaid summary flag that findViews and setClickListeners
   * check, so the views they bind exist in the inflated layout.
   */
  public CostCalculatorFragment()
  {
    if (AppSession.getDefault().loadPrepaidSummary().isNewLayout()) {
      this.layoutRes = R.layout.cost_calculator_fragment;
    } else {
      this.layoutRes = R.layout.cost_calculator_fragment_2;
    }
    this.isReady = true;
  }
  
  /**
   * Fills one fee row with a label and a value, and gives a tinted background to the row labelled
   * cost_calculator_param_int_5. When lookupFee recorded a valid range, a positive max replaces
   * the value with the max message and the limit. Otherwise a positive min gives the min message
   * and the limit. For example, an amount above a last tier max of 150000 shows the max message
   * followed by 150000.
   */
  private void bindFeeRow(View paramView, int paramInt, String paramString, FeeRange paramFeeRange)
  {
    if (paramInt == R.string.cost_calculator_param_int_5) {
      paramView.setBackgroundResource(R.color.cost_calculator_background);
    } else {
      paramView.setBackgroundResource(android.R.color.transparent);
    }
    ((TextView)paramView.findViewById(2131363938)).setText(paramInt);
    TextView localTextView = (TextView)paramView.findViewById(R.id.local_text_view);
    localTextView.setTextColor(getResources().getColor(R.color.text_save_pay_bill));
    localTextView.setText(paramString);
    if ((paramFeeRange != null) && (paramFeeRange.isValid()))
    {
      String str1 = paramFeeRange.getMax();
      String str2 = paramFeeRange.getMin();
      if ((str1 != null) && (str1.length() > 0) && (Long.parseLong(str1) > 0L))
      {
        localTextView.setTextColor(getResources().getColor(R.color.cost_calculator_text));
        localTextView.setText(((OfferDetails)this.messageTiers.get(0)).getMessage() + " " + str1);
      }
      else if ((str2 != null) && (str2.length() > 0) && (Long.parseLong(str2) > 0L))
      {
        localTextView.setTextColor(getResources().getColor(R.color.cost_calculator_text));
        localTextView.setText(((OfferDetails)this.messageTiers.get(0)).getMinMessage() + " " + str2);
      }
    }
  }
  
  /**
   * Derives every row from the typed amount. Take amount 1000, a registered fee of 13, an
   * unregistered fee of 50 and an agent withdrawal fee of 29. That gives a total of 1013, a
   * surcharge of 1050, a charge of 971 and a tax of 1029; the tax becomes the not-available text
   * if it is above tariffLimits[2].
   */
  private void calculateFees(long paramLong)
  {
    String str = ((OfferDetails)this.messageTiers.get(0)).getNotAvailable();
    // The map is replaced first so that ranges from the previous amount do not linger; the lookups
    // below add to it.
    this.feeRanges = new HashMap<>();
    this.sendRegFee = lookupFee(this.sendRegTiers, paramLong, KEY_SEND_REG);
    this.sendUnRegFee = lookupFee(this.sendUnRegTiers, paramLong, KEY_SEND_UNREG);
    this.withdrawAgentFee = lookupFee(this.withdrawAgentTiers, paramLong, KEY_WITHDRAW_AGENT);
    this.withdrawAtmFee = lookupFee(this.withdrawAtmTiers, paramLong, KEY_WITHDRAW_ATM);
    // The charge is the amount minus the agent withdrawal fee. It becomes the not-available text
    // when that fee is not a valid amount or the difference is under 50; amount 60 with fee 29
    // leaves 31, so the text is shown.
    if (AmountValidator.companion.isValidAmount(this.withdrawAgentFee))
    {
      if (paramLong - Long.parseLong(this.withdrawAgentFee) < 50L) {
        this.chargeFee = str;
      } else {
        this.chargeFee = ("" + (paramLong - Long.parseLong(this.withdrawAgentFee)));
      }
    }
    else
    {
      this.chargeFee = str;
    }
    // A "free" registered fee counts as 0, so amount 500 with a free fee gives a total of 500.
    if ((!AmountValidator.companion.isValidAmount(this.sendRegFee)) && (!"free".equalsIgnoreCase(this.sendRegFee)))
    {
      this.totalFee = str;
    }
    else
    {
      long l1 = "free".equalsIgnoreCase(this.sendRegFee) ? 0L : Long.parseLong(this.sendRegFee);
      this.totalFee = ("" + (l1 + paramLong));
    }
    if (AmountValidator.companion.isValidAmount(this.sendUnRegFee)) {
      this.surchargeFee = ("" + (Long.parseLong(this.sendUnRegFee) + paramLong));
    } else {
      this.surchargeFee = str;
    }
    // Amount plus the agent fee, then passed through getCorrectedWithdrawalSurchargeMsg, which can
    // swap it for the not-available text.
    if (AmountValidator.companion.isValidAmount(this.withdrawAgentFee))
    {
      this.taxFee = ("" + (paramLong + Long.parseLong(this.withdrawAgentFee)));
      this.taxFee = getCorrectedWithdrawalSurchargeMsg(this.taxFee);
    }
    else
    {
      this.taxFee = str;
    }
    // Looks up the registered tier for the tax total itself, not for the typed amount, and adds
    // that tier's fee. A "free" tier yields "0", so the sum then equals the tax total, for example
    // 1029 plus 13 gives 1042.
    if (AmountValidator.companion.isValidAmount(this.taxFee))
    {
      String minBalance = lookupFee(this.sendRegTiers, Long.parseLong(this.taxFee), KEY_MIN_BAL);
      if (AmountValidator.companion.isValidAmount(minBalance)) {
        this.minBalanceFee = ("" + (Long.parseLong(this.taxFee) + Long.parseLong(minBalance)));
      } else {
        this.minBalanceFee = str;
      }
    }
    else
    {
      this.minBalanceFee = str;
    }
    // Rows are redrawn only after every fee and range has been set.
    refreshFeeRows();
  }
  
  private void clearInputs()
  {
    this.accountInput.setText("");
    this.amountInput.setText("");
  }
  
  /**
   * Forces the section closed. Clearing the flag makes the next toggle flip it back to true, which
   * takes the hide branch and returns without touching the other section, so the two toggles never
   * call each other in a loop.
   */
  private void collapseLipa()
  {
    this.lipaExpanded = false;
    toggleLipa();
  }
  
  private void collapseSendWithdraw()
  {
    this.sendWithdrawExpanded = false;
    toggleSendWithdraw();
  }
  
  /**
   * Binds the views of the active layout. On the new layout the radio listeners are set before
   * setChecked(true), so onCheckedChanged runs, shows the send/withdraw panel and hides the Lipa
   * panel. On the old layout the toggles and cards are bound instead, and the views of the other
   * layout stay null.
   */
  private void findViews()
  {
    if (AppSession.getDefault().loadPrepaidSummary().isNewLayout())
    {
      this.sendWithdrawPanel = this.rootView.findViewById(R.id.send_withdraw_panel);
      this.lipaPanel = this.rootView.findViewById(R.id.lipa_panel);
      this.sendWithdrawRadio = ((RadioButton)this.rootView.findViewById(2131363446));
      this.lipaRadio = ((RadioButton)this.rootView.findViewById(2131363435));
      this.sendWithdrawRadio.setOnCheckedChangeListener(this);
      this.lipaRadio.setOnCheckedChangeListener(this);
      this.sendWithdrawRadio.setChecked(true);
      this.rootView.findViewById(R.id.bill_till_button).setOnClickListener(this);
    }
    else
    {
      this.sendWithdrawToggle = ((TextView)this.rootView.findViewById(2131364020));
      this.lipaToggle = ((TextView)this.rootView.findViewById(2131363854));
      this.sendWithdrawCard = ((CardView)this.rootView.findViewById(2131363612));
      this.lipaCard = this.rootView.findViewById(R.id.lipa_card);
    }
    this.resultText = ((TextView)this.rootView.findViewById(2131364001));
    this.checkCostButton = this.rootView.findViewById(R.id.check_cost_button);
    this.calcAmountInput = ((EditText)this.rootView.findViewById(2131362511));
    this.amountInput = ((EditText)this.rootView.findViewById(2131362495));
    this.accountInput = ((EditText)this.rootView.findViewById(2131362494));
    this.sendRegRow = this.rootView.findViewById(R.id.send_reg_row);
    this.sendUnRegRow = this.rootView.findViewById(R.id.send_un_reg_row);
    this.withdrawAgentRow = this.rootView.findViewById(R.id.withdraw_agent_row);
    this.chargeRow = this.rootView.findViewById(R.id.charge_row);
    this.withdrawAtmRow = this.rootView.findViewById(R.id.withdraw_atm_row);
    this.totalFeeRow = this.rootView.findViewById(R.id.total_fee_row);
    this.surchargeRow = this.rootView.findViewById(R.id.surcharge_row);
    this.taxRow = this.rootView.findViewById(R.id.tax_row);
    this.minBalanceRow = this.rootView.findViewById(R.id.min_balance_row);
  }
  
  /**
   * Returns the amount unchanged unless the config limit list is present and the amount exceeds
   * its third entry, in which case it returns the not-available message. It also refreshes
   * tariffLimits as a side effect. Any exception, such as a parse error or a short list, is logged
   * and the input is returned.
   */
  private String getCorrectedWithdrawalSurchargeMsg(String paramString)
  {
    try
    {
      ConfigResponse localConfigResponse = AppSession.getDefault().loadPrepaidModel();
      if ((localConfigResponse != null) && (!localConfigResponse.getParam27Value().isEmpty()))
      {
        this.tariffLimits = localConfigResponse.getParam27Value().split(",");
        long l1 = Long.parseLong(this.tariffLimits[2]);
        if (Long.parseLong(paramString) > l1) {
          return ((OfferDetails)this.messageTiers.get(0)).getNotAvailable();
        }
      }
    }
    catch (Exception localException)
    {
      Logger.error(TAG, "getCorrectedWithdrawalSurchargeMsg ", localException);
    }
    return paramString;
  }
  
  /**
   * Returns null when the map does not exist yet or the key was not recorded. Rows that pass a
   * null key always get null, because lookupFee only stores the KEY_ constants.
   */
  private FeeRange getFeeRange(String paramString)
  {
    if ((this.feeRanges != null) && (this.feeRanges.containsKey(paramString))) {
      return (FeeRange)this.feeRanges.get(paramString);
    }
    return null;
  }
  
  /**
   * On the old layout both cards start hidden, and on both layouts the result text is hidden. The
   * rows are then drawn with the initial "0" fees; feeRanges is still null here, so no range text
   * is used and messageTiers is not read.
   */
  private void hideDefaultViews()
  {
    if (!AppSession.getDefault().loadPrepaidSummary().isNewLayout())
    {
      this.sendWithdrawCard.setVisibility(View.GONE);
      this.lipaCard.setVisibility(View.GONE);
    }
    this.resultText.setVisibility(View.GONE);
    refreshFeeRows();
  }
  
  /**
   * Returns the charge, with commas removed, of the first tier whose comma-stripped min and max
   * contain the amount. When no tier matches, it records a FeeRange under the key and returns an
   * empty string. Below the first tier's min it stores that min with a max of "0", above the last
   * tier's max it stores that max with a min of "0", and in a gap between tiers it sets neither. A
   * null or empty list returns "" and records nothing, and a non-numeric limit returns "0".
   */
  private String lookupFee(List<OfferDetails> paramList, long paramLong, String paramString)
  {
    try
    {
      if ((paramList != null) && (paramList.size() > 0))
      {
        for (OfferDetails localOfferDetails : paramList)
        {
          if (RangeChecker.isInRange(paramLong, Long.parseLong(localOfferDetails.getMin().replaceAll(",", "")), Long.parseLong(localOfferDetails.getMax().replaceAll(",", ""))))
          {
            String charges = localOfferDetails.getCharges().replaceAll(",", "");
            if ((KEY_MIN_BAL.equalsIgnoreCase(paramString)) && (charges.equalsIgnoreCase("free"))) {
              return "0";
            }
            return charges;
          }
        }
        // Amount lies outside every tier: remember the nearest limit for this key
        String maxLimit = ((OfferDetails)paramList.get(paramList.size() - 1)).getMax().trim().replaceAll(",", "");
        String minLimit = ((OfferDetails)paramList.get(0)).getMin().trim().replaceAll(",", "");
        FeeRange localFeeRange = new FeeRange();
        localFeeRange.setAmount(paramLong);
        localFeeRange.setValid(true);
        if (paramLong < Long.parseLong(minLimit))
        {
          localFeeRange.setMax("0");
          localFeeRange.setMin(minLimit);
        }
        else if (paramLong > Long.parseLong(maxLimit))
        {
          localFeeRange.setMin("0");
          localFeeRange.setMax(maxLimit);
        }
        // feeRanges must already exist here; calculateFees creates it before any lookup.
        this.feeRanges.put(paramString, localFeeRange);
      }
      return "";
    }
    catch (NumberFormatException localNumberFormatException)
    {
      Logger.error(TAG, "NumberFormatException", localNumberFormatException);
      return "0";
    }
  }
  
  /**
   * Hides the keyboard, stores the trimmed account text through EventTracker, then asks the
   * navigator for action 55 with the position and redirect values in the bundle.
   */
  private void openBillTill()
  {
    ButtonStyler.hideKeyboard(getActivity());
    EventTracker.getInstance().saveValue(121214, this.accountInput.getText().toString().trim());
    Bundle localBundle = new Bundle();
    localBundle.putInt("bill_till_position", 0);
    localBundle.putInt("bill_till_redirect", 130);
    this.navigator.onViewAction(55, null, localBundle);
  }
  
  /**
   * Redraws all nine rows in a fixed order. Only the four tier-backed rows pass a key, so only
   * those rows can show range messages.
   */
  private void refreshFeeRows()
  {
    bindFeeRow(this.sendRegRow, R.string.cost_calculator_param_int_6, this.sendRegFee, getFeeRange(KEY_SEND_REG));
    bindFeeRow(this.sendUnRegRow, R.string.cost_calculator_param_int_7, this.sendUnRegFee, getFeeRange(KEY_SEND_UNREG));
    bindFeeRow(this.withdrawAgentRow, R.string.cost_calculator_param_int_9, this.withdrawAgentFee, getFeeRange(KEY_WITHDRAW_AGENT));
    bindFeeRow(this.chargeRow, R.string.cost_calculator_param_int, this.chargeFee, getFeeRange(null));
    bindFeeRow(this.withdrawAtmRow, R.string.cost_calculator_param_int_8, this.withdrawAtmFee, getFeeRange(KEY_WITHDRAW_ATM));
    bindFeeRow(this.totalFeeRow, R.string.cost_calculator_param_int_2, this.totalFee, getFeeRange(null));
    bindFeeRow(this.surchargeRow, R.string.cost_calculator_param_int_4, this.surchargeFee, getFeeRange(null));
    bindFeeRow(this.taxRow, R.string.cost_calculator_param_int_3, this.minBalanceFee, getFeeRange(null));
    bindFeeRow(this.minBalanceRow, R.string.cost_calculator_param_int_5, this.taxFee, getFeeRange(null));
  }
  
  /**
   * Sends the rates request with this fragment as the receiver of the reply.
   */
  private void registerListener()
  {
    RequestManager.getInstance().getMpesaRates(this, true);
  }
  
  /**
   * Sends the quote only when validateInput accepts the trimmed account and amount. handleSuccess
   * reads the same two fields again to build the result sentence, so they must keep their text
   * until the reply arrives.
   */
  private void requestCost()
  {
    ButtonStyler.hideKeyboard(getActivity());
    String str1 = this.accountInput.getText().toString().trim();
    String str2 = this.amountInput.getText().toString().trim();
    if (validateInput(str1, str2)) {
      RequestManager.getInstance().mpesaHakikisha(this, "none", str1, str2, true);
    }
  }
  
  /**
   * Sets every fee back to "0" and empties feeRanges, so the rows show plain zeros with no range
   * text.
   */
  private void resetFees()
  {
    this.sendRegFee = "0";
    this.sendUnRegFee = "0";
    this.withdrawAgentFee = "0";
    this.chargeFee = "0";
    this.withdrawAtmFee = "0";
    this.totalFee = "0";
    this.surchargeFee = "0";
    this.taxFee = "0";
    this.minBalanceFee = "0";
    this.feeRanges = new HashMap<>();
    refreshFeeRows();
  }
  
  /**
   * Runs from the tier reply, not when views are bound. The cost button and the amount watcher,
   * and on the old layout also the toggles and the second bill/till button, respond only once
   * tiers exist.
   */
  private void setClickListeners()
  {
    if (!AppSession.getDefault().loadPrepaidSummary().isNewLayout())
    {
      this.sendWithdrawToggle.setOnClickListener(this);
      this.lipaToggle.setOnClickListener(this);
      this.rootView.findViewById(R.id.bill_till_button_2).setOnClickListener(this);
    }
    this.checkCostButton.setOnClickListener(this);
    this.calcAmountInput.addTextChangedListener(this.amountWatcher);
  }
  
  /**
   * Flips lipaExpanded. A result of true hides the Lipa card and shows the first end icon. A
   * result of false first collapses send/withdraw, so at most one card is open, then shows the
   * Lipa card with the second icon. Only the old layout binds lipaToggle and lipaCard.
   */
  private void toggleLipa()
  {
    ButtonStyler.hideKeyboard(getActivity());
    this.lipaExpanded = !this.lipaExpanded;
    if (this.lipaExpanded)
    {
      this.lipaCard.setVisibility(View.GONE);
      this.lipaToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.cost_calculator_lipa_toggle_end_icon), null);
      return;
    }
    collapseSendWithdraw();
    this.lipaCard.setVisibility(View.VISIBLE);
    this.lipaToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.cost_calculator_lipa_toggle_end_icon_2), null);
  }
  
  /**
   * Mirror of toggleLipa for the send/withdraw card; opening it first collapses the Lipa card.
   */
  private void toggleSendWithdraw()
  {
    ButtonStyler.hideKeyboard(getActivity());
    this.sendWithdrawExpanded = !this.sendWithdrawExpanded;
    if (this.sendWithdrawExpanded)
    {
      this.sendWithdrawCard.setVisibility(View.GONE);
      this.sendWithdrawToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.cost_calculator_lipa_toggle_end_icon), null);
      return;
    }
    collapseLipa();
    this.sendWithdrawCard.setVisibility(View.VISIBLE);
    this.sendWithdrawToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.cost_calculator_lipa_toggle_end_icon_2), null);
  }
  
  /**
   * Reloads the limits and the currency from config, then checks in order that the account is not
   * empty (shown in a dialog), the amount is not empty, the amount is a positive number, and the
   * amount is in range. With limits split as 10, 500 and 70000, an amount of 5 shows the
   * lower-limit error with 10, 80000 shows the upper-limit error with 70000, and 1000 passes.
   */
  private boolean validateInput(String paramString1, String paramString2)
  {
    try
    {
      ConfigResponse localConfigResponse = AppSession.getDefault().loadPrepaidModel();
      if ((localConfigResponse != null) && (!localConfigResponse.getParam27Value().isEmpty()))
      {
        this.tariffLimits = localConfigResponse.getParam27Value().split(",");
        this.currency = localConfigResponse.getCurrencySign();
      }
    }
    catch (Exception localException)
    {
      // limits and currency keep their previous values
    }
    if (paramString1.isEmpty())
    {
      new MessageDialog(getActivity(), getString(R.string.cost_calculator_message_2));
      return false;
    }
    if (TextUtils.isEmpty(paramString2))
    {
      showError(getString(R.string.send_money_message));
      return false;
    }
    if (AppUtils2.isPositiveNumber(paramString2))
    {
      // Accepts amounts from tariffLimits[0] to tariffLimits[2] inclusive, and only when exactly
      // three limits are loaded. If limits are missing, the error below is shown without the
      // lower limit.
      if ((this.tariffLimits != null) && (this.tariffLimits.length == 3) && (Long.parseLong(paramString2) >= Long.parseLong(this.tariffLimits[0])))
      {
        if ((this.tariffLimits != null) && (this.tariffLimits.length == 3) && (Long.parseLong(paramString2) <= Long.parseLong(this.tariffLimits[2]))) {
          return true;
        }
        showError(getString(R.string.app_utils2_message_2) + " " + this.tariffLimits[2]);
        return false;
      }
      showError(getString(R.string.manage_bills_message_2) + (this.tariffLimits != null ? " " + this.tariffLimits[0] : ""));
      return false;
    }
    showError(getString(R.string.send_money_message_2));
    return false;
  }
  
  /**
   * Base handling runs first. Code 96 then turns a quote reply into the result sentence, code 187
   * loads the tier lists, and other codes are ignored.
   */
  @Override
  protected void handleSuccess(String paramString, int paramInt)
    throws Exception
  {
    super.handleSuccess(paramString, paramInt);
    switch (paramInt)
    {
    case 96:
      try
      {
        String str1 = this.accountInput.getText().toString().trim();
        String str2 = this.amountInput.getText().toString().trim();
        this.resultText.setVisibility(View.VISIBLE);
        ServerResponse localResponse = new ServerResponse(paramString);
        if ((localResponse.getCode() == 0) && (localResponse.getMessage() != null) && (!localResponse.getMessage().equalsIgnoreCase("null")))
        {
          // The message is expected as two '$'-separated parts, a name and, when present, a
          // cost. A literal "null" in either part is left out.
          String[] parts = localResponse.getMessage().split("\\$");
          String str3 = parts[0].trim();
          String str4 = parts.length > 1 ? parts[1].trim() : "";
          String str5 = str3.equals("null") ? "" : " (" + str3 + ")";
          String str6 = str4.equals("null") ? "" : str4;
          // For example, message "Shop$15", amount 500 and account 123 give "To pay Ksh. 500 to
          // 123 (Shop) will cost 15" when the currency is still the default.
          this.resultText.setText("To pay " + this.currency + ". " + str2 + " to " + str1 + str5 + " will cost " + str6);
        }
        else if (localResponse.getCode() == 9)
        {
          this.resultText.setText("No data available");
        }
        else
        {
          this.resultText.setText("Please try later.");
        }
        // The inputs are cleared on every reply that gets this far, after their values were read
        // above.
        clearInputs();
      }
      catch (Exception localException)
      {
        Logger.error(TAG, "Exception in register is uncaught exception handler", localException);
      }
      return;
    case 187:
      try
      {
        // The raw reply is saved to the session and read back as parsed OfferDetails. If the offer
        // or its info is missing, the tier lists and listeners stay as they were.
        AppSession.getDefault().setOffersModel(paramString);
        OfferDetails localOfferDetails = AppSession.getDefault().getOffersModel();
        if ((localOfferDetails != null) && (localOfferDetails.getOffer() != null) && (localOfferDetails.getOffer().getMpesaInfo() != null))
        {
          this.withdrawAgentTiers = localOfferDetails.getOffer().getMpesaInfo().getWithdrawals();
          this.withdrawAtmTiers = localOfferDetails.getOffer().getMpesaInfo().getWithdrawalsAtm();
          this.sendRegTiers = localOfferDetails.getOffer().getMpesaInfo().getRegistered();
          this.sendUnRegTiers = localOfferDetails.getOffer().getMpesaInfo().getUnregistered();
          this.messageTiers = localOfferDetails.getOffer().getMpesaInfo().getMessages();
          setClickListeners();
        }
      }
      catch (Exception localException)
      {
        Logger.error(TAG, "Exception in register is uncaught exception handler", localException);
      }
      return;
    default:
      return;
    }
  }
  
  /**
   * Takes a serializable search result from the arguments once and clears it there so it is not
   * applied again; onResume applies it. Then it sets the title and navigation selection, switches
   * the keyboard to panning, and binds the views before the rates request and the initial hidden,
   * zeroed state, because both of those use the bound views.
   */
  @Override
  public void onBundleReady(Bundle paramBundle)
  {
    if ((getArguments() != null) && (getArguments().containsKey("SEARCH_RESULT_DATA")))
    {
      Serializable localSerializable = getArguments().getSerializable("SEARCH_RESULT_DATA");
      if ((localSerializable != null) && ((localSerializable instanceof EitherText)))
      {
        this.searchResult = ((EitherText)localSerializable);
        getArguments().putSerializable("SEARCH_RESULT_DATA", null);
      }
    }
    showActivityMessage(getString(R.string.cost_calculator_message));
    this.navigator.onSelect(1);
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    findViews();
    registerListener();
    hideDefaultViews();
  }
  
  /**
   * Acts only when a radio becomes checked. Each case clears the result, shows its own panel,
   * hides the other, and unchecks the other radio with its listener detached, so the uncheck does
   * not re-enter this method.
   */
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (!paramBoolean) {
      return;
    }
    switch (paramCompoundButton.getId())
    {
    case 2131363446:
      Analytics.trackEvent(Analytics.ClickEvent.COST_CALCULATOR_SEND_WITHDRAW);
      if (this.resultText != null) {
        this.resultText.setText("");
      }
      this.lipaPanel.setVisibility(View.GONE);
      this.sendWithdrawPanel.setVisibility(View.VISIBLE);
      this.lipaRadio.setOnCheckedChangeListener(null);
      this.lipaRadio.setChecked(false);
      this.lipaRadio.setOnCheckedChangeListener(this);
      return;
    case 2131363435:
      Analytics.trackEvent(Analytics.ClickEvent.COST_CALCULATOR_LIPA_NA_M_PESA);
      if (this.resultText != null) {
        this.resultText.setText("");
      }
      this.sendWithdrawPanel.setVisibility(View.GONE);
      this.lipaPanel.setVisibility(View.VISIBLE);
      this.sendWithdrawRadio.setOnCheckedChangeListener(null);
      this.sendWithdrawRadio.setChecked(false);
      this.sendWithdrawRadio.setOnCheckedChangeListener(this);
      return;
    default:
      return;
    }
  }
  
  /**
   * Both bill/till buttons open the search. The two numeric ids are the old-layout section
   * toggles, and the check button requests a quote.
   */
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.bill_till_button: 
    case R.id.bill_till_button_2: 
      Analytics.trackEvent(Analytics.ClickEvent.COST_CALCULATOR_LIPA_NA_M_PESA_PAY_BILL_SEARCH);
      openBillTill();
      return;
    case 2131363854: 
      Analytics.trackEvent(Analytics.ClickEvent.COST_CALCULATOR_LIPA_NA_M_PESA);
      toggleLipa();
      return;
    case R.id.check_cost_button: 
      Analytics.trackEvent(Analytics.ClickEvent.COST_CALCULATOR_LIPA_NA_M_PESA_PAY_BILL_CHECK_TRANSACTION_COST_BUTTON);
      requestCost();
      return;
    case 2131364020: 
      Analytics.trackEvent(Analytics.ClickEvent.COST_CALCULATOR_SEND_WITHDRAW);
      toggleSendWithdraw();
      return;
    default: 
      return;
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    Analytics.trackScreenById(150);
    applySearchResult();
  }
  
  /**
   * Fills the account field from the result, preferring getText(true) over getText(false), then
   * drops the result. On the old layout it sets lipaExpanded and toggles, which flips the flag to
   * false, so the Lipa card opens and send/withdraw collapses.
   */
  private void applySearchResult()
  {
    if (this.searchResult != null)
    {
      if (!TextUtils.isEmpty(this.searchResult.getText(true))) {
        this.accountInput.setText(this.searchResult.getText(true));
      } else if (!TextUtils.isEmpty(this.searchResult.getText(false))) {
        this.accountInput.setText(this.searchResult.getText(false));
      }
      this.searchResult = null;
      this.lipaExpanded = true;
      if (!AppSession.getDefault().loadPrepaidSummary().isNewLayout()) {
        toggleLipa();
      }
    }
  }
}
