/*
 * Keeps one process-wide holder of parsed server responses, flags and UI callbacks that screens
 * share through getDefault instead of passing data to each other. Most setters take a raw response
 * string and build a model object from it. They replace the stored field only when that
 * construction succeeds, so a failed parse leaves the earlier value readable. Three loaders
 * (loadPrepaidSummary, loadBalanceModel, loadPrepaidModel) fill an empty field from values
 * EventTracker has stored, and clearModels and clearBalances null fields so the next load reads
 * storage again. Two listener lists, a one-minute request timer and plain flags make up the rest
 * of the shared state.
 */
package app.ui;

import app.ui.TunukiwaHomeFragment.Refreshable;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.alnoto.selfcare.safaricom.model.BlazeMentor;
import com.alnoto.selfcare.safaricom.model.MpesaSendToManyModel;
import com.alnoto.selfcare.safaricom.model.PlatinumClubOffersModel;
import com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data.PrepaidMiniStatementModel;
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country;
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.CustomerInfoModel;

import java.util.ArrayList;

import org.json.JSONException;

public class AppSession {
    /**
     * The String form of the same digits as CODE_12005. Like every CODE_ field here it is static
     * but not final, so an assignment anywhere changes it for every reader.
     */
    public static String CODE_12005_TEXT = "12005";

    /**
     * The single shared object, created on the first getDefault call; getInstance and
     * getModelManager return it too.
     */
    private static AppSession instance = null;

    /**
     * Public as well as reachable through setSendingMoney and isSendingMoney, so it can be written
     * directly or through the setter; it starts false.
     */
    public boolean isSendingMoney = false;

    /**
     * Filled by setDeviceIdentity or the two-argument setBalance and read back through
     * loadBalanceModel, which refills it from EventTracker when it is null or lacks a number or
     * device client id.
     */
    private DeviceIdentity balanceModel = null;

    /**
     * Read through loadPrepaidSummary and its aliases; while it is null, each load reads storage
     * again.
     */
    private ProfileInfo profileInfo = null;

    /**
     * Read through loadPrepaidModel. Of the two reset methods, only clearBalances(true) nulls it;
     * clearModels leaves it in place.
     */
    private ConfigResponse configResponse = null;

    private PrePaidInfo prePaidInfo = null;

    private ServiceEntry pendingModel = null;

    private ServiceEntry defaultEntry = null;

    private ServiceEntry nextEntry = null;

    private ServiceEntry prepaidModel = null;

    private PrePaidInfo tempPrePaidInfo = null;

    private PrePaidInfo balancePrePaidInfo = null;

    private BongaPointsAccount accountInfo2 = null;

    private OfferModel selectedServiceOption = null;

    private OfferModel defaultServiceOption = null;

    private BillInfoResponse billInfo = null;

    ServerResponse serverResponse = null;

    private Offer offer = null;

    private StoreLocation storeLocation = null;

    private StoreLocation storeLocationAlt = null;

    private OfferModel serviceOption = null;

    private MiniStatement miniStatement = null;

    private SkizaTune dataPlan = null;

    private RegionalItem regionalItem = null;

    private RoamingData roamingData = null;

    private RoamingItem roamingItem = null;

    private ActionItem actionItem = null;

    private HottestItem hottestItem = null;

    private Offer3 offerGroup = null;

    private OfferSelection offerSelection = null;

    private ServiceItem serviceItem = null;

    private PrepaidBalance prepaidBalance = null;

    private PrePaidInfo unitPrePaidInfo = null;

    private RoamingItem roamingItemAlt = null;

    private MiniStatement miniStatementModel = null;

    private BillOffers billTillList = null;

    private CustomerInfoModel customerInfo = null;

    /**
     * Starts null and is created by the first addBillTillList, so getBillTillLists returns null
     * until something has been added.
     */
    private ArrayList<BillOffers> billTillLists = null;

    private Offer3 userInfo;

    private Offer3 accountInfo;

    private BlazeMentor mentorModel = null;

    private CardTag cardTag = null;

    private SummitItem summitItem = null;

    private OfferResponse offerResponse = null;

    private ShakeOfferInfo shakeOfferInfo = null;

    private ProfileInfo userProfile = null;

    private OfferList offerList = null;

    private OfferList offerListAlt = null;

    private ServiceRequest serviceRequest = null;

    private FlexBundleOffer offerResponse2 = null;

    private PlatinumClubOffersModel platinumOffers = null;

    private BundleItem bundleItem = null;

    private PrePaidList prePaidList = null;

    private PrePaidList prePaidListAlt = null;

    private PrePaidList prePaidListAlt2 = null;

    private PrePaidList prePaidListAlt3 = null;

    private PrePaidBalances prePaidBalances = null;

    private PrePaidBalances prePaidBalances2 = null;

    private BillPaymentData billDetails = null;

    private BillPaymentData bill = null;

    private FavouritePayBills payBillItem = null;

    private TillInfo tillSourceItem = null;

    private NotificationItem notificationItem = null;

    private PrepaidMiniStatementModel prepaidMiniStatement = null;

    private BillReminderResponse billReminderResponse = null;

    /**
     * Plain flag with a getter and setter; nothing in this class sets it besides setLoggedIn.
     */
    private boolean isLoggedIn = false;

    private ParamFiller mainCallback;

    private LifecycleListener mainListener;

    /**
     * Backs isClickEnabled and setClickEnabled. It starts true, so clicks count as enabled until a
     * caller sets it false.
     */
    private boolean hasTimer = true;

