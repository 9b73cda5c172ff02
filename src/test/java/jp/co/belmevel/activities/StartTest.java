/*
 * Checks MainActivity's first screen: with the sample data and all permissions it shows two tabs
 * and the three starred names in order, and with one inserted starred contact it lists only that
 * contact and hides the empty speed-dial layout.
 */
package jp.co.belmevel.activities;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.co.crossoverinnovation.hydecall.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTabsAndTheStarredContacts() throws Exception {
        MainActivity activity = Launch.start(Launch.sample(), Launch.ALL_PERMISSIONS).get();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs_title_contact)).getTabCount());
        assertEquals(Arrays.asList("Alice Smith", "佐藤 花子", "山田 太郎"),
                Launch.texts((RecyclerView) activity.findViewById(R.id.list_speed_dial), R.id.txt_contact_name));
    }

    @Test
    public void startWithOtherDataShowsItsRows() {
        // Only one contact is starred, with a single number row that also sets data2, so the list
        // is not empty.
        MainActivity activity = Launch.start("INSERT INTO contacts (_id, display_name, starred) VALUES (7, 'Bob', 1);\n"
                + "INSERT INTO data (contact_id, mimetype, data1, data2) VALUES (7, 'vnd.android.cursor.item/phone_v2', '0312', 2);\n",
                Launch.ALL_PERMISSIONS).get();
        assertEquals(Arrays.asList("Bob"),
                Launch.texts((RecyclerView) activity.findViewById(R.id.list_speed_dial), R.id.txt_contact_name));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty_speed_dial).getVisibility());
    }
}
