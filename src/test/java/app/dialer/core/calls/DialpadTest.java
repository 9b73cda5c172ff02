/*
 * Robolectric tests of the dialpad as MainActivity shows it. Each test starts the app through
 * open, which hands Launch the provider's SQL and the permissions to grant, then taps the dial-pad
 * button. Input goes through type, which clicks keys found by their text and the delete button for
 * "<". Helpers find the digits field, the DialpadFragment, the results list and its footer.
 * runAnimations idles the main looper so the slide and fade animations end before state is
 * checked.
 */
package app.dialer.core.calls;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import jp.co.belmevel.activities.Launch;
import jp.co.belmevel.activities.MainActivity;
import jp.co.crossoverinnovation.hydecall.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DialpadTest {
    private MainActivity activity;

    /** Starts the app on the given data and permissions and taps the fab. */
    private void open(String sql, String... granted) {
        activity = Launch.start(sql, granted).get();
        activity.findViewById(R.id.btn_dial_pad).performClick();
        Launch.settle();
    }

    /** Taps the keys that carry the given characters, "<" being the delete button. */
    private void type(String keys) {
        ViewGroup pad = activity.findViewById(R.id.dialpad_view);
        // Every key whose text equals the character is clicked. A character that no key carries is
        // skipped without failing.
        for (char key : keys.toCharArray()) {
            if (key == '<') {
                activity.findViewById(R.id.dialpad_delete).performClick();
                continue;
            }
            for (int row = 0; row < pad.getChildCount(); row++) {
                ViewGroup keyRow = (ViewGroup) pad.getChildAt(row);
                for (int i = 0; i < keyRow.getChildCount(); i++) {
                    if (((TextView) keyRow.getChildAt(i)).getText().equals(String.valueOf(key))) {
                        keyRow.getChildAt(i).performClick();
                    }
                }
            }
        }
        Launch.settle();
    }

    private TextView digits() {
        return activity.findViewById(R.id.dialpad_digits);
    }

    private DialpadFragment dialpad() {
        // Looked up in the platform fragment manager, since DialpadFragment is an
        // android.app.Fragment.
        return (DialpadFragment) activity.getFragmentManager().findFragmentById(R.id.dialtacts_container);
    }

    private RecyclerView results() {
        return activity.findViewById(R.id.list_results);
    }

    /** The footer card, the list's last row. */
    private View footer() {
        // This is the last laid-out child, so it is the footer only while the whole list fits on
        // screen.
        return results().getChildAt(results().getChildCount() - 1);
    }

    private void runAnimations() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fabShowsTheDialpadAndResultsOverFadedContentOnce() throws Exception {
        open(Launch.sample(), Launch.ALL_PERMISSIONS);
        assertTrue(dialpad().isVisible());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.dialtacts_frame) instanceof ResultsFragment);
        assertEquals(activity.getString(R.string.launcherDialpadActivityLabel), activity.getTitle().toString());
        runAnimations();
        // Behind the dialpad, the speed-dial page and the app bar are faded to alpha 0.
        assertEquals(0f, activity.findViewById(R.id.layout_fragment_speed_dial).getAlpha(), 0);
        assertEquals(0f, activity.findViewById(R.id.main_appbar).getAlpha(), 0);
        Fragment results = activity.getFragmentManager().findFragmentById(R.id.dialtacts_frame);
        activity.findViewById(R.id.btn_dial_pad).performClick();
        Launch.settle();
        // A second tap on the button keeps the same ResultsFragment instead of adding another.
        assertSame(results, activity.getFragmentManager().findFragmentById(R.id.dialtacts_frame));
    }

    @Test
    public void keysTypeDigitsThatListMatchingNumbersAndTheFooterSavesThem() throws Exception {
        open(Launch.sample() + "INSERT INTO contacts (_id, display_name) VALUES (6, 'Studio 24');\n"
                + "INSERT INTO data (contact_id, mimetype, data1, data2) VALUES (6, 'vnd.android.cursor.item/phone_v2', '0000', 3);\n",
                Launch.ALL_PERMISSIONS);
        type("1234567890*#");
        assertEquals("1234567890*#", digits().getText().toString());
        // Twelve deletes empty the field, 0901 is typed, and one delete leaves 090.
        type("<<<<<<<<<<<<0901<");
        assertEquals("090", digits().getText().toString());
        // The added contact's 0000 number does not contain 090, so only the two other rows are
        // listed.
        assertEquals(Arrays.asList("Alice Smith", "山田 太郎"), Launch.texts(results(), R.id.ilc_contact_name));
        assertEquals(Arrays.asList("Mobile", "Mobile"), Launch.texts(results(), R.id.ilc_contact_type));
        assertEquals(Arrays.asList("090 8765 4321", "090-1234-5678"), Launch.texts(results(), R.id.ilc_contact_number));
        footer().performClick();
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, save.getAction());
        assertEquals("090", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        type("<<<");
        assertEquals("", digits().getText().toString());
        // With empty digits the contact list is empty, and the one remaining item is the footer,
        // which is then gone.
        assertEquals(1, results().getAdapter().getItemCount());
        assertEquals(View.GONE, footer().getVisibility());

        // 24 matches the name Studio 24 rather than its number, and its data2 of 3 shows as Work.
        type("24");
        assertEquals(Arrays.asList("Studio 24"), Launch.texts(results(), R.id.ilc_contact_name));
        assertEquals(Arrays.asList("Work"), Launch.texts(results(), R.id.ilc_contact_type));
        Spanned name = (Spanned) ((TextView) results().getChildAt(0).findViewById(R.id.ilc_contact_name)).getText();
        BackgroundColorSpan span = name.getSpans(0, name.length(), BackgroundColorSpan.class)[0];
        // The highlight covers characters 7 to 9 of Studio 24, which are the typed 24.
        assertEquals(7, name.getSpanStart(span));
        assertEquals(9, name.getSpanEnd(span));
    }

    @Test
    @Config(qualifiers = "+w100dp")
    public void digitsWiderThanTheFieldShrinkToFitButNotBelowHalfSize() throws Exception {
        // No permissions are granted, and only the digits field is checked here.
        open(Launch.sample());
        float full = digits().getTextSize();
        // Robolectric measures a text as one pixel a character.
        String ones = new String(new char[digits().getWidth() * 5 / 4]).replace('\0', '1');
        type(ones);
        assertEquals(full * 4 / 5, digits().getTextSize(), 1);
        // Typed twice, the text is 5/2 of the width, which would need 2/5 of full size, but the
        // floor is half.
        type(ones);
        assertEquals(full / 2, digits().getTextSize(), 0);
        // Back keeps the digits; closing a search then clears them at once, and the size is full again.
        activity.onBackPressed();
        activity.findViewById(R.id.search_box_start_search).performClick();
        activity.onBackPressed();
        assertEquals("", digits().getText().toString());
        assertEquals(full, digits().getTextSize(), 0);
    }

    @Test
    public void tappingARowDialsWithThePrefixAndClosesTheClearedDialpad() throws Exception {
        open(Launch.sample(), Launch.ALL_PERMISSIONS);
        type("0312");
        results().getChildAt(0).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the row's number as the app rewrites it for calling, not the typed
        // digits.
        assertEquals("tel:003703-1234-5678", call.getDataString());
        runAnimations();
        // After the animations the dialpad fragment is hidden, its digits are cleared, the results
        // fragment is removed and the fab is shown again.
        assertTrue(dialpad().isHidden());
        assertEquals("", digits().getText().toString());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.dialtacts_frame));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_dial_pad).getVisibility());
    }

    @Test
    public void withoutCallPermissionATapDoesNothingAndWithoutContactsNothingIsListed() throws Exception {
        // Contacts permissions are granted without CALL_PHONE: rows are listed, but a tap must not
        // place a call.
        open(Launch.sample(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        type("0312");
        results().getChildAt(0).performClick();
        // Drains every started intent, so none of them may be a call.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
        }
        assertEquals("0312", digits().getText().toString());

        // Revoked before reopening, so the second launch runs without contacts access and the
        // results list stays empty.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        open(Launch.sample(), Manifest.permission.CALL_PHONE);
        type("0312");
        assertEquals(Collections.emptyList(), Launch.texts(results(), R.id.ilc_contact_name));
    }

    @Test
    public void anUnavailableContactsProviderListsNothing() throws Exception {
        open(Launch.sample(), Launch.ALL_PERMISSIONS);
        // Leaves the contacts authority without a provider, so the query reaches no provider and
        // no row is listed.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, null);
        type("0312");
        assertEquals(Collections.emptyList(), Launch.texts(results(), R.id.ilc_contact_name));
    }

    @Test
    public void backHidesTheDialpadKeepingDigitsAndToggleShowsOrHidesIt() throws Exception {
        open(Launch.sample(), Launch.ALL_PERMISSIONS);
        type("12");
        // Back with the dialpad open hides it but keeps the typed digits and removes the results
        // fragment.
        activity.onBackPressed();
        runAnimations();
        assertTrue(dialpad().isHidden());
        assertEquals("12", digits().getText().toString());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.dialtacts_frame));

        // The first toggle shows the hidden fragment again, and Launch.settle lets its transaction
        // run.
        activity.toggleDialpad();
        Launch.settle();
        assertTrue(dialpad().isVisible());
        assertFalse(dialpad().isDialpadHidden());
        // The second toggle is checked without settling: its effect is on the view, which is GONE
        // at once, and isDialpadHidden follows.
        activity.toggleDialpad();
        assertEquals(View.GONE, dialpad().getView().getVisibility());
        assertTrue(dialpad().isDialpadHidden());
    }
}
