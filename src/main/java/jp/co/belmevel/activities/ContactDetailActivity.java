package jp.co.belmevel.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import app.model.GroupedCallLogEntry;
import app.ui.adapter.CallDetailAdapter;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * The calls of one grouped call-log entry (extra "100"): its name, or its number when it has no
 * name, and the date of each call.
 */
public class ContactDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        GroupedCallLogEntry entry = (GroupedCallLogEntry) getIntent().getSerializableExtra("100");

        TextView nameText = (TextView) findViewById(R.id.txt_contact_detail_name);
        nameText.setText(TextUtils.isEmpty(entry.getName()) ? entry.getNumber() : entry.getName());

        RecyclerView callList = (RecyclerView) findViewById(R.id.list_contact_detail_calls);
        callList.setLayoutManager(new LinearLayoutManager(this));
        callList.setAdapter(new CallDetailAdapter(this, entry.getChildren()));
    }
}
