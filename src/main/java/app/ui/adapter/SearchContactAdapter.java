/*
 * Lists phone numbers that match a search query and dials the tapped one directly, with an
 * optional footer row that dials the query itself. The FooterAwareAdapter hooks split the work:
 * getContentCount gives the number of result rows, hasFooter decides whether a footer row follows
 * them, and createHolder, bindItem and bindFooter build and fill each kind. The query is shared
 * state, read by the highlighting, the footer and hasFooter. setQuery only stores it, so callers
 * must refresh the adapter to redraw.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

public class SearchContactAdapter extends FooterAwareAdapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<PhoneNumberInfo> items;
    private String query;
    private SearchActionListener listener;

    public SearchContactAdapter(
            Context context,
            ArrayList<PhoneNumberInfo> dataSet,
            String baseQuery
    ) {

        this.context = context;
        items = dataSet;
        this.query = baseQuery;
    }

    /**
     * applyPrefix combines the configured prefix with the number, and the URI scheme comes from a
     * string resource. The permission check runs after the intent is built; without CALL_PHONE the
     * method returns without calling and without asking for the permission.
     */
    private void dialNumber(String number) {
        //Create Phone Intent
        String scheme = context.getResources().getString(R.string.label_tel);
        final String prefix = context.getResources().getString(R.string.prefix_number);
        number = PhoneNumberUtils2.applyPrefix(prefix, number);
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts(scheme, number, null));

        //Check Phone Permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) return;
        context.startActivity(callIntent);
    }

    /**
     * Highlight the searching text from displayed text
     * @param text The text to highlight
     * @return The highlighted text
     */
    private Spannable highlightMatch(String text) {
        // Matching ignores case by uppercasing both strings in the default locale, and only the
        // first occurrence is marked. Example: query "an" in "Daniel" gives index 1 in "DANIEL"
        // and end 1+2=3, so "an" is highlighted. The caller must make sure the text contains the
        // query, or startIndex is -1 and setSpan rejects the range.
        int startIndex = text.toUpperCase(Locale.getDefault())
                .indexOf(query.toUpperCase(Locale.getDefault()));
        int endIndex = startIndex + query.length();

        //Background color span
        BackgroundColorSpan backgroundColorSpan =
                new BackgroundColorSpan(ContextCompat.getColor(context, R.color.blue_light));

        //Text color span
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_pure_white));

        //Spannable
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);

        // Both spans cover the same range; SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing when
        // text is inserted at either edge.
        spannable.setSpan(backgroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    public long getItemId(int position) {
        // The position just after the last result is the footer row, which gets the fixed id 3;
        // other rows keep the superclass id.
        if (position == items.size())
            return 3;
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, boolean isFooter) {
        // isFooter picks the layout and holder type; bindFooter and bindItem cast to the matching
        // holder.
        if (isFooter) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer_search_contact,
                            parent,
                            false);
            return new FooterHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_contact,
                            parent,
                            false);
            return new SearchContactHolder(v);
        }

    }

    public void setListener(SearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the new query without notifying, so rows keep their old highlight and footer until
     * they are rebound.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final SearchContactHolder item = (SearchContactHolder) holder;
        // The plain name is set first. It stays when the query is absent from the name and is
        // replaced by a highlighted copy when it is present.
        item.nameView.setText(items.get(position).getName());
        // Without a photo URI, the icon shows the name's first character on a fixed background
        // color.
        if (items.get(holder.getAdapterPosition()).getPhotoUri() == null) {
            item.iconView.setLetter(items.get(holder.getAdapterPosition()).getName().substring(0, 1));
            item.iconView.setShapeColor(ContextCompat.getColor(context, R.color.element_contact_background_color));
        } else {
            item.iconView.setImageURI(Uri.parse(items.get(holder.getAdapterPosition()).getPhotoUri()));
        }
        // The same case-insensitive containment test that highlightMatch relies on, so its index
        // is never -1 here.
        if (items.get(position).getName().toUpperCase(Locale.getDefault()).contains(query.toUpperCase(Locale.getDefault()))) {
            final Spannable name = highlightMatch(items.get(position).getName());
            item.nameView.setText(name);
        }
        item.typeView.setText(ContactReader.getPhoneTypeLabel(context, items.get(holder.getAdapterPosition()).getType()));
        item.numberView.setText(items.get(holder.getAdapterPosition()).getNumber());

        // The listener captures the position from bind time and reads the number at that position
        // when tapped.
        item.rootCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialNumber(items.get(position).getNumber());
                // onCall fires after dialNumber returns, even if the permission check stopped the
                // call.
                if (listener != null) listener.onCall();
            }
        });
    }

    @Override
    public int getContentCount() {
        return items.size();
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder) {
        final FooterHolder footerHolder = (FooterHolder) holder;
        // An empty query hides the call card. Otherwise the card dials the query itself, prefixed
        // the same way as result rows.
        if (query.equals("")) {
            footerHolder.callCard.setVisibility(View.GONE);
        } else {
            footerHolder.callCard.setVisibility(View.VISIBLE);
            footerHolder.callCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Create Phone Intent
                    String prefix = context.getResources().getString(R.string.prefix_number);
                    String number = PhoneNumberUtils2.applyPrefix(prefix, query);

                    String scheme = context.getResources().getString(R.string.label_tel);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts(scheme, number, null));

                    //Check Phone Permission
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        return;

                    context.startActivity(callIntent);
                    // In the footer, onCall fires only after the call activity has been started.
                    if (listener != null) listener.onCall();
                }
            });
            // The label string resource is formatted with the query as its argument.
            String text = context.getResources().getString(R.string.label_search_contact_call, query);
            footerHolder.numberText.setText(text);
        }
    }

    @Override
    public boolean hasFooter() {
        // The footer row exists only while PhoneNumberUtils2.isNumeric accepts the current query.
        return PhoneNumberUtils2.isNumeric(query);
    }

    public static class SearchContactHolder extends RecyclerView.ViewHolder {
        private final CardView rootCard;
        private final MaterialLetterIcon iconView;
        private final TextView nameView;
        private final TextView typeView;
        private final TextView numberView;

        SearchContactHolder(View view) {
            super(view);
            rootCard = (CardView) view.findViewById(R.id.ilc_item_root);
            iconView = (MaterialLetterIcon) view.findViewById(R.id.ilc_contact_icon);
            nameView = (TextView) view.findViewById(R.id.ilc_contact_name);
            typeView = (TextView) view.findViewById(R.id.ilc_contact_type);
            numberView = (TextView) view.findViewById(R.id.ilc_contact_number);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        final CardView callCard;
        final TextView numberText;

        public FooterHolder(View v) {
            super(v);
            callCard = (CardView) v.findViewById(R.id.ilc_item_call);
            numberText = (TextView) v.findViewById(R.id.ifsc_txt_call_number);
        }
    }

    public interface SearchActionListener {
        void onCall();
    }
}