    /**
     * Counter owned by callers: they read and write it through the accessors, and no method here
     * increments or resets it.
     */
    private int retryCount = 0;

    private ServiceConfig customerModel = null;

    private AccountInfo accountInfoModel = null;

    /**
     * Refresh listeners, created on the first addRefreshListener; a listener already present by
     * equals is not added again.
     */
    private ArrayList<Refreshable> listeners;

    private android.view.View.OnClickListener clickListener;

    private NotificationsFragment.RefreshListener dialogListener;

    private RefreshableScreen refreshable;

    private Country selectedCountry = null;

    public static int CODE_12007 = 12007;

    public static int CODE_12005 = 12005;

    public static int CODE_12006 = 12006;

    public static int CODE_12001 = 12001;

    public static int CODE_12002 = 12002;

    /**
     * The timer started by startRequestTimer. cancelRequestTimer stops it but keeps the reference,
     * so it stays non-null after the first start.
     */
    private CountDownTimer requestTimer;

    /**
     * Set through setCancelled; the request timer's onFinish writes false before closing its
     * activity.
     */
    private boolean isCancelled = false;

    private boolean isLoading;

    /**
     * Raw text from setAmount. getAmount parses it on every call instead of keeping a number.
     */
    private String amountText;

    /**
     * Written only by the one-argument setBalance, not by the two-argument overload, which fills
     * balanceModel instead.
     */
    private String balanceText;

    /**
     * Listeners told by notifyModelListeners after each successful setCustomerModel; the list is
     * created on first add.
     */
    private ArrayList<CustomerModelListener> modelListeners;

    private AccountStatus blazeModel;

    private MpesaOdStatusModel requestModel;

    private ShopItem shopListener;

    public static int CODE_12003 = 12003;

    /** Storage codes (EventTracker) of the values below. */
    public static final int PROPERTY_USER_KEY_LAST_MSISDN = 12010;
    public static final int PROPERTY_USER_KEY_LAST_DEVICECLIENTID = 12011;
    public static final int PROPERTY_USER_KEY_REGISTRATION_EMAIL = 12012;
    /**
     * Holds the same number as CODE_12004, and STREAMLINE_PIN_KEY holds the same number as
     * CODE_12003, so either name passes the same value to a lookup.
     */
    public static final int STREAMLINE_KEY = 12004;
    public static final int STREAMLINE_PIN_KEY = 12003;
    /** The shake check asks for the number and device that registration stored (RegisterFragment.saveSession). */
    public static final int SHAKE_USER_KEY = PROPERTY_USER_KEY_LAST_MSISDN;
    /**
     * Alias of PROPERTY_USER_KEY_LAST_DEVICECLIENTID, so both names carry the same value.
     */
    public static final int SHAKE_TOKEN_KEY = PROPERTY_USER_KEY_LAST_DEVICECLIENTID;

    public static int CODE_12004 = 12004;

    /**
     * Package-private and stored as given by setSendToManyModel; this class does not parse or
     * clear it.
     */
    MpesaSendToManyModel sendToManyModel;

    /**
     * Private, so every instance comes from getDefault; all fields start at their declared
     * defaults.
     */
    private AppSession() {

    }

    public OfferDetails getOffersModel() {
        return offersModel;
    }

    /**
     * Filled by setOffersModel; null until the first successful parse, and no reset method clears
     * it.
     */
    private OfferDetails offersModel;

    public ServiceConfig getCustomerModel() {
        return customerModel;
    }

    public AccountStatus getBlazeModel() {
        return blazeModel;
    }

    public void setBlazeModel(AccountStatus blazeModel) {
        this.blazeModel = blazeModel;
    }

