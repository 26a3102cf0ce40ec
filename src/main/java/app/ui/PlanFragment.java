/*
 * Lets the user pick a daily, weekly or monthly plan list, then a data category, voice amount and
 * SMS amount, and confirm buying the matching plan. It also shows the account balance and
 * remaining allowances. Plan lists and account figures arrive as strings through handleSuccess. A
 * plan list fills the spinner, and its selection sets currentPlan and makes buildCategoryMap group
 * the plans by category. applyPlan then sets up the voice and SMS bars for one group, and their
 * change listeners keep both bars on one matching plan, whose id goes in selectedPlanId for the
 * buy button. Code detaches the change listeners before it moves a bar and reattaches them
 * afterwards, with the suppress flags covering the same window, so a move made by code does not
 * set off another.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Fragment responsible for showing Plans
 * Show different types of plan within this fragment..
 */
public class PlanFragment extends LazyFragment {
    /**
     * The category bar indexes currentPlan.getCategories(), and the voice and SMS bars index
     * voiceOptions and smsOptions, so each bar's max is its list size minus one.
     */
    SeekBar categorySeekBar, smsSeekBar, voiceSeekBar;
    Spinner categorySpinner;
    /**
     * categoryKeys holds the plan-map keys shown in the spinner; voiceOptions is the voice list of
     * the group that applyPlan last applied.
     */
    ArrayList<Double> categoryKeys, voiceOptions;
    PlanCategoryAdapter spinnerAdapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * planList is the last parsed period list, currentPlan the entry picked in the spinner, and
     * selectedPlan the per-category group from categoryPlanMap that the voice and SMS bars show.
     */
    Plan planList, currentPlan, selectedPlan;
    TextView categoryLabel, voiceLabel, smsLabel;
    /**
     * Cleared and refilled by buildCategoryMap on each spinner selection; each category maps to a
     * Plan holding only that category's plans plus their distinct voice and SMS counts.
     */
    HashMap<RankedItem, Plan> categoryPlanMap = new HashMap<>();
    /**
     * While a suppress flag is true, the matching change listener ignores progress updates. They
     * are raised around setProgress calls made by code so that moving one bar from the other's
     * listener does not move the first bar back.
     */
    boolean suppressSmsListener, suppressVoiceListener = false, stopped = true;
    ArrayList<Double> smsOptions;
    /**
     * Id of the plan matching the shown voice/SMS pair; the buy button looks the plan up by it.
     */
    String selectedPlanId;


