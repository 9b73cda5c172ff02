/*
 * Tests the recents tab of MainActivity, its expandable rows, the call detail screen and
 * MissedCallFragment against call-log rows written as SQL. call and calls turn (number, minutes
 * ago, type, name, number type) tuples into one INSERT whose dates are offsets from NOW, and the
 * Before and After methods pin the Joda clock to NOW so texts such as "1 min ago" stay stable.
 * recentsTab launches through Launch and selects tab 1; rows, icons, expanded and tap read and
 * drive list rows by view id. missedCalls hosts the fragment in a bare AppCompatActivity.
 */
package app.ui.calls;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.PhoneSearchConfig;
import jp.co.belmevel.activities.ContactDetailActivity;
import jp.co.belmevel.activities.Launch;
import jp.co.belmevel.activities.MainActivity;
import jp.co.crossoverinnovation.hydecall.R;
import providers.PhoneProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recents tab, its row actions, the call detail and MissedCallFragment, at a fixed clock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecentsTest {
    /**
     * A fixed instant in the JVM's default time zone; every call date and every relative age below
     * is computed from it.
     */
    private static final long NOW = new DateTime(2024, 6, 15, 12, 0).getMillis();
    /**
     * Contact 1 is starred with a mobile number (data2 2), contact 2 is not starred with a home
     * number (data2 1).
     */
    private static final String CONTACTS = "INSERT INTO contacts (_id, display_name, starred) VALUES (1, 'Alice', 1), (2, 'Bob', 0);\n"
            + "INSERT INTO data (contact_id, mimetype, data1, data2) VALUES (1, 'vnd.android.cursor.item/phone_v2', '090-1111-2222', 2),"
            + " (2, 'vnd.android.cursor.item/phone_v2', '03-3333-4444', 1);\n";
    // Types: 1 incoming, 2 outgoing, 3 missed, 5 rejected. Bob is not starred, so his prefixed call stays a number.
    private static final String CALLS = CONTACTS + calls(call("003709011112222", 1, 2, null, 0), call("", 5, 3, null, 0),
            call("09011112222", 20, 1, "Alice", 2), call("00370333334444", 25 * 60, 5, "Bob", 1),
            call("0120000000", 3 * 1440, 3, null, 0), call("0120000000", 4 * 1440, 1, null, 0));

    @Before
    public void fixClock() {
        // Only code that reads the time through Joda sees NOW.
        DateTimeUtils.setCurrentMillisFixed(NOW);
    }

    @After
    public void resetClock() {
        // The fixed clock is JVM-wide static state, so it is restored after every test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * The date is NOW minus minutesAgo × 60000 ms; for 25 × 60 minutes the call lies 25 hours
     * before NOW. Number and name go between quotes unescaped, so neither may contain a single
     * quote; a null name becomes SQL NULL.
     */
    private static String call(String number, long minutesAgo, int type, String name, int numberType) {
        return String.format("('%s', %d, %d, %s, %d)", number, NOW - minutesAgo * 60000, type,
                name == null ? "NULL" : "'" + name + "'", numberType);
    }

    private static String calls(String... rows) {
        // The column order matches the tuple order that call produces.
        return "INSERT INTO calls (number, date, type, name, numbertype) VALUES " + String.join(", ", rows) + ";\n";
    }

    private static MainActivity recentsTab(String sql) {
        MainActivity activity = Launch.start(sql, Launch.ALL_PERMISSIONS).get();
        ((TabLayout) activity.findViewById(R.id.tabs_title_contact)).getTabAt(1).select();
        Launch.settle();
        return activity;
    }

    /** Header texts and row names, in list order. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so the class qualifier h2000dp gives a tall screen on
        // which all rows lay out. Header rows carry ihr_recents_header, and the others give their
        // name text, so the list mixes headers and names in display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View header = list.getChildAt(i).findViewById(R.id.ihr_recents_header);
            TextView text = header != null ? (TextView) header : list.getChildAt(i).findViewById(R.id.irc_contact_name);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private static View row(MainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.listview_no_missed_call);
        // Finds the first row with that text; duplicates such as two "0120000000" rows yield only
        // the first.
        return list.getChildAt(rows(list).indexOf(name));
    }

    private static List<String> icons(View row) {
        List<String> icons = new ArrayList<>();
        for (int id : new int[]{R.id.irc_call_log_state_1, R.id.irc_call_log_state_2, R.id.irc_call_log_state_3}) {
            ImageView icon = row.findViewById(id);
            if (icon.getVisibility() == View.VISIBLE) {
                // Names the drawable by the resource it was created from; only visible slots
                // count, so the list holds at most three names.
                icons.add(row.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
            }
        }
        return icons;
    }

    private static boolean expanded(View row) {
        return row.findViewById(R.id.irc_layout_action).getVisibility() == View.VISIBLE;
    }

    private static void tap(MainActivity activity, String name) {
        row(activity, name).findViewById(R.id.irc_layout_recents).performClick();
        Launch.settle();
    }

    @Test
    public void recentsTabGroupsCallsByDayThenNumberUnderDayHeaders() {
        // The 1-minute call to "003709011112222" loses its 0037 prefix, matches the first contact
        // and joins the 20-minute call under "Alice". The empty number gives "Unknown". The call
        // 25 hours ago falls under "Yesterday". The calls 3 and 4 days ago share a number yet form
        // two rows under "Older", so grouping is per day first.
        MainActivity activity = recentsTab(CALLS);
        assertEquals(Arrays.asList("Today", "Alice", "Unknown", "Yesterday", "0333334444", "Older", "0120000000", "0120000000"),
                rows((RecyclerView) activity.findViewById(R.id.listview_no_missed_call)));
        // Icons run newest first: the 1-minute outgoing call, then the 20-minute incoming one.
        assertEquals(Arrays.asList("ic_call_made_24dp", "ic_call_received_24dp"), icons(row(activity, "Alice")));
        assertEquals(Arrays.asList("ic_call_made_24dp"), icons(row(activity, "0333334444")));
        // The age is that of the newest call in the row, 1 minute.
        assertEquals("Mobile, 1 min ago", ((TextView) row(activity, "Alice").findViewById(R.id.irc_txt_histoty)).getText().toString());

        // In a grid, rows keep their own height.
        RecyclerView list = activity.findViewById(R.id.listview_no_missed_call);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setAdapter(list.getAdapter());
        Launch.settle();
        // Child 1 because child 0 is the "Today" header.
        assertTrue(list.getChildAt(1).getHeight() < list.getHeight() / 4);
    }

    @Test
    public void aFailingContactLookupLeavesThePrefixedCallAsItsNumber() {
        // Dropping the phone_lookup view makes the contact lookup fail; the row must still show
        // the number with its prefix removed.
        MainActivity activity = recentsTab(calls(call("00370312345678", 5, 1, null, 0)) + "DROP VIEW phone_lookup;\n");
        assertEquals(Arrays.asList("Today", "0312345678"), rows((RecyclerView) activity.findViewById(R.id.listview_no_missed_call)));
    }

    @Test
    public void historyTextFollowsTheAgeOfTheNewestCallAndCountsAboveThree() {
        MainActivity activity = recentsTab(calls(call("0311110001", 5, 1, "Carol", 2), call("0311110001", 6, 2, "Carol", 2),
                call("0311110001", 7, 3, "Carol", 2), call("0311110002", 10, 3, "Dan", 1),
                call("0311110002", 11, 1, "Dan", 1), call("0311110002", 12, 2, "Dan", 1), call("0311110002", 13, 3, "Dan", 1),
                call("0311110003", 60, 1, null, 0), call("0311110004", 24 * 60, 1, null, 0), call("0311110005", 36 * 60, 1, null, 0),
                call("0311110006", 167 * 60, 1, null, 0), call("0311110007", 168 * 60, 1, "Eve", 3)));
        // The first group has 3 calls and no count; the second has 4 and gets "(4)", so counts
        // show only above three. Ages map 60 min to "1 h ago", 24 h to "yesterday", 36 h to "1
        // days ago" and 167 h to "6 days ago", while 168 h, seven full days, switches to a date.
        // Number types 2, 1 and 3 read Mobile, Home and Work, and an unnamed number reads "Not in
        // contacts".
        assertEquals(Arrays.asList("Mobile, 5 min ago", "(4)Home, 10 min ago", "Not in contacts, 1 h ago",
                "Not in contacts, yesterday", "Not in contacts, 1 days ago", "Not in contacts, 6 days ago", "Work, June 08, 2024"),
                Launch.texts((RecyclerView) activity.findViewById(R.id.listview_no_missed_call), R.id.irc_txt_histoty));
        // Four calls still show three icons, so the icons stop at three slots.
        assertEquals(Arrays.asList(3, 3), Arrays.asList(icons(row(activity, "Carol")).size(), icons(row(activity, "Dan")).size()));
    }

    @Test
    public void tappingARowExpandsItsActionsOneRowAtATime() {
        MainActivity activity = recentsTab(CALLS);
        tap(activity, "0333334444");
        assertEquals(true, expanded(row(activity, "0333334444")));
        // A number with no contact offers to create one.
        assertEquals(View.VISIBLE, row(activity, "0333334444").findViewById(R.id.irc_create_new_contact).getVisibility());
        tap(activity, "Alice");
        // Expanding a second row collapses the first.
        assertEquals(Arrays.asList(false, true), Arrays.asList(expanded(row(activity, "0333334444")), expanded(row(activity, "Alice"))));
        // A row that already has a contact hides the add-to-contact action.
        assertEquals(View.GONE, row(activity, "Alice").findViewById(R.id.irc_add_to_contact).getVisibility());
        tap(activity, "Alice");
        // Tapping the expanded row again collapses it.
        assertEquals(false, expanded(row(activity, "Alice")));
    }

    @Test
    public void rowActionsDialCreateAddAndOpenTheCallDetail() {
        MainActivity activity = recentsTab(CALLS);
        tap(activity, "0333334444");
        View row = row(activity, "0333334444");
        row.findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // Dialling uses the logged number as stored, prefix included.
        assertEquals(Intent.ACTION_CALL + " tel:00370333334444", call.getAction() + " " + call.getData());
        row.findViewById(R.id.irc_create_new_contact).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        // Create and add carry the number with the prefix removed.
        assertEquals(Intent.ACTION_INSERT + " 0333334444", create.getAction() + " " + create.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        row.findViewById(R.id.irc_add_to_contact).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT + " 0333334444", add.getAction() + " " + add.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        tap(activity, "Alice");
        row(activity, "Alice").findViewById(R.id.irc_call_detail).performClick();
        // The intent started by the tap is used to build and show the detail activity.
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Alice", ((TextView) detail.findViewById(R.id.txt_contact_detail_name)).getText().toString());
        // The detail lists the contact's two calls newest first, 1 and 20 minutes before NOW.
        assertEquals(Arrays.asList("Saturday, June 15, 2024, 11:59 AM", "Saturday, June 15, 2024, 11:40 AM"),
                Launch.texts((RecyclerView) detail.findViewById(R.id.list_contact_detail_calls), R.id.txt_call_date));
    }

    @Test
    public void missedCallFragmentShowsOnlyMissedCallsOrItsEmptyLayout() {
        // missedCalls does not go through Launch, so the rows are installed here.
        PhoneProvider.install(CALLS);
        AppCompatActivity activity = missedCalls();
        // Only type-3 calls remain: the unknown one 5 minutes ago and the one 3 days ago;
        // rejected, incoming and outgoing calls drop out.
        assertEquals(Arrays.asList("Today", "Unknown", "Older", "0120000000"),
                rows((RecyclerView) activity.findViewById(R.id.listview_no_missed_call)));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_missed_call).getVisibility());

        PhoneProvider.install(calls(call("0311110001", 5, 1, null, 0)));
        activity = missedCalls();
        // With no missed call the empty layout replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_missed_call).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listview_no_missed_call).getVisibility());

        ContentValues missed = new ContentValues();
        missed.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        // A null selection turns every logged call into a missed one; the fragment must show it
        // without being rebuilt.
        activity.getContentResolver().update(CallLog.Calls.CONTENT_URI, missed, null, null);
        Launch.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_no_missed_call).getVisibility());
        assertEquals(Arrays.asList("Today", "0311110001"), rows((RecyclerView) activity.findViewById(R.id.listview_no_missed_call)));
    }

    private static AppCompatActivity missedCalls() {
        // Set directly because Launch.start, which resets this static flag, is not used here.
        PhoneSearchConfig.hasCallLogPermission = true;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so the settle that follows can deliver its
        // loaders.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MissedCallFragment()).commitNow();
        Launch.settle();
        return activity;
    }
}
