/*
 * Builds a sectioned contact grid for the SuperSLIM layout manager by flattening the contacts, in
 * the given order, into rows where a header row comes before each run of equal section labels.
 * Each row records the adapter index of its section's header. Binding copies that index and the
 * header sizing into SuperSLIM layout params. Changing compact mode or span count re-notifies only
 * the header rows, so their params are recomputed. Row clicks go through ContactViewHolder to the
 * listener set here.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;

import app.model.ContactEntry;
import jp.co.belmevel.views.listeners.ItemChangeListener;
import jp.co.crossoverinnovation.hydecall.R;

public class ContactListAdapter extends RecyclerView.Adapter<ContactViewHolder> {
    /**
     * Header and content rows interleaved in display order, built once in the constructor; dataSet
     * itself is not kept.
     */
    private final ArrayList<ContactItem> entries;
    private final Context context;
    private ItemChangeListener itemClickListener;
    private boolean compactMode;
    private int spanCount;

    public ContactListAdapter(
            Context context,
            int spanCount,
            ArrayList<ContactEntry> dataSet
    ) {
        this.context = context;
        this.spanCount = spanCount;
        entries = new ArrayList<>();

        ContactEntry baseEntry;
        String baseHeader = "";
        int section = 0;
        int adding, past;
        adding = -1;
        past = 0;
        // A header is inserted whenever the label differs from the previous one, compared with
        // TextUtils.equals so null labels work. section = i + past is the header's own index in
        // entries, because past counts the headers already inserted. Example: labels A, A, B: at
        // i=0 the header goes to index 0 and the rows to 1 and 2; at i=2 section is 2+1=3, so the
        // header goes to 3 and B to 4. A first contact with an empty label matches the initial ""
        // and gets no header, and its rows use section 0.
        for (int i = 0; i < dataSet.size(); i++) {
            baseEntry = dataSet.get(i);
            String str = baseEntry.getSectionLabel();
            if (!TextUtils.equals(baseHeader, str)) {
                adding += 1;
                adding %= 2;
                section = i + past;
                past += 1;
                entries.add(new ContactItem(baseEntry, true, section));
                baseHeader = str;

            }
            // Each contact also gets a content row carrying the same section index, so a header
            // and the first contact of its run share one ContactEntry.
            entries.add(new ContactItem(baseEntry, false, section));
        }
    }

    /**
     * Rebinds only header rows, since only header params depend on compactMode and spanCount.
     */
    private void refreshHeaders() {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ContactItem entry = entries.get(position);
        View itemView = holder.itemView;

        // bind also runs for header rows; the holder's null checks skip views the header layout
        // lacks.
        holder.bind(itemClickListener, entry.contact);

        LayoutManager.LayoutParams lp = LayoutManager.LayoutParams.from(itemView.getLayoutParams());

        if (entry.isHeader) {
            // headerDisplay takes spanCount as given; setSpanCount is the way to change it.
            lp.headerDisplay = spanCount;

            // Headers fill the width when inline, or in compact mode unless they overlay;
            // otherwise they wrap their content.
            lp.width = lp.isHeaderInline() || (compactMode && !lp.isHeaderOverlay())
                    ? RecyclerView.LayoutParams.MATCH_PARENT
                    : RecyclerView.LayoutParams.WRAP_CONTENT;

            // Automatic start and end header margins apply only outside compact mode.
            lp.headerEndMarginIsAuto = compactMode == false;
            lp.headerStartMarginIsAuto = compactMode == false;
        }
        lp.setColumnWidth(context.getResources().getDimensionPixelSize(R.dimen.view_size_96));
        // SuperSLIM groups the row under the header at this index, so the value must equal that
        // header's position in entries, which the constructor guarantees.
        lp.setFirstPosition(entry.sectionStart);
        itemView.setLayoutParams(lp);
    }

    public void setItemClickListener(ItemChangeListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Stores the flag and rebinds the headers, so the change reaches headers already on screen.
     */
    public void setCompactMode(boolean isCompact) {
        compactMode = isCompact;
        refreshHeaders();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks header rows and 0 content rows; onCreateViewHolder maps these two values to the
        // two layouts.
        return entries.get(position).isHeader ? 1 : 0;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create the view holder.
        LayoutInflater inflater;
        int layoutId;
        // Create the view.
        if (viewType == 1) {
            inflater = LayoutInflater.from(parent.getContext());
            layoutId = R.layout.item_header_contact;
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            layoutId = R.layout.item_content_contact;
        }
        View itemView = inflater.inflate(layoutId, parent, false);

        return new ContactViewHolder(itemView);
    }

    /**
     * Like setCompactMode, this rebinds the headers so the new value reaches headerDisplay.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        refreshHeaders();
    }

    private static class ContactItem {
        private final boolean isHeader;
        private final int sectionStart;
        private final ContactEntry contact;

        public ContactItem(ContactEntry contact, boolean isHeader, int sectionStart) {
            this.isHeader = isHeader;
            this.contact = contact;
            this.sectionStart = sectionStart;
        }
    }
}