    /**
     * Marks the fragment ready and picks its layout through the inherited isReady and layoutRes
     * fields.
     */
    public PlanFragment() {
        isReady = true;
        layoutRes = R.layout.fragment_plan_active;
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void onBundleReady(Bundle savedInstance) {
        // All view wiring sits in one try block, so an exception part way through is swallowed and
        // leaves the views after that point without listeners.
        try {

            Logger.log("sss","asfaf");
            rootView.findViewById(R.id.place_here).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Logger.log("sssTouch",event.toString()+event.getAction());

                    // Returning true on ACTION_DOWN makes this view receive the rest of the
                    // gesture. A parent that implements TouchLockListener is unlocked while a
                    // finger is down and locked again on ACTION_UP or ACTION_CANCEL, and those
                    // later events are not consumed.
                    if(event.getAction() == MotionEvent.ACTION_DOWN && getParentFragment() instanceof TouchLockListener){
                        ((TouchLockListener) getParentFragment()).setLocked(false);
                        return true;
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP && getParentFragment() instanceof TouchLockListener)
                        ((TouchLockListener) getParentFragment()).setLocked(true);
                    if(event.getAction() == MotionEvent.ACTION_CANCEL && getParentFragment() instanceof TouchLockListener)
                        ((TouchLockListener) getParentFragment()).setLocked(true);

                    return false;
                }
            });
            // The loading message stays up until a plan list arrives through handleSuccess.
            showActivityMessageWithFlag(getString(R.string.txtLoading),false);
            // The checkbox state is read only when a purchase is confirmed, to choose the
            // auto-renew value.
            CheckBox check = (CheckBox) rootView.findViewById(R.id.reactivate);
            check.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            categorySeekBar = (SeekBar) rootView.findViewById(R.id.simpleIndicatorSeekBar);
            voiceSeekBar = (SeekBar) rootView.findViewById(R.id.simpleIndicatorSeekBar3);
            smsSeekBar = (SeekBar) rootView.findViewById(R.id.simpleIndicatorSeekBar2);
            categorySpinner = (Spinner) rootView.findViewById(R.id.spinner2);
            rootView.findViewById(R.id.button4).setOnClickListener(this);
            categoryLabel = (TextView) rootView.findViewById(R.id.buy_blaze_btn);
            smsLabel = (TextView) rootView.findViewById(R.id.sms_label);
            voiceLabel = (TextView) rootView.findViewById(R.id.voice_label);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshAllPlan);
            refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.main_color));
            refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.main_color));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull to refresh reloads all account figures with the flag set to true. With
                    // no network it only stops the spinner and leaves the layout enabled.
                    if (AppUtils2.isNetworkAvailable(getActivity())) {
                        loadAll(PlanFragment.this, true);
                    } else {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                    }

                }
            });
            ((TextView) rootView.findViewById(R.id.textView2)).setText(AppSession.getDefault().loadPrepaidSummary().getWelcomeText());
            categorySeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.log("sssData", event.toString());
                    // Same parent locking as the outer view, but ACTION_DOWN is not consumed here,
                    // so the SeekBar still tracks the drag.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && getParentFragment() instanceof TouchLockListener)
                        ((TouchLockListener) getParentFragment()).setLocked(false);
                    if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && getParentFragment() instanceof TouchLockListener)
                        ((TouchLockListener) getParentFragment()).setLocked(true);
                    // a tap landing just before the next step snaps the bar forward to it
                    if (event.getAction() == MotionEvent.ACTION_UP && categorySeekBar.getMax() != 0) {
                        Rect myViewRect = new Rect();
                        v.getLocalVisibleRect(myViewRect);
                        // The step is the visible width divided by max, in whole pixels. Example:
                        // width 600 and max 3 give step 200. An up at x=350 gives 1.75, rounded to
                        // 2, gap 0.25, so a bar at 0 or 1 jumps to 2 and the event is consumed. At
                        // x=250 the gap is 0.75, so the bar handles the touch itself. This snap
                        // only ever moves the bar forward.
                        int step = (myViewRect.right / categorySeekBar.getMax());
                        float currentIndex = event.getX() / step;
                        int rounded = (int) Math.ceil(currentIndex);
                        if (categorySeekBar.getProgress() < rounded && (rounded - currentIndex) < 0.5f) {
                            categorySeekBar.setProgress(rounded);
                            return true;
                        }

                    }
                    return false;
                }
            });

            voiceSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && getParentFragment() instanceof TouchLockListener)
                        ((TouchLockListener) getParentFragment()).setLocked(false);
                    if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && getParentFragment() instanceof TouchLockListener)
                        ((TouchLockListener) getParentFragment()).setLocked(true);
                    // Same forward snap as the category bar. suppressSmsListener stays raised
                    // while the voice change runs, so the SMS listener ignores the SMS bar move
                    // that follows from it.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (voiceSeekBar.getMax() != 0) {
                            Rect myViewRect = new Rect();
                            v.getLocalVisibleRect(myViewRect);
                            int step = (myViewRect.right / voiceSeekBar.getMax());
                            float currentIndex = event.getX() / step;
                            int rounded = (int) Math.ceil(currentIndex);
                            if (voiceSeekBar.getProgress() < rounded && (rounded - currentIndex) < 0.5f) {
                                suppressSmsListener = true;
                                voiceSeekBar.setProgress(rounded);
                                suppressSmsListener = false;
                                return true;
                            }
                        } else
                            Toast.makeText(getActivity(), "There is no other option for voice.\nPlease change data to see more options", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the touch so the bar ignores it; this happens only
                    // while voice updates are suppressed.
                    return suppressVoiceListener;
                }
            });

            smsSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && getParentFragment() instanceof TouchLockListener)
                        ((TouchLockListener) getParentFragment()).setLocked(false);
                    if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && getParentFragment() instanceof TouchLockListener)
                        ((TouchLockListener) getParentFragment()).setLocked(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (smsSeekBar.getMax() != 0) {
                            Rect myViewRect = new Rect();
                            v.getLocalVisibleRect(myViewRect);
                            int step = (myViewRect.right / smsSeekBar.getMax());
                            float currentIndex = event.getX() / step;
                            int rounded = (int) Math.ceil(currentIndex);
                            // Mirror of the voice snap: voice updates are suppressed while the SMS
                            // bar moves, so the voice listener does not react to the voice bar
                            // move that follows.
                            if (smsSeekBar.getProgress() < rounded && (rounded - currentIndex) < 0.5f) {
                                suppressVoiceListener = true;
                                smsSeekBar.setProgress(rounded);
                                suppressVoiceListener = false;
                                return true;
                            }

                        } else
                            Toast.makeText(getActivity(), "There is no other option for sms.\nPlease change data to see more options", Toast.LENGTH_SHORT).show();
                    }
                    // Consumes the touch only while SMS updates are suppressed.
                    return suppressSmsListener;
                }
            });
            // Each period button goes to onClick, which requests that period's plan list; the
            // answer comes back through handleSuccess.
            rootView.findViewById(R.id.weekly_blaze).setOnClickListener(this);
            rootView.findViewById(R.id.monthly_blaze).setOnClickListener(this);
            rootView.findViewById(R.id.daily_blaze).setOnClickListener(this);

            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picks the plan entry for the spinner key. All three change listeners are
                    // detached first so the bar resets inside buildCategoryMap do not fire them;
                    // buildCategoryMap and applyPlan reattach them.
                    currentPlan = planList.getPlanMap().get((Double) categorySpinner.getSelectedItem());
                    smsSeekBar.setOnSeekBarChangeListener(null);
                    categorySeekBar.setOnSeekBarChangeListener(null);
                    voiceSeekBar.setOnSeekBarChangeListener(null);
                    buildCategoryMap();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void lazyLoad() {
        Logger.log("sssApi", "hjhj");
        // The first load requests the daily list; its answer fills the spinner.
        RequestManager.getInstance().requestDailyPlans(this);
    }

    @Override
    public void refreshView() {
        Logger.log("sssApi", "Everytime");
        // Each refresh reloads only the account figures, with the flag set to false; the plan list
        // and bars are left as they are.
        loadAll(this, false);
    }

    /**
     * Runs after every account response, so it renders whatever has arrived so far, and missing or
     * empty entries add empty text. The prepaid model supplies the data part, the pending model
     * the voice part and the next entry the SMS part, each from its first entry only.
     */
    private void showPlanSummary() throws Exception {

        // Any account answer ends the pull-to-refresh spinner.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
        ServiceEntry entry = AppSession.getDefault().getPrepaidModel();
        ServiceEntry entry2 = AppSession.getDefault().getNextEntry();
        ServiceEntry entry3 = AppSession.getDefault().getPendingModel();
        String details = getString(R.string.details_label)+":\n";
        String dataText = "";
        if (entry != null && entry.getEntries() != null && entry.getEntries().size() > 0)
            dataText = entry.getEntries().get(0).getText() + " " + getString(R.string.bundle_data_left) + " " + getString(R.string.data_unit) + ", ";
        String smsText = "";

        if (entry2 != null && entry2.getEntries() != null && entry2.getEntries().size() > 0) {
            smsText = entry2.getEntries().get(0).getText() + " " + getString(R.string.sms_unit);
        }
        String voiceText = "";

        if (entry3 != null && entry3.getEntries() != null && entry3.getEntries().size() > 0)
            voiceText = entry3.getEntries().get(0).getText() + " " + getString(R.string.bundle_minutes_left) + " " + getString(R.string.on_net) + ", ";
        // Parts are joined as data, voice, then SMS after the details caption and a newline. The
        // data and voice parts end in ", " and the SMS part has no separator.
        details += (dataText + voiceText + smsText);
        PrePaidInfo info = AppSession.getDefault().getPrePaidInfo();

        // The balance line is written only when a first prepaid item exists; otherwise the earlier
        // text stays.
        if (info != null && info.getPrePaidList() != null && info.getPrePaidList().size() > 0 && info.getPrePaidList().get(0) != null)
            ((TextView) rootView.findViewById(R.id.textView)).setText(getString(R.string.balance_label) + ": " + AppSession.getDefault().loadPrepaidModel().getCurrencySign() + " " + info.getPrePaidList().get(0).getBalance());
        ((TextView) rootView.findViewById(R.id.sim)).setText(details);
    }


    @Override
    protected void handleSuccess(String title, int messageCode) throws Exception {
        // Each account response is stored in AppSession first, and showPlanSummary reads it back
        // from there. The first case renders only if storing produced a non-null value.
        switch (messageCode) {

            case 5:
                AppSession.getDefault().setPrePaidInfo(title);
                if (AppSession.getDefault().getPrePaidInfo() != null)
                    showPlanSummary();
                break;
            case 56:
                AppSession.getDefault().setNextEntry(title);
                showPlanSummary();
                break;
            case 64:
                AppSession.getDefault().setPendingModel(title);
                showPlanSummary();
                break;
            case 2:
                AppSession.getDefault().setPrepaidModel(title);
                showPlanSummary();
                break;
            // weekly plans loaded
            case 121:
                // Clears all period buttons, then highlights the loaded one. The new Plan is
                // parsed from the response, and its map keys, in key-set order, become the spinner
                // items.
                resetButtonColors();
                rootView.findViewById(R.id.weekly_blaze).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.blue));
                planList = new Plan(title);
                categoryKeys = new ArrayList(planList.getPlanMap().keySet());
                spinnerAdapter = new PlanCategoryAdapter(getActivity(), R.layout.layout_plan_adapter, categoryKeys);
                categorySpinner.setAdapter(spinnerAdapter);
                break;
            // monthly plans loaded
            case 120:
                resetButtonColors();
                rootView.findViewById(R.id.monthly_blaze).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.blue));
                planList = new Plan(title);
                categoryKeys = new ArrayList(planList.getPlanMap().keySet());
                spinnerAdapter = new PlanCategoryAdapter(getActivity(), R.layout.layout_plan_adapter, categoryKeys);
                categorySpinner.setAdapter(spinnerAdapter);
                break;
            // daily plans loaded
            case 118:
                resetButtonColors();
                rootView.findViewById(R.id.daily_blaze).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.blue));
                planList = new Plan(title);
                categoryKeys = new ArrayList(planList.getPlanMap().keySet());
                spinnerAdapter = new PlanCategoryAdapter(getActivity(), R.layout.layout_plan_adapter, categoryKeys);
                categorySpinner.setAdapter(spinnerAdapter);
                break;

            case 125:
                // The server message is shown through onCancelled. Confirming clears the balance
                // and detail texts and reloads everything with the flag true; cancelling does
                // nothing.
                ServerResponse response = new ServerResponse(title);
                onCancelled(response.getMessage(), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface) {
                        resetTexts();
                        loadAll(PlanFragment.this, true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

        }
    }

    /**
     * Puts back the bare captions so old figures are not shown while the reload runs.
     */
    private void resetTexts() {
        ((TextView) rootView.findViewById(R.id.textView)).setText(getString(R.string.balance_label));
        ((TextView) rootView.findViewById(R.id.sim)).setText(getString(R.string.details_label));

    }

    /**
     * Sends the four account requests together. The flag is passed through to each one, and each
     * answer comes back through handleSuccess.
     */
    private void loadAll(PlanFragment fragment, boolean b) {
        // Each answer is handled on its own by handleSuccess, and each one redraws the summary.
        RequestManager.getInstance().getDataPlanStatus(fragment, b);
        RequestManager.getInstance().getSmsBalance(fragment, b);
        RequestManager.getInstance().getVoiceUsage(fragment, b);
        RequestManager.getInstance().getAccountBalances(fragment, b);

    }

    /**
     * Moving the category bar to index i shows that category's label, detaches and zeroes the
     * voice and SMS bars, clears both flags, and applies the group for category i; applyPlan then
     * reattaches both listeners. Any exception, such as an index outside the list, is swallowed.
     */
    SeekBar.OnSeekBarChangeListener categoryChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            try {
                Logger.log("sssData", "" + currentPlan.getCategories().get(i));
                categoryLabel.setText(currentPlan.getCategories().get(i).getLabel().toString() + " " + getString(R.string.data_unit));
                voiceSeekBar.setOnSeekBarChangeListener(null);
                voiceSeekBar.setProgress(0);
                smsSeekBar.setOnSeekBarChangeListener(null);
                smsSeekBar.setProgress(0);
                suppressSmsListener = false;
                suppressVoiceListener = false;
                applyPlan(categoryPlanMap.get(currentPlan.getCategories().get(i)));
            }catch (Exception e){}
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Runs only when the voice bar can move and voice updates are not suppressed. It resets the
     * SMS bar with its listener detached, then lines it up with the chosen voice count.
     */
    SeekBar.OnSeekBarChangeListener voiceChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            try {
                if (voiceSeekBar.getMax() > 0 && !suppressVoiceListener) {
                    voiceLabel.setText(voiceOptions.get(i).toString() + " " + getString(R.string.voice_label));
                    Logger.log("sssOnProressSeekVoice", "" + i);
                    smsSeekBar.setOnSeekBarChangeListener(null);
                    smsSeekBar.setProgress(0);
                    // The first plan in the group with the chosen voice count wins, and the voice
                    // label is then replaced by that plan's display price. If no plan has the
                    // count, the SMS bar stays at 0 with its listener detached.
                    Iterator itr = selectedPlan.getPlans().iterator();
                    Plan temp;
                    while (itr.hasNext()) {
                        temp = (Plan) itr.next();
                        if (temp.getVoiceCount().equals(voiceOptions.get(i))) {
                            // The flag and the detached listener both stop smsChangeListener from
                            // running during this move, so it cannot move the voice bar back.
                            suppressSmsListener = true;
                            smsSeekBar.setOnSeekBarChangeListener(null);
                            smsSeekBar.setProgress(smsOptions.indexOf(temp.getSmsCount()));
                            selectedPlanId = temp.getId();
                            smsLabel.setText(temp.getSmsCount().longValue() + " " + getString(R.string.sms_unit));
                            voiceLabel.setText(currentPlan.getPlansById().get(temp.getId()).getDisplayPrice() + " " + getString(R.string.voice_label));
                            suppressSmsListener = false;
                            smsSeekBar.setOnSeekBarChangeListener(smsChangeListener);
                            attachSmsListener();
                            break;
                        }
                    }
                }
            }catch(Exception e){}
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Logger.log("sssStart", seekBar.getProgress() + "");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger.log("sssStop", seekBar.getProgress() + "");
        }
    };

    /**
     * Mirror of the voice listener: the first plan with the chosen SMS count sets the voice bar
     * position, the selected id and the price label.
     */
    SeekBar.OnSeekBarChangeListener smsChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            try {
                if (smsSeekBar.getMax() > 0 && !suppressSmsListener) {
                    smsLabel.setText((smsOptions.get(i).longValue()) + " " + getString(R.string.sms_unit));
                    Iterator itr1 = selectedPlan.getPlans().iterator();
                    Plan temp1;
                    while (itr1.hasNext()) {
                        temp1 = (Plan) itr1.next();
                        if (temp1.getSmsCount().equals(smsOptions.get(i))) {
                            suppressVoiceListener = true;
                            voiceSeekBar.setOnSeekBarChangeListener(null);
                            // indexOf gives -1 for a count not in voiceOptions, which the bar
                            // clamps to its minimum.
                            voiceSeekBar.setProgress(voiceOptions.indexOf(temp1.getVoiceCount()));
                            selectedPlanId = temp1.getId();
                            voiceLabel.setText(temp1.getDisplayPrice() + " " + getString(R.string.voice_label));
                            suppressVoiceListener = false;
                            voiceSeekBar.setOnSeekBarChangeListener(voiceChangeListener);
                            break;
                        }
                    }
                }
            }catch(Exception e){}
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Groups currentPlan's plans by category, using RankedItem.equals. Example: plans A (1GB,
     * voice 50, SMS 100), B (1GB, 100, 100) and C (2GB, 50, 200) give a 1GB group of A and B with
     * voice counts {50, 100} and SMS {100}, and a 2GB group of C. The sets drop duplicate counts.
     * The view is then reset to the first category.
     */
    void buildCategoryMap() {
        try {
            categoryPlanMap.clear();
            for (RankedItem category : currentPlan.getCategories()) {
                Plan temp = new Plan();
                ArrayList<Plan> filteredPlans = new ArrayList<>();
                HashSet<Double> hash_Set = new HashSet<>();
                HashSet<Double> hash_Set2 = new HashSet<>();
                for (Plan plan : currentPlan.getPlans()) {
                    if (plan.getCategory().equals(category)) {
                        filteredPlans.add(plan);
                        hash_Set.add(plan.getVoiceCount());
                        hash_Set2.add(plan.getSmsCount());
                    }
                }
                temp.setPlans(filteredPlans);
                temp.setVoiceOptions(hash_Set);
                temp.setSmsOptions(hash_Set2);
                categoryPlanMap.put(category, temp);
            }

            Logger.log("sssHashData", categoryPlanMap.toString());
            if (currentPlan != null) {
                categoryLabel.setText(currentPlan.getCategories().get(0).getLabel().toString() + " " + getString(R.string.data_unit));
                voiceSeekBar.setOnSeekBarChangeListener(null);
                voiceSeekBar.setProgress(0);
                smsSeekBar.setOnSeekBarChangeListener(null);
                smsSeekBar.setProgress(0);
                suppressSmsListener = false;
                suppressVoiceListener = false;
                applyPlan(categoryPlanMap.get(currentPlan.getCategories().get(0)));
                // The progress reset and new max come before the listener is attached, so the
                // reset does not fire a category callback; category 0 has already been applied
                // above. One category gives max 0.
                categorySeekBar.setProgress(0);
                categorySeekBar.setMax(currentPlan.getCategories().size() - 1);
                categorySeekBar.setOnSeekBarChangeListener(categoryChangeListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts the voice bar on the last voice option and lines the SMS bar and price label up with
     * the first plan having that voice count. The listeners are attached last, so these moves fire
     * no callbacks, and callers detach them first. An empty option list makes get(-1) throw, which
     * goes to the caller's catch.
     */
    void applyPlan(Plan selectPlan) throws Exception {
        selectedPlan = selectPlan;
        voiceOptions = selectedPlan.getVoiceOptions();
        smsOptions = selectedPlan.getSmsOptions();
        smsSeekBar.setMax(selectedPlan.getSmsOptions().size() - 1);
        voiceSeekBar.setMax(selectedPlan.getVoiceOptions().size() - 1);
        voiceSeekBar.setProgress(selectedPlan.getVoiceOptions().size() - 1);
        voiceLabel.setText(selectedPlan.getVoiceOptions().get(selectedPlan.getVoiceOptions().size() - 1).toString() + " " + getString(R.string.voice_label));
        Iterator itr = selectedPlan.getPlans().iterator();
        Plan tempPlans;
        while (itr.hasNext()) {
            tempPlans = (Plan) itr.next();
            if (tempPlans.getVoiceCount().equals(voiceOptions.get(selectPlan.getVoiceOptions().size() - 1))) {
                smsLabel.setText((tempPlans.getSmsCount().longValue()) + " " + getString(R.string.sms_unit));
                smsSeekBar.setProgress(smsOptions.indexOf(tempPlans.getSmsCount()));
                selectedPlanId = tempPlans.getId();
                voiceLabel.setText(currentPlan.getPlansById().get(tempPlans.getId()).getDisplayPrice() + " " + getString(R.string.voice_label));
                break;
            }
        }
        attachSmsListener();
        voiceSeekBar.setOnSeekBarChangeListener(voiceChangeListener);
    }

    void attachSmsListener() {
        smsSeekBar.setOnSeekBarChangeListener(smsChangeListener);
    }

    /**
     * Example: a plan named Max with data label 1GB, SMS 100, voice 50 and price 5 gives "Please
     * confirm purchase of BLAZE Max Plan with 1GB, 100 SMS & 50.0 Voice MINs for 5 " plus the
     * currency sign and ".". The voice count is a Double, so it prints with ".0", while SMS uses
     * longValue.
     */
    public String buildConfirmMessage(Plan plan) {
        String message = "Please confirm purchase of BLAZE " + plan.getName() + " Plan ";
        message += ((plan.getCategory().getValue() > 0 || plan.getSmsCount().longValue() > 0 || plan.getVoiceCount() > 0) ? "with " : "");
        boolean dataAvaialble = plan.getCategory().getValue() > 0;
        boolean smsAvaialble = plan.getSmsCount().longValue() > 0;
        boolean voiceAvaialble = plan.getVoiceCount() > 0;
        String data = dataAvaialble ? plan.getCategory().getLabel() : "";
        String sms = smsAvaialble ? plan.getSmsCount().longValue() + " SMS" : "";
        String voice = voiceAvaialble ? plan.getVoiceCount() + " Voice MINs" : "";

        // With only two parts a single " & " goes after the first part; with only one part there
        // is no separator, and with none the "with " is dropped too.
        if (dataAvaialble && smsAvaialble && voiceAvaialble) {
            data = data + ", ";
            sms = sms + " & ";
        } else if ((dataAvaialble && smsAvaialble) || (dataAvaialble && voiceAvaialble)) {
            data = data + " & ";
        } else if (smsAvaialble && voiceAvaialble) {
            sms = sms + " & ";
        }
        // The " for price sign." suffix is added only when the price is above zero; the currency
        // sign follows the amount.
        return message += (data + sms + voice) + (plan.getPrice().doubleValue() > 0 ? (" for " + plan.getPrice() + " " + AppSession.getDefault().loadPrepaidModel().getCurrencySign() + ".") : "");
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.daily_blaze:
                    RequestManager.getInstance().requestDailyPlans(this);
                    break;
                case R.id.weekly_blaze:
                    RequestManager.getInstance().requestWeeklyPlans(this);
                    break;
                case R.id.monthly_blaze:
                    RequestManager.getInstance().requestMonthlyPlans(this);
                    break;

                case R.id.button4:
                    // With no plan list loaded, or no selected id, this lookup or the message
                    // building throws and the exception is swallowed, so no dialog appears.
                    Plan tempPlan = currentPlan.getPlansById().get(selectedPlanId);

                    new MessageDialog(getActivity(), buildConfirmMessage(tempPlan), getString(R.string.wallet_prepaid), getString(R.string.ok), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface d) {
                            // The auto-renew value is a fixed word when the checkbox is ticked and
                            // empty otherwise.
                            String autoRenew = (((CheckBox) rootView.findViewById(R.id.reactivate)).isChecked()) ? "okoa" : "";
                            // The price is read again from currentPlan by the selected id when the
                            // purchase is confirmed.
                            RequestManager.getInstance().requestActivateBlazePlans(PlanFragment.this, selectedPlanId, currentPlan.getPlansById().get(selectedPlanId).getPrice().toString(), autoRenew);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Every period button is set back to black before handleSuccess highlights the loaded one in
     * blue.
     */
    private void resetButtonColors() {
        rootView.findViewById(R.id.daily_blaze).setBackgroundColor(Color.BLACK);
        rootView.findViewById(R.id.weekly_blaze).setBackgroundColor(Color.BLACK);
        rootView.findViewById(R.id.monthly_blaze).setBackgroundColor(Color.BLACK);
    }
    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(82);
    }
}
