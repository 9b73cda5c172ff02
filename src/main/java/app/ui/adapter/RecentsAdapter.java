/*
 * Binds grouped call-log entries to a sectioned list. The constructor works out the section titles
 * and sizes once from the entries' date labels. The sectioned base class then asks for counts and
 * calls bindHeader and bindItem. Each entry row is bound in four steps: the contact, up to three
 * call-type icons, a relative-time history line and the expandable action bar. Expansion state is
 * kept in the entries themselves, and a tap that changes it rebinds the whole list.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.support.v4.content.ContextCompat;
import app.model.CallLogEntry;
import app.model.GroupedCallLogEntry;
import app.util.PhoneNumberUtils2;
import jp.co.belmevel.activities.ContactDetailActivity;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * Call log list split into sections. A section is a run of consecutive entries sharing the same
 * date label, and that label is the header text. Each entry row can be expanded to show
 * actions.
 */
public class RecentsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, colors, the permission check and every startActivity call.
     */
    private final Context context;
    /**
     * Held by reference. Grouping is computed only in the constructor, so later changes to this
     * list leave sectionTitles and sectionSizes stale.
     */
    private final List<GroupedCallLogEntry> logs;
    /**
     * One title per section, in list order. It runs parallel to sectionSizes, index for index.
     */
    private ArrayList<String> sectionTitles;
    private ArrayList<Integer> sectionSizes;

    public RecentsAdapter(Context context, List<GroupedCallLogEntry> logs) {
        this.context = context;
        this.logs = logs;
        groupSections();
    }

    /**
     * Maps a call-log type to its icon. Any type other than missed, incoming or outgoing gives 0.
     */
    private int getStateIcon(CallLogEntry currentLog) {
        switch (currentLog.getCallType()) {
            case CallLog.Calls.MISSED_TYPE:
                return R.drawable.ic_call_missed_24dp;
            case CallLog.Calls.INCOMING_TYPE:
                return R.drawable.ic_call_received_24dp;
            case CallLog.Calls.OUTGOING_TYPE:
                return R.drawable.ic_call_made_24dp;
            default:
                return 0;
        }
    }

    /**
     * An entry without a name shows its number, or the unknown label when the number is also
     * missing. The add and create buttons appear only when there is a number to save. Named
     * entries hide those buttons and show a photo or an initial.
     */
    private void bindContact(CallLogHolder holder, final int position) {
        if (logs.get(position).getName() == null || logs.get(position).getName().equals("")) {
            holder.userIcon.setVisibility(View.VISIBLE);
            if (logs.get(position).getNumber() == null || logs.get(position).getNumber().equals("")) {
                holder.nameText.setText(context.getResources().getString(R.string.label_unknown_phone));
                holder.addContactButton.setVisibility(View.GONE);
                holder.createContactButton.setVisibility(View.GONE);
            } else {
                holder.nameText.setText(logs.get(position).getNumber());
                holder.addContactButton.setVisibility(View.VISIBLE);
                holder.createContactButton.setVisibility(View.VISIBLE);
            }
            // Clearing both the letter and the image keeps a recycled holder from showing a
            // previous contact's icon.
            holder.contactIcon.setLetter(null);
            holder.contactIcon.setImageDrawable(null);
        } else {
            holder.userIcon.setVisibility(View.GONE);
            holder.addContactButton.setVisibility(View.GONE);
            holder.createContactButton.setVisibility(View.GONE);
            // A null photo URI means no photo, so the first letter of the name is drawn. Otherwise
            // the photo URI is parsed.
            if (logs.get(position).getPhotoUri() == null) {
                // substring(0, 1) needs a non-empty name, which the outer check already ensures on
                // this branch.
                holder.contactIcon.setLetter(logs.get(position).getName().substring(0, 1));
            } else {
                holder.contactIcon.setImageURI(Uri.parse(logs.get(position).getPhotoUri()));
            }
            holder.nameText.setText(logs.get(position).getName());
        }
        holder.contactIcon.setShapeColor(ContextCompat.getColor(context, R.color.element_contact_background_color));
    }

    /**
     * INSERT_OR_EDIT lets the user add the number to an existing contact or make a new one. The
     * email extra is set to an empty string.
     */
    private void openEditContact(String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, "");
        context.startActivity(intent);
    }

    /**
     * Shows one icon per grouped call for up to three children, in child order. Example: four
     * children of types missed, incoming, outgoing and missed show only the first three icons, and
     * bindHistory adds the count. The children list must not be empty, because get(0) runs first.
     */
    private void bindStateIcons(CallLogHolder holder, final int position) {
        int count = logs.get(position).getChildren().size();
        int firstIcon = getStateIcon(logs.get(position).getChildren().get(0));
        int secondIcon = 0, thirdIcon = 0;
        if (count >= 2) {
            secondIcon = getStateIcon(logs.get(position).getChildren().get(1));
        }
        if (count >= 3) {
            thirdIcon = getStateIcon(logs.get(position).getChildren().get(2));
        }
        // The default case covers three or more children.
        switch (count) {
            case 1:
                holder.firstStateIcon.setVisibility(View.VISIBLE);
                holder.firstStateIcon.setImageResource(firstIcon);
                holder.secondStateIcon.setVisibility(View.GONE);
                holder.thirdStateIcon.setVisibility(View.GONE);
                break;
            case 2:
                holder.firstStateIcon.setVisibility(View.VISIBLE);
                holder.secondStateIcon.setVisibility(View.VISIBLE);
                holder.firstStateIcon.setImageResource(firstIcon);
                holder.secondStateIcon.setImageResource(secondIcon);
                holder.thirdStateIcon.setVisibility(View.GONE);
                break;
            default:
                holder.firstStateIcon.setVisibility(View.VISIBLE);
                holder.secondStateIcon.setVisibility(View.VISIBLE);
                holder.thirdStateIcon.setVisibility(View.VISIBLE);
                holder.firstStateIcon.setImageResource(firstIcon);
                holder.secondStateIcon.setImageResource(secondIcon);
                holder.thirdStateIcon.setImageResource(thirdIcon);
                break;
        }
    }

    /**
     * Adds the prefix to the number, builds a call URI with the scheme from resources, and starts
     * the call only when CALL_PHONE is granted. Otherwise it returns without doing anything.
     */
    private void callNumber(String number) {
        String scheme = context.getResources().getString(R.string.label_tel);
        number = PhoneNumberUtils2.applyPrefix(context.getResources().getString(R.string.prefix_number), number);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(scheme, number, null));
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Shows or hides the action bar from the entry's selected flag, then sets the click handlers.
     * Every handler reads the entry at the position captured for this bind.
     */
    private void bindActions(CallLogHolder holder, final int position) {
        if (logs.get(position).isSelected()) {
            holder.upperLine.setVisibility(View.VISIBLE);
            holder.actionsLayout.setVisibility(View.VISIBLE);
            holder.actionsLayout.setAlpha(1.0f);
        } else {
            holder.actionsLayout.setVisibility(View.GONE);
            holder.upperLine.setVisibility(View.GONE);
        }

        // Tapping an expanded row collapses it. Tapping another row first clears the flag on every
        // entry, so after an expand exactly one entry is selected. notifyDataSetChanged rebinds
        // all rows, so the row that was open before closes as well.
        holder.recentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExpanded = logs.get(position).isSelected();
                if (isExpanded) {
                    logs.get(position).setSelected(!logs.get(position).isSelected());
                } else {
                    for (CallLogEntry entry : logs) {
                        entry.setSelected(false);
                    }
                    logs.get(position).setSelected(true);
                }
                notifyDataSetChanged();
            }
        });

        holder.createContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createContact(logs.get(position).getNumber());
            }
        });

        holder.addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditContact(logs.get(position).getNumber());
            }
        });

        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ContactDetailActivity.class);
                // The receiving screen must read the entry under the key "100"; the entry goes as
                // a Serializable.
                intent.putExtra("100", logs.get(position));
                context.startActivity(intent);
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callNumber(logs.get(position).getNumber());
            }
        });
    }

    /**
     * ACTION_INSERT with the raw-contact type opens the editor for a new contact, prefilled with
     * the phone number.
     */
    private void createContact(String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        context.startActivity(intent);
    }

    /**
     * Builds the history line from the time since the call, picking one of five string formats by
     * whole elapsed hours, found with integer division. Every format gets either the number's type
     * label or the not-registered label.
     */
    private void bindHistory(CallLogHolder holder, final int position) {
        int stateNum = logs.get(position).getChildren().size();
        BaseDateTime currentDate = new DateTime();
        // The call date is parsed as a long and used as the call time. A non-numeric
        // value throws NumberFormatException.
        BaseDateTime callDate = new DateTime(Long.valueOf(logs.get(position).getDate()));
        String counterText = "";
        // A counter appears only when there are more calls than the three state icons can show.
        // For example, 5 grouped calls give "(5)" and 3 give an empty string.
        if (stateNum > 3) {
            counterText = "(" + stateNum + ")";
        }
        // Example: a call 90 minutes ago is 5,400,000 ms back, so hours is 1 and label_history_2
        // shows 1. A call 30 minutes ago gives hours 0, so the minute branch shows 30.
        long hours = (currentDate.getMillis() - callDate.getMillis()) / 60 / 60 / 1000;
        // A call time later than now also lands here, with a negative minute count.
        if (hours <= 0) {
            long minutes = (currentDate.getMillis() - callDate.getMillis()) / 60 / 1000;
            // A non-null name selects the number's type label as the display text. Otherwise the
            // not-registered label is used.
            if (logs.get(position).getName() != null) {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_1, counterText, logs.get(position).getTypeLabel(), minutes));
            } else {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_1, counterText, context.getResources().getString(R.string.label_not_register_contact), minutes));
            }
        } else if (hours < 24) {
            if (logs.get(position).getName() != null) {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_2, counterText, logs.get(position).getTypeLabel(), hours));
            } else {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_2, counterText, context.getResources().getString(R.string.label_not_register_contact), hours));
            }
        } else if (hours >= 24 && hours < 36) {
            if (logs.get(position).getName() != null) {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_3, counterText, logs.get(position).getTypeLabel()));
            } else {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_3, counterText, context.getResources().getString(R.string.label_not_register_contact)));
            }
        } else if (hours >= 36 && hours < 168) {
            if (logs.get(position).getName() != null) {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_4, logs.get(position).getTypeLabel(), counterText, (hours / 24)));
            } else {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_4, context.getResources().getString(R.string.label_not_register_contact), counterText, (hours / 24)));
            }
        } else {
            // From 168 hours on, the call date itself is printed, with the pattern chosen by the
            // default locale's language.
            String pattern;
            if (Locale.getDefault().getLanguage().equals("ja")) {
                pattern = "MMMMdd日 yyyy";
            } else {
                pattern = "MMMM dd, yyyy";
            }

            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
            if (logs.get(position).getName() != null) {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_5, counterText, logs.get(position).getTypeLabel(), formatter.print(callDate)));
            } else {
                holder.historyText.setText(context.getResources().getString(R.string.label_history_5, counterText, context.getResources().getString(R.string.label_not_register_contact), formatter.print(callDate)));
            }
        }
    }

    /**
     * Splits the entries into runs of equal consecutive date labels, so a label that comes back
     * later starts a new section. The list must hold at least one entry, since logs.get(0) is read
     * before the loop. Example: labels A, A, B give titles [A, B] and sizes [2, 1]. The first
     * entry is counted in the else branch because it matches comparedTitle.
     */
    private void groupSections() {
        this.sectionTitles = new ArrayList<>();
        this.sectionSizes = new ArrayList<>();
        int sectionSize = 0;
        String comparedTitle;
        comparedTitle = logs.get(0).getDateLabel();
        sectionTitles.add(logs.get(0).getDateLabel());
        for (int i = 0; i < logs.size(); i++) {
            if (!logs.get(i).getDateLabel().equals(comparedTitle)) {
                sectionSizes.add(sectionSize);
                sectionTitles.add(logs.get(i).getDateLabel());
                comparedTitle = logs.get(i).getDateLabel();
                sectionSize = 1;
            } else {
                sectionSize++;
            }
            // The last run is closed here, because no later label change comes along to close it.
            if (i == logs.size() - 1) {
                sectionSizes.add(sectionSize);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Fixed id for the row past the last entry
        if (position == logs.size()) {
            return 3;
        }
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, boolean isHeader, boolean isFooter) {
        if (isHeader) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_recents, parent, false);
            return new HeaderHolder(headerView);
        }
        if (isFooter) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_recents, parent, false);
            return new FooterHolder(footerView);
        }
        View itemRecents = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recents_contact, parent, false);
        return new CallLogHolder(itemRecents);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder header1, int position) {
        HeaderHolder header = (HeaderHolder) header1;
        header.headerText.setText(sectionTitles.get(position));
    }

    /**
     * Each section adds its entries plus one header row. Sizes [2, 1] give 2 + 1 + 1 + 1 = 5.
     */
    @Override
    public int getContentCount() {
        int count = 0;
        for (int i = 0; i < sectionSizes.size(); i++) {
            count += sectionSizes.get(i) + 1;
        }
        return count;
    }

    @Override
    public int getItemCountInSection(int section) {
        return sectionSizes.get(section);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder1, final int position) {
        CallLogHolder holder = (CallLogHolder) holder1;
        bindContact(holder, position);
        bindStateIcons(holder, position);
        bindHistory(holder, position);
        bindActions(holder, position);
    }

    @Override
    public int getSectionCount() {
        return sectionSizes.size();
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder footer1) {
        // The footer's only binding is to hide its view-all button.
        FooterHolder footer = (FooterHolder) footer1;
        footer.viewAllButton.setVisibility(View.GONE);
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    /**
     * View lookups for item_recents_contact, done once for each inflated row.
     */
    public static class CallLogHolder extends RecyclerView.ViewHolder {

        final MaterialLetterIcon contactIcon;
        final TextView nameText;
        final ImageView firstStateIcon;
        final ImageView secondStateIcon;
        final ImageView thirdStateIcon;
        final TextView historyText;
        final LinearLayout actionsLayout;
        final LinearLayout recentsLayout;
        final FrameLayout upperLine;
        final ImageView callButton;
        final FrameLayout createContactButton;
        final FrameLayout addContactButton;
        final FrameLayout detailButton;
        final ImageView userIcon;

        CallLogHolder(View itemView) {
            super(itemView);
            contactIcon = (MaterialLetterIcon) itemView.findViewById(R.id.irc_contact_icon);
            nameText = (TextView) itemView.findViewById(R.id.irc_contact_name);
            firstStateIcon = (ImageView) itemView.findViewById(R.id.irc_call_log_state_1);
            secondStateIcon = (ImageView) itemView.findViewById(R.id.irc_call_log_state_2);
            thirdStateIcon = (ImageView) itemView.findViewById(R.id.irc_call_log_state_3);
            historyText = (TextView) itemView.findViewById(R.id.irc_txt_histoty);
            actionsLayout = (LinearLayout) itemView.findViewById(R.id.irc_layout_action);
            recentsLayout = (LinearLayout) itemView.findViewById(R.id.irc_layout_recents);
            upperLine = (FrameLayout) itemView.findViewById(R.id.irc_upper_line);
            callButton = (ImageView) itemView.findViewById(R.id.img_call);
            createContactButton = (FrameLayout) itemView.findViewById(R.id.irc_create_new_contact);
            addContactButton = (FrameLayout) itemView.findViewById(R.id.irc_add_to_contact);
            detailButton = (FrameLayout) itemView.findViewById(R.id.irc_call_detail);
            userIcon = (ImageView) itemView.findViewById(R.id.img_user);
        }
    }

    /**
     * Holds the single text view that bindHeader fills with a section title.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {

        private final TextView headerText;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.ihr_recents_header);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {

        private final FrameLayout viewAllButton;

        public FooterHolder(View itemView) {
            super(itemView);
            viewAllButton = (FrameLayout) itemView.findViewById(R.id.view_all_history);
        }
    }
}
