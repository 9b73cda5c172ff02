/*
 * Shows each string of a shared list as one text row, in list order, with no click handling.
 */
package app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.crossoverinnovation.hydecall.R;

public class WebsiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so changes to the list appear after the usual RecyclerView notify calls.
     */
    private final ArrayList<String> urls;

    public WebsiteAdapter(ArrayList<String> urls){
        this.urls = urls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_website_contact, parent, false);
        return new WebsiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((WebsiteViewHolder) holder).urlView.setText(urls.get(position));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public static class WebsiteViewHolder extends RecyclerView.ViewHolder {
        final TextView urlView;
        WebsiteViewHolder(View itemView) {
            super(itemView);
            urlView = (TextView)itemView.findViewById(R.id.iwc_website_url);
        }
    }
}
