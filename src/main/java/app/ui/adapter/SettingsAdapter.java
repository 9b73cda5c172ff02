/*
 * Shows three fixed settings rows and opens the matching screen when a row is tapped. The first
 * row opens a web page. The second and third first make sure the app may change system settings,
 * then open the sound setting activity with a ringtone flag of true or false. requestWriteSettings
 * performs that check and, when the right is missing, starts the grant flow and tells the caller
 * to stop. Labels are set in onBindViewHolder, while the click handler is attached once per holder
 * and reads the row index at tap time.
 */
package app.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.PermissionHelper;
import jp.co.belmevel.activities.SoundSettingActivity;
import jp.co.crossoverinnovation.hydecall.R;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {
    /**
     * Must be an Activity, because the click handler casts it for the settings check.
     */
    private final Context context;

    public SettingsAdapter(Context context){
        this.context = context;
    }

    /**
     * Returns true when write access is missing and a request was started, so the caller should
     * return; false means the caller may go on.
     */
    private boolean requestWriteSettings(Activity activity) {
        // From API 23 (M), WRITE_SETTINGS is granted in system settings and checked with
        // Settings.System.canWrite; older versions check it as a normal permission.
        boolean canWriteSettings = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ? Settings.System.canWrite(activity)
            : PermissionHelper.hasPermission(context, Manifest.permission.WRITE_SETTINGS);

        if(!canWriteSettings) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI opens this app's page of the write-settings screen, and its
                // result returns to the activity under request code 27.
                settingsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(settingsIntent, 27);
            } else {
                // Older versions go through PermissionHelper with the same request code 27.
                PermissionHelper.requestPermissions(this, 27,
                    new String[]{Manifest.permission.WRITE_SETTINGS});
            }
        }

        return !canWriteSettings;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        // Labels depend only on positions 0 to 2; any other position keeps the label as inflated.
        switch (holder.getAdapterPosition()){
            case 0:
                holder.label.setText(R.string.label_download_music);
                break;
            case 1:
                holder.label.setText(R.string.label_sound_setting);
                break;
            case 2:
                holder.label.setText(R.string.label_alarm_setting);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at three to match the cases handled in binding and in clicks.
        return 3;
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder{
        public final TextView label;
        public SettingViewHolder(View itemView){
            super(itemView);
            label = (TextView)itemView.findViewById(R.id.txt_content_item);
            // Attached once when the holder is created, so rebinding never adds more listeners.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on each tap, so the action follows the row the holder currently shows.
                    int index = SettingViewHolder.this.getAdapterPosition();
                    Intent intent;
                    switch (index){
                        case 0:
                            Uri uri = Uri.parse("https://store.example/f/login");
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                            break;
                        case 1:
                            // If the grant flow was started, nothing else opens and the user has
                            // to tap again after granting.
                            if(requestWriteSettings((Activity) context)){
                                return;
                            }
                            intent = new Intent(label.getContext(), SoundSettingActivity.class);
                            // The extra is true here and false for the alarm-setting row, which is
                            // the only difference between the two.
                            intent.putExtra("ringtone", true);
                            context.startActivity(intent);
                            break;
                        case 2:
                            if(requestWriteSettings((Activity) context)){
                                return;
                            }
                            intent = new Intent(label.getContext(), SoundSettingActivity.class);
                            intent.putExtra("ringtone", false);
                            context.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
