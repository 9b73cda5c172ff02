/*
 * Robolectric tests of ContactListAdapter, fed the way the app feeds it. show installs five
 * contacts in PhoneProvider, reads them with ContactReader, groups them with
 * PhoneNumberUtils2.groupContacts and lists them in a plain activity. The tests then check the
 * header and name rows, the letter or photo icon, and the tapped contact. They also check the
 * section layout parameters that follow setSpanCount and setCompactMode.
 */
package app.ui.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;
import com.tonicartos.superslim.LayoutManager.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contacts.ContactQuery;
import app.contacts.ContactReader;
import app.model.ContactEntry;
import app.util.PhoneNumberUtils2;
import jp.co.belmevel.activities.Launch;
import jp.co.crossoverinnovation.hydecall.R;
import providers.PhoneProvider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1000dp-tall screen keeps all nine rows laid out, so findViewByPosition and getChildAt reach
 * each of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactListAdapterTest {
    private final List<ContactEntry> tapped = new ArrayList<>();

    /** The provider's contacts, read, grouped and listed as the app's code would. */
    private RecyclerView show() {
        // Three names sort by their kana reading, one is Latin with a photo URI, and one starts
        // with a symbol.
        PhoneProvider.install("INSERT INTO contacts (_id, display_name, phonetic_name, photo_uri) VALUES"
                + " (1, '鈴木', 'すずき', NULL), (2, '佐藤', 'さとう', NULL),"
                + " (3, '加藤', 'かとう', NULL), (4, 'Alice', NULL,"
                + " 'android.resource://jp.co.crossoverinnovation.hydecall/drawable/ic_grade_white_24dp'),"
                + " (5, '@home', NULL, NULL);\n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        Cursor cursor = activity.getContentResolver().query(ContactQuery.contactsUri, ContactQuery.projection,
                null, null, "phonetic_name, display_name");
        ContactListAdapter adapter = new ContactListAdapter(activity, 0,
                PhoneNumberUtils2.groupContacts(activity, ContactReader.readContacts(cursor, activity)));
        adapter.setItemClickListener(tapped::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        Launch.settle();
        return list;
    }

    @Test
    public void showsSectionsWithIconsAndTellsTaps() {
        RecyclerView list = show();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.lv_contact_header);
            TextView name = list.getChildAt(i).findViewById(R.id.lv_contact_name);
            rows.add(header != null ? "[" + header.getText() + "]" : name.getText().toString());
        }
        // Each section header is followed by its rows. The kana sections come from the readings,
        // the Latin name goes under A and the symbol name under #.
        assertEquals(Arrays.asList("[か]", "加藤", "[さ]", "佐藤", "鈴木", "[A]", "Alice", "[#]", "@home"), rows);
        assertEquals("加", ((MaterialLetterIcon) list.getChildAt(1).findViewById(R.id.lv_contact_icon)).getLetter());
        // Row 6 is the contact with a photo: it shows the image and no letter.
        MaterialLetterIcon photo = list.getChildAt(6).findViewById(R.id.lv_contact_icon);
        assertNull(photo.getLetter());
        assertNotNull(photo.getDrawable());
        // Row 4 is the second name of the さ section, and the tap reports that contact.
        list.getChildAt(4).performClick();
        assertEquals("鈴木", tapped.get(0).getDisplayName());
    }

    @Test
    public void rowsPointAtTheirHeaderAndHeadersFollowSpanAndCompactMode() {
        RecyclerView list = show();
        List<Integer> first = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            first.add(params(list, i).getFirstPosition());
        }
        // Each row points at its header's position, and the headers sit at 0, 2, 5 and 7.
        assertEquals(Arrays.asList(0, 0, 2, 2, 2, 5, 5, 7, 7), first);
        assertTrue(params(list, 0).headerStartMarginIsAuto && params(list, 0).headerEndMarginIsAuto);

        ContactListAdapter adapter = (ContactListAdapter) list.getAdapter();
        // Overlaying headers in compact mode drops the auto margins and makes headers wrap their
        // content.
        adapter.setSpanCount(LayoutParams.HEADER_OVERLAY);
        adapter.setCompactMode(true);
        // Idling lets the adapter's change pass through a fresh layout before the params are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LayoutParams.HEADER_OVERLAY, params(list, 2).headerDisplay);
        assertFalse(params(list, 2).headerStartMarginIsAuto || params(list, 2).headerEndMarginIsAuto);
        assertEquals(LayoutParams.WRAP_CONTENT, params(list, 2).width);

        // A span count of 0 widens the header back to the full row.
        adapter.setSpanCount(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LayoutParams.MATCH_PARENT, params(list, 2).width);
    }

    private static LayoutParams params(RecyclerView list, int position) {
        // Null for a position that is not laid out, which the tall screen in the config avoids.
        View row = list.getLayoutManager().findViewByPosition(position);
        return (LayoutParams) row.getLayoutParams();
    }
}
