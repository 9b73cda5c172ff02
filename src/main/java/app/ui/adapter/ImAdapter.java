/*
 * Lists a contact's instant-messaging accounts, one row per entry, with the entry's label shown as
 * the protocol and its value as the account. It only displays data, and rows get no click
 * handling.
 */
package app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.ContactNumberEntry;
import jp.co.crossoverinnovation.hydecall.R;

public class ImAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ContactNumberEntry> contacts;

    public ImAdapter(
            ArrayList<ContactNumberEntry> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_contact, parent, false);
        return new ImHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ImHolder holder = (ImHolder) holder1;
        // The label goes to the protocol view and the value goes to the account view. Both come
        // from the same entry.
        holder.protocolText.setText(contacts.get(position).getLabel());
        holder.accountText.setText(contacts.get(position).getValue());
    }

    /**
     * Looks up the two text views of item_im_contact once for each inflated row.
     */
    public static class ImHolder extends RecyclerView.ViewHolder {

        private final TextView protocolText;
        private final TextView accountText;

        ImHolder(View itemView) {
            super(itemView);
            this.protocolText = (TextView) itemView.findViewById(R.id.iic_im_protocol);
            this.accountText = (TextView) itemView.findViewById(R.id.iic_im_account);
        }
    }
}
