package jp.co.belmevel.activities;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.util.PhoneSearchConfig;
import providers.MediaProvider;
import providers.PhoneProvider;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the start command does: the provider stand-in filled with SQL, the media stand-in with
 * the sounds of stubs/sounds.txt, the permissions the user granted, then MainActivity launched and its
 * loaders delivered. Shared by the tests and AppStart.
 */
public final class Launch {
    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE};

    private Launch() {
    }

    public static String sample() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/sample.sql")), StandardCharsets.UTF_8);
    }

    /** Fills the providers, grants the given permissions and starts MainActivity. */
    public static ActivityController<MainActivity> start(String sql, String... granted) {
        PhoneSearchConfig.hasContactsPermission = false;
        PhoneSearchConfig.hasCallPermission = false;
        PhoneSearchConfig.hasCallLogPermission = false;
        PhoneProvider.install(sql);
        try {
            MediaProvider.install(Files.readAllLines(Paths.get("stubs/sounds.txt"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until background loaders have delivered their cursors. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The texts of the views with the given id in each laid-out row of a list. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
