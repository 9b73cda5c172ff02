package app.ui.calls;

import a.a.d.b.l;
import a.a.d.b.z;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.contacts.CallLogFilter;
import app.contacts.ContactReader;
import app.model.GroupedCallLogEntry;
import app.ui.adapter.RecentsAdapter;
import app.util.PhoneSearchConfig;

import java.util.ArrayList;

import jp.co.crossoverinnovation.hydecall.R;

/**
 * Shows grouped missed-call entries, or the empty layout when there are none.
 */
public class MissedCallFragment extends l implements z.a_2<Cursor> {
private RecyclerView listView;
private LinearLayout emptyView;

private void initViews(View rootView) {
    listView = rootView.findViewById(R.id.listview_no_missed_call);
    emptyView = rootView.findViewById(R.id.layout_no_missed_call);

    RelativeLayout relativeLayout = rootView.findViewById(R.id.layout_fragment_missed_call);
    relativeLayout.setBackgroundResource(R.color.common_screen_background_color);
}


public MissedCallFragment(){
    CallLogFilter filter = CallLogFilter.MISSED;
}

@Override
public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_missed_call, container, false);
    initViews(rootView);
    return rootView;
}

@Override
public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    // The call under id 1 with this fragment as callback is made only while
    // PhoneSearchConfig.isSearching is set.
    if(PhoneSearchConfig.isSearching){
        k().a(1, null, this);
    }
}

@Override
public a.a.d.c.l<Cursor> a(int i, Bundle bundle) {
    return null;
}

@Override
public void a(a.a.d.c.l<Cursor> loader, Cursor data) {
    // An empty result hides the list and shows the empty layout, and leaves the adapter that is
    // already attached in place.
    ArrayList<GroupedCallLogEntry> groupedCallLogEntries = ContactReader.readCallLogGroups(data, a(), false);
    if (groupedCallLogEntries.size() <= 0) {
        // データがない場合
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    } else {
        // データがある場合
        emptyView.setVisibility(View.GONE);
        // Each non-empty delivery builds a new adapter and layout manager, replacing the previous
        // ones.
        RecentsAdapter adapter = new RecentsAdapter(a(), groupedCallLogEntries);
        listView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(a());
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
    }
}

@Override
public void a(a.a.d.c.l<Cursor> loader) {
}

}
