/*
 * Shows a list of contact entries as rows with a name, an avatar and a menu, and places a phone
 * call when a row is tapped. onCreateViewHolder inflates the same row layout for every holder.
 * onBindViewHolder fills that row from the shared contacts list and attaches fresh click listeners
 * on each bind. The list is stored by reference and not copied, so changes to it need the usual
 * RecyclerView notify calls. The details menu item passes the tapped entry to the
 * ItemChangeListener set through setDetailListener.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;

import java.util.ArrayList;

import app.model.ContactEntry;
import app.util.PhoneNumberUtils2;
import jp.co.belmevel.views.listeners.ItemChangeListener;
import jp.co.crossoverinnovation.hydecall.R;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference; getItemCount and every bind read it directly, so its size and order
     * define the rows.
     */
    private final ArrayList<ContactEntry> contacts;
    /**
     * Optional; it stays null until setDetailListener is called, and until then the details menu
     * item does nothing.
     */
    private ItemChangeListener detailListener;

    public ContactAdapter(Context context, ArrayList<ContactEntry> contacts){
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_speed_dial, parent, false);
        return new ContactViewHolder(view);
    }

    /**
     * Each bind reads the entry through getAdapterPosition rather than position. Every avatar
     * branch sets the visibility of all four avatar views, because a reused holder may still show
     * another entry's state. The toolbar menu is cleared before inflateMenu, since inflating adds
     * to the existing items and a reused holder would otherwise show them twice.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ContactViewHolder) holder).title.setText(contacts.get(holder.getAdapterPosition()).getDisplayName());
        // Entries with a photo show it from getPhotoUri and hide both icon views.
        if (contacts.get(holder.getAdapterPosition()).hasPhoto()){
            ((ContactViewHolder) holder).photo.setImageURI(Uri.parse(contacts.get(holder.getAdapterPosition()).getPhotoUri()));
            ((ContactViewHolder) holder).letterIcon.setVisibility(View.GONE);
            ((ContactViewHolder) holder).letterContainer.setVisibility(View.GONE);
            ((ContactViewHolder) holder).userIcon.setVisibility(View.GONE);
            ((ContactViewHolder) holder).photo.setVisibility(View.VISIBLE);
            ((ContactViewHolder) holder).photo.clearColorFilter();
        } else {
            // For entries without a photo, getPhotoUri must hold a decimal integer, which is
            // used as a color; anything else makes Integer.valueOf throw NumberFormatException. A
            // numeric name gets the generic user icon. Any other name shows its first letter, so
            // it must not be empty.
            if(PhoneNumberUtils2.isNumeric(contacts.get(holder.getAdapterPosition()).getDisplayName())){
                ((ContactViewHolder) holder).userIcon.setVisibility(View.VISIBLE);
                ((ContactViewHolder) holder).letterIcon.setVisibility(View.GONE);
                ((ContactViewHolder) holder).letterContainer.setVisibility(View.GONE);
                ((ContactViewHolder) holder).photo.setVisibility(View.VISIBLE);
                ((ContactViewHolder) holder).photo.setImageResource(R.color.element_contact_background_color);
                ((ContactViewHolder) holder).photo.setColorFilter(Integer.valueOf(contacts.get(holder.getAdapterPosition()).getPhotoUri()));
            }
            else {
                ((ContactViewHolder) holder).photo.setVisibility(View.GONE);
                ((ContactViewHolder) holder).letterIcon.setVisibility(View.VISIBLE);
                ((ContactViewHolder) holder).letterContainer.setVisibility(View.VISIBLE);
                ((ContactViewHolder) holder).userIcon.setVisibility(View.GONE);
                ((ContactViewHolder) holder).letterIcon.setLetter(contacts.get(holder.getAdapterPosition()).getDisplayName().substring(0,1));
                ((ContactViewHolder) holder).letterIcon.setShapeColor(Integer.valueOf(contacts.get(holder.getAdapterPosition()).getPhotoUri()));
                ((ContactViewHolder) holder).letterContainer.setBackgroundColor(Integer.valueOf(contacts.get(holder.getAdapterPosition()).getPhotoUri()));
            }
        }
        ((ContactViewHolder) holder).toolbar.getMenu().clear();
        ((ContactViewHolder) holder).toolbar.inflateMenu(R.menu.menu_speed_dial);

        ((ContactViewHolder) holder).toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only show_detail does anything, but returning true marks every item as handled.
                if(item.getItemId() == R.id.show_detail){
                    // The entry is looked up at click time, so a row that moved after binding
                    // passes its current entry.
                    if (detailListener != null) detailListener.onItemChanged(contacts.get(holder.getAdapterPosition()));
                }
                return true;
            }
        });


        ((ContactViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
            // Tapping anywhere on the row starts a call, and the scheme and number are read from
            // resources on each tap.
            @Override
            public void onClick(View v) {
                // The call URI uses R.string.label_tel as its scheme. The number is
                // R.string.prefix_number applied to the entry's number.
                final String CALL = context.getResources().getString(R.string.label_tel);
                String phoneNumber = context.getResources().getString(R.string.prefix_number);
                phoneNumber = PhoneNumberUtils2.applyPrefix(phoneNumber, contacts.get(holder.getAdapterPosition()).getNumber());
                // ACTION_CALL dials without opening the dialer and needs CALL_PHONE; Uri.fromParts
                // puts the number in the scheme-specific part with no fragment.
                Intent mIntent = new Intent(Intent.ACTION_CALL,
                        Uri.fromParts(CALL, phoneNumber, null));
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                    // Without the permission the tap is dropped silently: no request is made and
                    // nothing is shown.
                    return;
                } else {
                    context.startActivity(mIntent);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes the details item a no-op again.
     */
    public void setDetailListener(ItemChangeListener detailListener) {
        this.detailListener = detailListener;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does no view searches.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final MaterialLetterIcon letterIcon;
        private final Toolbar toolbar;
        private final FrameLayout root;
        private final ImageView photo;
        private final ImageView userIcon;
        private final FrameLayout letterContainer;

        /**
         * Every id must exist in item_list_speed_dial with the cast view type, or the cast or a
         * later use of a null view fails.
         */
        ContactViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.txt_contact_name);
            letterIcon = (MaterialLetterIcon)itemView.findViewById(R.id.contact_icon);
            letterContainer = (FrameLayout)itemView.findViewById(R.id.layout_letter_icon);
            toolbar = (Toolbar)itemView.findViewById(R.id.tool_bar_speed_dial);
            root = (FrameLayout)itemView.findViewById(R.id.layout_root);
            photo = (ImageView)itemView.findViewById(R.id.img_contact);
            userIcon = (ImageView)itemView.findViewById(R.id.img_user);
        }
    }
}
