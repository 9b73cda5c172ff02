/*
 * Shows the grouped call log for the call types picked by a CallLogFilter, missed calls by
 * default, in a RecyclerView. When nothing matches, it shows an empty-state layout instead. Once
 * the activity exists, a loader starts if call-log permission is set. onCreateLoader queries the
 * call log with the filter's selection, and onLoadFinished groups the rows through ContactReader
 * and switches between the list and the empty view. onLoadFinished uses the views found in
 * initViews, so onCreateView must have run first.
 */
package app.ui.calls;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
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

public class MissedCallFragment extends ContentFragment implements LoaderManager.LoaderCallbacks<Cursor> {
private RecyclerView listView;
private LinearLayout emptyView;
/**
 * Read in onCreateLoader, so any change must happen before the loader is first created.
 */
protected CallLogFilter filter;

private void initViews(View rootView) {
    listView = rootView.findViewById(R.id.listview_no_missed_call);
    emptyView = rootView.findViewById(R.id.layout_no_missed_call);

    RelativeLayout relativeLayout = rootView.findViewById(R.id.layout_fragment_missed_call);
    relativeLayout.setBackgroundResource(R.color.common_screen_background_color);
}


public MissedCallFragment(){
    filter = CallLogFilter.MISSED;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_missed_call, container, false);
    initViews(rootView);
    return rootView;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The call-log loader under id 1 with this fragment as callback starts only while
    // PhoneSearchConfig.hasCallLogPermission is set.
    if(PhoneSearchConfig.hasCallLogPermission){
        getLoaderManager().initLoader(1, null, this);
    }
}

@Override
public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    // Newest calls first; the filter's selection picks the call types.
    return new CursorLoader(getActivity(), CallLog.Calls.CONTENT_URI, null, filter.getSelection(), null,
            CallLog.Calls.DEFAULT_SORT_ORDER);
}

@Override
public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    ArrayList<GroupedCallLogEntry> groupedCallLogEntries = ContactReader.readCallLogGroups(data, getActivity(), false);
    // An empty grouping hides the list and shows the empty-state layout. Both branches toggle the
    // two views together, so exactly one of them is visible after each load.
    if (groupedCallLogEntries.size() <= 0) {
        // データがない場合
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    } else {
        // データがある場合
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Each load builds a new RecentsAdapter and layout manager, so the list is replaced rather
        // than updated on every new cursor.
        RecentsAdapter adapter = new RecentsAdapter(getActivity(), groupedCallLogEntries);
        listView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
    }
}

@Override
public void onLoaderReset(Loader<Cursor> loader) {
}

}
