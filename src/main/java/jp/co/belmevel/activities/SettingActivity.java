/*
 * Shows the settings screen: a vertically laid-out RecyclerView from activity_setting whose rows
 * come from SettingsAdapter.
 */
package jp.co.belmevel.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.ui.adapter.SettingsAdapter;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * The settings screen: the rows of SettingsAdapter.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        RecyclerView settingList = (RecyclerView) findViewById(R.id.list_setting);
        // Without a layout manager the RecyclerView lays out no rows.
        settingList.setLayoutManager(new LinearLayoutManager(this));
        settingList.setAdapter(new SettingsAdapter(this));
    }
}
