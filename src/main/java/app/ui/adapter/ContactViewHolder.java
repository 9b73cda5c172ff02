/*
 * Holds the views of either contact layout, header or content, and fills whichever of them exist
 * from a ContactEntry. A lookup that finds no view leaves its field null, and bind checks each
 * field, so one holder class serves both row types. A tap on the row layout reports the bound
 * contact to the listener.
 */
package app.ui.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;

import app.model.ContactEntry;
import jp.co.belmevel.views.listeners.ItemChangeListener;
import jp.co.crossoverinnovation.hydecall.R;

class ContactViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final TextView headerView;
    private final MaterialLetterIcon iconView;
    private final FrameLayout layoutView;

    ContactViewHolder(View view) {
        super(view);
        this.nameView = (TextView) view.findViewById(R.id.lv_contact_name);
        this.headerView = (TextView) view.findViewById(R.id.lv_contact_header);
        this.iconView = (MaterialLetterIcon) view.findViewById(R.id.lv_contact_icon);
        this.layoutView = (FrameLayout) view.findViewById(R.id.lv_layout_contact);

    }

    public void bind(final ItemChangeListener listener, final ContactEntry contact) {
        if (headerView != null)
            headerView.setText(contact.getSectionLabel());
        if (nameView != null)
            nameView.setText(contact.getDisplayName());
        if (iconView != null)
            if (!contact.hasPhoto()) {
                iconView.setShapeColor(Integer.valueOf(contact.getPhotoUri()));
                iconView.setLetter(contact.getDisplayName().substring(0, 1));
            } else {
                iconView.setImageURI(Uri.parse(contact.getPhotoUri()));
            }
        if (layoutView != null)
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemChanged(contact);
                }
            });
    }

    @Override
    public String toString() {
        return nameView.getText().toString();
    }
}
