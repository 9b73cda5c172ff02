/*
 * Lists a contact's email addresses in the same row layout used for phone numbers, showing each
 * address with its label. The phone-icon slot carries the email icon, and only the first row shows
 * it. Rows get no click handling.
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

public class EmailContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ContactNumberEntry> contacts;
    /**
     * Drawn in the phone-icon slot of the shared row layout.
     */
    private final int iconResId;
    /**
     * Zero means no action icon, and in that case the message icon is hidden. The constructor sets
     * zero.
     */
    private final int actionIconResId;

    public EmailContactAdapter(
            ArrayList<ContactNumberEntry> contacts) {
        this.contacts = contacts;
        this.iconResId = R.drawable.ic_email_black_24dp;
        this.actionIconResId = 0;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number_contact, parent, false);
        return new MessageNumberHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MessageNumberHolder holder = (MessageNumberHolder) holder1;
        // Unlike the phone-number adapter, the entry is read by the position argument.
        holder.numberText.setText(contacts.get(position).getValue());
        holder.typeText.setText(contacts.get(position).getLabel());
        holder.phoneIcon.setImageResource(this.iconResId);
        if (actionIconResId == 0) {
            holder.messageIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.messageIcon.setImageResource(this.actionIconResId);
        }
        // Only row 0 shows the email icon. The other rows use GONE, so the slot takes no space.
        holder.phoneIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds the same view ids as the phone-number row, because both adapters inflate
     * item_number_contact.
     */
    public static class MessageNumberHolder extends RecyclerView.ViewHolder {

        private final TextView numberText;
        private final TextView typeText;
        private final ImageView messageIcon;
        private final ImageView phoneIcon;

        MessageNumberHolder(View itemView) {
            super(itemView);
            this.numberText = (TextView) itemView.findViewById(R.id.inc_phone_number);
            this.typeText = (TextView) itemView.findViewById(R.id.inc_phone_type);
            this.messageIcon = (ImageView) itemView.findViewById(R.id.inc_image_message);
            this.phoneIcon = (ImageView) itemView.findViewById(R.id.inc_image_phone);
        }
    }
}
