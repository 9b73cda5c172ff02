/*
 * Lets the user pick an alarm sound from a radio list. Each ChoiceItem's title is used as a file
 * path and its subtitle as the display name. The items' checked flags are the model for the radio
 * buttons. selectedIndex and the single MediaPlayer track the latest tap, and setRingtone reads
 * selectedIndex to write that file into MediaStore. The RecyclerView passed in is used to reach
 * visible holders directly, so the checks change without a rebind.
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

/**
 * Lists sounds as radio rows. Tapping a row previews the sound, and setRingtone registers that
 * file as the default alarm sound.
 */
public class SoundSettingAdapter extends RecyclerView.Adapter<SoundSettingAdapter.SoundSettingHolder> {
    private final Context context;
    private final ArrayList<ChoiceItem> sounds;
    private final RecyclerView recyclerView;
    /**
     * -1 means no row has been tapped yet; setRingtone does nothing while it stays -1.
     */
    private int selectedIndex = -1;
    private MediaPlayer player;

    public SoundSettingAdapter(
            Context context,
            ArrayList<ChoiceItem> sounds,
            RecyclerView recyclerView
    ) {
        this.context = context;
        this.sounds = sounds;
        this.recyclerView = recyclerView;

        // The initial check goes to the item whose subtitle equals the current default alarm's
        // title. If no default ringtone resolves, defaultName is null, equals is false for every
        // item, and nothing is checked.
        Ringtone defaultRingtoneName = RingtoneManager.getRingtone(
                this.context,
                RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(),RingtoneManager.TYPE_ALARM)
        );
        String defaultName = defaultRingtoneName == null ? null : defaultRingtoneName.getTitle(this.context);
        for (ChoiceItem item : this.sounds) {
            item.setChecked(item.getSubtitle().equals(defaultName));
        }
    }


    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
     * visible radio buttons are cleared here. The model flags reset in the click handler cover the
     * other rows when they rebind.
     */
    private void uncheckAll() {
        for (int i = 0; i < getItemCount(); i++) {
            final SoundSettingAdapter.SoundSettingHolder view = (SoundSettingAdapter.SoundSettingHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (view != null) view.radioButton.setChecked(false);
        }
    }

    public void setRingtone() {
        // The preview player is released first, even when no row is selected.
        if(player!=null)
            player.release();
        if (selectedIndex == -1) return;
        File ringtoneFile = new File(sounds.get(selectedIndex).getTitle());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sounds.get(selectedIndex).getSubtitle());
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/m4a");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // Any existing MediaStore row with the same path is deleted before the insert, so the file
        // ends up with the freshly inserted row, whose URI becomes the default alarm sound.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        this.context.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{ringtoneFile.getAbsolutePath()}
        );

        Uri newUri = this.context.getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(
                context.getApplicationContext(),
                RingtoneManager.TYPE_ALARM,
                newUri
        );

    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    @Override
    public void onBindViewHolder(final SoundSettingAdapter.SoundSettingHolder view, int position) {

        // The radio state comes from the model flag, so a recycled holder shows its current item's
        // state.
        view.radioButton.setChecked(sounds.get(view.getAdapterPosition()).isChecked());

        view.titleView.setText(sounds.get(view.getAdapterPosition()).getSubtitle());
        view.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces the preview: the old player is released and a new one created.
                // MediaPlayer.create returns null when the file cannot be prepared, so start is
                // guarded.
                selectedIndex = view.getAdapterPosition();
                if(player!=null)
                    player.release();
                player = MediaPlayer.create(context, Uri.fromFile(new File(sounds.get(selectedIndex).getTitle())));
                if (player != null) player.start();

                uncheckAll();

                // Scrolling first lays out the tapped row, so the lookup below can find its holder
                // to check its radio button.
                recyclerView.getLayoutManager().scrollToPosition(view.getAdapterPosition());

                SoundSettingAdapter.SoundSettingHolder holder =
                        (SoundSettingAdapter.SoundSettingHolder) recyclerView.findViewHolderForAdapterPosition(view.getAdapterPosition());
                if (holder != null) holder.radioButton.setChecked(true);

                // The model is updated last so that exactly one item is checked for later binds.
                for (ChoiceItem item : sounds) item.setChecked(false);
                sounds.get(view.getAdapterPosition()).setChecked(true);
            }
        });
    }

    @Override
    public SoundSettingAdapter.SoundSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutId = R.layout.item_sound_setting;
        View view = inflater.inflate(layoutId, parent, false);
        return new SoundSettingAdapter.SoundSettingHolder(view);
    }


    public class SoundSettingHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final RadioButton radioButton;
        public final LinearLayout itemLayout;

        public SoundSettingHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.txt_content_item);
            radioButton = (RadioButton) v.findViewById(R.id.rb_chooseSound);
            itemLayout = (LinearLayout) v.findViewById(R.id.list_item);

        }
    }

}
