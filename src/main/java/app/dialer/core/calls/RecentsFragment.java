package app.dialer.core.calls;

import app.contacts.CallLogFilter;
import app.ui.calls.MissedCallFragment;

/**
 * The recents page: the grouped call log of every call type.
 */
public class RecentsFragment extends MissedCallFragment {

    public RecentsFragment() {
        filter = CallLogFilter.All;
    }
}
