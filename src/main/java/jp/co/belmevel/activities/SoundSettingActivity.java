package jp.co.belmevel.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.model.ChoiceItem;
import app.ui.adapter.RingtoneAdapter;
import app.ui.adapter.SoundSettingAdapter;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * Lists the sound files of the public Ringtones folder (extra "ringtone" true) or Alarms folder
 * (false); the tapped file becomes the default ringtone or alarm sound.
 */
public class SoundSettingActivity extends AppCompatActivity {
    private RecyclerView soundList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);
        boolean ringtone = getIntent().getBooleanExtra("ringtone", false);
        File folder = Environment.getExternalStoragePublicDirectory(
                ringtone ? Environment.DIRECTORY_RINGTONES : Environment.DIRECTORY_ALARMS);

        // Title: the file's path; subtitle: its name without extension.
        ArrayList<ChoiceItem> items = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) continue;
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                ChoiceItem item = new ChoiceItem();
                item.setTitle(file.getAbsolutePath());
                item.setSubtitle(dot > 0 ? name.substring(0, dot) : name);
                items.add(item);
            }
        }

        soundList = (RecyclerView) findViewById(R.id.list_sound);
        soundList.setLayoutManager(new LinearLayoutManager(this));
        if (ringtone) {
            soundList.setAdapter(new RingtoneAdapter(this, items, soundList));
        } else {
            soundList.setAdapter(new SoundSettingAdapter(this, items, soundList));
        }
    }

    /**
     * The tapped file is applied, and the preview released, when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundList.getAdapter() instanceof RingtoneAdapter) {
            ((RingtoneAdapter) soundList.getAdapter()).applySelectedRingtone();
        } else {
            ((SoundSettingAdapter) soundList.getAdapter()).setRingtone();
        }
    }
}
