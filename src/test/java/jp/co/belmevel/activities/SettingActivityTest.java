/*
 * Tests the settings screen: reaching it from the main screen's popup menu, the intent each row
 * starts, and the write-settings gate on the two sound rows. open() sets this app's WRITE_SETTINGS
 * app-op mode first and then builds the screen, so the mode is in place before any row is tapped.
 * tapRow() taps by child index, so the row must be laid out.
 */
package jp.co.belmevel.activities;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

import jp.co.crossoverinnovation.hydecall.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /** Sets the app's write-settings grant (the user's switch) and opens the screen. */
    private static SettingActivity open(Intent intent, int writeSettingsMode) {
        Context context = RuntimeEnvironment.getApplication();
        // MODE_ALLOWED lets the sound rows open their screen directly; MODE_ERRORED makes them
        // send the user to the system write-settings page instead.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), writeSettingsMode);
        // setup() takes the activity through create, start, resume and visible before the rows are
        // read.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Launch.settle();
        return activity;
    }

    private static void tapRow(SettingActivity activity, int row) {
        ((RecyclerView) activity.findViewById(R.id.list_setting)).getChildAt(row).performClick();
    }

    @Test
    public void menuOpensTheSettingsWhoseRowsOpenTheStoreAndTheSoundScreens() throws Exception {
        MainActivity main = Launch.start(Launch.sample(), Launch.ALL_PERMISSIONS).get();
        main.findViewById(R.id.dialtacts_options_menu_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the Setting item rather than performing
        // the menu action.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.setting));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        SettingActivity activity = open(settings, AppOpsManager.MODE_ALLOWED);
        assertEquals(Arrays.asList("Download music", "Ringtone", "Alarm sound"),
                Launch.texts((RecyclerView) activity.findViewById(R.id.list_setting), R.id.txt_content_item));
        ShadowActivity shadow = shadowOf(activity);
        tapRow(activity, 0);
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://store.example/f/login"), store.getData());
        // Rows 1 and 2 open the sound screen as ringtone and alarm. The fallback passed to
        // getBooleanExtra is the opposite of the expected value, so a missing extra fails the
        // check.
        for (int row = 1; row <= 2; row++) {
            tapRow(activity, row);
            Intent sound = shadow.getNextStartedActivity();
            assertEquals(SoundSettingActivity.class.getName(), sound.getComponent().getClassName());
            assertEquals(row == 1, sound.getBooleanExtra("ringtone", row != 1));
        }
    }

    @Test
    public void soundRowsAskForWriteSettingsFirstWhenNotAllowed() {
        // Opened with no intent and with write settings refused.
        SettingActivity activity = open(null, AppOpsManager.MODE_ERRORED);
        for (int row = 1; row <= 2; row++) {
            tapRow(activity, row);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
            assertEquals(Uri.parse("package:" + activity.getPackageName()), request.intent.getData());
            assertEquals(27, request.requestCode);
            // The same request also appears in the plain started-activity queue; once both rows
            // are handled that queue is empty, so neither row opened the sound screen.
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
