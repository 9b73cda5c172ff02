/*
 * Extends a call log entry with a list of child entries: super(entry) copies the given entry's
 * fields, and children is stored by reference.
 */
package app.model;

import java.util.ArrayList;

public class GroupedCallLogEntry extends CallLogEntry {

    private final ArrayList<CallLogEntry> children;

    private int count;

    public GroupedCallLogEntry(CallLogEntry entry, ArrayList<CallLogEntry> children) {
        super(entry);
        this.children = children;
    }

    public ArrayList<CallLogEntry> getChildren() {
        return children;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
