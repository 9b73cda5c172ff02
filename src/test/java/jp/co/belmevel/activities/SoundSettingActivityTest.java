/*
 * Tests the sound chooser for ringtone and alarm: which files it lists, which is checked, how
 * previews play, and when a choice becomes the system default. setUp launches the main app to set
 * up the stub media files and defaults, then records every media player created. tap() takes the
 * most recent of these as the preview. The choice is checked through fresh screens: one opened
 * while the first is still open, and one opened after the first is left through pause and stop.
 */
package jp.co.belmevel.activities;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.crossoverinnovation.hydecall.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SoundSettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every media player shadow in creation order; the last entry is the newest preview.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * The start's phone (stubs/sounds.txt): Ringtones holding Bell.ogg (the default ringtone) and Chime.mp3,
     * Alarms holding Buzz.ogg (the default alarm) and Chime.mp3, every sound playable.
     */
    @Before
    public void setUp() throws Exception {
        Launch.start(Launch.sample(), Launch.ALL_PERMISSIONS);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static File folder(boolean ringtone) {
        // Ringtone screens list the public Ringtones folder and alarm screens the Alarms folder;
        // the same Chime.mp3 name exists in both.
        return Environment.getExternalStoragePublicDirectory(
                ringtone ? Environment.DIRECTORY_RINGTONES : Environment.DIRECTORY_ALARMS);
    }

    private static ActivityController<SoundSettingActivity> open(boolean ringtone) {
        ActivityController<SoundSettingActivity> screen = Robolectric.buildActivity(SoundSettingActivity.class,
                new Intent().putExtra("ringtone", ringtone)).setup();
        Launch.settle();
        return screen;
    }

    /** The shown names, sorted, each with "*" after it when its radio is checked. */
    private static List<String> rows(ActivityController<SoundSettingActivity> screen) {
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.list_sound);
        List<String> rows = Launch.texts(list, R.id.txt_content_item);
        for (int i = 0; i < rows.size(); i++) {
            boolean checked = ((RadioButton) list.getChildAt(i).findViewById(R.id.rb_chooseSound)).isChecked();
            // The "*" is appended before sorting so the checked state stays attached to its name.
            rows.set(i, rows.get(i) + (checked ? "*" : ""));
        }
        // Sorting makes the comparisons independent of row order; the row index above must match
        // the child index, so all rows need to be laid out.
        Collections.sort(rows);
        return rows;
    }

    /** Taps the row of the file; returns the preview player, checked to play that file. */
    private ShadowMediaPlayer tap(ActivityController<SoundSettingActivity> screen, boolean ringtone, String file) {
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.list_sound);
        // Strips only the last extension: "Chime.mp3" becomes "Chime" and "Two.part.m4a" becomes
        // "Two.part".
        list.getChildAt(Launch.texts(list, R.id.txt_content_item).indexOf(file.substring(0, file.lastIndexOf('.'))))
                .performClick();
        Launch.settle();
        // The preview must already be playing, and from the tapped file's URI in the matching
        // folder.
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
        assertEquals(DataSource.toDataSource(context, Uri.fromFile(new File(folder(ringtone), file))),
                preview.getDataSource());
        return preview;
    }

    /** Leaves the screen as the back key does: paused, a frame drawn, then stopped. */
    private static void leave(ActivityController<SoundSettingActivity> screen) {
        screen.pause();
        Launch.settle();
        screen.stop().destroy();
    }

    private void choiceStands(boolean ringtone, String defaultName) {
        // The default starts checked; tapping Chime moves the check there and starts its preview.
        ActivityController<SoundSettingActivity> screen = open(ringtone);
        assertEquals(Arrays.asList(defaultName + "*", "Chime"), rows(screen));
        ShadowMediaPlayer preview = tap(screen, ringtone, "Chime.mp3");
        assertEquals(Arrays.asList(defaultName, "Chime*"), rows(screen));
        // Rows bound again while the screen is open neither stop the preview nor apply the choice.
        ((RecyclerView) screen.get().findViewById(R.id.list_sound)).getAdapter().notifyDataSetChanged();
        Launch.settle();
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
        // A second screen opened while the first is still open still shows the old default, so a
        // tap alone does not save the choice.
        assertEquals(Arrays.asList(defaultName + "*", "Chime"), rows(open(ringtone)));
        leave(screen);
        // Leaving releases the preview (END) and saves Chime as the default, which a fresh screen
        // then shows checked.
        assertEquals(ShadowMediaPlayer.State.END, preview.getState());
        assertEquals(Arrays.asList(defaultName, "Chime*"), rows(open(ringtone)));
    }

    @Test
    public void tappedRingtoneIsTheDefaultOnceTheScreenIsLeft() {
        choiceStands(true, "Bell");
    }

    @Test
    public void tappedAlarmSoundIsTheDefaultOnceTheScreenIsLeft() {
        choiceStands(false, "Buzz");
    }

    @Test
    public void listsTheFolderFilesNamedWithoutTheirExtension() throws Exception {
        // A subdirectory is not listed, a file without an extension keeps its full name, and the
        // default stays checked.
        new File(folder(true), "Sub.dir").mkdir();
        new File(folder(true), "Two.part.m4a").createNewFile();
        new File(folder(true), "Plain").createNewFile();
        assertEquals(Arrays.asList("Bell*", "Chime", "Plain", "Two.part"), rows(open(true)));
    }

    /** Without a default sound nothing is checked; a file that does not decode is chosen without a preview. */
    @Test
    public void noDefaultChecksNothingAndAnUndecodableFileIsChosenSilently() throws Exception {
        for (boolean ringtone : new boolean[]{true, false}) {
            // Clears the default for this kind, so no row should start checked.
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    ringtone ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_ALARM, null);
            File broken = new File(folder(ringtone), "Crack.ogg");
            broken.createNewFile();
            // Makes setting this file as a data source throw IOException, so it cannot be
            // previewed.
            ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.fromFile(broken)), new IOException());
            ActivityController<SoundSettingActivity> screen = open(ringtone);
            String other = ringtone ? "Bell" : "Buzz";
            assertEquals(Arrays.asList(other, "Chime", "Crack"), rows(screen));
            RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.list_sound);
            // Tapped directly rather than through tap(), which would require a started preview.
            list.getChildAt(Launch.texts(list, R.id.txt_content_item).indexOf("Crack")).performClick();
            Launch.settle();
            assertEquals(Arrays.asList(other, "Chime", "Crack*"), rows(screen));
        }
    }

    /** A tap stops the last preview; re-choosing a file that has a media row (the default) keeps it. */
    @Test
    public void secondTapStopsTheFirstPreviewAndTheDefaultCanBeChosenAgain() {
        for (boolean ringtone : new boolean[]{true, false}) {
            String defaultName = ringtone ? "Bell" : "Buzz";
            ActivityController<SoundSettingActivity> screen = open(ringtone);
            ShadowMediaPlayer first = tap(screen, ringtone, "Chime.mp3");
            // Choosing the default after Chime ends the first preview and leaves the default
            // checked, before and after leaving.
            tap(screen, ringtone, defaultName + ".ogg");
            assertEquals(ShadowMediaPlayer.State.END, first.getState());
            assertEquals(Arrays.asList(defaultName + "*", "Chime"), rows(screen));
            leave(screen);
            assertEquals(Arrays.asList(defaultName + "*", "Chime"), rows(open(ringtone)));
        }
    }
}
