package app.contacts;

import android.provider.CallLog;

/**
 * Call log filters.
 */
public enum CallLogFilter {
    All(""),
    /**
     * This selection matches rows whose call type equals the missed type.
     */
    MISSED(CallLog.Calls.TYPE + " = "+CallLog.Calls.MISSED_TYPE);

    CallLogFilter(String selection) {
    }

}
