/*
 * Lists ring tone choices with radio buttons, plays a preview when one is tapped, and on request
 * registers the chosen file in the media store and makes it the default ring tone. The constructor
 * checks each item whose subtitle matches the title of the current default ring tone. Each item's
 * title is used as a file path and its subtitle as the shown name. A row tap stores
 * selectedPosition and updates the visible radio buttons and the item flags. applySelectedRingtone
 * must be called afterwards to write the choice and release the preview player.
 */
package app.ui.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import app.model.ChoiceItem;
import jp.co.crossoverinnovation.hydecall.R;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {
    private final Context context;
    private final ArrayList<ChoiceItem> items;
    /**
     * Used to reach attached holders directly, so radio buttons change without rebinding.
     */
    private final RecyclerView recyclerView;
    /**
     * The current preview; it is replaced on each tap and released by applySelectedRingtone.
     */
    private MediaPlayer player;
    private int selectedPosition = 1000; // 1000: nothing selected yet


    public RingtoneAdapter(Context context, ArrayList<ChoiceItem> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        // Looked up once here, so the initial checks reflect the default at construction only.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this.context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        Ringtone current = RingtoneManager.getRingtone(this.context,uri);
        // With no ring tone found the name stays null, and since equals(null) is false every item
        // starts unchecked.
        String currentName = current == null ? null : current.getTitle(this.context);
        for (ChoiceItem item : this.items){
            if(item.getSubtitle().equals(currentName)){
                item.setChecked(true);
            }
            else {
                item.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only attached holders have a view to reset; off-screen rows take their state from the item
     * flags when rebound.
     */
    private void clearChecks(){
        for(int i = 0 ; i < getItemCount(); i++){
            RingtoneViewHolder holder = (RingtoneViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) holder.radioButton.setChecked(false);
        }
    }

    public void applySelectedRingtone(){
        // The preview is released even when nothing was picked.
        if (player != null) player.release();
        if(selectedPosition != 1000){
            // The item's title is used as the path of the audio file.
            File ringtoneFile = new File(items.get(selectedPosition).getTitle());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, items.get(selectedPosition).getSubtitle());
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/m4a");
            // Fixed values for type, duration and the four usage flags are written for every
            // chosen file.
            values.put(MediaStore.Audio.Media.DURATION, 230);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            // Any existing media row with the same path is deleted first, so the insert leaves one
            // entry for the file.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});

            Uri newUri = context.getContentResolver().insert(uri, values);

            // The URI of the newly inserted row becomes the system default ring tone.
            RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(),RingtoneManager.TYPE_RINGTONE,newUri);
        }
    }

    @Override
    public void onBindViewHolder(final RingtoneViewHolder holder, int position) {
        // The radio state comes from the item flag, which the click handler keeps in step with the
        // views.
        if (items.get(holder.getAdapterPosition()).isChecked()){
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        holder.title.setText(items.get(holder.getAdapterPosition()).getSubtitle());
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the stored index follows the row if it moved.
                selectedPosition = holder.getAdapterPosition();
                if (player != null) player.release();
                // MediaPlayer.create returns null when the file can't be prepared, so start is
                // guarded and the tap still updates the selection.
                player = MediaPlayer.create(context, Uri.fromFile(new File(items.get(selectedPosition).getTitle())));
                if (player != null) player.start();
                clearChecks();
                // Scrolling first makes the tapped row attached so its holder can be found; if it
                // is still missing, the flag set below checks it on the next bind.
                recyclerView.getLayoutManager().scrollToPosition(holder.getAdapterPosition());
                RingtoneViewHolder newHolder = (RingtoneViewHolder) recyclerView.findViewHolderForAdapterPosition(holder.getAdapterPosition());
                if (newHolder != null) newHolder.radioButton.setChecked(true);
                // The flags are reset as well, so only one item stays checked after rows are
                // recycled.
                for (ChoiceItem item : items) {
                    item.setChecked(false);
                }
                items.get(holder.getAdapterPosition()).setChecked(true);
            }
        });
    }

    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sound_setting, parent, false);
        return new RingtoneViewHolder(view);
    }

    public class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final RadioButton radioButton;
        public final LinearLayout row;
        public RingtoneViewHolder(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.txt_content_item);
            radioButton = (RadioButton)view.findViewById(R.id.rb_chooseSound);
            row = (LinearLayout)view.findViewById(R.id.list_item);
        }
    }
}
