package app.ui.calls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page of the main pager whose content the activity fades out and in.
 */
public abstract class ContentFragment extends Fragment {
    /**
     * The view takes alpha 1 or 0 from this flag when it is created.
     */
    private boolean contentVisible = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setAlpha(contentVisible ? 1 : 0);
    }

    /**
     * The fragment's root view, or null before it is created.
     */
    public View getContentView() {
        return getView();
    }

    public boolean isContentCreated() {
        return getView() != null;
    }

    /**
     * Records the flag only; a view that exists already is faded by the caller.
     */
    public void setContentVisible(boolean visible) {
        contentVisible = visible;
    }
}
