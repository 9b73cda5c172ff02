package providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the phone's media provider (authority media), a host service that Robolectric lacks: one
 * in-memory table of audio rows, one file path a row. install(list) registers it and gives the phone its
 * sounds: the listed files in the public Ringtones and Alarms folders, each folder's default set through
 * RingtoneManager to its media row, and Robolectric's media player told that every file plays.
 */
public class MediaProvider extends ContentProvider {
    private static final Map<String, Integer> DEFAULT_TYPES = Map.of(
            Environment.DIRECTORY_RINGTONES, RingtoneManager.TYPE_RINGTONE,
            Environment.DIRECTORY_ALARMS, RingtoneManager.TYPE_ALARM);

    private SQLiteDatabase db;

    /** Lines "Folder/File" (blank and '#' lines skipped); the first file of each folder is its default. */
    public static void install(List<String> list) throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Set<String> folders = new HashSet<>();
        for (String line : list) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String folder = line.substring(0, line.indexOf('/'));
            File file = new File(Environment.getExternalStoragePublicDirectory(folder), line.substring(folder.length() + 1));
            file.getParentFile().mkdirs();
            file.createNewFile();
            if (!folders.add(folder)) continue;
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            row.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
            RingtoneManager.setActualDefaultRingtoneUri(context, DEFAULT_TYPES.get(folder),
                    context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getPath()), row));
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, title, _size, mime_type,"
                + " duration, is_ringtone, is_notification, is_alarm, is_music)");
        return true;
    }

    /** Only single rows are queried (the default's title). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("audio", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("audio", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
