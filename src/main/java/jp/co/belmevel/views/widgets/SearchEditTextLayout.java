package jp.co.belmevel.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.crossoverinnovation.hydecall.R;

/**
 * The search box. Collapsed it shows the hint (search_box_start_search); expanded it shows the
 * back button and the search field instead.
 */
public class SearchEditTextLayout extends LinearLayout {
    private View backButton;
    private View startSearchText;
    private EditText searchField;
    private boolean expanded;
    private Callback callback;

    /**
     * Told when the back button of the expanded box is clicked.
     */
    public interface Callback {
        void onBackClicked();
    }

    public SearchEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = findViewById(R.id.search_back_button);
        startSearchText = findViewById(R.id.search_box_start_search);
        searchField = (EditText) findViewById(R.id.search_view);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBackClicked();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the back button and the search field, and focuses the field.
     */
    public void expand() {
        startSearchText.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        searchField.setVisibility(View.VISIBLE);
        searchField.requestFocus();
        expanded = true;
    }

    /**
     * Hides the back button and the search field, and shows the hint again.
     */
    public void collapse() {
        backButton.setVisibility(View.GONE);
        searchField.setVisibility(View.GONE);
        startSearchText.setVisibility(View.VISIBLE);
        expanded = false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * True while the search field still holds text or focus.
     */
    public boolean needsRestore() {
        return searchField.length() > 0 || searchField.hasFocus();
    }

    /**
     * Clears the search field and its focus, and shows the hint.
     */
    public void restore() {
        searchField.setText(null);
        searchField.clearFocus();
        startSearchText.setVisibility(View.VISIBLE);
    }
}
