package jp.co.belmevel.views.listeners;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the speed-dial list: a vertical list.
 */
public class RecyclerLayoutListener extends LinearLayoutManager {

    public RecyclerLayoutListener(Context context) {
        super(context);
    }
}
