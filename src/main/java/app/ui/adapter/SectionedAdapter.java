/*
 * Base adapter that lays out a list as sections, each a header row followed by its items, with an
 * optional footer, and makes headers and the footer span the full width of grid layouts.
 * getItemCount rebuilds a map from each header's flat position to its section index. Every later
 * view-type and bind lookup reads that map, so getItemCount must run before them, as RecyclerView
 * does. View type 0 is a header, 2 the footer and 1 an item, and subclasses supply the counts and
 * the create and bind methods.
 */
package app.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import java.util.List;
import android.support.v4.util.ArrayMap;

abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Keys are header positions and values are section indexes; with sections of 2 and 3 items it
     * holds 0 to 0 and 3 to 1.
     */
    private final ArrayMap<Integer, Integer> sectionStarts = new ArrayMap<>();

    @Override
    public final int getItemViewType(int position) {
        if(isHeaderPosition(position)) {
            return 0; // section header
        }

        // The footer is matched only where position equals getContentCount() - 1, so with a
        // footer, getContentCount must return the full row count including headers and footer.
        return (position == getContentCount() - 1 && hasFooter())
                ? 2
                : 1;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0 and 2 become the header and footer flags.
        return createHolder(parent, (viewType == 0), (viewType == 2));
    }

    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Final and only forwarding to super, which calls the two-argument version.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        StaggeredGridLayoutManager.LayoutParams gridLayoutParams = null;
        // Grid params are copied into staggered params of the same size and margins so the
        // full-span flag can be set; other params are left alone.
        if(holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            gridLayoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams());
        } else if(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            gridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        if(isHeaderPosition(position)) {
            if(gridLayoutParams != null) {
                gridLayoutParams.setFullSpan(true);
            }
            // For a header position the map value is the section index.
            bindHeader(holder, sectionStarts.get(position));
        } else if(position == getContentCount() - 1 && hasFooter()) {
            if(gridLayoutParams != null) {
                gridLayoutParams.setFullSpan(true);
            }
            bindFooter(holder);
        } else {
            if(gridLayoutParams != null) {
                gridLayoutParams.setFullSpan(false);
            }
            // The index passed excludes headers. With sections of 2 and 3 items, position 4 lies
            // after the headers at 0 and 3, locateSection gives section 1, and bindItem receives 4
            // - 2 = 2: the first item of section 1, counted across all sections.
            bindItem(holder, position - (locateSection(position)[0] + 1));
        }

        if(gridLayoutParams != null) {
            holder.itemView.setLayoutParams(gridLayoutParams);
        }
    }

    @Override
    public final int getItemCount() {
        // Rebuilt on every call, so section sizes may change between calls without leaving stale
        // header positions.
        sectionStarts.clear();
        int itemCount = 0;
        for(int p = 0; p < getSectionCount(); p++) {
            sectionStarts.put(itemCount, p);
            itemCount += 1 + getItemCountInSection(p);
        }

        if(hasFooter()) {
            itemCount += 1;
        }

        return itemCount;
    }

    private boolean isHeaderPosition(int position) {
        // Depends on the map filled by the most recent getItemCount call.
        return (sectionStarts.get(position) != null);
    }

    // Returns the section index of the last header before the position and the offset from that header
    private int[] locateSection(int position) {
        // ArrayMap keeps keys in hash order, which for Integer keys is their value. So the loop
        // stops at the first header at or after the position, and beforePosition ends as the
        // nearest header before it.
        synchronized(sectionStarts) {
            Integer beforePosition = -1;
            for(Integer sectionPosition : sectionStarts.keySet()) {
                if(position <= sectionPosition) {
                    break;
                }

                beforePosition = sectionPosition;
            }

            // Position 0 is a header whenever any section exists, so for an item position
            // beforePosition is never left at -1.
            return new int[]{sectionStarts.get(beforePosition), position - beforePosition - 1};
        }
    }

    protected abstract VH createHolder(ViewGroup parent, boolean header, boolean footer);

    protected abstract void bindItem(VH holder, int position);

    protected abstract void bindHeader(VH holder, int section);

    protected abstract void bindFooter(VH holder);

    protected abstract boolean hasFooter();

    protected abstract int getSectionCount();

    protected abstract int getItemCountInSection(int section);

    protected abstract int getContentCount();
}