    /**
     * Builds the ServiceConfig returned by
     * getCustomerModel. It is the only setter here that notifies model listeners. When parsing
     * fails, the previous customerModel is kept, nothing is reported to listeners, and the error
     * is only logged.
     */
    public void setCustomerModel(String dataPlan) {
        try {

            // Listeners are notified only after the field has been replaced, so getCustomerModel
            // called inside their callback already returns the new model.
            this.customerModel = new ServiceConfig(dataPlan);
            notifyModelListeners();
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Passes each registered listener the current customer model, in the order they were added. It
     * reads that model through getDefault rather than this; with the private constructor both are
     * the same object. With no list or an empty one it returns before looping.
     */
    private void notifyModelListeners() {
        if (modelListeners == null || modelListeners.isEmpty()){
            return;
        }

        for (CustomerModelListener callback: modelListeners){
            callback.onResult(AppSession.getDefault().getCustomerModel());
        }
    }

    /**
     * Creates the list on first use and skips a listener that is already present by equals, so
     * registering twice still gives one callback per change.
     */
    public void addModelListener(CustomerModelListener listener){
        if (modelListeners == null){
            modelListeners = new ArrayList<>();
        }

        if (!modelListeners.contains(listener)){
            modelListeners.add(listener);
        }

    }

    /**
     * Does nothing if no listener was ever added or this one is absent; both contains and remove
     * match by equals.
     */
    public void removeModelListener(CustomerModelListener listener){
        if (modelListeners == null){
            return;
        }

        if (modelListeners.contains(listener)){
            modelListeners.remove(listener);
        }

    }

    /**
     * Fills offersModel, which getOffersModel returns. When
     * parsing fails, the previous offersModel stays in place.
     */
    public void setOffersModel(String dataPlan) {
        try {

            this.offersModel = new OfferDetails(dataPlan);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Returns null until setOfferSelection has parsed a response successfully.
     */
    public OfferSelection getOfferSelection() {
        return offerSelection;
    }

    /**
     * A JSONException is logged and offerSelection keeps its previous value, which is null before
     * the first successful parse.
     */
    public void setOfferSelection(String dataPlan) {
        try {

            this.offerSelection = new OfferSelection(dataPlan);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }

    }

    public Offer3 getOfferGroup() {
        return offerGroup;
    }

    /**
     * Parses into offerGroup. userInfo and accountInfo hold the same Offer3 type in separate
     * fields.
     */
    public void setOfferGroup(String dataPlan) {
        try {

            this.offerGroup = new Offer3(dataPlan);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Returns hottestItem, creating an empty one on first use so callers never get null.
     * setHottestItem later replaces it with a parsed one.
     */
    public HottestItem getSettings() {
        if (hottestItem == null) {
            hottestItem = new HottestItem();
        }

        return hottestItem;
    }

    public void setHottestItem(String dataPlan) {
        try {

            this.hottestItem = new HottestItem(dataPlan);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Creates an empty MiniStatement on first use, so this getter never returns null. It is a
     * separate field from the one that getMiniStatement returns.
     */
    public MiniStatement getMiniStatementModel() {
        if (miniStatementModel == null) {
            miniStatementModel = new MiniStatement();
        }

        return miniStatementModel;
    }

    public void setMiniStatementModel(String dataPlan) {
        try {

            this.miniStatementModel = new MiniStatement(dataPlan);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /** The paybill and till offers of request 3 (getTillNoOffers / getPayBillOffers). */
    public BillOffers getBillTillList() {
        return billTillList;
    }

    /**
     * Replaces the single billTillList field; the billTillLists collection changes only through
     * addBillTillList.
     */
    public void setBillTillList(String billTillList) {
        try {

            this.billTillList = new BillOffers(billTillList);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Returns prepaidBalance, creating an empty PrepaidBalance on first use. setPrepaidBalance
     * fills the same field, so after a successful parse this returns the parsed object.
     */
    public PrepaidBalance getCountryModelLazy() {
        if (prepaidBalance == null) {
            prepaidBalance = new PrepaidBalance();
        }

        return prepaidBalance;
    }

    /**
     * Unlike most setters here, it lets JSONException reach the caller. If Country construction
     * throws, neither field changes. On success the user profile is dropped, so the next
     * getUserProfile returns a fresh empty one.
     */
    public void setCountry(String country) throws JSONException {
        this.selectedCountry = new Country(country);
        this.userProfile = null;
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Replaces the object that getCountryModelLazy returns; on a JSONException the earlier object,
     * empty or parsed, stays.
     */
    public void setPrepaidBalance(String dataPlan) {
        try {
            this.prepaidBalance = new PrepaidBalance(dataPlan);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public CustomerInfoModel getCustomerInfo() {
        return customerInfo;
    }

    /**
     * Logs a JSONException and keeps the previous customerInfo, which is null before the first
     * successful parse.
     */
    public void setCustomerInfo(String customerInfo) {
        try {

            this.customerInfo = new CustomerInfoModel(customerInfo);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    /**
     * Same parse-or-keep pattern as the other logging setters; getActionItem returns null until a
     * parse succeeds.
     */
    public void setActionItem(String actionItem) {
        try {

            this.actionItem = new ActionItem(actionItem);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public ServiceItem getServiceItem() {
        return serviceItem;
    }

    /**
     * Same parse-or-keep pattern; getServiceItem returns null until a parse succeeds.
     */
    public void setServiceItem(String serviceItem) {
        try {

            this.serviceItem = new ServiceItem(serviceItem);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public RegionalItem getRegionalItem() {
        return regionalItem;
    }

    /**
     * Same parse-or-keep pattern; getRegionalItem returns null until a parse succeeds.
     */
    public void setRegionalItem(String regionalItem) {
        try {

            this.regionalItem = new RegionalItem(regionalItem);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Returns the data plan stored by setDataPlan.
     */
    public SkizaTune getDataPlan() {
        return dataPlan;
    }

    /**
     * Every exception from parsing is discarded without logging. The previous data plan is kept,
     * and it is exposed through getDataPlan.
     */
    public void setDataPlan(String dataPlan) {
        try {

            this.dataPlan = new SkizaTune(dataPlan);
        } catch (Exception ex) {
        }
    }

    public MiniStatement getMiniStatement() {
        return miniStatement;
    }

    /**
     * Fills miniStatement, not miniStatementModel, so getMiniStatement can still return null while
     * getMiniStatementModel never does.
     */
    public void setMiniStatement(String dataPlan) {
        try {

            this.miniStatement = new MiniStatement(dataPlan);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Creates the instance with a plain null check on the first call and returns it on every later
     * call.
     */
    public static AppSession getDefault() {
        if (instance == null) {
            instance = new AppSession();
        }

        return instance;
    }

    public static AppSession getInstance() {
        return getDefault();
    }

    public static AppSession getModelManager() {
        return getDefault();
    }

    /** Same as loadPrepaidModel: the launch configuration. */
    public ConfigResponse getLaunchConfig() {
        return loadPrepaidModel();
    }

    /**
     * Another alias of loadPrepaidModel, so calling it may read storage when no configuration is
     * held.
     */
    public ConfigResponse getLaunchModel() {
        return loadPrepaidModel();
    }

    /** Same as loadPrepaidSummary: the subscriber's profile. */
    public ProfileInfo getUserProfileModel() {
        return loadPrepaidSummary();
    }

    /** Same as loadPrepaidSummary: the subscriber's profile. */
    public ProfileInfo getPrepaidSummary() {
        return loadPrepaidSummary();
    }

    /**
     * Returns the field after the attempt: the new ProfileInfo on success, otherwise the earlier
     * value, which may be null. It catches every Exception, not only JSONException, though the log
     * message names JSONException.
     */
    public ProfileInfo setProfileInfo(String profileInfo) {
        try {

            this.profileInfo = new ProfileInfo(profileInfo);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }

        return this.profileInfo;
    }

    /**
     * Reads the raw stored value under key 1 only while no profile is held. If nothing is stored
     * or parsing fails, the field stays null and each later call reads storage again. Once a
     * profile is held, storage is not read until clearModels or clearBalances nulls it.
     */
    public ProfileInfo loadPrepaidSummary() {
        if (profileInfo == null) {
            String prepaidStatusInfo = EventTracker
                    .getInstance()
                    .readValueRaw(1, false);

            if (prepaidStatusInfo != null) {
                setProfileInfo(prepaidStatusInfo);
            }

        }

        return profileInfo;
    }

    /**
     * Any exception from parsing is dropped without logging, and the previous value is returned in
     * its place.
     */
    public DeviceIdentity setDeviceIdentity(String balanceModel) {
        try {

            this.balanceModel = new DeviceIdentity(balanceModel);
        } catch (Exception ex) {

        }

        return this.balanceModel;
    }

    /**
     * Builds the DeviceIdentity from two separate values rather than a response string and returns
     * the stored object. This overload writes balanceModel, while setBalance(String) writes only
     * balanceText, so the argument count decides which state changes.
     */
    public DeviceIdentity setBalance(String msisdn, String balance) {
        try {

            this.balanceModel = new DeviceIdentity(msisdn, balance);
        } catch (Exception ex) {

        }

        return this.balanceModel;
    }

    /**
     * Reloads from storage in two cases: no model is held, or the held model returns null from
     * getMsisdn or getDeviceClientId. Both stored reads, under CODE_12001 and CODE_12002, must be
     * non-null. Otherwise the current value, possibly null or incomplete, is returned unchanged.
     * For example, a model holding a number but no device client id is replaced once both entries
     * exist.
     */
    public DeviceIdentity loadBalanceModel() {
        if (balanceModel == null) {

            String msisdn = EventTracker
                    .getInstance()
                    .readValue(AppSession.CODE_12001);

            String deviceId = EventTracker
                    .getInstance()
                    .readValue(AppSession.CODE_12002);

            if (msisdn != null && deviceId != null) {
                setBalance(msisdn, deviceId);
            }
        } else if (balanceModel.getMsisdn() == null
                || balanceModel.getDeviceClientId() == null) {
            // Same two reads as the first branch. An incomplete model is replaced as a whole by a
            // new one, not patched field by field.
            String msisdn = EventTracker
                    .getInstance()
                    .readValue(AppSession.CODE_12001);

            String deviceId = EventTracker
                    .getInstance()
                    .readValue(AppSession.CODE_12002);

            if (msisdn != null && deviceId != null) {
                setBalance(msisdn, deviceId);
            }
        }

        return balanceModel;
    }

    /**
     * Reads the raw stored value under key 0 only while no configuration is held.
     * setConfigResponse drops parse errors silently, so an unparsable stored value leaves the
     * field null and is read again on the next call.
     */
    public ConfigResponse loadPrepaidModel() {
        if (configResponse == null) {
            String prepaidStatusInfo = EventTracker
                    .getInstance()
                    .readValueRaw(0, false);

            if (prepaidStatusInfo != null) {
                setConfigResponse(prepaidStatusInfo);
            }

        }

        return configResponse;
    }

    /**
     * Every exception is dropped without logging, and configResponse keeps its previous value.
     */
    public void setConfigResponse(String configResponse) {
        try {

            this.configResponse = new ConfigResponse(configResponse);
        } catch (Exception ex) {
        }

    }

    public ServiceEntry getDefaultEntry() {
        return defaultEntry;
    }

    /**
     * defaultEntry, nextEntry, prepaidModel and pendingModel each hold a ServiceEntry parsed the
     * same way in their own field. Parse failures in all four setters are dropped without logging.
     */
    public void setDefaultEntry(String defaultEntry) {
        try {

            this.defaultEntry = new ServiceEntry(defaultEntry);
        } catch (Exception ex) {

        }
    }

    public PrePaidInfo getPrePaidInfo() {
        return prePaidInfo;
    }

    /**
     * Any failure is dropped silently. prePaidInfo, balancePrePaidInfo and unitPrePaidInfo are
     * separate PrePaidInfo slots.
     */
    public void setPrePaidInfo(String prePaidInfo) {
        try {

            this.prePaidInfo = new PrePaidInfo(prePaidInfo);
        } catch (Exception ex) {

        }
    }

    public ServiceEntry getNextEntry() {
        return nextEntry;
    }

    public void setNextEntry(String nextEntry) {
        try {

            this.nextEntry = new ServiceEntry(nextEntry);
        } catch (Exception ex) {
        }
    }

    public ServiceEntry getPrepaidModel() {
        return prepaidModel;
    }

    public void setPrepaidModel(String prepaidModel) {
        try {

            this.prepaidModel = new ServiceEntry(prepaidModel);
        } catch (Exception ex) {
        }
    }

    public ServiceEntry getPendingModel() {
        return pendingModel;
    }

    public void setPendingModel(String pendingModel) {
        try {

            this.pendingModel = new ServiceEntry(pendingModel);
        } catch (Exception ex) {
        }
    }

    public OfferModel getServiceOption() {
        return serviceOption;
    }

    /**
     * A null argument clears the option directly instead of trying to parse. Any other string
     * replaces the option only if OfferModel construction succeeds.
     */
    public void setServiceOption(String serviceOption) {

        if (serviceOption == null) {
            this.serviceOption = null;
            return;
        }

        try {

            this.serviceOption = new OfferModel(serviceOption);
        } catch (Exception ex) {

        }
    }

    /**
     * Fills its own PrePaidInfo slot, which clearModels resets; parse errors are dropped without
     * logging.
     */
    public void setBalancePrePaidInfo(String balancePrePaidInfo) {
        try {

            this.balancePrePaidInfo = new PrePaidInfo(balancePrePaidInfo);
        } catch (Exception ex) {

        }
    }

    public RoamingItem getRoamingItem() {
        return roamingItem;
    }

    /**
     * Fills roamingItem; setRoamingItemAlt fills a separate RoamingItem slot.
     */
    public void setRoamingItem(String roamingItem) {
        try {

            this.roamingItem = new RoamingItem(roamingItem);
        } catch (Exception ex) {

        }
    }

    public ArrayList<BillOffers> getBillTillLists() {
        return billTillLists;
    }

    /**
     * Appends without checking for duplicates or null and creates the list on first use. Neither
     * clearModels nor clearBalances resets this list, so entries remain unless a caller changes
     * the list returned by getBillTillLists.
     */
    public void addBillTillList(BillOffers billTillList) {

        if (billTillLists == null) {
            billTillLists = new ArrayList<>();
        }

        billTillLists.add(billTillList);
    }

    public OfferModel getSelectedServiceOption() {
        return selectedServiceOption;
    }

    /**
     * Null clears the selection; any other string is parsed. A failed parse keeps the previous
     * selection without logging.
     */
    public void setSelectedServiceOption(String selectedServiceOption) {
        try {

            if (selectedServiceOption == null) {
                this.selectedServiceOption = null;
            } else {

                this.selectedServiceOption = new OfferModel(selectedServiceOption);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Nulls the per-account models, so the loaders fall back to storage and the plain getters
     * return null. It resets balanceModel and profileInfo just as clearBalances does, but it
     * leaves configResponse, customerModel, the offer lists, both listener lists and flags such as
     * isLoggedIn untouched.
     */
    public void clearModels() {
        prePaidInfo = null;
        tempPrePaidInfo = null;
        selectedServiceOption = null;
        balanceModel = null;
        profileInfo = null;
        prePaidInfo = null;
        pendingModel = null;
        defaultEntry = null;
        nextEntry = null;
        prepaidModel = null;
        balancePrePaidInfo = null;
        accountInfo2 = null;
        defaultServiceOption = null;
        billInfo = null;
        serverResponse = null;
        userInfo = null;
        storeLocation = null;
        storeLocationAlt = null;
        userInfo = null;
        accountInfo = null;
        unitPrePaidInfo = null;
        roamingItemAlt = null;
    }

    /**
     * Drops the device identity and the profile, so the next loadBalanceModel and
     * loadPrepaidSummary read storage again. Passing true also drops configResponse, so
     * loadPrepaidModel reads storage again as well.
     */
    public void clearBalances(boolean clearAll) {
        balanceModel = null;
        profileInfo = null;

        if (clearAll){
            configResponse = null;
        }
    }

    public BillInfoResponse getBillInfo() {
        return billInfo;
    }

    /**
     * Parse failures are dropped silently; clearModels resets billInfo.
     */
    public void setBillInfo(String billInfo) {
        try {

            this.billInfo = new BillInfoResponse(billInfo);
        } catch (Exception ex) {

        }
    }

    public BongaPointsAccount getAccountInfo2() {
        return accountInfo2;
    }

    /**
     * Null clears the account; any other string replaces it only if BongaPointsAccount
     * construction succeeds.
     */
    public void setAccountInfo2(String accountInfo2) {
        try {
            if (accountInfo2 != null) {
                this.accountInfo2 = new BongaPointsAccount(accountInfo2);
            } else {
                this.accountInfo2 = null;
            }
        } catch (Exception ex) {

        }
    }

    public StoreLocation getStoreLocation() {
        return storeLocation;
    }

    /**
     * Fills storeLocation. setStoreLocationAlt uses a separate slot, and clearModels and
     * clearMoneyModels both reset both slots.
     */
    public void setStoreLocation(String storeLocation) {

        try {
            this.storeLocation = new StoreLocation(storeLocation);
        } catch (Exception e) {
        }
    }

    public StoreLocation getStoreLocationAlt() {
        return storeLocationAlt;
    }

    public void setStoreLocationAlt(String storeLocation) {

        try {
            this.storeLocationAlt = new StoreLocation(storeLocation);
        } catch (Exception e) {
        }
    }

    /**
     * Resets only the two store location slots and leaves every other model alone.
     */
    public void clearMoneyModels() {
        storeLocationAlt = null;
        storeLocation = null;
    }

    public Offer3 getUserInfo() {
        return userInfo;
    }

    /**
     * Fills userInfo, which clearModels resets; accountInfo and offerGroup hold the same type
     * separately.
     */
    public void setUserInfo(String userInfo) {
        try {

            this.userInfo = new Offer3(userInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Stored in offer, which is read back through getBillModel; there is no getter named after
     * this field.
     */
    public void setOffer(String offer) {
        try {
            this.offer = new Offer(offer);
        } catch (Exception e) {
        }
    }

    public Offer getBillModel() {
        return offer;
    }

    public Offer3 getAccountInfo() {
        return accountInfo;
    }

    /**
     * Fills accountInfo; clearModels resets it, unlike offerGroup, which has the same type.
     */
    public void setAccountInfo(String accountInfo) {
        try {

            this.accountInfo = new Offer3(accountInfo);
        } catch (Exception e) {
        }
    }

    public RoamingData getRoamingData() {
        return roamingData;
    }

    /**
     * Parse failures are dropped without logging; clearModels does not reset roamingData.
     */
    public void setRoamingData(String roamingData) {
        try {

            this.roamingData = new RoamingData(roamingData);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the field after the attempt, so on failure the caller gets the previous value or
     * null.
     */
    public PrePaidInfo setUnitPrePaidInfo(String unitPrePaidInfo) {
        try {
            this.unitPrePaidInfo = new PrePaidInfo(unitPrePaidInfo);
        } catch (Exception e) {
        }

        return this.unitPrePaidInfo;
    }

    /**
     * Fills the separate alternate roaming slot and returns it. On failure the previous value or
     * null is returned.
     */
    public RoamingItem setRoamingItemAlt(String roamingItemAlt) {
        try {
            this.roamingItemAlt = new RoamingItem(roamingItemAlt);
        } catch (Exception e) {
        }

        return this.roamingItemAlt;
    }

    /**
     * Logs a JSONException and keeps the earlier mentor model, which may be the empty one created
     * by getMentorModel.
     */
    public void setMentorModel(String mentorModel) {
        try {

            this.mentorModel = new BlazeMentor(mentorModel);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Creates an empty BlazeMentor on first use, so this getter never returns null.
     */
    public BlazeMentor getMentorModel() {
        if (mentorModel == null) {
            mentorModel = new BlazeMentor();
        }

        return mentorModel;
    }

    public void setSummitItem(String summitItem) {
        try {

            this.summitItem = new SummitItem(summitItem);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Creates an empty SummitItem on first use, so this getter never returns null.
     */
    public SummitItem getSummitItem() {
        if (summitItem == null) {
            summitItem = new SummitItem();
        }

        return summitItem;
    }

    public void setOfferResponse(String offerResponse) {
        try {

            this.offerResponse = new OfferResponse(offerResponse);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Creates an empty OfferResponse on first use, so this getter never returns null.
     */
    public OfferResponse getOfferResponse() {
        if (offerResponse == null) {
            offerResponse = new OfferResponse();
        }

        return offerResponse;
    }

    /**
     * Never returns null. An empty ProfileInfo is created on demand, including after setCountry
     * cleared the old one.
     */
    public ProfileInfo getUserProfile() {
        if (userProfile == null) {
            userProfile = new ProfileInfo();
        }

        return userProfile;
    }

    /**
     * Uses the same ProfileInfo type as profileInfo but fills a different field;
     * loadPrepaidSummary never reads this one.
     */
    public void setUserProfile(String userProfile) {
        try {

            this.userProfile = new ProfileInfo(userProfile);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public ShakeOfferInfo getShakeOfferInfo() {
        return shakeOfferInfo;
    }

    /**
     * Catches every Exception, and the previous shakeOfferInfo stays in place.
     */
    public void setShakeOfferInfo(String shakeOfferInfo) {
        try {

            this.shakeOfferInfo = new ShakeOfferInfo(shakeOfferInfo);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Keeps the caller's object by reference; this class does not copy it.
     */
    public void setSendToManyModel(MpesaSendToManyModel sendToManyModel){
        this.sendToManyModel = sendToManyModel;
    }

    public MpesaSendToManyModel getSendToManyModel(){
        return sendToManyModel;
    }

    public void setSendingMoney(boolean sendingMoney){
        this.isSendingMoney = sendingMoney;
    }

    public boolean isSendingMoney(){
        return isSendingMoney;
    }

    public OfferList getOfferList() {
        return offerList;
    }

    /**
     * offerList and offerListAlt are separate OfferList slots. Neither is reset by clearModels.
     */
    public void setOfferList(String offerList) {
        try {

            this.offerList = new OfferList(offerList);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public OfferList getOfferListAlt() {
        return offerListAlt;
    }

    public void setOfferListAlt(String offerListAlt) {
        try {

            this.offerListAlt = new OfferList(offerListAlt);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public ServiceRequest getServiceRequest() {
        return serviceRequest;
    }

    /**
     * Catches every Exception and logs it; serviceRequest keeps its previous value.
     */
    public void setServiceRequest(String serviceRequest) {
        try {

            this.serviceRequest = new ServiceRequest(serviceRequest);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public FlexBundleOffer getOfferResponse2() {
        return offerResponse2;
    }

    /**
     * Fills offerResponse2, which is distinct from the offerResponse that getOfferResponse creates
     * lazily.
     */
    public void setOfferResponse2(String offerResponse2) {
        try {

            this.offerResponse2 = new FlexBundleOffer(offerResponse2);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public BundleItem getBundleItem() {
        return bundleItem;
    }

    /**
     * Catches every Exception and logs it; bundleItem keeps its previous value.
     */
    public void setBundleItem(String bundleItem) {
        try {

            this.bundleItem = new BundleItem(bundleItem);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public ParamFiller getMainCallback() {
        return mainCallback;
    }

   
    /**
     * Stores the listener by reference until it is replaced; no reset method here clears it.
     */
    public void setMainListener(LifecycleListener _mainActivity) {
        this.mainListener = _mainActivity;
    }

    public LifecycleListener getMainListener() {
        return this.mainListener;
    }

  

    public BillPaymentData getBillDetails() {
        return billDetails;
    }

    /**
     * Fills billDetails; setBill fills a separate BillPaymentData slot from its own string.
     */
    public void setBillDetails(String billDetails) {
        try {

            this.billDetails = new BillPaymentData(billDetails);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public BillPaymentData getBill() {
        return bill;
    }

    public void setBill(String bill) {
        try {

            this.bill = new BillPaymentData(bill);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public FavouritePayBills getPayBillItem() {
        return payBillItem;
    }

    /**
     * Catches every Exception and logs it; the previous favourite entry stays.
     */
    public void setPayBillItem(String payBillItem) {
        try {

            this.payBillItem = new FavouritePayBills(payBillItem);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public TillInfo getTillSourceItem() {
        return tillSourceItem;
    }

    /**
     * Catches every Exception and logs it; the previous till entry stays.
     */
    public void setTillSourceItem(String tillSourceItem) {
        try {

            this.tillSourceItem = new TillInfo(tillSourceItem);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public NotificationItem getNotificationItem() {
        return notificationItem;
    }

    /**
     * Catches every Exception and logs it; the previous notification item stays.
     */
    public void setNotificationItem(String notificationItem) {
        try {

            this.notificationItem = new NotificationItem(notificationItem);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

 

    public PrepaidMiniStatementModel getPrepaidMiniStatement() {
        return prepaidMiniStatement;
    }

    /**
     * Catches every Exception and logs it; getPrepaidMiniStatement returns null until a parse
     * succeeds.
     */
    public void setPrepaidMiniStatement(String prepaidMiniStatement) {
        try {
            this.prepaidMiniStatement = new PrepaidMiniStatementModel(prepaidMiniStatement);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /** Told the new default keyboard when the user changes it (see InputMethodChangeReceiver). */
    private TextCallback textCallback;

    public TextCallback getTextCallback() {
        return textCallback;
    }

    public void setTextCallback(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    /**
     * Nothing here changes this flag on its own; clearModels does not reset it.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    /** Whether the payment sheet's user is authenticated; cleared when the sheet closes. */
    private boolean authenticated;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /** Whether the active network was mobile data when the launch/registration request went out. */
    private boolean mobileDataConnected;

    public boolean isMobileDataConnected() {
        return mobileDataConnected;
    }

    public void setMobileDataConnected(boolean mobileDataConnected) {
        this.mobileDataConnected = mobileDataConnected;
    }

    /** Whether unviewed notifications remain (NotificationsFragment). */
    private boolean hasNotifications;

    public boolean hasNotifications() {
        return hasNotifications;
    }

    public void setHasNotifications(boolean hasNotifications) {
        this.hasNotifications = hasNotifications;
    }

    /** Whether the home screen shows the notification badge. */
    private boolean homeBadgeVisible;

    public boolean isHomeBadgeVisible() {
        return homeBadgeVisible;
    }

    public void setHomeBadgeVisible(boolean homeBadgeVisible) {
        this.homeBadgeVisible = homeBadgeVisible;
    }

    /** Run once when a saved-bill screen closes after a save (SavePayBillFragment). */
    private Runnable pendingAction;

    public Runnable getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
    }

    /** The bill refresh timer, restarted when the saved bills go from none to some or back. */
    private CountDownTimer refreshTask;

    public CountDownTimer getRefreshTask() {
        return refreshTask;
    }

    public void setRefreshTask(CountDownTimer refreshTask) {
        this.refreshTask = refreshTask;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Stores whatever value the caller passes, with no bounds check.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public BillReminderResponse getBillReminderResponse() {
        return billReminderResponse;
    }

    /**
     * Catches every Exception and logs it; the previous reminder response stays.
     */
    public void setBillReminderResponse(String billReminderResponse) {
        try {
            this.billReminderResponse = new BillReminderResponse(billReminderResponse);
        } catch (Exception ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    public android.view.View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Holds a single click listener by reference; each call replaces the previous one.
     */
    public void setClickListener(android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public NotificationsFragment.RefreshListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(NotificationsFragment.RefreshListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public RefreshableScreen getRefreshable() {
        return refreshable;
    }

    /**
     * Holds a single screen reference; each call replaces the previous one.
     */
    public void setRefreshable(RefreshableScreen refreshable) {
        this.refreshable = refreshable;
    }

    

 

    /**
     * Reads hasTimer, which starts true.
     */
    public boolean isClickEnabled() {
        return hasTimer;
    }

    public void setClickEnabled(boolean hasTimer) {
        this.hasTimer = hasTimer;
    }

   

    public boolean isCancelled() {
        return isCancelled;
    }

   
    /**
     * Written by callers and by the request timer's onFinish, which sets it false.
     */
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

  // Closes the activity with a toast if it is still open one minute after the request started.
  public void startRequestTimer(final Activity activity) {

        // The timer runs for 60 * 1000 = 60000 ms and ticks every 1000 ms, so onFinish fires about
        // one minute after this call. Each call cancels any earlier timer before replacing
        // requestTimer with a new one, so cancelRequestTimer reaches the only running timer.
        cancelRequestTimer();
        requestTimer = new CountDownTimer(60 * 1000, 1000 * 1) {
            // Nothing happens per second; only onFinish matters.
            public void onTick(long millisUntilFinished) {
              
            }

            // When the activity is already finishing, the callback does nothing more. Otherwise it
            // clears the cancelled flag, shows the timeout toast and finishes the activity it
            // captured.
            public void onFinish() {
                if (activity.isFinishing() || requestTimer == null) {
                    return;
                }
                setCancelled(false);
                Toast.makeText(activity, "Request Timed-out", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }.start();

    }

    /**
     * Stops the pending countdown so its onFinish does not run. requestTimer still points at the
     * stopped timer, and when no timer was ever started the call does nothing.
     */
    public void cancelRequestTimer() {
        if (requestTimer != null) {
            requestTimer.cancel();
        }
    }

   

  

    public PrePaidList getPrePaidList() {
        return prePaidList;
    }

    /**
     * prePaidList and its three alternates are separate PrePaidList slots. Each setter logs a
     * JSONException and keeps its own previous value.
     */
    public void setPrePaidList(String prePaidList) {
        try {

            this.prePaidList = new PrePaidList(prePaidList);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }

    }

    public PrePaidList getPrePaidListAlt() {
        return prePaidListAlt;
    }

    public void setPrePaidListAlt(String prePaidListAlt) {
        try {

            this.prePaidListAlt = new PrePaidList(prePaidListAlt);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }

    }

    public PrePaidList getPrePaidListAlt2() {
        return prePaidListAlt2;
    }

    public void setPrePaidListAlt2(String prePaidListAlt2) {
        try {

            this.prePaidListAlt2 = new PrePaidList(prePaidListAlt2);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }

    }

    public PrePaidList getPrePaidListAlt3() {
        return prePaidListAlt3;
    }

    public void setPrePaidListAlt3(String prePaidListAlt3) {
        try {

            this.prePaidListAlt3 = new PrePaidList(prePaidListAlt3);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }

    }

  

    public PrePaidBalances getPrePaidBalances() {
        return prePaidBalances;
    }

    /**
     * prePaidBalances and prePaidBalances2 are separate slots parsed the same way; a failure keeps
     * each slot's prior value.
     */
    public void setPrePaidBalances(String prePaidBalances) {
        try {

            this.prePaidBalances = new PrePaidBalances(prePaidBalances);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }

    }

    public PrePaidBalances getPrePaidBalances2() {
        return prePaidBalances2;
    }

    public void setPrePaidBalances2(String prePaidBalances2) {
        try {

            this.prePaidBalances2 = new PrePaidBalances(prePaidBalances2);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }

    }

    /**
     * Logs a JSONException and keeps the previous accountInfoModel, which is null before the first
     * successful parse.
     */
    public void setAccountInfoModel(String accountInfo) {
        try {

            this.accountInfoModel = new AccountInfo(accountInfo);
        } catch (JSONException ex) {
            Logger.error("AppSession", "JSONException", ex);
        }
    }

    /**
     * Stores the parsed result in requestModel, which the matching getter returns; a JSONException
     * is logged and the prior value is kept.
     */
    public void setMpesaOdStatusModel(String request){
        try {
            this.requestModel = new MpesaOdStatusModel(request);
        } catch (JSONException e) {
            Logger.error("AppSession", "JSONException", e);
        }
    }

    public MpesaOdStatusModel getMpesaOdStatusModel(){
        return requestModel;
    }

    public AccountInfo getAccountInfoModel() {

        return accountInfoModel;
    }

    /**
     * Creates the list on first use and ignores a listener already present by equals.
     */
    public void addRefreshListener(Refreshable listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();

        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the live list, or null before the first addRefreshListener, so callers must check
     * for null, and any change they make changes the registrations.
     */
    public ArrayList<Refreshable> getListeners() {
        return listeners;
    }

    /**
     * Does nothing when the list was never created or the listener is absent.
     */
    public void removeRefreshListener(Refreshable listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);

        }
    }

    /**
     * Returns false until setCustomerModel has stored a customer model, so callers can ask before
     * configuration has loaded.
     */
    public boolean isServiceActive(String code){
        if (AppSession.getDefault().getCustomerModel() == null){
            return false;
        }

        // Delegates the code check to the stored customer model, reached again through getDefault,
        // which is this same instance.
        return AppSession.getDefault().getCustomerModel().isServiceActive(code);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public ShopItem getShopListener() {
        return shopListener;
    }

    public void setShopListener(ShopItem shopListener) {
        this.shopListener = shopListener;
    }

    /**
     * Parses amountText on each call. Null, empty or non-numeric text such as "abc" gives 0.0,
     * while "12.50" gives 12.5. Every exception from Double.valueOf is caught, so callers cannot
     * tell a real zero from unreadable input.
     */
    public double getAmount() {

        try {
            return Double.valueOf(amountText);
        } catch (Exception ex) {

        }

        return 0.0;
    }

    public void setAmount(String amount) {
        amountText = amount;
    }

    /**
     * Same parsing as getAmount but on balanceText: "250" gives 250.0, and null or unreadable text
     * gives 0.0.
     */
    public double getBalance() {
        try {
            return Double.valueOf(balanceText);
        } catch (Exception ex) {

        }

        return 0.0;
    }

    /**
     * This overload only stores text for getBalance. It leaves balanceModel untouched, unlike
     * setBalance(String, String).
     */
    public void setBalance(String balance) {
        balanceText = balance;
    }

}
