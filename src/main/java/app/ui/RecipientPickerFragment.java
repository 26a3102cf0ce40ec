/*
 * Lets the user pick a send-money recipient, either from a phone-contacts list filtered as they
 * type or from a spinner of frequent recipients. onBundleReady wires the views and starts the
 * contacts loader once READ_CONTACTS is granted. It also seeds the spinner with a placeholder row
 * and calls the request manager; a download result for operation 169 replaces the spinner list.
 * Typing updates query and restarts the loader, whose cursor feeds the search adapter and toggles
 * the empty view. Picks from either source, and the add-new button, go through one selection
 * listener that reports to the navigator with the target id from the arguments.
 */
package app.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alnoto.selfcare.safaricom.model.ContactModel;
import com.alnoto.selfcare.safaricom.model.FavoriteSendMoneyContact;

import java.util.ArrayList;
import java.util.List;

public class RecipientPickerFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks {
    private ContactCursorAdapter searchAdapter;
    private TextView emptyView;
    Spinner recipientSpinner;
    private FloatingActionButton fab;
    private ListView contactList;
    private EditText searchBox;

    /**
     * Current filter text; restored from saved state, read by onCreateLoader to choose the URI,
     * and compared in filterContacts to skip no-op edits.
     */
    private String query;
    private int selectionCount = 0;
    /**
     * Passed unchanged to navigator.onViewAction; -1 when the arguments lack REDIRECT_FRAGMENT.
     */
    private int redirectFragment;
    ContactSpinnerAdapter contactAdapter;
    private ContactSelectionListener selectionListener;

    /**
     * Name of the placeholder row kept at spinner position 0; a selected row with this name is not
     * forwarded.
     */
    private String frequentLabel = "Frequent Recipients";

    public RecipientPickerFragment() {
        this.reloaded = true;
        this.layoutRes = R.layout.fragment_recipient_picker;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before the loader starts, so the first query already uses the saved filter.
            query = savedInstanceState.getString("query");
        }

        if (this.getArguments() != null && this.getArguments().containsKey("REDIRECT_FRAGMENT")) {
            this.redirectFragment = this.getArguments().getInt("REDIRECT_FRAGMENT");
        } else {
            this.redirectFragment = -1;
        }
        searchAdapter = new ContactCursorAdapter(activity);

        fab = rootView.findViewById(R.id.recipient_addnew);
        emptyView = rootView.findViewById(R.id.empty_view);
        contactList = rootView.findViewById(R.id.contacts_list);
        searchBox = rootView.findViewById(R.id.contact_searchbox);
        recipientSpinner = rootView.findViewById(R.id.quick_recipients);

        selectionListener = new ContactSelectionListener() {
            // One Bundle is reused across calls, so after a pick followed by a clear,
            // SEARCH_RESULT_DATA still holds the earlier contact while SEARCH_HAS_DATA is false.
            Bundle data = new Bundle();
            @Override
            public void onContactSelected(ContactModel data) {
                this.data.putParcelable("SEARCH_RESULT_DATA", data);
                this.data.putBoolean("SEARCH_HAS_DATA", true);
                RecipientPickerFragment.this.navigator.onViewAction(RecipientPickerFragment.this.redirectFragment, null, this.data);
            }

            @Override
            public void onSelectionCleared() {
                this.data.putBoolean("SEARCH_HAS_DATA", false);
                RecipientPickerFragment.this.navigator.onViewAction(RecipientPickerFragment.this.redirectFragment, null, this.data);
            }
        };

        recipientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from the initial selection; the placeholder entry is ignored too
                selectionCount++;
                // Example: setup fires once (count 1, ignored); a later user pick at position 2
                // makes the count 2, and since its name differs from the label, contactAdapter's
                // item 2 is forwarded.
                if (selectionCount > 1 && !((ContactModel)recipientSpinner.getSelectedItem()).getName().equals(frequentLabel)) {
                    selectionListener.onContactSelected(contactAdapter.getItem(position));
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Handled in onClick, which clears the selection.
        fab.setOnClickListener(this);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is passed on; filterContacts itself drops edits that leave the query
                // unchanged.
                filterContacts(s.toString());
            }
        });
        this.contactList.setFastScrollEnabled(true);
        this.contactList.setOnItemClickListener(this);
        this.contactList.setAdapter(searchAdapter);

        this.runWithPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                // Loader id 1 is the only id that onCreateLoader and the loader callbacks accept.
                RecipientPickerFragment.this.getLoaderManager().initLoader(1, null, RecipientPickerFragment.this);
            }
        }, new String[]{"android.permission.READ_CONTACTS"}, 2);

        // Load Frequent recipients
        FavoriteSendMoneyContact tmpList = new FavoriteSendMoneyContact();
        List<ContactModel> tmpContacts = new ArrayList<>();
        // Seeds the spinner so position 0 holds the placeholder before any downloaded list
        // arrives.
        tmpContacts.add(0, new ContactModel(frequentLabel, ""));
        tmpList.setContacts(tmpContacts);
        setContacts(tmpList);

        RequestManager.getInstance().getDeals(this);
    }

    private void setContacts(FavoriteSendMoneyContact fsc) {
        // Builds a new adapter on every call; the spinner listener reads items from
        // contactAdapter, so this field must stay the spinner's current adapter.
        contactAdapter = new ContactSpinnerAdapter(activity, R.layout.custom_search_result, R.id.search_results, fsc.getContacts());
        recipientSpinner.setAdapter(contactAdapter);
    }

    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        Cursor cursor = searchAdapter.getCursor();
        // List positions match cursor rows because the adapter is backed by this cursor; columns 2
        // and 3 are display_name and the phone number column data1.
        cursor.moveToPosition(pos);
        ContactModel data = new ContactModel(cursor.getString(2), cursor.getString(3));
        selectionListener.onContactSelected(data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty query is saved, so an empty filter comes back as null, which
        // TextUtils.isEmpty treats the same way.
        if (!TextUtils.isEmpty(query)) {
            outState.putString("query", query);
        }
    }

    @Override
    protected void onDataDownloaded(String result, int operation) throws Exception {
        switch (operation) {
            case 169:
                FavoriteSendMoneyContact fsc = new FavoriteSendMoneyContact(result);
                List<ContactModel> tmpContacts = fsc.getContacts();
                // Re-inserts the placeholder at index 0 so the downloaded list keeps the same
                // ignored first row as the seeded one.
                tmpContacts.add(0, new ContactModel(frequentLabel, ""));
                setContacts(fsc);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id != 1) {
            return null;
        }
        Uri contentUri;
        // With no query, all phone rows come from CONTENT_URI; otherwise the query is encoded and
        // appended to the filter URI, e.g. "jo smith" becomes "jo%20smith".
        if (TextUtils.isEmpty(query)) {
            contentUri = ContactQuery.contentUri;
        } else {
            contentUri = Uri.withAppendedPath(ContactQuery.filterUri, Uri.encode(query));
        }
        // Keeps rows with a non-empty name, in a visible group and having a phone number, sorted
        // by display name.
        return new CursorLoader(getActivity(), contentUri, ContactQuery.projection,
                ContactsContract.Data.DISPLAY_NAME + "<>'' AND " + ContactsContract.Data.IN_VISIBLE_GROUP + "=1 AND " + ContactsContract.Data.HAS_PHONE_NUMBER + "=1", null,
                ContactsContract.Data.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks signature delivers Object, so the result is cast back to Cursor.
        onContactsLoaded(loader, (Cursor) data);
    }

    public void onContactsLoaded(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 1) {
            searchAdapter.swapCursor(data);
            searchAdapter.setFilterText(query);
            // The empty view is shown only when the swapped-in cursor yields no rows.
            emptyView.setVisibility(searchAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == 1) {
            // Drops the adapter's cursor when the loader releases its data, so the list no longer
            // reads from it.
            searchAdapter.swapCursor(null);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void filterContacts(final String newQuery) {
        // Returns early when both values are empty or both are equal; e.g. null to "" changes
        // nothing, while "a" to "ab" restarts the loader.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(newQuery)
                || !TextUtils.isEmpty(query) && !TextUtils.isEmpty(newQuery)
                && query.equals(newQuery)) {
            return;
        }

        query = newQuery;

        final RecipientPickerFragment self = this;
        runWithPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                // restartLoader discards the old loader, so onCreateLoader runs again and reads
                // the new query.
                self.getLoaderManager().restartLoader(1, null, self);
            }
        }, new String[]{"android.permission.READ_CONTACTS"}, 2);
    }

    public interface ContactQuery {
        Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Uri filterUri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
        /**
         * Column indices are 0 _id, 1 lookup, 2 display_name, 3 data1 and 4 display_name;
         * onItemClick reads 2 and 3.
         */
        String[] projection = new String[]{"_id", "lookup", "display_name", "data1", "display_name"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recipient_addnew:
                selectionListener.onSelectionCleared();
                break;
        }
    }

    public interface ContactSelectionListener {
        void onContactSelected(ContactModel data);
        void onSelectionCleared();
    }
}
