package jp.co.belmevel.activities;

import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.co.crossoverinnovation.hydecall.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: MainActivity launched under Robolectric as on a phone whose user granted the
 * permissions, the provider stand-in filled from stubs/sample.sql or the file named by -Dsql, and what the
 * main screen then shows printed. README: mvn -B -q test -Dtest=AppStart [-Dsql=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        String sql = System.getProperty("sql");
        MainActivity activity = Launch.start(sql == null ? Launch.sample()
                : new String(Files.readAllBytes(Paths.get(sql)), StandardCharsets.UTF_8), Launch.ALL_PERMISSIONS).get();
        StringBuilder out = new StringBuilder("== Main screen ==\n");
        TabLayout tabs = activity.findViewById(R.id.tabs_title_contact);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Drawable icon = tabs.getTabAt(i).getIcon();
            out.append("tab ").append(i).append(tabs.getSelectedTabPosition() == i ? " (selected)" : "").append(": ")
                    .append(activity.getResources().getResourceEntryName(shadowOf(icon).getCreatedFromResId())).append('\n');
        }
        View fab = activity.findViewById(R.id.btn_dial_pad);
        out.append("dialpad button: ").append(fab.getVisibility() == View.VISIBLE ? "shown" : "hidden").append('\n');
        RecyclerView speedDial = activity.findViewById(R.id.list_speed_dial);
        out.append("speed dial:");
        if (activity.findViewById(R.id.layout_empty_speed_dial).getVisibility() == View.VISIBLE) {
            out.append(" (no favourites)");
        }
        for (String name : Launch.texts(speedDial, R.id.txt_contact_name)) {
            out.append("\n  ").append(name);
        }
        System.out.println(out);
    }
}
