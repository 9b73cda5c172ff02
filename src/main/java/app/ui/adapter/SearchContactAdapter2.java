/*
 * Binds phone-number search results followed by a trailing footer. Each result row shows a name, a
 * type label and a number, highlights the query inside the name, and places a call when tapped,
 * then tells an optional listener. The query is shared by item and footer binding and can be
 * replaced through setQuery. It must not be null, because both bindItem and bindFooter call
 * methods on it.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;

import java.util.ArrayList;
import java.util.Locale;

import android.support.v4.content.ContextCompat;
import app.contacts.ContactReader;
import app.model.PhoneNumberInfo;
import app.util.PhoneNumberUtils2;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * Search results list followed by one footer row. A row's name is highlighted where it contains
 * the query. The footer offers to save the typed query as a contact.
 */
public class SearchContactAdapter2 extends FooterAwareAdapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<PhoneNumberInfo> contacts;
    /**
     * Changeable after construction. It is read at bind time, and the footer's handler reads it
     * again at tap time, so a footer tap uses the query that is current when tapped.
     */
    private String query;
    /**
     * Optional. When it is null, nothing is told about placed calls.
     */
    private CallListener callListener;

    public SearchContactAdapter2(Context context, ArrayList<PhoneNumberInfo> contacts, String query) {
        this.context = context;
        this.contacts = contacts;
        this.query = query;
    }

    /**
     * Returns the text with the first case-insensitive match of the query given a background color
     * and a text color. Example: the text "Anna" and the query "nn" upper-case to "ANNA" and "NN",
     * so indexOf gives 1, the end is 3, and "nn" is marked. The text must contain the query, or
     * the start is -1 and setSpan fails; bindItem checks for a match before calling this.
     */
    private Spannable highlightMatch(String text) {
        int queryStartIndex = text.toUpperCase(Locale.getDefault()).indexOf(this.query.toUpperCase(Locale.getDefault()));
        int queryEndIndex = queryStartIndex + this.query.length();

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        spannable.setSpan(
                new BackgroundColorSpan(
                        ContextCompat.getColor(context, R.color.blue_light)),
                queryStartIndex,
                queryEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.gray_pure_white)),
                queryStartIndex,
                queryEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    public long getItemId(int position) {
        // Fixed id for the row past the last entry
        if (position == contacts.size()) {
            return 3;
        }
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, boolean isFooter) {
        if (isFooter) {
            View call = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_dialpad_search_contact, parent, false);
            return new CallButtonHolder(call);
        }
        View itemContact = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_contact, parent, false);
        return new SearchContactHolder(itemContact);
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    /**
     * Only stores the new query. Rows show it after their next bind, since no notify method is
     * called here.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder1, final int position) {
        SearchContactHolder holder = (SearchContactHolder) holder1;
        // The plain name is set first, so rows without a match still show the name. A recycled
        // row never keeps an earlier highlight.
        holder.contactName.setText(contacts.get(position).getName());
        // With no photo URI, the icon shows the first letter of the name, so the name must be
        // non-empty. Otherwise the photo URI is parsed.
        if (contacts.get(holder.getAdapterPosition()).getPhotoUri() == null) {
            holder.contactIcon.setLetter(contacts.get(holder.getAdapterPosition()).getName().substring(0, 1));
            holder.contactIcon.setShapeColor(ContextCompat.getColor(context, R.color.element_contact_background_color));
        } else {
            holder.contactIcon.setImageURI(Uri.parse(contacts.get(holder.getAdapterPosition()).getPhotoUri()));
        }

        // An empty query matches every name and yields a zero-length highlight.
        if (contacts.get(position).getName().toUpperCase(Locale.getDefault()).contains(query.toUpperCase(Locale.getDefault()))) {
            Spannable spannable = highlightMatch(contacts.get(position).getName());
            holder.contactName.setText(spannable);
        }

        // The type label comes from ContactReader, using the number's type code.
        holder.contactType.setText(ContactReader.getPhoneTypeLabel(context, contacts.get(holder.getAdapterPosition()).getType()));
        holder.contactNumber.setText(contacts.get(holder.getAdapterPosition()).getNumber());

        holder.rootCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry at the position captured at bind time, adds the configured
                // prefix, and dials with the scheme from resources.
                String scheme = context.getResources().getString(R.string.label_tel);
                String number = PhoneNumberUtils2.applyPrefix(
                        context.getResources().getString(R.string.prefix_number),
                        contacts.get(position).getNumber());
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(scheme, number, null));

                // Without CALL_PHONE the tap ends here, and the listener is not told.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                context.startActivity(intent);

                // The listener is called only after the call activity has been started.
                if (callListener != null) {

                    callListener.onCallPlaced();
                }
            }
        });
    }

    @Override
    public int getContentCount() {
        return contacts.size();
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder footer1) {
        CallButtonHolder footer = (CallButtonHolder) footer1;
        // An empty query hides the footer card, and a hidden card cannot be tapped.
        if (query.equals("")) {
            footer.callCard.setVisibility(View.GONE);
        } else {
            footer.callCard.setVisibility(View.VISIBLE);
            footer.callCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens insert-or-edit so the query can be added to an existing contact or
                    // start a new one. The email extra is an empty string.
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, query);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, "");
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    /**
     * Told after a search row has started a call.
     */
    public interface CallListener {
        void onCallPlaced();
    }

    public static class SearchContactHolder extends RecyclerView.ViewHolder {

        private final CardView rootCard;
        private final MaterialLetterIcon contactIcon;
        private final TextView contactName;
        private final TextView contactType;
        private final TextView contactNumber;

        SearchContactHolder(View itemView) {
            super(itemView);
            rootCard = (CardView) itemView.findViewById(R.id.ilc_item_root);
            contactIcon = (MaterialLetterIcon) itemView.findViewById(R.id.ilc_contact_icon);
            contactName = (TextView) itemView.findViewById(R.id.ilc_contact_name);
            contactType = (TextView) itemView.findViewById(R.id.ilc_contact_type);
            contactNumber = (TextView) itemView.findViewById(R.id.ilc_contact_number);
        }
    }

    /**
     * Holds the footer's card, the only view that footer binding touches.
     */
    public static class CallButtonHolder extends RecyclerView.ViewHolder {
        final CardView callCard;

        public CallButtonHolder(View itemView) {
            super(itemView);
            callCard = (CardView) itemView.findViewById(R.id.ifdsc_item_call);
        }
    }
}
