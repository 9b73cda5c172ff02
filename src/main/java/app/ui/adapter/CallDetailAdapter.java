/*
 * Shows one row per call log entry, filling only the date text with each entry's stored time
 * formatted as a readable timestamp. The list passed in is kept by reference, so its size sets the
 * row count, and later changes appear only after the RecyclerView is notified. Every row is
 * inflated from the same layout and wrapped in a CallDetailHolder.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Locale;

import app.model.CallLogEntry;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * A RecyclerView Adapter listing the dates of call logs
 */
public class CallDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<CallLogEntry> items;

    /**
     * Constructor
     * @param context Context
     * @param dataSet Call Logs
     */
    public CallDetailAdapter(Context context, ArrayList<CallLogEntry> dataSet) {
        items = dataSet;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_action_call_detail,
                        parent,
                        false);
        return new CallDetailHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CallDetailHolder.
        CallDetailHolder callDetailHolder = (CallDetailHolder) holder;
        // The pattern prints the full weekday and month names, a two-digit day, a four-digit year
        // and a 12-hour clock with an AM/PM marker.
        String dateFormat = "EEEE, MMMM dd, yyyy, hh:mm a";
        // A Japanese device language swaps in a pattern with the 日 suffix after the day number;
        // every other language keeps the first pattern. Names are still printed in the default
        // locale, since the formatter is built without an explicit locale.
        if (Locale.getDefault().getLanguage().equals("ja"))
            dateFormat = "EEEE, MMMMdd日 yyyy, hh:mm a";
        // getDate is parsed with Long.valueOf, so it must hold epoch milliseconds as digits; a
        // non-numeric value throws NumberFormatException during binding. DateTime then reads it in
        // the default time zone.
        DateTime dateValue = new DateTime(Long.valueOf(items.get(position).getDate()));
        DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormat);
        callDetailHolder.dateText.setText(formatter.print(dateValue));
    }

    /**
     * ViewHolder for CallDetailAdapter
     */
    public static class CallDetailHolder extends RecyclerView.ViewHolder {
        private final TextView statusText;
        private final TextView dateText;
        private final TextView timingText;
        private final ImageView statusIcon;

        /**
         * Constructor
         * @param itemView Individual List Item View
         */
        CallDetailHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so rebinding a recycled row skips the
            // findViewById calls.
            statusText = (TextView) itemView.findViewById(R.id.txt_call_status);
            dateText = (TextView) itemView.findViewById(R.id.txt_call_date);
            timingText = (TextView) itemView.findViewById(R.id.txt_call_timing);
            statusIcon = (ImageView) itemView.findViewById(R.id.imv_call_status);
        }
    }
}
