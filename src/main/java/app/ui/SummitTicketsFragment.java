/*
 * Sells summit tickets: three spinners pick the summit, session and quantity, and the total is the
 * unit price times the quantity. onBundleReady requests the ticket list and fills the quantities.
 * Reply 117 stores the items and fills the summit spinner; selecting a summit calls loadSessions,
 * and every spinner change reaches updateTotalPrice through onItemSelected. The pay button sends
 * totalPrice to lipaNaMpesa with getParam43Value and the subscriber's msisdn.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SummitTicketsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener{
    public SummitTicketsFragment(){
        isReady = true;
        layoutRes = R.layout.fragment_summittickets;
    }
    private Spinner sessionSpinner;
    private Spinner quantitySpinner;
    private Spinner summitSpinner;
    /**
     * One entry per session row. Each entry carries its summit name, session name and price, and
     * the sessions of a summit are found by matching that name.
     */
    ArrayList<SummitItem> summitItems = new ArrayList<SummitItem>();
    TextView totalPriceView;
    /**
     * Formatted total, set only by updateTotalPrice; stays null until a price has been computed, and is
     * then passed to the payment request as is.
     */
    String totalPrice;
    /**
     * Price text of the current session. It starts at "0", so a total computed before the list
     * arrives is zero.
     */
    String unitPrice = "0";

    @Override
    public void onBundleReady(Bundle extras)  {
        showActivityMessageWithFlag(getString(R.string.txt_loading), false);
        Button payTheSummitButton = (Button)rootView.findViewById(R.id.payTheSummitButton);
        totalPriceView =(TextView)rootView.findViewById(R.id.totalPriceTxt);

        summitSpinner =(Spinner)rootView.findViewById(R.id.summitSpinner);
        quantitySpinner =(Spinner)rootView.findViewById(R.id.quantitySpinner);
        sessionSpinner =(Spinner)rootView.findViewById(R.id.sessionSpinner);
        payTheSummitButton.setOnClickListener(this);
        quantitySpinner.setOnItemSelectedListener(this);
        summitSpinner.setOnItemSelectedListener(this);
        sessionSpinner.setOnItemSelectedListener(this);
        // The ticket list request goes out here; its reply is handled in case 117 of
        // onDataDownloaded.
        RequestManager.getInstance().requestTicketList(this);


        // Quantities are zero-padded strings from "01" to "10"; updateTotalPrice parses them with
        // Integer.parseInt, so every entry must stay numeric.
        List<String> tickets = new ArrayList<String>();
        tickets.add("01");
        tickets.add("02");
        tickets.add("03");
        tickets.add("04");
        tickets.add("05");
        tickets.add("06");
        tickets.add("07");
        tickets.add("08");
        tickets.add("09");
        tickets.add("10");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
               R.layout.drop_list_item, tickets);
       dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quantitySpinner.setAdapter(dataAdapter);

        quantitySpinner.setSelection(0);

    }

    /**
     * Lists the sessions of the given summit. unitPrice starts as the price of the first matching
     * item, which is the session shown first; picking a session sets its own price.
     */
    public void loadSessions(String summit){
        List<String> sessions = new ArrayList<String>();
        for(int i = 0; i < summitItems.size(); ++i){
            // Sessions are listed in the order their rows appear in summitItems, which
            // onItemSelected relies on when it maps a spinner position back to a row.
            if(summitItems.get(i).getSummitName().equals(summit)){
                if (sessions.isEmpty()) {
                    unitPrice = summitItems.get(i).getPrice();
                }
                sessions.add(summitItems.get(i).getSessionName());
            }

        }
        ArrayAdapter<String>dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.drop_list_item, sessions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sessionSpinner.setAdapter(dataAdapter);
        // Recomputes with the first session's price. If no row matches, unitPrice keeps its
        // previous value.
        updateTotalPrice();
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.payTheSummitButton:
                ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
                if(config != null) {
                    // Nothing is sent without config or getParam43Value. loadPrepaidSummary must
                    // return a summary here, or the call throws.
                    if (config.getParam43Value() != null) {
                        RequestManager.getInstance().lipaNaMpesa(this,  config.getParam43Value(),totalPrice, AppSession.getDefault().loadPrepaidSummary().getMsisdn(),"", null, null);
                    }
                }
                break;



        }
    }

    @Override
    protected void onDataDownloaded(String message, int identifier) throws Exception{
        switch (identifier){
            case 117:
                ServerResponse  serverResponse = new ServerResponse(message);
                if(serverResponse.getCode() == 0) {
                    // Order matters: getSummitItem reads back what setSummitItem just stored.
                    AppSession.getDefault().setSummitItem(message);
                    SummitItem summitItem = AppSession.getDefault().getSummitItem();
                    if(summitItem != null) {

                        if (summitItem.getSummitItems().size() > 0 && summitItem.getSummitNames().size() > 0) {
                            summitItems = summitItem.getSummitItems();
                            ArrayAdapter<String>dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.drop_list_item, summitItem.getSummitNames());

                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            summitSpinner.setAdapter(dataAdapter);
                            summitSpinner.setSelection(0);



                        }
                    }

                }
                break;
            case 95:
                try {
                    ServerResponse serverResponse2 = new ServerResponse(message);
                    showRetryPrompt(serverResponse2.getData(), 87, null);
                } catch (Exception e) {

                }

                break;
        }
    }

    @Override
    protected void handleResponse(int identifier, String message)throws Exception{
        switch (identifier) {
            case 95:
                try {
                    ServerResponse serverResponse2 = new ServerResponse(message);
                    // Notify the user.
                    new MessageDialog(getActivity(), serverResponse2.getMessage());
                } catch (Exception e) {
                }
                break;
        }


    }



    /**
     * Multiplies the selected quantity by unitPrice as a float, then formats the result: quantity
     * "03" at price "1500.50" gives 4501.5 before formatting. A parse failure leaves totalPrice
     * and the shown text unchanged. A failure reading the currency sign happens after totalPrice
     * is set, so only the text stays stale.
     */
    private void updateTotalPrice(){
        try{
            String quanity = quantitySpinner.getSelectedItem().toString();
            int quanityD = Integer.parseInt(quanity);
            float price2 = Float.parseFloat(unitPrice);

            totalPrice = AppUtils2.formatAmount(quanityD* price2);

            String currency = AppSession.getDefault().loadPrepaidModel().getCurrencySign();
            totalPriceView.setText(currency + " " + totalPrice);


        }catch (Exception e){
            Logger.error("SummitTicketsFragment", "getTotalPrice", e);

        }
    }



    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()){
            case  R.id.quantitySpinner:
                updateTotalPrice();


                break;
            // A new session sets unitPrice to that session's price and recomputes the total.
            case  R.id.sessionSpinner: {
                String summit = summitSpinner.getSelectedItem().toString();
                // The && stops before n++ on other summits, so n counts only the selected summit's
                // rows and the i-th of them is chosen. With rows A/s1, B/s2, A/s3 and summit A
                // selected, position 1 picks the third row.
                int n = 0;
                for (int k = 0; k < summitItems.size(); ++k) {
                    if (summitItems.get(k).getSummitName().equals(summit) && n++ == i) {
                        unitPrice = summitItems.get(k).getPrice();
                    }
                }
                updateTotalPrice();
            }


                break;
            // Reloading the sessions also resets unitPrice to the new summit's first session.
            case R.id.summitSpinner:
                // load the sessions of the chosen summit
                loadSessions(summitSpinner.getSelectedItem().toString());

                break;


        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }



    @Override
    public void onResume(){
        super.onResume();
        Analytics.trackScreenById(91);
    }



}
