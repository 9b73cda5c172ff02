package app.ui.calls;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.contacts.ContactReader;
import app.contacts.PhoneDataQuery;
import app.model.ContactEntry;
import app.ui.adapter.ContactAdapter;
import app.util.Logger;
import app.util.PhoneSearchConfig;

import java.util.ArrayList;

import jp.co.belmevel.views.listeners.ItemChangeListener;
import jp.co.belmevel.views.listeners.ItemSelectListener;
import jp.co.belmevel.views.listeners.RecyclerLayoutListener;
import jp.co.crossoverinnovation.hydecall.R;

// Speed dial screen
public class SpeedDialFragment extends ContentFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private ArrayList<ContactEntry> contacts;
    private LinearLayout emptyView;
    private RecyclerView speedDialList;
    private ItemSelectListener contactClickListener; // Listener for click event on contact item

    // Remove repeated values from contacts list
    private void removeDuplicateContacts(){
        // Keeps the first entry for each id and drops later ones, keeping cursor order, so ids 5,
        // 7, 5, 9 become 5, 7, 9. It reads index 0 without a check, so the list must not be empty.
        // That is why the load callback only calls this in its non-empty branch. Each entry is
        // compared with every earlier one, so the cost grows with the square of the list size.
        ArrayList<ContactEntry> newList = new ArrayList<>();

        // Add first item to the new list
        newList.add(contacts.get(0));

        // Loop contacts list and skip every item whose id appeared before
        for (int i = 1; i < contacts.size(); i++){
            boolean duplicate = false;
            for (int j = 0; j < i; j++){
                // Rows that share an id collapse to the first one, so any later phone numbers of
                // that contact never reach the adapter.
                if (contacts.get(i).getId() == contacts.get(j).getId()){
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate){
                newList.add(contacts.get(i));
            }
        }

        contacts = new ArrayList<>();

        // Add all of item from the new list to the contacts array
        for (ContactEntry contactEntry : newList){
            contacts.add(contactEntry);
        }
    }

    // Initialize recycler view on the screen
    private void initViews(View view){
        speedDialList = (RecyclerView) view.findViewById(R.id.list_speed_dial);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_speed_dial);
        RelativeLayout fragmentLayout = (RelativeLayout) view.findViewById(R.id.layout_fragment_speed_dial);
        fragmentLayout.setBackgroundResource(R.color.favorite_screen_background_color);
        RecyclerLayoutListener layoutListener = new RecyclerLayoutListener(getActivity());
        speedDialList.setLayoutManager(layoutListener);
        speedDialList.setHasFixedSize(true);
    }

    // Initialize contact loader
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 1 is served, the same id that onActivityCreated starts. Any other id
        // gets null.
        if (id != 1) return null;
        // For loader id 1, return a loader of the starred contacts
        Uri contentUri = PhoneDataQuery.phoneUri;

        // Rows are sorted by display name, and that order decides which row of a repeated contact
        // id survives the duplicate removal.
        return new CursorLoader(getActivity(), contentUri,
                PhoneDataQuery.phoneProjection, "starred=1",
                null, ContactsContract.Contacts.DISPLAY_NAME);
    }

    // Inflate fragment_speed_dial xml as the main layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed_dial, container, false);
        initViews(view);

        return  view;
    }

    // Nothing to release when the loader is reset
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    // Load all of favorite data from database of contact
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        contacts = ContactReader.readContactsWithData(data, getActivity());
        // If there is no item, show empty view on the screen, otherwise remove repeated items from data
        if (contacts.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            speedDialList.setVisibility(View.GONE);
        } else {
            removeDuplicateContacts();
            emptyView.setVisibility(View.GONE);
            speedDialList.setVisibility(View.VISIBLE);
            ContactAdapter adapter = new ContactAdapter(getActivity(), contacts);
            speedDialList.setAdapter(adapter);
            adapter.setDetailListener(new ItemChangeListener() {
                @Override
                public void onItemChanged(ContactEntry contactEntry) {
                    // The host must implement ItemSelectListener. If the cast in onAttach(Context)
                    // failed, contactClickListener is still null when a tap arrives here.
                    contactClickListener.onItemSelected(contactEntry);
                }
            });
        }
    }

    // Assign implements to contactClickListener for later use
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener is only logged, not rejected, and the
            // field stays null.
            contactClickListener =  (ItemSelectListener) context;
        } catch (ClassCastException e){
            Logger.logError(SpeedDialFragment.class.getName(),e.toString());
        }
    }

    // Start the contact loader when the flag is set
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (PhoneSearchConfig.hasContactsPermission){
            // The loader starts only when hasContactsPermission is set. Otherwise nothing is loaded
            // and both views keep the visibility the layout gives them.
            getLoaderManager().initLoader(1,null, this);
        }
    }
}
