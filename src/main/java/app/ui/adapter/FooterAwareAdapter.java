/*
 * Base adapter that adds one optional footer row after the content rows and makes that footer span
 * the full width in grid layouts. Subclasses report getContentCount and hasFooter and supply
 * createHolder, bindItem and bindFooter, and the final overrides route each position to one of
 * them. View type 2 marks the footer and 1 a content row, and the footer can only sit at index
 * getContentCount.
 */
package app.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import java.util.List;

abstract class FooterAwareAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public final int getItemViewType(int position) {
        // With 5 content rows and a footer, position 5 gives type 2 and positions 0 to 4 give type
        // 1; without a footer every position gives 1.
        return (position == getContentCount() && hasFooter()) ? 2 : 1;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, (viewType == 2));
    }

    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // This overload is final and only forwards to super, which calls the two-argument version,
        // so subclasses get no separate payload updates.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // Only staggered params carry a full-span flag. Grid params are swapped for staggered
        // copies of the same size and margins, and any other params are left untouched.
        StaggeredGridLayoutManager.LayoutParams gridLayoutParams = null;
        if(holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            gridLayoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams());
        } else if(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            gridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        // Content positions reach bindItem unchanged, since the footer comes after all of them.
        if(position == getContentCount() && hasFooter()) {
            if(gridLayoutParams != null) {
                gridLayoutParams.setFullSpan(true);
            }
            bindFooter(holder);
        } else {
            if(gridLayoutParams != null) {
                gridLayoutParams.setFullSpan(false);
            }
            bindItem(holder, position);
        }

        if(gridLayoutParams != null) {
            // Writing the params back is needed because converted grid params are a new object the
            // view does not yet hold.
            holder.itemView.setLayoutParams(gridLayoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // getContentCount is asked on each call, so subclasses must return the current size.
        return hasFooter() ? getContentCount() + 1 : getContentCount();
    }

    protected abstract VH createHolder(ViewGroup parent, boolean footer);

    protected abstract void bindItem(VH holder, final int position);

    protected abstract void bindFooter(VH holder);

    protected abstract boolean hasFooter();

    protected abstract int getContentCount();
}
