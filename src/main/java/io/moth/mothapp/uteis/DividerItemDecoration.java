package io.moth.mothapp.uteis;

import android.content.Context;

/**
 * Divider line between the rows of a RecyclerView (orientation 1 = vertical).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
