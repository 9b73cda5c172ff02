/*
 * Exercises contact search in MainActivity under Robolectric. Each UI test launches the app
 * through Launch.start with SQL and a set of granted permissions, opens the search with the search
 * helper, and reads the result RecyclerView row by row by view id. dialled reads the call intent a
 * tap produced, and assertClosed checks the screen after a call or a back press. find queries the
 * content resolver directly with ContactSearchFragment's selection and row reader, and the last
 * test drives SearchContactAdapter with no activity at all.
 */
package app.ui.calls;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.contacts.PhoneDataQuery;
import app.model.PhoneNumberInfo;
import app.ui.adapter.SearchContactAdapter;
import jp.co.belmevel.activities.Launch;
import jp.co.belmevel.activities.MainActivity;
import jp.co.crossoverinnovation.hydecall.R;
import providers.PhoneProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {
    /**
     * Assigned by each test that launches the app; search, assertClosed and dialled dereference
     * it, so they may run only after that assignment.
     */
    private MainActivity activity;

    /** Taps the search box, types the query and returns the result list. */
    private RecyclerView search(String query) {
        activity.findViewById(R.id.search_box_start_search).performClick();
        // Launch.settle sleeps 10 ms and idles the main looper 30 times, so the click's fragment
        // work is delivered before the query is typed.
        Launch.settle();
        ((EditText) activity.findViewById(R.id.search_view)).setText(query);
        Launch.settle();
        // Read after the second settle, so the rows reflect the typed query and not an earlier
        // state.
        return (RecyclerView) activity.findViewById(R.id.listview_contact_search);
    }

    /**
     * A closed search means three things together: the query text is empty, no fragment is tagged
     * "search", and the start button is visible again.
     */
    private void assertClosed() {
        assertEquals("", ((EditText) activity.findViewById(R.id.search_view)).getText().toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("search"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_box_start_search).getVisibility());
    }

    private String dialled() {
        // getNextStartedActivity consumes the intent, so each call reads the next started
        // activity; if nothing was started it returns null and the next line throws.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // For "tel:00370901" the scheme-specific part is "00370901", the number without the
        // scheme.
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void typingShowsMatchingPhonesWithTheMatchHighlighted() throws Exception {
        activity = Launch.start(Launch.sample(), Launch.ALL_PERMISSIONS).get();
        RecyclerView list = search("田");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view).getVisibility());
        assertTrue(activity.getFragmentManager().findFragmentByTag("search").isVisible());
        // Each row is one phone number, so a contact with two numbers appears twice with the same
        // name.
        assertEquals(Arrays.asList("山田 太郎", "山田 太郎", "田中 美咲"), Launch.texts(list, R.id.ilc_contact_name));
        assertEquals(Arrays.asList("Mobile", "Home", "Mobile"), Launch.texts(list, R.id.ilc_contact_type));
        assertEquals(Arrays.asList("090-1234-5678", "03-1234-5678", "070-1111-2222"),
                Launch.texts(list, R.id.ilc_contact_number));
        Spanned name = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.ilc_contact_name)).getText();
        BackgroundColorSpan span = name.getSpans(0, name.length(), BackgroundColorSpan.class)[0];
        // Span offsets 1 to 2 cover the second character of "山田 太郎", which is the typed "田".
        assertEquals(1, name.getSpanStart(span));
        assertEquals(2, name.getSpanEnd(span));

        // In a grid, rows keep their own height.
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        // Setting the same adapter again makes the list bind its rows anew under the grid layout
        // manager.
        list.setAdapter(list.getAdapter());
        Launch.settle();
        // A row must stay below a quarter of the list height, so it must not stretch to fill a
        // grid cell.
        assertTrue(list.getChildAt(0).getHeight() < list.getHeight() / 4);
    }

    @Test
    public void footerAndRowsDialAndTheCallClosesTheSearch() throws Exception {
        activity = Launch.start(Launch.sample(), Launch.ALL_PERMISSIONS).get();
        RecyclerView list = search("0901");
        // "0901" is all digits, so a footer row offering to call it follows the one matching
        // phone; that footer is child 1.
        assertEquals(Arrays.asList("Call 0901"), Launch.texts(list, R.id.ifsc_txt_call_number));
        list.getChildAt(1).performClick();
        // The footer dials the raw query with "0037" in front: "0037" + "0901".
        assertEquals("00370901", dialled());
        Launch.settle();
        assertClosed();

        list = search("花子");
        // "花子" is not numeric, so no footer appears and child 0 is the contact's own phone row.
        assertEquals(Collections.emptyList(), Launch.texts(list, R.id.ifsc_txt_call_number));
        list.getChildAt(0).performClick();
        // The row dials its stored number with "0037" in front, separators kept.
        assertEquals("0037080-2345-6789", dialled());
        Launch.settle();
        assertClosed();
    }

    @Test
    public void scrollingHidesTheKeyboardAndBackClosesTheSearch() throws Exception {
        // The recursive query inserts 31 extra mobile numbers, 099-10 through 099-40, for contact
        // 5, which makes the list long enough to scroll by 300 px.
        activity = Launch.start(Launch.sample() + "WITH RECURSIVE n(i) AS (SELECT 10 UNION ALL SELECT i + 1 FROM n"
                + " WHERE i < 40) INSERT INTO data (contact_id, mimetype, data1, data2)"
                + " SELECT 5, 'vnd.android.cursor.item/phone_v2', '099-' || i, 2 FROM n;\n", Launch.ALL_PERMISSIONS).get();
        RecyclerView list = search("田中");
        InputMethodManager im = (InputMethodManager) activity.getSystemService(InputMethodManager.class);
        View field = activity.findViewById(R.id.search_view);
        shadowOf(activity).setCurrentFocus(field); // Robolectric's getCurrentFocus returns only what is set here
        im.showSoftInput(field, 0);
        assertTrue(shadowOf(im).isSoftInputVisible());
        // Scrolling alone must hide the soft input that was just shown.
        list.scrollBy(0, 300);
        assertFalse(shadowOf(im).isSoftInputVisible());
        activity.onBackPressed();
        Launch.settle();
        assertClosed();
    }

    @Test
    public void withoutTheContactsPermissionNothingIsSearched() throws Exception {
        activity = Launch.start(Launch.sample(), android.Manifest.permission.CALL_PHONE).get();
        // With only CALL_PHONE granted the adapter holds no rows, not even a footer, although
        // "090" is numeric.
        assertEquals(0, search("090").getAdapter().getItemCount());
    }

    @Test
    public void anUnavailableContactsProviderListsNothing() throws Exception {
        activity = Launch.start(Launch.sample(), Launch.ALL_PERMISSIONS).get();
        // Removes the provider for the contacts authority; the search must then lay out no rows.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, null);
        assertEquals(0, search("田").getChildCount());
    }

    /**
     * Runs the fragment's selection against Phone.CONTENT_URI sorted by data1, the number column,
     * and returns the number of each row that readContact builds, in that order.
     */
    private static List<String> find(String query) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI,
                PhoneDataQuery.phoneProjection, ContactSearchFragment.buildSearchSelection(query), null, "data1");
        List<String> numbers = new ArrayList<>();
        while (cursor.moveToNext()) numbers.add(ContactSearchFragment.readContact(cursor).getNumber());
        cursor.close();
        return numbers;
    }

    @Test
    public void selectionMatchesNamesPhoneticNamesAndOnlyForDigitsTheNumber() throws Exception {
        PhoneProvider.install(Launch.sample() + "INSERT INTO contacts (_id, display_name) VALUES (9, 'O''Neil 77');\n"
                + "INSERT INTO data (contact_id, mimetype, data1, data2) VALUES (9, 'vnd.android.cursor.item/phone_v2', '0111', 2);\n");
        // "すずき" matches by phonetic name, not by display name.
        assertEquals(Arrays.asList("03-9876-5432"), find("すずき"));
        // Matching ignores case, and the apostrophe in the query must reach SQL quoted, or the
        // selection would not parse.
        assertEquals(Arrays.asList("0111"), find("o'neil"));
        // "12345678" matches both "03-1234-5678" and "090-1234-5678", so digits are compared with
        // separators removed; the order follows the data1 sort.
        assertEquals(Arrays.asList("03-1234-5678", "090-1234-5678"), find("12345678"));
        // Spaces count as separators too: "9087654" matches "090 8765 4321".
        assertEquals(Arrays.asList("090 8765 4321"), find("9087654"));
        // Digits still match names: "77" finds "O'Neil 77" and its number.
        assertEquals(Arrays.asList("0111"), find("77"));
        // A hyphen makes the query non-numeric, so number matching is skipped and no name contains
        // it.
        assertEquals(Collections.emptyList(), find("1234-5678"));
    }

    @Test
    public void footerFollowsOnlyANumericQuery() {
        // One contact row; the adapter's third argument is the starting query.
        ArrayList<PhoneNumberInfo> rows = new ArrayList<>(Arrays.asList(new PhoneNumberInfo("A", "1", 2, null)));
        SearchContactAdapter adapter = new SearchContactAdapter(RuntimeEnvironment.getApplication(), rows, "");
        // An empty query adds no footer, so the count equals the single row.
        assertEquals(1, adapter.getItemCount());
        adapter.setQuery("090");
        assertEquals(2, adapter.getItemCount());
        // The footer sits after the rows, at position 1, with view type 2.
        assertEquals(2, adapter.getItemViewType(1));
        // Letters, a hyphen, a plus sign and a leading space each make the query non-numeric, so
        // the count falls back to 1.
        for (String query : new String[]{"abc", "090-1234", "+8190", " 090"}) {
            adapter.setQuery(query);
            assertEquals(query, 1, adapter.getItemCount());
        }
    }
}
