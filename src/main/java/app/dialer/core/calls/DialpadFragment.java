package app.dialer.core.calls;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.TextSizeUtils;
import jp.co.belmevel.views.widgets.DialpadView;
import jp.co.crossoverinnovation.hydecall.R;

/**
 * The dialpad: the typed digits, the keys and a delete button. Each change of the digits is told
 * to the activity, which must implement DialpadCallback.
 */
public class DialpadFragment extends Fragment {
    private DialpadCallback callback;
    private TextView digits;
    private DialpadView dialpadView;
    private int fullTextSize;
    /**
     * Kept until the view exists, which then takes it.
     */
    private boolean dialpadVisible = true;

    /**
     * Told of each change of the digits.
     */
    public interface DialpadCallback {
        void onSearchTextChanged(String text);
    }

    /**
     * onAttach(Context) only comes with API 23; this one is called on every level.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (DialpadCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity slides a hidden dialpad in by starting an animation on this root view, so
        // any animation started on it first shows the dialpad.
        FrameLayout rootView = new FrameLayout(getActivity()) {
            @Override
            public void startAnimation(Animation animation) {
                if (DialpadFragment.this.isHidden()) {
                    getFragmentManager().beginTransaction().show(DialpadFragment.this).commit();
                }
                setDialpadVisible(true);
                super.startAnimation(animation);
            }
        };
        inflater.inflate(R.layout.fragment_dialpad, rootView, true);
        digits = (TextView) rootView.findViewById(R.id.dialpad_digits);
        fullTextSize = (int) digits.getTextSize();
        dialpadView = (DialpadView) rootView.findViewById(R.id.dialpad_view);
        dialpadView.setOnKeyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDigits(digits.getText().toString() + ((Button) v).getText());
            }
        });
        rootView.findViewById(R.id.dialpad_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = digits.getText().toString();
                if (text.length() > 0) {
                    setDigits(text.substring(0, text.length() - 1));
                }
            }
        });
        rootView.setVisibility(dialpadVisible ? View.VISIBLE : View.GONE);
        return rootView;
    }

    private void setDigits(String text) {
        digits.setText(text);
        TextSizeUtils.autoFitText(digits, fullTextSize, fullTextSize / 2);
        callback.onSearchTextChanged(text);
    }

    /**
     * Shows or hides the dialpad's view; before the view exists the choice is kept for it.
     */
    public void setDialpadVisible(boolean visible) {
        dialpadVisible = visible;
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True while the fragment is hidden or its view is set hidden.
     */
    public boolean isDialpadHidden() {
        return isHidden() || !dialpadVisible;
    }

    public void hideImmediately() {
        setDialpadVisible(false);
    }

    public void clearInput() {
        setDigits("");
    }

    public DialpadView getDialpadView() {
        return dialpadView;
    }
}
