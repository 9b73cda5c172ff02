/*
 * Lists a contact's phone numbers, one row per ContactNumberEntry, showing its value and label
 * beside two icons. Both icon resources are fixed in the constructor. Binding puts the place
 * drawable in phoneIcon, which is visible only on the first row, and the directions drawable in
 * messageIcon on every row. The list is kept by reference, so changes appear only after the
 * adapter is notified.
 */
package app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.ContactNumberEntry;
import jp.co.crossoverinnovation.hydecall.R;

public class NumberContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<ContactNumberEntry> items;
    private final int placeIconRes;
    private final int directionIconRes;

    public NumberContactAdapter(ArrayList<ContactNumberEntry> dataSet) {
        items = dataSet;
        // Drawable resource ids chosen once; every row binds from these two fields.
        placeIconRes = R.drawable.ic_place_black_24dp;
        directionIconRes = R.drawable.ic_directions_black_24dp;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number_contact,
                parent,
                false);
        return new NumberContactHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NumberContactHolder instances.
        NumberContactHolder numberHolder = (NumberContactHolder) holder;
        numberHolder.phoneNumberView.setText(items.get(position).getValue());
        numberHolder.phoneTypeView.setText(items.get(position).getLabel());
        numberHolder.phoneIcon.setImageResource(placeIconRes);
        // A resource id of 0 would make the message icon INVISIBLE, which keeps its space, instead
        // of setting an image.
        if (directionIconRes == 0) numberHolder.messageIcon.setVisibility(View.INVISIBLE);
        else numberHolder.messageIcon.setImageResource(directionIconRes);
        // Only position 0 shows phoneIcon; GONE on later rows removes the icon's space from the
        // layout.
        numberHolder.phoneIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    public static class NumberContactHolder extends RecyclerView.ViewHolder {
        private final TextView phoneNumberView;
        private final TextView phoneTypeView;
        private final ImageView messageIcon;
        private final ImageView phoneIcon;

        NumberContactHolder(View view) {
            super(view);
            phoneNumberView = (TextView) view.findViewById(R.id.inc_phone_number);
            phoneTypeView = (TextView) view.findViewById(R.id.inc_phone_type);
            messageIcon = (ImageView) view.findViewById(R.id.inc_image_message);
            phoneIcon = (ImageView) view.findViewById(R.id.inc_image_phone);
        }
    }
}
