/*
 * Holds process-wide settings and lookup tables shared by the util classes. Mutable static flags
 * record permission state and whether Logger also writes to a file. The character patterns and
 * KANA_GROUPS let groupContacts pick a section label from a name's first character, and
 * SPECIAL_NUMBER_RULES lets isDialable spot numbers that applyPrefix must leave unprefixed.
 */
package app.util;

import java.util.HashMap;
import java.util.regex.Pattern;

import app.model.PhonePrefixRule;

public class PhoneSearchConfig {

    /**
     * These are mutable process-wide flags. Logger clears fileLoggingEnabled only while it
     * writes an entry to the file.
     */
    public static  boolean hasContactsPermission;
    /**
     * A static boolean starts false, so Logger writes only to logcat until some code sets this to
     * true.
     */
    public static  boolean fileLoggingEnabled;

    /**
     * These also start false and change only when assigned.
     */
    public static   boolean hasCallPermission;
    public static   boolean hasCallLogPermission;



    //=====================================
    //Patterns
    //=====================================
    public static final Pattern ALPHA_PATTERN = Pattern.compile("[a-zA-Z]");
    /**
     * groupContacts tests these with matches(), which needs the whole input to match, and passes a
     * one-character string, so each pattern checks a single character; for example "3 Oaks" gives
     * "3", which DIGIT_PATTERN matches. ALPHA_PATTERN is tried first, and names starting with a
     * digit get the "other" label but are listed before otherContacts.
     */
    public static final Pattern DIGIT_PATTERN = Pattern.compile("[0-9]");


    /**
     * Japanese kana row labels and the characters that belong to each row.
     */
    public static final HashMap<String, Pattern> KANA_GROUPS = new HashMap<String, Pattern>();


    static {
        // HashMap iteration order is not insertion order, so the kana sections come out of
        // groupContacts in hash order rather than in the order of these puts. groupContacts adds
        // an entry once for each pattern that matches, so the character classes must not overlap
        // if each contact is to appear only once.
        KANA_GROUPS.put("あ", Pattern.compile("[\u3041-\u304A\uFF67-\uFF6B\uFF71-\uFF75\u30A1-\u30AA]+"));
        KANA_GROUPS.put("か", Pattern.compile("[\u304B-\u3054\uFF76-\uFF7A\u30AB-\u30B4]+"));
        KANA_GROUPS.put("さ", Pattern.compile("[\u3055-\u305E\uFF7B-\uFF7F\u30B5-\u30BE]+"));
        KANA_GROUPS.put("た", Pattern.compile("[\u305F-\u3069\uFF6F\uFF80-\uFF84\u30BF-\u30C9]+"));
        KANA_GROUPS.put("な", Pattern.compile("[\u306A-\u306E\uFF85-\uFF89\u30CA-\u30CE]+"));
        KANA_GROUPS.put("は", Pattern.compile("[\u306F-\u307D\uFF8A-\uFF8E\u30CF-\u30DD]+"));
        KANA_GROUPS.put("ま", Pattern.compile("[\u307E-\u3082\uFF8F-\uFF93\u30DE-\u30E2]+"));
        KANA_GROUPS.put("や", Pattern.compile("[\u3083-\u3088\uFF94-\uFF96\u30E3-\u30E8\uFF6C-\uFF6E]+"));
        KANA_GROUPS.put("ら", Pattern.compile("[\u3089-\u308D\uFF97-\uFF9B\u30E9-\u30ED]+"));
        KANA_GROUPS.put("わ", Pattern.compile("[\u308E-\u3093\uFF9C-\uFF9D\u30EE-\u30F3\uFF66]+"));
    }

    /**
     * isDialable strips dashes, spaces and parentheses, then counts a rule as a hit when its
     * prefix, read as a regular expression, matches at the start and getLength() is 0 or equals
     * the stripped length. For example, "0120-123-456" becomes "0120123456", 10 characters, which
     * hits ("0120", 10), so applyPrefix returns it unchanged; "1101" misses ("110", 3) on length.
     */
    public static final PhonePrefixRule[] SPECIAL_NUMBER_RULES = {
            new PhonePrefixRule("100", 3), new PhonePrefixRule("104", 3), new PhonePrefixRule("106", 3),
            new PhonePrefixRule("108", 3), new PhonePrefixRule("110", 3), new PhonePrefixRule("113", 3),
            new PhonePrefixRule("114", 3), new PhonePrefixRule("115", 3), new PhonePrefixRule("116", 3),
            new PhonePrefixRule("117", 3), new PhonePrefixRule("118", 3), new PhonePrefixRule("119", 3),
            new PhonePrefixRule("121", 3), new PhonePrefixRule("125", 3), new PhonePrefixRule("134", 3),
            new PhonePrefixRule("135", 3), new PhonePrefixRule("136", 3), new PhonePrefixRule("141", 3),
            new PhonePrefixRule("142", 3), new PhonePrefixRule("144", 3), new PhonePrefixRule("145", 3),
            new PhonePrefixRule("146", 3), new PhonePrefixRule("147", 3), new PhonePrefixRule("148", 3),
            new PhonePrefixRule("149", 3), new PhonePrefixRule("151", 3), new PhonePrefixRule("152", 3),
            new PhonePrefixRule("159", 3), new PhonePrefixRule("161", 3), new PhonePrefixRule("162", 3),
            new PhonePrefixRule("163", 3), new PhonePrefixRule("164", 3), new PhonePrefixRule("165", 3),
            new PhonePrefixRule("166", 3), new PhonePrefixRule("167", 3), new PhonePrefixRule("169", 3),
            new PhonePrefixRule("171", 3), new PhonePrefixRule("0120", 10), new PhonePrefixRule("0170", 10),
            new PhonePrefixRule("0180", 10), new PhonePrefixRule("0190", 10), new PhonePrefixRule("0570", 10),
            new PhonePrefixRule("0800", 11), new PhonePrefixRule("0910"), new PhonePrefixRule("0990"),
            new PhonePrefixRule("020"), new PhonePrefixRule("060"), new PhonePrefixRule("#[7-9][0-9][0-9][0-9]"),
            new PhonePrefixRule("001"), new PhonePrefixRule("0030"), new PhonePrefixRule("003[1-2]"),
            new PhonePrefixRule("003[3-5]"), new PhonePrefixRule("0036"), new PhonePrefixRule("003[7-8]"),
            new PhonePrefixRule("0039"), new PhonePrefixRule("0041|0046"), new PhonePrefixRule("005[1-7]"),
            new PhonePrefixRule("0060"), new PhonePrefixRule("006[1-3]|0065|0066"), new PhonePrefixRule("0067"),
            new PhonePrefixRule("0070"), new PhonePrefixRule("0073|0074"), new PhonePrefixRule("0077"),
            new PhonePrefixRule("0081|0082"), new PhonePrefixRule("0083|0084"), new PhonePrefixRule("0086"),
            new PhonePrefixRule("0088"), new PhonePrefixRule("009120|009121"), new PhonePrefixRule("009130"),
            new PhonePrefixRule("009155|009156"), new PhonePrefixRule("009181"), new PhonePrefixRule("009191|009192")
    };

}
