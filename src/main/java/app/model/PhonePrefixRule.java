package app.model;

/**
 * A special-number rule: a prefix (a regex fragment) and the exact length of the numbers it
 * covers, 0 meaning any length.
 */
public class PhonePrefixRule {

    private final String prefix;

    private final int length;

    public PhonePrefixRule(String prefix, int length) {
        this.prefix = prefix;
        this.length = length;
    }

    /**
     * A rule for numbers of any length.
     */
    public PhonePrefixRule(String prefix) {
        this(prefix, 0);
    }

    public String getPrefix() {
        return prefix;
    }

    public int getLength() {
        return length;
    }
}
