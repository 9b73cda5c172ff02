/*
 * Checks that Logger.logError appends to a dated file under AndroidCall/Debug in external storage
 * only while PhoneSearchConfig.fileLoggingEnabled is set, and that logging changes neither static
 * flag. The After method clears both flags because they are static and shared with other tests.
 */
package app.util;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @After
    public void reset() {
        PhoneSearchConfig.fileLoggingEnabled = false;
        PhoneSearchConfig.hasContactsPermission = false;
    }

    @Test
    public void copiesEachEntryToTheDatedFileWhileFileLoggingIsOnAndLeavesTheContactsFlag() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "AndroidCall");
        // The folder must not exist yet, or the next check would prove nothing.
        assertFalse(folder.exists());
        PhoneSearchConfig.hasContactsPermission = true;
        Logger.logError("where", "off");
        // File logging off means no folder, even with the contacts permission granted.
        assertFalse(folder.exists());

        PhoneSearchConfig.fileLoggingEnabled = true;
        Logger.logError("where", "what");
        Logger.logError("where", "after");
        // The file name is today's date as yyyy-MM-dd in the default locale.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        List<String> lines = Files.readAllLines(new File(folder, "Debug/" + day + ".log").toPath());
        assertEquals(2, lines.size());
        // Each line is "[" + day, a time, "]- " + place + " " + message.
        assertTrue(lines.get(0), lines.get(0).matches("\\[" + day + " .*\\]- where what"));
        assertTrue(lines.get(1), lines.get(1).endsWith("]- where after"));
        assertTrue(PhoneSearchConfig.fileLoggingEnabled);
        assertTrue(PhoneSearchConfig.hasContactsPermission);
    }
}
