/*
 * Searches the device's phone contacts for a typed query and shows the matching phone rows in a
 * RecyclerView. The owner calls search with each query. It builds a SQL selection with
 * buildSearchSelection, reads each returned row through readContact into the shared contacts list,
 * and notifies the adapter that initViews built over that same list. Scroll and call-button events
 * from the list are passed up through the two listener interfaces, which the owner registers with
 * the setters.
 */
package app.ui.calls;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.contacts.PhoneDataQuery;
import app.model.PhoneNumberInfo;
import app.ui.adapter.SearchContactAdapter;
import app.util.PhoneNumberUtils2;
import app.util.PhoneSearchConfig;

import java.util.ArrayList;

import jp.co.crossoverinnovation.hydecall.R;

public class ContactSearchFragment extends Fragment {
/**
 * Backing list shared with the adapter. search clears and refills it in place, so the adapter sees
 * changes only after a notifyDataSetChanged call.
 */
private final ArrayList<PhoneNumberInfo> contacts = new ArrayList<>();

private ContactClickListener clickListener;
private ScrollListener scrollListener;
private SearchContactAdapter adapter;


public interface ContactClickListener {
    void onSearchClick();
}

public interface ScrollListener {
    void onScrolledToEnd();
}

/**
 * Maps the current cursor row to a PhoneNumberInfo without moving the cursor. For phone data rows,
 * DATA1 holds the number and DATA2 the number type.
 */
public static PhoneNumberInfo readContact(Cursor cursor) {
    String name = cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME));
    String pictureUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
    int type = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
    String number = cursor.getString(cursor.getColumnIndex(Data.DATA1));

    return new PhoneNumberInfo(name, number, type, pictureUri);
}

private void initViews(View rootView) {
    RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.listview_contact_search);
    // The adapter wraps the contacts field itself and starts with an empty query. search uses this
    // adapter, so search must not run before onCreateView.
    adapter = new SearchContactAdapter(getActivity(), contacts, "");
    listView.setHasFixedSize(true);// 表示速度を上げるおまじない
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    listView.setLayoutManager(linearLayoutManager);
    listView.setAdapter(adapter);

    // スクロールされていることを通知する
    listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires on every vertical scroll step, whatever the position in the list.
            // Horizontal-only movement is ignored.
            if(dy != 0 && scrollListener != null) scrollListener.onScrolledToEnd();
        }
    });

    // 検索窓が通話ボタンをクリックされたことを通知する
    adapter.setListener(new SearchContactAdapter.SearchActionListener() {
        @Override
        public void onCall() {
            if(clickListener != null) clickListener.onSearchClick();
        }
    });
}

/**
 * Returns a WHERE clause matching the query as a substring of the display or phonetic name. For
 * numeric queries it also matches the number with dashes and spaces removed. Example: "O'Neil" is
 * not numeric and gives DISPLAY_NAME LIKE '%O''Neil%' OR PHONETIC_NAME LIKE '%O''Neil%'.
 */
public static String buildSearchSelection(String query){
    // SQLの文字列リテラル用にシングルクォートをエスケープする
    String escaped = query.replace("'", "''");
    StringBuilder builder;
    if(PhoneNumberUtils2.isNumeric(query)) { // 数値の場合
        builder = new StringBuilder();
        builder.append(" replace(replace(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",'-','')" + ",' ','')" +
                " LIKE'%" + escaped + "%' OR " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE '%");
    } else { // 文字の場合
        builder = new StringBuilder();
        builder.append(ContactsContract.Contacts.DISPLAY_NAME + " LIKE '%");
    }
    // Closes the DISPLAY_NAME LIKE '% left open by either branch, so both branches share this
    // tail.
    builder.append(escaped+"%' OR ");
    builder.append(ContactsContract.CommonDataKinds.Phone.PHONETIC_NAME + " LIKE '%");
    builder.append(escaped + "%' ");
    return builder.toString();
}

//
// インタフェース
//

// 各アイテムがクリックされたことを親側に伝える
public void setClickListener(ContactClickListener clickListener){
    this.clickListener = clickListener;
}

// スクロールされたことを親側に伝える
public void setScrollListener(ScrollListener listener){
    scrollListener = listener;
}

//
// 外部から呼ばれる
//

public void search(String query){
    // Does nothing unless PhoneSearchConfig.hasContactsPermission is set, so the list keeps its
    // previous rows.
    if(!PhoneSearchConfig.hasContactsPermission) return;

    // Old rows are dropped before querying, so an empty query or one with no results leaves an
    // empty list.
    contacts.clear();
    adapter.setQuery(query);
    // query must not be null. An empty query skips the provider and shows the now-empty list.
    if(query.equals("")){
        adapter.notifyDataSetChanged();
        return;
    }
    Uri queryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    String selection = buildSearchSelection(query);
    String sortOrder = ContactsContract.Contacts.DISPLAY_NAME;
    Cursor cursor = getActivity().getContentResolver()
            .query(queryUri, PhoneDataQuery.phoneProjection, selection, null,
                    sortOrder);

    // A null cursor or one with no rows goes to the else branch, which still refreshes the adapter
    // so the cleared rows disappear.
    if (cursor != null && cursor.moveToFirst()) {
        do {
            PhoneNumberInfo contact = readContact(cursor);
            contacts.add(contact);
            adapter.notifyDataSetChanged();
        } while (cursor.moveToNext());
    } else {
        adapter.notifyDataSetChanged();
    }
    if (cursor != null) cursor.close();
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_search, container, false);
    initViews(rootView);
    return rootView;
}

}
