/*
 * Lists the phone rows that match the dialpad digits. onCreateView builds the RecyclerView and a
 * SearchContactAdapter2 over the contacts list. filter then clears and refills that list from the
 * contacts provider and tells the adapter to redraw. A call placed from any row is passed on as
 * onSearchCancelled, so setCallback must come before a row can be tapped. filter needs
 * onCreateView to have run, because it uses the adapter made there.
 */
package app.dialer.core.calls;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.contacts.PhoneDataQuery;
import app.model.PhoneNumberInfo;
import app.ui.adapter.SearchContactAdapter2;
import app.ui.calls.ContactSearchFragment;
import app.util.PhoneSearchConfig;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * The numbers matching the digits typed on the dialpad, followed by a row that saves the digits as
 * a contact.
 */
public class ResultsFragment extends Fragment {
    /**
     * filter clears and refills this list in place. It is the list handed to the adapter, so the
     * field is never reassigned.
     */
    private final ArrayList<PhoneNumberInfo> contacts = new ArrayList<>();
    private SearchContactAdapter2 adapter;
    private ResultsCallback callback;

    /**
     * Told when a call was placed from a row.
     */
    public interface ResultsCallback {
        void onSearchCancelled();
    }

    public void setCallback(ResultsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_results, container, false);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.list_results);
        adapter = new SearchContactAdapter2(getActivity(), contacts, "");
        adapter.setCallListener(new SearchContactAdapter2.CallListener() {
            @Override
            public void onCallPlaced() {
                callback.onSearchCancelled();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Shows the contacts matching the query, none for an empty query. Does nothing unless
     * PhoneSearchConfig.hasContactsPermission is set.
     */
    public void filter(String query) {
        // Returns before clearing, so without the permission the rows of the last query stay
        // listed.
        if (!PhoneSearchConfig.hasContactsPermission) return;

        contacts.clear();
        adapter.setQuery(query);
        // An empty query leaves the list empty, for example after the last digit is deleted.
        if (!query.equals("")) {
            Cursor cursor = getActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PhoneDataQuery.phoneProjection,
                    ContactSearchFragment.buildSearchSelection(query), null,
                    ContactsContract.Contacts.DISPLAY_NAME);
            // A null cursor, as from an unavailable provider, adds no rows.
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(ContactSearchFragment.readContact(cursor));
            }
            if (cursor != null) cursor.close();
        }
        adapter.notifyDataSetChanged();
    }
}
