package app.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import app.model.ContactEntry;
import app.model.PhonePrefixRule;
import jp.co.crossoverinnovation.hydecall.R;

public class PhoneNumberUtils2 {

    /**
     * Converting from dp to pixel.
     *
     * @param dp      dp
     * @param context caller Context
     * @return pixel equavalent of dp
     */
    public static float dpToPx(float dp, Context context) {
        // densityDpi / DENSITY_DEFAULT (160) is the scale factor; at 480 dpi, 4dp gives 12px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Group given phone contact list by the head character of ContactEntry.DISPLAY_NAME
     *
     * @param c        a Context that belongs to caller
     * @param contacts contact list to group
     * @return a ContactEntry list with its side indexes and headings
     */
    public static ArrayList<ContactEntry> groupContacts(final Context c,
                                                        ArrayList<ContactEntry> contacts) {
        // Entries are mutated in place with a section label. Result order is kana rows first, then
        // letters, digits and everything else.
        ArrayList<ContactEntry> grouped = new ArrayList<>();

        ArrayList<ContactEntry> alphabetContacts = new ArrayList<>();
        ArrayList<ContactEntry> numberContacts = new ArrayList<>();
        ArrayList<ContactEntry> otherContacts = new ArrayList<>();
        ContactEntry entry;


        for (ContactEntry i : contacts) {

            boolean found = false;
            String displayName;
            if (i.getPhoneticName() != null) {
                displayName = i.getPhoneticName().trim();
            } else {
                // Falls back to the display name when there is no phonetic name.
                displayName = i.getDisplayName().trim();
            }
            // Only the first character decides the section; an empty or blank name throws
            // StringIndexOutOfBoundsException here.
            displayName = displayName.substring(0, 1);

            if (PhoneSearchConfig.ALPHA_PATTERN.matcher(displayName).matches()) {
                entry = i;
                entry.setSectionLabel(displayName.toUpperCase(Locale.getDefault()));
                alphabetContacts.add(entry);
                continue;
            }

            if (PhoneSearchConfig.DIGIT_PATTERN.matcher(displayName).matches()) {
                entry = i;
                // Digits share the "other" label but are listed before the unmatched entries.
                entry.setSectionLabel(c.getResources().getString(R.string.label_title_other));
                numberContacts.add(entry);
                continue;
            }

            // Every kana row is tested, in HashMap order, which is not fixed.
            for (Map.Entry<String, Pattern> pe : PhoneSearchConfig.KANA_GROUPS.entrySet()) {
                Pattern p = pe.getValue();

                if (p.matcher(displayName).matches()) {
                    entry = i;
                    entry.setSectionLabel(pe.getKey());
                    grouped.add(entry);
                    found = true;
                }
            }

            if (!found) {
                entry = i;
                entry.setSectionLabel(c.getResources().getString(R.string.label_title_other));
                otherContacts.add(entry);
            }
        }

        grouped.addAll(alphabetContacts);
        grouped.addAll(numberContacts);
        grouped.addAll(otherContacts);
        return grouped;
    }


    /**
     * Returns true if the runtime SDK version is android Lollipop.
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns true if string can be converted to valid int.
     */
    public static boolean isNumeric(String s) {
        if (s == null) {
            return false;
        }
        final int len = s.length();
        if (len == 0) {
            return false;
        }
        int i = 0;
        // A leading minus is allowed, but not on its own; "+5", " 5" and "" are rejected.
        if (s.charAt(0) == '-') {
            if (len == 1) {
                return false;
            }
            i = 1;
        }
        // Only the characters are checked, so digit strings beyond int range also return true.
        for (; i < len; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if raw phone number starts with some certain prefix.
     */
    public static boolean startsWith(String prefix, String rawNumber) {
        // The contains check guarantees rawNumber is at least as long as prefix, so substring
        // stays in bounds. For example, prefix "0" with "1230": contains passes, but the first
        // char "1" differs, so the result is false.
        return !(!rawNumber.contains(prefix) ||
                !rawNumber.substring(0, prefix.length()).equals(prefix));
    }

    /**
     * Remove the prefix of a raw number.
     */
    public static String removePrefix(String prefix, String rawNumber) {
        // For example, prefix "0037" with "0037312345" gives "312345"; a non-matching number is
        // returned unchanged.
        if (startsWith(prefix, rawNumber)) {
            return rawNumber.substring(prefix.length());
        }
        return rawNumber;
    }


    public static String applyPrefix(String prefix, String number) {
        // number needs at least 3 characters or substring throws. For example, prefix "0037" with
        // "18412345" gives "184003712345"; "0312345678" becomes "00370312345678". A special
        // number that isDialable rejects, such as "110", is returned as it is.
        String temp = number.substring(3);
        if (!isDialable(number)) {
            return number;
        }
        if (number.startsWith("184")) {
            return "184" + prefix + temp;
        } else {
            return prefix + number;
        }
    }

    /**
     * Returns true if the runtime SDK version is android Marshmallow or later.
     *
     * @return true if the runtime SDK version is android Marshmallow or later.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isDialable(String number) {
        // Hyphens, spaces and parentheses are stripped, so "(110)" is checked as "110".
        String dialNumber = number.replace("-", "").replace(" ", "").replace("(", "").replace(")", "");
        for (PhonePrefixRule s : PhoneSearchConfig.SPECIAL_NUMBER_RULES) {
            boolean prefixFound = false;
            boolean lengthMatches = false;
            // Rule prefixes are regular expressions matched from the start, every alternative of
            // one ("0041|0046") too; "#[7-9][0-9][0-9][0-9]" matches "#7000".
            if (Pattern.compile("^(" + s.getPrefix() + ")").matcher(dialNumber).find()) {
                prefixFound = true;
            }
            // A rule length of 0 accepts any length; otherwise the stripped number must have
            // exactly that many characters.
            if (s.getLength() == 0 || s.getLength() == dialNumber.length()) {
                lengthMatches = true;
            }
            // One rule matching on both prefix and length makes the number non-dialable: "110"
            // returns false, "1101" returns true.
            if (prefixFound && lengthMatches) {
                return false;
            }

        }
        return true;
    }
}
