/*
 * Robolectric tests that drive MainActivity through its UI and check the views, started intents,
 * clipboard and contacts provider. Each test first launches the activity with seeded contact rows
 * through Launch.start and stores it in the activity field. Every helper below reads that field.
 * Permission requests are answered one at a time, in the order the activity asks for them. Actions
 * are followed by idle() or Launch.settle() before their effects are asserted.
 */
package jp.co.belmevel.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import app.util.PhoneSearchConfig;
import jp.co.crossoverinnovation.hydecall.R;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Extra key under which the permission request intent names the permissions; answer() checks
     * the request against it and sends the same names back in the result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * The phone-number mimetype already wrapped in single quotes, so it can be spliced directly
     * into the SQL VALUES tuples built by start().
     */
    private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";
    /**
     * Set by each test when it launches; the helpers below all read it, so calling one before
     * launching fails with a NullPointerException.
     */
    private MainActivity activity;

    /**
     * Launched with no permissions granted, the activity asks three times: call log (request code
     * 28), then contacts (24), then calling (25). answer() takes the next queued request, so its
     * calls must follow that order, and each grant is checked by its effect on the screen.
     */
    @Test
    public void startAsksPermissionsInChainAndEachGrantRebuilds() throws Exception {
        activity = Launch.start(Launch.sample()).get();
        TabLayout tabs = view(R.id.tabs_title_contact);
        assertEquals("ic_grade_white_24dp", name(tabs.getTabAt(0).getIcon()));
        assertEquals("ic_group_white_24dp", name(tabs.getTabAt(1).getIcon()));

        // Once the call log is readable the missed-call list fills, while the speed dial stays
        // empty until contacts are granted.
        answer(28, READ_CALL_LOG, WRITE_CALL_LOG);
        assertTrue(PhoneSearchConfig.hasCallLogPermission);
        assertTrue(((RecyclerView) view(R.id.listview_no_missed_call)).getChildCount() > 0);
        assertEquals("", names());
        answer(24, READ_CONTACTS, WRITE_CONTACTS);
        assertTrue(PhoneSearchConfig.hasContactsPermission);
        assertEquals("Alice Smith|佐藤 花子|山田 太郎", names());
        // With calling allowed, the dial-pad button fades the speed dial out fully (alpha 0).
        answer(25, CALL_PHONE);
        assertTrue(PhoneSearchConfig.hasCallPermission);
        view(R.id.btn_dial_pad).performClick();
        idle();
        assertEquals(0f, view(R.id.layout_fragment_speed_dial).getAlpha(), 0);
    }

    @Test
    public void speedDialShowsOneRowPerStarredContactAndDials() {
        // Contacts 1 to 3 are starred and 4 is not, so Cy never appears; rows come out as 110,
        // Ann, Bob. Bob has two numbers, and the first inserted one, 090-1234, is the one a tap
        // dials.
        start("(1, 'Ann', 'file:///none/ann.png', 1), (2, 'Bob', NULL, 1), (3, '110', NULL, 1), (4, 'Cy', NULL, 0)",
                "(1, " + PHONE + ", '0311'), (2, " + PHONE + ", '090-1234'), (2, " + PHONE + ", '03-1234'),"
                        + " (3, " + PHONE + ", '110'), (4, " + PHONE + ", '0455')");
        assertEquals("110|Ann|Bob", names());
        // A contact named by a number shows the generic user image; Ann's photo hides her letter
        // icon; Bob has no photo and gets the first letter of his name.
        assertEquals(View.VISIBLE, row("110").findViewById(R.id.img_user).getVisibility());
        assertEquals(View.GONE, row("Ann").findViewById(R.id.layout_letter_icon).getVisibility());
        assertEquals("B", ((MaterialLetterIcon) row("Bob").findViewById(R.id.contact_icon)).getLetter());

        row("Bob").performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Bob's number is dialed with 0037 in front, while the number-named contact below is
        // dialed unchanged.
        assertEquals("tel:0037090-1234", call.getDataString());
        row("110").performClick();
        assertEquals("tel:110", started().getDataString());
        // Once CALL_PHONE is revoked, the same tap starts no activity.
        shadowOf(activity.getApplication()).denyPermissions(CALL_PHONE);
        row("Bob").performClick();
        assertNull(started());
    }

    /** Rows bound again while scrolling show their own kind: a photo untinted, a number's tinted background. */
    @Test
    public void recycledSpeedDialRowsResetPhotoAndTint() {
        String contacts = "", data = "";
        for (int i = 1; i <= 12; i++) {
            String name = i <= 4 ? "10" + i : i <= 8 ? "'Ann" + i + "'" : "'Zed" + i + "'";
            contacts += (i > 1 ? ", " : "") + "(" + i + ", " + name + ", " + (i <= 8 && i > 4 ? "'file:///none/a.png'" : "NULL") + ", 1)";
            data += (i > 1 ? ", " : "") + "(" + i + ", " + PHONE + ", '03" + i + "')";
        }
        start(contacts, data);
        RecyclerView list = view(R.id.list_speed_dial);
        // Forty scrolls of 60 pixels down and then forty back up, so rows leave and re-enter and
        // holders bound for one kind of contact are rebound for another; every visible row is
        // checked after each step.
        for (int step = 0; step < 80; step++) {
            list.scrollBy(0, step < 40 ? 60 : -60);
            for (int i = 0; i < list.getChildCount(); i++) {
                String name = ((TextView) list.getChildAt(i).findViewById(R.id.txt_contact_name)).getText().toString();
                ImageView photo = list.getChildAt(i).findViewById(R.id.img_contact);
                if (name.startsWith("Ann")) assertNull(name, photo.getColorFilter());
                if (name.startsWith("10")) assertEquals(name, View.VISIBLE, photo.getVisibility());
            }
        }
    }

    @Test
    public void showDetailOpensTheContactCard() throws Exception {
        // Sample data with all permissions; the opened contact has a value in every card section.
        activity = Launch.start(Launch.sample(), Launch.ALL_PERMISSIONS).get();
        openCard("山田 太郎");
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(view(R.id.bottom_sheet)).getState());
        // With list id 0, each of these plain fields is read straight from its own TextView; the
        // IM and website entries below are read from their lists instead.
        assertEquals("株式会社サンプル|営業部長|タロー|大学の同期|やまだ たろう|taro@sip.example.com|About 山田 太郎",
                texts(0, R.id.popup_speed_dial_company, R.id.popup_speed_dial_title, R.id.popup_speed_dial_nickname,
                        R.id.popup_speed_dial_note, R.id.popup_speed_dial_phonetic_name, R.id.popup_speed_dial_sip,
                        R.id.popup_speed_dial_about));
        assertEquals("taro.yamada", texts(R.id.popup_speed_dial_im, R.id.iic_im_account));
        assertEquals("https://example.com/taro", texts(R.id.popup_speed_dial_website, R.id.iwc_website_url));
        assertEquals("東京都千代田区丸の内1-1-1", numbers(R.id.popup_speed_dial_address));
        assertEquals("taro.yamada@example.com", numbers(R.id.popup_speed_dial_email));
        // Collapsed, the phone list shows only the first of the contact's two numbers; See more
        // expands it to both and relabels itself, and a second tap collapses it again.
        assertEquals("090-1234-5678", numbers(R.id.popup_speed_dial_phone_list));
        assertEquals("See more", texts(0, R.id.popup_speed_dial_see_all));
        seeAll();
        assertEquals("090-1234-5678|03-1234-5678", numbers(R.id.popup_speed_dial_phone_list));
        assertEquals("See less", texts(0, R.id.popup_speed_dial_see_all));
        seeAll();
        assertEquals("090-1234-5678", numbers(R.id.popup_speed_dial_phone_list));
        assertEquals(activity.getResources().getColor(R.color.element_contact_background_color),
                ((ColorDrawable) view(R.id.popup_speed_dial_bg_contact).getBackground()).getColor());
    }

    @Test
    public void cardStarEditDialCopyAndRowsResetPerContact() {
        // Bob has four numbers and a nickname; Cy has a photo and one number. Opening Cy's card
        // after Bob's checks that sections shown for Bob are reset.
        start("(7, 'Bob', NULL, 1), (8, 'Cy', 'file:///none/cy.png', 1)", "(7, " + PHONE + ", '01'), (7, " + PHONE
                + ", '02'), (7, " + PHONE + ", '03'), (7, " + PHONE + ", '04'), (8, " + PHONE + ", '05'),"
                + " (7, 'vnd.android.cursor.item/nickname', 'Bobby')");
        openCard("Bob");
        // Bob's collapsed list shows three of his four numbers.
        assertEquals("01|02|03", numbers(R.id.popup_speed_dial_phone_list));
        // The toolbar menu is fetched once and reused after Cy's card opens, so both cards are
        // driven through the same toolbar.
        Menu menu = ((Toolbar) view(R.id.popup_speed_dial_toolbar)).getMenu();
        menu.performIdentifierAction(R.id.edit, 0);
        Intent edit = started();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/7", edit.getDataString());
        // Tapping the extra number card dials Bob's first number; a long press starts nothing but
        // opens a dialog whose positive button copies that number.
        view(R.id.popup_speed_dial_cardview_addition).performClick();
        assertEquals("tel:01", started().getDataString());
        longPress(view(R.id.popup_speed_dial_cardview_addition));
        assertNull(started());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("01", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // Bob starts out starred, so the favorite action unstars him: the icon becomes the outline
        // and the provider row reads starred = 0.
        menu.performIdentifierAction(R.id.add_to_favorite, 0);
        Launch.settle();
        assertEquals("star_outline", name(menu.getItem(0).getIcon()));
        assertEquals(0, starred(7));

        openCard("Cy");
        assertEquals("05", numbers(R.id.popup_speed_dial_phone_list));
        // Each of these sections was filled for Bob; the test requires all of them to be gone for
        // Cy.
        for (int id : new int[]{R.id.popup_speed_dial_see_all_layout, R.id.popup_speed_dial_layout_nickname,
                R.id.popup_speed_dial_cardview_addition, R.id.popup_speed_dial_user}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        // With Bob already unstarred, unstarring Cy leaves no starred contact and the empty
        // speed-dial layout shows; a second toggle stars Cy again.
        menu.performIdentifierAction(R.id.add_to_favorite, 0);
        Launch.settle();
        assertEquals(View.VISIBLE, view(R.id.layout_empty_speed_dial).getVisibility());
        menu.performIdentifierAction(R.id.add_to_favorite, 0);
        Launch.settle();
        assertEquals("star", name(menu.getItem(0).getIcon()));
        assertEquals(1, starred(8));
    }

    @Test
    public void tabsSwitchTheFabMenuOpensScreensBackClosesDialpadThenSearchThenLeaves() throws Exception {
        activity = Launch.start(Launch.sample(), Launch.ALL_PERMISSIONS).get();
        TabLayout tabs = view(R.id.tabs_title_contact);
        FloatingActionButton fab = view(R.id.btn_dial_pad);
        // On the second tab the FAB switches to add-contact, moves to the right edge, and starts a
        // raw-contact insert.
        tabs.getTabAt(1).select();
        idle();
        assertEquals("ic_person_add_black_24dp", name(fab.getDrawable()));
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) fab.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        fab.performClick();
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, started().getType());
        view(R.id.dialtacts_options_menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        popup.getMenu().performIdentifierAction(R.id.setting, 0);
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        popup.getMenu().performIdentifierAction(R.id.new_contact, 0);
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, started().getType());

        // Back on the first tab the FAB is the dial pad again; opening it and then the search
        // covers the speed dial.
        tabs.getTabAt(0).select();
        idle();
        assertEquals("dial_pad", name(fab.getDrawable()));
        fab.performClick();
        view(R.id.search_box_start_search).performClick();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialpad").isVisible());
        assertEquals(0f, view(R.id.layout_fragment_speed_dial).getAlpha(), 0);
        // Back presses unwind in layers: the first hides the dial pad and restores the speed dial
        // but leaves search open, the search back button closes search, and only the next back
        // finishes the activity.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialpad").isHidden());
        assertEquals(1f, view(R.id.layout_fragment_speed_dial).getAlpha(), 0);
        assertEquals(View.VISIBLE, view(R.id.search_view).getVisibility());
        view(R.id.search_back_button).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.search_view).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Grants the pending permission request as the system does. */
    private void answer(int code, String... permissions) {
        // The permission request is recorded as an activity started for result; its request code
        // and permission names must match what the test expects.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, request.requestCode);
        assertArrayEquals(permissions, request.intent.getStringArrayExtra(NAMES));
        // Granted on the shadow application before the result arrives, so later permission checks
        // already report the grant.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // A zero-filled results array reports every permission as granted, since
        // PERMISSION_GRANTED is 0.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]));
        Launch.settle();
    }

    private void start(String contacts, String data) {
        // For example, start("(7, 'Bob', NULL, 1)", "(7, " + PHONE + ", '01')") inserts one
        // starred contact with no photo and one number; it always launches with all permissions.
        activity = Launch.start("INSERT INTO contacts (_id, display_name, photo_uri, starred) VALUES " + contacts + ";\n"
                + "INSERT INTO data (contact_id, mimetype, data1) VALUES " + data + ";\n", Launch.ALL_PERMISSIONS).get();
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    private static void longPress(View view) {
        // The down event is at time 0 and the up at 1000 ms; the one-second idle in between lets
        // the long-press callback run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by one second, running tasks posted or delayed within
        // that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The generic return type lets callers assign to any view type; a wrong type throws
     * ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The texts of the given views, or with a list, of the view with the id in each of its rows. */
    private String texts(int list, int... ids) {
        // With a list id only ids[0] is read, from every row, and any further ids are ignored.
        // With list 0 each id is one TextView: texts(0, a, b) gives "A|B". No rows gives "".
        String texts = list != 0 ? String.join("|", Launch.texts(view(list), ids[0])) : "";
        for (int i = 0; list == 0 && i < ids.length; i++) {
            texts += (i == 0 ? "" : "|") + ((TextView) view(ids[i])).getText();
        }
        return texts;
    }

    private String names() {
        return texts(R.id.list_speed_dial, R.id.txt_contact_name);
    }

    private String numbers(int list) {
        return texts(list, R.id.inc_phone_number);
    }

    private String name(Drawable drawable) {
        // The resource entry name the drawable was loaded from, e.g. "star" or "star_outline",
        // taken from the id its shadow recorded.
        return activity.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    private View row(String name) {
        RecyclerView list = view(R.id.list_speed_dial);
        // Finds the child whose shown name matches; an absent name gives index -1, for which
        // getChildAt returns null.
        return list.getChildAt(Launch.texts(list, R.id.txt_contact_name).indexOf(name));
    }

    private void openCard(String name) {
        ((Toolbar) row(name).findViewById(R.id.tool_bar_speed_dial)).getMenu().performIdentifierAction(R.id.show_detail, 0);
        Launch.settle();
    }

    private void seeAll() {
        view(R.id.popup_speed_dial_see_all_layout).performClick();
        Launch.settle();
    }

    private Intent started() {
        // Consumes the next started intent; null when nothing new was started, which the tests use
        // to check that no call went out.
        return shadowOf(activity).getNextStartedActivity();
    }

    private int starred(int id) {
        // Reads the starred flag back from the contacts provider. The row must exist, because the
        // result of moveToFirst is not checked before getInt.
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{"starred"}, "_id = " + id, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
