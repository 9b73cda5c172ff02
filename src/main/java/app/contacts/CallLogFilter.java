/*
 * Pairs each call log filter with selection text for a CallLog.Calls query; MISSED compares the
 * call type column to the missed type.
 */
package app.contacts;

import android.provider.CallLog;

/**
 * Call log filters.
 */
public enum CallLogFilter {
    All(""),
    MISSED(CallLog.Calls.TYPE + " = "+CallLog.Calls.MISSED_TYPE);

    private final String selection;

    CallLogFilter(String selection) {
        this.selection = selection;
    }

    public String getSelection() {
        return selection;
    }

}
