/*
 * Shows a contact's phone numbers as rows, each with its number and label, and places a call to a
 * row's number when the row is tapped. The list passed in is kept by reference and read again on
 * every bind and every tap, so it must not change without the adapter being notified. Only the
 * first row shows the phone icon, and the message icon is always kept invisible.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import android.support.v4.content.ContextCompat;
import app.model.ContactNumberEntry;
import app.util.PhoneNumberUtils2;
import jp.co.crossoverinnovation.hydecall.R;

public class CallNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. Index 0 is the only row that shows the phone icon.
     */
    private final ArrayList<ContactNumberEntry> contacts;
    private final int phoneIconResId;
    private final Context context;

    public CallNumberAdapter(Context context,
                             ArrayList<ContactNumberEntry> contacts) {
        this.contacts = contacts;
        this.phoneIconResId = R.drawable.ic_phone_black_24dp;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number_contact, parent, false);
        return new CallNumberHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The entry is read through getAdapterPosition rather than the position argument, so the
        // row uses the holder's current place in the adapter.
        final CallNumberHolder holder = (CallNumberHolder) holder1;
        holder.numberText.setText(contacts.get(holder.getAdapterPosition()).getValue());
        holder.typeText.setText(contacts.get(holder.getAdapterPosition()).getLabel());
        holder.phoneIcon.setImageResource(this.phoneIconResId);
        // INVISIBLE hides the icon but keeps its space in the layout.
        holder.messageIcon.setVisibility(View.INVISIBLE);
        // Example: with three numbers, only row 0 shows the phone icon. Rows 1 and 2 set it to
        // GONE, which frees its space.
        holder.phoneIcon.setVisibility(holder.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scheme = context.getResources().getString(R.string.label_tel);
                String number = PhoneNumberUtils2.applyPrefix(
                        context.getResources().getString(R.string.prefix_number),
                        contacts.get(holder.getAdapterPosition()).getValue());
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(scheme, number, null));

                // ACTION_CALL needs the CALL_PHONE permission. Without it the tap does nothing,
                // and no permission request is made here.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the row's views, found once for each inflated item_number_contact layout.
     */
    public static class CallNumberHolder extends RecyclerView.ViewHolder {

        private final TextView numberText;
        private final TextView typeText;
        private final ImageView messageIcon;
        private final ImageView phoneIcon;
        private final LinearLayout rootLayout;

        CallNumberHolder(View itemView) {
            super(itemView);
            this.numberText = (TextView) itemView.findViewById(R.id.inc_phone_number);
            this.typeText = (TextView) itemView.findViewById(R.id.inc_phone_type);
            this.messageIcon = (ImageView) itemView.findViewById(R.id.inc_image_message);
            this.phoneIcon = (ImageView) itemView.findViewById(R.id.inc_image_phone);
            this.rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
        }
    }
}
